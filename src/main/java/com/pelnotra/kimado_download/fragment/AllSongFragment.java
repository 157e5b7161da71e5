/*
 * Loads every audio file from the device's media store into a shared list on a background task,
 * then shows it in a vertical list with a search box that filters it. init stores the activity,
 * the connection state and a fresh list in static fields before it starts Song_Data. The
 * background step of Song_Data fills the list through getAllSong, publishes it to PlayerConstants
 * and picks the current song, and its UI step builds the adapter. When the device is online and
 * nothing is purchased, banner entries are mixed into the same list, so positions in it are not
 * song counts. onCreateView also computes the whole days since a stored date into aLong.
 */
package com.pelnotra.kimado_download.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.activity.MainActivity;
import com.pelnotra.kimado_download.adapter.RecyclerViewAdapter;
import com.pelnotra.kimado_download.object.AllSongObject;
import com.pelnotra.kimado_download.object.ConnectionDetector;
import com.pelnotra.kimado_download.object.PlayerConstants;
import com.pelnotra.kimado_download.object.Preference;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AllSongFragment extends Fragment {

    /**
     * Static so that the static getAllSong can reach a content resolver; init sets it before the
     * load starts.
     */
    public static Activity activity;
    public static RecyclerView allsonglistview;
    /**
     * Captured in onCreateOptionsMenu; it stays null until then, which makes showOverflowMenu do
     * nothing.
     */
    public static Menu menu = null;
    View view;
    public static SearchView searchView;
    public static RecyclerViewAdapter allSongsAdapeter;
    ArrayList<AllSongObject> list = new ArrayList<>();
    /**
     * The same list object is shared with PlayerConstants.SONGLIST and the adapter; init replaces
     * it with a new list on every view creation.
     */
    public static ArrayList<AllSongObject> allSongObjects;
    private static String android_id;
    private String regId = null;
    /**
     * Connection state read once in init; getAllSong unboxes it, so it must be set before the load
     * runs.
     */
    public static Boolean conn = null;
    ConnectionDetector detectorconn;
    TextView textView;
    /**
     * Whole days from the stored date to now, as returned by printDifference; it is 0 when the
     * stored date cannot be parsed.
     */
    public static long aLong = 0;
    RelativeLayout relativeLayout;
    String INTERSTITIAL_PLACEMENT_ID;

    /**
     * Queries all columns of external audio sorted by title and appends one entry per row whose
     * path is a real file to allSongObjects, so activity and the list must already be set. Any
     * exception ends the scan silently, and entries added before it stay in the list.
     */
    public static void getAllSong() {
        try {
            Uri allsongsuri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
            Cursor cursor = activity.getContentResolver().query(allsongsuri, null,
                    null, null, sortOrder);
            String song_name, album_name, singer_name, song_path;
            long song_duration, album_id;
            ArrayList<AllSongObject> test = new ArrayList<>();

            int count = 0;
            String[] STAR = {"_data", MediaStore.Files.FileColumns._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.MIME_TYPE};

            Log.d("TAG", "getAllSong: " + Environment.getExternalStorageDirectory().toString());
            Log.d("TAG", "getAllSong: " + Preference.getPurchased(activity, "IS_PURCHASED"));
            while (cursor.moveToNext()) {

                song_name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                singer_name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                album_name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                song_duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                song_path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                album_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                // The row's _ID is kept through setComposer.
                String audioId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                AllSongObject songData = new AllSongObject();
                songData.setTitle(song_name);
                songData.setSize(size);
                songData.setAlbum(album_name);
                songData.setArtist(singer_name);
                songData.setDuration(song_duration);
                songData.setPath(song_path);
                songData.setAlbumId(album_id);
                songData.setComposer(audioId);
                // every tenth row gets a banner entry in front of it
                if (conn && count % 10 == 0 && !Preference.getPurchased(activity, "IS_PURCHASED")) {
                    AllSongObject AdsData = new AllSongObject();
                    // 2 marks an ad entry and 1 a song; Song_Data compares getIsBanner against 2
                    // to step past a leading banner.
                    AdsData.setIsBanner(2);
                    songData.setIsBanner(1);
                    allSongObjects.add(AdsData);
                    if (new File(song_path).isFile())
                        allSongObjects.add(songData);
                } else {
                    songData.setIsBanner(1);
                    File mFile = new File(song_path);
                    Log.e("jdsakaskdsada", String.valueOf(album_id + "    " + song_path));
                    if (mFile.exists() && mFile.isFile())
                        allSongObjects.add(songData);
                }
                count++;
            }
            Log.e("audioId", "    " + allSongObjects.size());
            cursor.close();
        } catch (Exception e) {

        }
    }

    /**
     * Shows or hides the main menu group; it does nothing until onCreateOptionsMenu has stored a
     * menu.
     */
    public static void showOverflowMenu(boolean showMenu) {
        if (menu != null) {
            menu.setGroupVisible(R.id.main_menu_group, showMenu);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.allsongfragment, container, false);
        setHasOptionsMenu(true);
        // Tells shared player code that the song list screen is active; ArtistFragment sets 3.
        PlayerConstants.FRAGMENT = 1;
        // init starts the background load, so the list is filled asynchronously after this
        // returns.
        init();
        click();
        // Drops every pending callback and message on the shared player handler.
        PlayerConstants.handler.removeCallbacksAndMessages(null);
        String testDateString2 = Preference.getNoThanksDate(getActivity(), "DATE");
        DateFormat df2 = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
        Date d1 = null;
        try {
            // If the stored text does not match the pattern, d1 stays null and printDifference
            // then returns 0.
            d1 = df2.parse(testDateString2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String DATE_FORMAT_I = "dd/MMM/yyyy HH:mm:ss";
        DateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT_I);
        dateFormatter.setLenient(true);
        Date today = new Date();
        // Formatting now and parsing it back drops the milliseconds, so both dates have
        // whole-second precision like the stored one.
        String s = dateFormatter.format(today);
        Date today1 = null;
        try {
            today1 = dateFormatter.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // For example, a stored date 36 hours ago gives 1.
        aLong = printDifference(d1, today1);
        android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("TAG", "onCreateView: " + Preference.getForm(getActivity(), "ISDISPLAYFORM") + "      " + Preference.getForm(getActivity(), "NOT_DISPLAYAGIN"));
        return view;

    }

    /**
     * Splits the millisecond gap into days, hours, minutes and seconds for logging and returns
     * only the whole days. Example: 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second, so it
     * returns 1. Division truncates toward zero, so an end 36 hours before the start gives -1. A
     * null date throws inside the try and the method returns 0.
     */
    public long printDifference(Date startDate, Date endDate) {
        long l = 0;
        try {
            long different = endDate.getTime() - startDate.getTime();

            System.out.println("startDate : " + startDate);
            System.out.println("endDate : " + endDate);
            System.out.println("different : " + different);

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            long elapsedDays = different / daysInMilli;
            different = different % daysInMilli;

            long elapsedHours = different / hoursInMilli;
            different = different % hoursInMilli;

            long elapsedMinutes = different / minutesInMilli;
            different = different % minutesInMilli;

            long elapsedSeconds = different / secondsInMilli;

            System.out.printf(
                    "VJHDSHVJBSJDVJSDBHV   %d days, %d hours, %d minutes, %d seconds%n",
                    l = elapsedDays,
                    elapsedHours, elapsedMinutes, elapsedSeconds);
        } catch (Exception e) {

        }
        return l;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Order matters: conn, activity and allSongObjects are set before Song_Data starts, because
     * the background step reads all three.
     */
    public void init() {
        Log.d("TAG", "init: " + Preference.getFB_InterAdd(getActivity(), "FBINTER_ADD"));
        INTERSTITIAL_PLACEMENT_ID = Preference.getFB_InterAdd(getActivity(), "FBINTER_ADD");
        detectorconn = new ConnectionDetector(getActivity());
        conn = detectorconn.isConnectingToInternet();
        activity = getActivity();
        allSongObjects = new ArrayList<>();
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        textView = (TextView) view.findViewById(R.id.nosong);
        textView.setVisibility(View.GONE);
        allsonglistview = (RecyclerView) view.findViewById(R.id.allsonglist);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativelayout);
        new Song_Data().execute();


    }

    private ProgressBar progressbar;

    /**
     * Scans songs off the main thread, then binds them to the list on the main thread.
     */
    public class Song_Data extends AsyncTask<Void, Void, Void> {


        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stays visible until onPostExecute hides it.
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getAllSong();
            // Publishes the same list object, not a copy.
            PlayerConstants.SONGLIST = allSongObjects;
            try {
                // With a saved path, the first entry whose path equals it becomes the current
                // song. If no entry matches, SONG_NUMBER and SONG_PAUSED are left unchanged.
                if (!Preference.getPath(getActivity(), "PATH").equals("")) {
                    for (int i = 0; i < allSongObjects.size(); i++) {
                        if (Preference.getPath(getActivity(), "PATH").equals(allSongObjects.get(i).getPath())) {
                            PlayerConstants.SONG_PAUSED = false;
                            PlayerConstants.SONG_NUMBER = i;
                            break;
                        }
                    }
                } else {
                    // Without a saved path, the first song is chosen and saved, and a leading
                    // banner entry pushes it to index 1. An empty list throws here; the catch
                    // swallows it and updateUI is not called.
                    if (allSongObjects.get(0).getIsBanner() == 2) {
                        Preference.savePath(getActivity(), "PATH", allSongObjects.get(1).getPath());
                        PlayerConstants.SONG_PAUSED = false;
                        PlayerConstants.SONG_NUMBER = 1;
                    } else {
                        Preference.savePath(getActivity(), "PATH", allSongObjects.get(0).getPath());
                        PlayerConstants.SONG_PAUSED = false;
                        PlayerConstants.SONG_NUMBER = 0;
                    }

                }
                // Reached only when the steps above throw nothing.
                MainActivity.updateUI();
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            allsonglistview.setLayoutManager(linearLayoutManager);
            // The size includes banner entries, so a list holding only banners still counts as
            // non-empty.
            if (allSongObjects.size() == 0) {
                textView.setVisibility(View.VISIBLE);
                allsonglistview.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.GONE);
                allsonglistview.setVisibility(View.VISIBLE);
            }
            // The adapter gets the same list. The search listener checks for null because the
            // adapter exists only after this line runs.
            allSongsAdapeter = new RecyclerViewAdapter(getActivity(), allSongObjects);
            allsonglistview.setAdapter(allSongsAdapeter);
            progressbar.setVisibility(View.GONE);

        }
    }

    public void click() {
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first keeps the search item from being added twice when the menu is rebuilt.
        menu.clear();
        // Assigns the static menu field through this; showOverflowMenu reads it.
        this.menu = menu;

        inflater.inflate(R.menu.serch_menu, menu);

        // list now refers to the same object as allSongObjects.
        list = allSongObjects;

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

        // Both submit and each keystroke filter the adapter once it exists; returning true marks
        // the event as handled.
        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                if (allSongsAdapeter != null) allSongsAdapeter.getFilter().filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (allSongsAdapeter != null) allSongsAdapeter.getFilter().filter(newText);
                return true;
            }
        };
        // attach listener to searchview
        searchView.setOnQueryTextListener(textChangeListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 is handled, and it shows a toast only with RESULT_OK; any other
        // request code is ignored.
        switch (requestCode) {
            case 200:
                if (resultCode == getActivity().RESULT_OK) {
                    Toast.makeText(getActivity(), "activit result", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
