/*
 * Shows one row per playlist with its title and song count. The adapter keeps the very list given
 * to its constructor, so addAll empties and refills that caller's list before telling the view to
 * redraw.
 */
package com.pelnotra.kimado_download.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.object.PlaylistObject;

import java.util.ArrayList;

public class PlayListAdapter extends BaseAdapter {

    Activity context;
    ArrayList<PlaylistObject> playlistObjects;

    public PlayListAdapter(Activity context, ArrayList<PlaylistObject> playlistObjects) {
        this.context = context;
        this.playlistObjects = playlistObjects;
    }

    // shows the given playlists in place of the current ones
    public void addAll(ArrayList<PlaylistObject> playlist) {
        playlistObjects.clear();
        playlistObjects.addAll(playlist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlistObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return playlistObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so an id names whatever playlist sits at that
        // position after the next addAll.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row_playlist row is inflated only when no recycled row is offered; a recycled row
        // is reused and both of its texts are overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_playlist, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.playlistname);
        TextView noOfSongs = (TextView) convertView.findViewById(R.id.playlistsongs);
        title.setText(playlistObjects.get(position).getTitle());
        // The count is joined to the text " Songs", so a count of 12 shows as "12 Songs".
        noOfSongs.setText(playlistObjects.get(position).getNoOfSongs() + " Songs");
        return convertView;
    }
}
