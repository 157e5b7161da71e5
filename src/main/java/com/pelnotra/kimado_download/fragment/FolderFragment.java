/*
 * Reads every audio entry from the device's media store on a background task, groups the entries
 * by the directory that holds each file, and shows one grid cell per directory with a search box
 * that filters the cells. init starts Song_Data, whose doInBackground fills allSongData through
 * getAllSong, builds folderObjects from it and publishes that list to PlayerConstants.FOLDERLIST.
 * onPostExecute then sets up the grid and adapter on the UI thread. Ad placeholder entries may sit
 * in allSongData but are left out when grouping. The activity, menu and searchView fields are
 * static, so the last created instance's values are the ones other code sees.
 */
package com.pelnotra.kimado_download.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.adapter.FolderRecyclerviewadapter;
import com.pelnotra.kimado_download.object.AllSongObject;
import com.pelnotra.kimado_download.object.ConnectionDetector;
import com.pelnotra.kimado_download.object.FolderObject;
import com.pelnotra.kimado_download.object.PlayerConstants;
import com.pelnotra.kimado_download.object.Preference;

import java.io.File;
import java.util.ArrayList;

public class FolderFragment extends Fragment {

    View view;

    public static Activity activity;
    RecyclerView allsonggridview;
    TextView textView;
    ConnectionDetector detectorconn;
    /**
     * Sampled once in init; getAllSong reads it (unboxed) to decide whether ad placeholders are
     * inserted.
     */
    public static Boolean conn = null;

    /**
     * Recreated in init, filled by the background task, then shared with the adapter and
     * PlayerConstants.FOLDERLIST.
     */
    public ArrayList<FolderObject> folderObjects;
    public ArrayList<AllSongObject> allSongData = new ArrayList<AllSongObject>();

    public static Menu menu;
    public static SearchView searchView;
    String INTERSTITIAL_PLACEMENT_ID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.albumfragment, container, false);
        // Without this the fragment's onCreateOptionsMenu is never called and no search box
        // appears.
        setHasOptionsMenu(true);
        init();
        click();
        // A null token removes every pending callback and message on the shared handler, not just
        // ones this fragment posted.
        PlayerConstants.handler.removeCallbacksAndMessages(null);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    FolderRecyclerviewadapter folderAdapter;

    public void init() {
        // Read from preferences under the key FBINTER_ADD each time the view is created.
        INTERSTITIAL_PLACEMENT_ID = Preference.getFB_InterAdd(getActivity(), "FBINTER_ADD");
        activity = getActivity();
        detectorconn = new ConnectionDetector(getActivity());
        conn = detectorconn.isConnectingToInternet();
        // Fresh lists on every view creation, so a recreated view does not append to the previous
        // grouping.
        folderObjects = new ArrayList<>();
        allSongData = new ArrayList<>();
        textView = view.findViewById(R.id.noalbum);
        // Stays hidden until onPostExecute knows whether any folder was found.
        textView.setVisibility(View.GONE);
        allsonggridview = view.findViewById(R.id.albumgrid);
        // The media query and grouping run off the UI thread; views are only touched afterwards in
        // onPostExecute.
        new Song_Data().execute();
    }

    /**
     * Uses whichever menu onCreateOptionsMenu stored last; does nothing before any menu exists.
     */
    public static void showOverflowMenu(boolean show) {
        if (menu != null) {
            menu.setGroupVisible(R.id.main_menu_group, show);
        }
    }

    public void click() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        FolderFragment.menu = menu;
        // Clearing first keeps items added earlier by the activity or other fragments from staying
        // next to the search item.
        menu.clear();
        inflater.inflate(R.menu.serch_menu, menu);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Pre-Honeycomb devices need the compat accessor to get the action view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        } else {
            searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        }
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(true);
        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both callbacks do nothing until onPostExecute has created folderAdapter, so a
                // query typed during loading is not applied.
                if (folderAdapter != null) folderAdapter.getFilter().filter(query);
                System.out.println("on query submit: " + query);
                if (folderAdapter != null) folderAdapter.notifyDataSetChanged();
                // Returning true marks the submit as handled, so the SearchView does not start its
                // default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (folderAdapter != null) folderAdapter.getFilter().filter(newText);
                System.out.println("on text chnge text: " + newText);
                return true;
            }
        };
        searchView.setOnQueryTextListener(textChangeListener);
    }

    /**
     * Queries all external audio sorted by title ascending and adds one AllSongObject per row
     * whose path is an existing file; any exception ends the loop silently, leaving the rows added
     * so far.
     */
    public void getAllSong() {
        try {
            Uri allsongsuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
            Cursor cursor = activity.getContentResolver().query(allsongsuri, null, null, null, sortOrder);
            ArrayList<String> al = new ArrayList<>();
            int count = 0;
            String[] columns = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns._ID, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Files.FileColumns.MIME_TYPE};
            Log.d("TAG", "getAllSong: " + Environment.getExternalStorageDirectory().toString());
            Log.d("TAG", "getAllSong: " + Preference.getPurchased(activity, "IS_PURCHASED"));
            while (cursor.moveToNext()) {
                String songName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String albumname = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                long dur = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                long albumid = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                String audioId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                AllSongObject songData = new AllSongObject();
                songData.setTitle(songName);
                songData.setSize(size);
                songData.setAlbum(albumname);
                songData.setArtist(artistName);
                songData.setDuration(dur);
                songData.setPath(data);
                songData.setAlbumId(albumid);
                // The row's _ID is kept through the composer field.
                songData.setComposer(audioId);
                // Every tenth entry is preceded by an ad placeholder while online and not purchased
                if (conn && count % 10 == 0 && !Preference.getPurchased(activity, "IS_PURCHASED")) {
                    // The placeholder gets banner type 2 and the song type 1; the placeholder is
                    // added even when the song's file is missing.
                    AllSongObject adsData = new AllSongObject();
                    adsData.setIsBanner(2);
                    songData.setIsBanner(1);
                    allSongData.add(adsData);
                    if (new File(data).isFile())
                        allSongData.add(songData);
                } else {
                    songData.setIsBanner(1);
                    File mfile = new File(data);
                    Log.e("jdsakaskdsada", String.valueOf(albumid + "    " + data));
                    if (mfile.exists() && mfile.isFile()) {
                        allSongData.add(songData);
                    }
                }

                // count advances for every cursor row, kept or not, so with 25 rows the
                // placeholders come before rows 0, 10 and 20.
                count++;
            }
            Log.e("audioId", "    " + folderObjects.size());
            cursor.close();
        } catch (Exception e) {
        }
    }

    public class Song_Data extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs getAllSong first, so allSongData is complete before grouping; an exception in
            // either loop skips the publish to FOLDERLIST.
            int pos = 0;
            getAllSong();
            try {
                for (int i = 0; i < allSongData.size(); i++) {

                    ArrayList<AllSongObject> folderSongs = new ArrayList<>();
                    FolderObject group = new FolderObject();
                    // Only real songs (type 1) are grouped; placeholders of type 2 fall through
                    // and leave no trace.
                    if (allSongData.get(i).getIsBanner() == 1) {

                        File folder = new File(allSongData.get(i).getPath());
                        folder = folder.getParentFile();

                        String folderName = folder.toString().substring(folder.toString().lastIndexOf("/") + 1);

                        group.setPath(folder.toString());

                        // Matching uses FolderObject's own equality with a probe that carries only
                        // the path; on a match the song joins that group's list, otherwise a new
                        // group starts with a one-song list.
                        if (folderObjects.contains(group)) {
                            if (folderObjects.indexOf(group) != -1) {
                                ArrayList<AllSongObject> allSong_data = folderObjects.get(folderObjects.indexOf(group)).getAllSong_data();
                                allSong_data.add(allSongData.get(i));
                            }
                        } else {
                            Log.d("TAG", "init: " + folder.toString());
                            group.setPath(folder.toString());
                            folderSongs.add(allSongData.get(i));
                            group.setAllSong_data(folderSongs);
                            group.setIsBanner(1);
                            folderObjects.add(group);
                            pos++;
                        }
                    }
                }

                // Second pass fills each group's song count, title and album art after all songs
                // are assigned.
                for (int i = 0; i < folderObjects.size(); i++) {
                    if (folderObjects.get(i).getIsBanner() == 1) {
                        folderObjects.get(i).setNoOfSongs(String.valueOf(folderObjects.get(i).getAllSong_data().size()));
                        // The title is the text after the last slash, e.g. path
                        // /storage/emulated/0/Music gives title Music.
                        String result = folderObjects.get(i).getPath().substring(folderObjects.get(i).getPath().lastIndexOf("/") + 1);
                        folderObjects.get(i).setTitle(result);

                        // String.valueOf never returns null, so the first song of the group always
                        // supplies the album id used for the art.
                        for (int j = 0; j < folderObjects.get(i).getAllSong_data().size(); j++) {
                            String albumid = String.valueOf(folderObjects.get(i).getAllSong_data().get(j).getAlbumId());
                            if (albumid != null) {
                                folderObjects.get(i).setAlbumArt(Long.parseLong(albumid));
                                break;
                            }
                        }
                    }
                    Log.d("TAG", "initgroup: " + folderObjects.get(i).getTitle() +
                            folderObjects.get(i).getNoOfSongs() + "     " +
                            folderObjects.get(i).getAlbumArt());
                }

                // Assigns this same list, so other screens see the groups built here.
                PlayerConstants.FOLDERLIST = folderObjects;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            allsonggridview.setHasFixedSize(true);
            // Two columns per row.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
            allsonggridview.setLayoutManager(mLayoutManager);

            // An empty result shows the noalbum text instead of the grid.
            if (folderObjects.size() == 0) {
                textView.setVisibility(View.VISIBLE);
                allsonggridview.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.GONE);
                allsonggridview.setVisibility(View.VISIBLE);
            }
            // The adapter is created only here, so search filtering starts working once loading
            // finishes.
            folderAdapter = new FolderRecyclerviewadapter(getActivity(), folderObjects);
            allsonggridview.setAdapter(folderAdapter);
        }
    }
}
