/*
 * A drawer row that inflates item_option and shows an icon and a title. At bind time it picks the
 * plain or the selected tints according to isChecked. The with setters return the item for
 * chaining, and any tint left unset stays 0.
 */
package com.pelnotra.kimado_download.menu;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotra.kimado_download.R;

/**
 * An icon and title row, tinted with the selected tints while it is the selected row.
 */
public class SimpleItem extends DrawerItem {

    private Drawable icon;
    private String title;
    private int iconTint;
    private int textTint;
    private int selectedIconTint;
    private int selectedTextTint;

    public SimpleItem(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // The parent is passed for layout parameters only; RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option, parent, false));
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder) {
        // The cast holds because this item's own createViewHolder made the holder, and
        // DrawerAdapter gives each position its own view type.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.title.setText(title);
        viewHolder.icon.setImageDrawable(icon);
        // A change of isChecked appears only after a rebind, which DrawerAdapter.setSelected
        // triggers.
        viewHolder.title.setTextColor(isChecked ? selectedTextTint : textTint);
        viewHolder.icon.setColorFilter(isChecked ? selectedIconTint : iconTint);
    }

    public SimpleItem withIconTint(int iconTint) {
        this.iconTint = iconTint;
        return this;
    }

    public SimpleItem withTextTint(int textTint) {
        this.textTint = textTint;
        return this;
    }

    public SimpleItem withSelectedIconTint(int selectedIconTint) {
        this.selectedIconTint = selectedIconTint;
        return this;
    }

    public SimpleItem withSelectedTextTint(int selectedTextTint) {
        this.selectedTextTint = selectedTextTint;
        return this;
    }

    /**
     * Finds the two child views once so that binding does not search for them again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
        }
    }
}
