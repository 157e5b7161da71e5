/*
 * Lists the device's albums from the media store in a two-column grid. The query runs on a
 * background task, and the grid is built when it finishes. Creating the view sets
 * PlayerConstants.FRAGMENT to 2 and clears every pending message on the shared
 * PlayerConstants.handler. A search field in the options menu filters the adapter as the user
 * types, and a text replaces the grid when no album is found.
 */
package com.pelnotra.kimado_download.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.adapter.AlbumRecyclerviewAdapter;
import com.pelnotra.kimado_download.object.AlbumObject;
import com.pelnotra.kimado_download.object.PlayerConstants;

import java.util.ArrayList;

public class AlbumFragment extends Fragment {

    RecyclerView allsonggridview;
    View view;
    /**
     * Holds albums despite its name.
     */
    ArrayList<AlbumObject> allSongObjects;
    /**
     * Static, so it points to the search view of whichever instance last built its menu.
     */
    public static SearchView searchView;
    /**
     * Stays null until the background load finishes; the query listeners check for that.
     */
    AlbumRecyclerviewAdapter albumAdapter;
    TextView textView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.albumfragment, container, false);
        setHasOptionsMenu(true);
        PlayerConstants.FRAGMENT = 2;
        init();
        // Passing null removes every pending callback and message on that handler, not only those
        // this fragment posted.
        PlayerConstants.handler.removeCallbacksAndMessages(null);
        return view;
    }

    public void init() {
        // A fresh list is made each time the view is built, since getAlbum only appends.
        allSongObjects = new ArrayList<>();
        allsonggridview = (RecyclerView) view.findViewById(R.id.albumgrid);
        textView = (TextView) view.findViewById(R.id.noalbum);
        textView.setVisibility(View.GONE);
        // The query runs off the main thread; the views are touched only in onPostExecute, which
        // runs back on the main thread.
        new Song_Data().execute();
    }

    public class Song_Data extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... sUrl) {
            getAlbum();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            allsonggridview.setHasFixedSize(true);
            allsonggridview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            // The list is also empty when the query failed, because getAlbum swallows every
            // exception. In that case the "no album" text is shown too.
            if (allSongObjects.size() == 0) {
                textView.setVisibility(View.VISIBLE);
                allsonggridview.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.GONE);
                allsonggridview.setVisibility(View.VISIBLE);
            }
            // The adapter is created only after the list is complete. Search text typed before
            // then is dropped by the null checks below.
            albumAdapter = new AlbumRecyclerviewAdapter(getActivity(), allSongObjects);
            allsonggridview.setAdapter(albumAdapter);
        }
    }

    public void getAlbum() {
        try {
            // Sorts by album title, ascending.
            String sortOrder = MediaStore.Audio.Albums.ALBUM + " ASC";
            // A null projection fetches every column.
            Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
            // If query returns null, the resulting NullPointerException lands in the empty catch
            // and the list stays empty.
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM));
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID));
                String art = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART));
                allSongObjects.add(new AlbumObject(name, 1, String.valueOf(id), art));
            }
            cursor.close();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes any items already in the menu before the search menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.serch_menu, menu);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting and typing both filter, so results follow each keystroke and a submit
                // reapplies the whole query.
                if (albumAdapter != null) albumAdapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (albumAdapter != null) albumAdapter.getFilter().filter(newText);
                return true;
            }
        });
    }
}
