package com.pelnotra.kimado_download.menu;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A row of the drawer menu; the adapter marks at most one of them selected.
 */
public abstract class DrawerItem {

    protected boolean isChecked;

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder);

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
