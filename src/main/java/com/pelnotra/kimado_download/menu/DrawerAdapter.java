/*
 * Each row's holder creation and binding is handed to its DrawerItem. A click checks the tapped
 * item and unchecks every other, rebinds all rows, and then reports the position. setListener must
 * run before the first selection, since setSelected calls the listener directly.
 */
package com.pelnotra.kimado_download.menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the drawer rows; a tapped row becomes the selected one and its position is reported.
 */
public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DrawerItem> items;
    private OnItemSelectedListener listener;

    public DrawerAdapter(List<DrawerItem> items) {
        this.items = items;
    }

    // Each row builds its own holder, so the position serves as the view type.
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the position, so this builds the holder of the item at that position.
        final RecyclerView.ViewHolder holder = items.get(viewType).createViewHolder(parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is read at click time. If it is NO_POSITION (-1)
                // during a layout change, no item is checked and the listener receives -1.
                setSelected(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        items.get(position).bindViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSelected(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(i == position);
        }
        // A full rebind makes both the old and the new selected rows redraw with their tints.
        notifyDataSetChanged();
        listener.onItemSelected(position);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
