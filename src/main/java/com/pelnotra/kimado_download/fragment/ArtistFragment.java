/*
 * Lists the device's music artists in a two-column grid with a search box that filters it. init
 * stores the activity, the connection state and a fresh artistObjects list in static fields, then
 * starts Song_Data. The background step of Song_Data fills the list through getArtist, and its UI
 * step builds the grid and adapter. Unlike the song list, this screen inserts no banner entries
 * and chooses no current item.
 */
package com.pelnotra.kimado_download.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.adapter.ArtistRecyclerviewAdapter;
import com.pelnotra.kimado_download.object.ArtistObject;
import com.pelnotra.kimado_download.object.ConnectionDetector;
import com.pelnotra.kimado_download.object.PlayerConstants;
import com.pelnotra.kimado_download.object.Preference;

import java.util.ArrayList;

public class ArtistFragment extends Fragment {

    RecyclerView allsonggridview;
    View view;
    /**
     * Filled by getArtist and handed to the adapter as the same list; init replaces it on each
     * view creation.
     */
    public static ArrayList<ArtistObject> artistObjects;
    /**
     * Static so that the static getArtist can reach a content resolver.
     */
    public static Activity activity;
    public static SearchView searchView;
    public static Menu menu = null;
    ArtistRecyclerviewAdapter artistAdapter;
    ConnectionDetector detectorconn;
    TextView textView;
    /**
     * Connection state read once in init.
     */
    public static Boolean conn = null;
    String INTERSTITIAL_PLACEMENT_ID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.albumfragment, container, false);
        setHasOptionsMenu(true);
        // Marks the artist screen as active in shared player state; AllSongFragment uses 1.
        PlayerConstants.FRAGMENT = 3;
        init();
        click();
        // Drops every pending callback and message on the shared player handler.
        PlayerConstants.handler.removeCallbacksAndMessages(null);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * activity and artistObjects must be set before Song_Data starts, because getArtist uses both
     * from the worker thread.
     */
    public void init() {

        INTERSTITIAL_PLACEMENT_ID = Preference.getFB_InterAdd(getActivity(), "FBINTER_ADD");
        detectorconn = new ConnectionDetector(getActivity());
        conn = detectorconn.isConnectingToInternet();
        activity = getActivity();
        artistObjects = new ArrayList<>();
        allsonggridview = (RecyclerView) view.findViewById(R.id.albumgrid);

        textView = (TextView) view.findViewById(R.id.noalbum);
        textView.setVisibility(View.GONE);
        new Song_Data().execute();
    }

    public void click() {
    }

    public static void showOverflowMenu(boolean showMenu) {

        if (menu != null) {
            menu.setGroupVisible(R.id.main_menu_group, showMenu);
        }
    }

    /**
     * Runs getArtist off the main thread, then binds the result on the main thread; no progress
     * indicator is shown.
     */
    public class Song_Data extends AsyncTask<Void, Void, Void> {


        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getArtist();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            allsonggridview.setHasFixedSize(true);
            // Two columns per row.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
            allsonggridview.setLayoutManager(mLayoutManager);
            // An empty result shows the no-album text view in place of the grid.
            if (artistObjects.size() == 0) {
                textView.setVisibility(View.VISIBLE);
                allsonggridview.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.GONE);
                allsonggridview.setVisibility(View.VISIBLE);
            }
            artistAdapter = new ArtistRecyclerviewAdapter(getActivity(), artistObjects);

            allsonggridview.setAdapter(artistAdapter);
        }
    }

    /**
     * Queries all artist columns sorted by name and adds one entry per row. It copies each
     * artist's _ID through setAlbum_id and flags every entry as 1, never 2.
     */
    public static void getArtist() {

        int count = 0;
        try {
            ContentResolver musicResolver = activity.getContentResolver();
            String[] STAR = {MediaStore.Audio.Artists._ID,
                    MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
                    MediaStore.Audio.Artists._COUNT,
                    MediaStore.Audio.Artists.ARTIST};

            String sortOrder = MediaStore.Audio.Artists.ARTIST + " ASC";
            Cursor cursor = musicResolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
            // Moving to the first row before the null check means a null cursor throws here. The
            // catch then ends the scan silently, as it does for any other exception.
            cursor.moveToFirst();
            if (cursor != null && cursor.getCount() > 0) {
                do {

                    int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID);
                    // The index is discarded, but the call throws if the column is missing, and
                    // that ends the scan.
                    cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);
                    int artistColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST);

                    ArtistObject artistData = new ArtistObject();

                    artistData.setAlbum_id(String.valueOf(cursor.getLong(idColumn)));
                    artistData.setArtist_name(cursor.getString(artistColumn));
                    artistData.setIsBanner(1);
                    artistObjects.add(artistData);
                    count++;
                    Log.d("TAG", "getArtist: " + artistData.album_id + "   " + artistData.artist_name);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Stores the static menu field that showOverflowMenu reads; clearing next keeps the search
        // item from being added twice.
        this.menu = menu;
        menu.clear();
        inflater.inflate(R.menu.serch_menu, menu);
        SearchManager searchManager = (SearchManager) getActivity()
                .getSystemService(Context.SEARCH_SERVICE);


        // Below Honeycomb the action view is read through MenuItemCompat; otherwise it is read
        // directly from the item.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            MenuItem menuItem = menu.findItem(R.id.menu_search);
            searchView = (SearchView) MenuItemCompat
                    .getActionView(menuItem);
        } else {
            MenuItem menuItem = menu.findItem(R.id.menu_search);
            searchView = (SearchView) menuItem.getActionView();
        }

        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(true);

        // Submit and each text change filter the adapter once it exists; returning true marks the
        // event as handled.
        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (artistAdapter != null) artistAdapter.getFilter().filter(query);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (artistAdapter != null) artistAdapter.getFilter().filter(newText);
                System.out.println("on text chnge text: " + newText);
                return true;
            }
        };
        searchView.setOnQueryTextListener(textChangeListener);
    }

}
