/*
 * Shows the songs of one album, artist, folder or saved playlist under a collapsing header image,
 * with a mini player bar for the current song. onCreate runs init, which reads the intent extras,
 * binds the views and starts the MyPlayer task, and then runs click, which wires the listeners.
 * MyPlayer loads the song list off the main thread, then sets the header image and the
 * RecyclerView adapter. Playback state lives in static PlayerConstants fields and SongService.mp,
 * which this screen shares with the service. The static updateUI and changeButton refresh the mini
 * player from that state, so init must set the static views and context before either one runs.
 */
package com.pelnotra.kimado_download.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.adapter.AlbumSongRecyclerview;
import com.pelnotra.kimado_download.object.AllSongObject;
import com.pelnotra.kimado_download.object.FolderObject;
import com.pelnotra.kimado_download.object.Functions;
import com.pelnotra.kimado_download.object.PlayerConstants;
import com.pelnotra.kimado_download.object.PlaylistObject;
import com.pelnotra.kimado_download.object.Preference;
import com.pelnotra.kimado_download.service.CustomNotification;
import com.pelnotra.kimado_download.service.SongService;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CollapsingToolbarActivity extends AppCompatActivity {

    Toolbar toolbar;
    FloatingActionButton floatingActionButton;
    RecyclerView listView;
    ImageView albumimage;
    /**
     * Holds the "albumart" extra. Except for folders it is loaded as an image file path. For
     * folders and playlists it is parsed as a list index, and the folder branch overwrites it with
     * the index of the matching folder.
     */
    static String albumArt = null;


    /**
     * Selects the song source in MyPlayer, compared ignoring case: "album", "artist", "folder", or
     * any other value for a saved playlist.
     */
    static String type;
    /**
     * Used as the header title and passed to the album or artist song queries.
     */
    String albumId;
    /**
     * Ranges from 1 to 4 and is picked once in init. Only the value 1 lets the offset listener
     * change the title, so that happens on about a quarter of openings.
     */
    int randomIndex;
    Gson gson;
    /**
     * Gives Gson the full generic type, so the stored JSON decodes into PlaylistObject instances
     * rather than generic maps.
     */
    Type playlistType = new TypeToken<List<PlaylistObject>>() {
    }.getType();
    CollapsingToolbarLayout collapsingToolbarLayout;

    private AppBarLayout appBarLayout;

    static AlbumSongRecyclerview albumList_adapter;
    /**
     * The songs shown in the list. MyPlayer replaces this list, and the floating button hands it
     * over as the play queue.
     */
    public static ArrayList<AllSongObject> getAllSongs;

    /**
     * Holds the application context, not this activity, so the static refresh methods can call the
     * service check and the album art loader.
     */
    public static Context activity;
     CustomNotification customNotification;


    String INTERSTITIAL_PLACEMENT_ID;

    /**
     * These mini player views are static so the static updateUI and changeButton can reach them.
     * They point at the views of whichever instance last ran init.
     */
    public static ImageView play;
    public static ImageView imageart;
    public static TextView songname, artistname;

    LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collapsingtoolbar);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        gson = new Gson();
        init();
        click();


        // Drops every pending callback and message on the shared player handler, so nothing queued
        // earlier runs once this screen opens.
        PlayerConstants.handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void init() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        INTERSTITIAL_PLACEMENT_ID = Preference.getFB_InterAdd(getApplicationContext(), "FBINTER_ADD");


        activity = getApplicationContext();

        // setStatusBarColor exists only from Lollipop on, and it has an effect only when
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }

        MainActivity.isset = false;
        // Starts empty, so if a lookup in MyPlayer fails and is caught, the list simply shows no
        // rows.
        getAllSongs = new ArrayList<AllSongObject>();

        customNotification = new CustomNotification(CollapsingToolbarActivity.this);

        // The launching intent must carry an extras bundle. Without one, getExtras() returns null
        // and init throws here.
        albumId = getIntent().getExtras().getString("albumid");
        albumArt = getIntent().getExtras().getString("albumart");
        type = getIntent().getExtras().getString("album");

        toolbar = (Toolbar) findViewById(R.id.toolbar_collapse);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);

        listView = (RecyclerView) findViewById(R.id.recyclerView);
        albumimage = (ImageView) findViewById(R.id.albumimage);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.flatingbutton);


        collapsingToolbarLayout.setTitle(albumId);

        // Searches the layout's direct children for the first TextView whose text equals the
        // activity title, and gives it the asset font at size 20. If no child matches, nothing is
        // restyled.
        for (int i = 0; i < collapsingToolbarLayout.getChildCount(); i++) {
            View v = collapsingToolbarLayout.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                Typeface titleFont = Typeface.createFromAsset(getAssets(), "fonts/Brandon_reg.otf");

                if (tv.getText().equals(getTitle())) {
                    tv.setTypeface(titleFont);
                    tv.setTextSize(20);
                    break;
                }
            }
        }


        linearLayout = (LinearLayout) findViewById(R.id.collpsinglayout);


        imageart = (ImageView) findViewById(R.id.imageViewAlbumArt1);
        songname = (TextView) findViewById(R.id.textNowPlaying1);
        artistname = (TextView) findViewById(R.id.textArtist1);
        play = (ImageView) findViewById(R.id.btn_Play);


        // nextInt(4) returns 0 to 3, so adding 1 gives 1 to 4. For example, a draw of 0 becomes 1.
        randomIndex = new Random().nextInt(4) + 1;

        albumimage.setVisibility(View.VISIBLE);
        // The play-all button stays hidden, so its listener only fires if something later makes
        // the button visible.
        floatingActionButton.setVisibility(View.GONE);


        // The adapter is attached only in onPostExecute, so the list stays empty until loading
        // finishes.
        new MyPlayer().execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the mini player whenever the screen returns, because playback may have changed
        // while it was hidden.
        updateUI();
        changeButton();
    }

    /**
     * doInBackground fills getAllSongs from the source chosen by type. onPostExecute then runs on
     * the main thread to set the header art and bind the list. As an inner class, the task holds a
     * reference to this activity until it ends.
     */
    public class MyPlayer extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {

            if (type.equalsIgnoreCase("album")) {

                getAllSongs = Functions.getAlbumSong(CollapsingToolbarActivity.this, albumId);

            } else if (type.equalsIgnoreCase("artist")) {
                getAllSongs = Functions.getArtistSong(CollapsingToolbarActivity.this, albumId);

            } else if (type.equalsIgnoreCase("folder")) {
                String path = getIntent().getExtras().getString("path");
                // Each pass builds a probe that has only the path set. When FOLDERLIST holds an
                // entry that equals the probe, the pass stores that entry's index in albumArt as a
                // string. With no match, albumArt keeps the value from the intent.
                for (int i = 0; i < PlayerConstants.FOLDERLIST.size(); i++) {
                    FolderObject group = new FolderObject();
                    group.setPath(path);

                    if (PlayerConstants.FOLDERLIST.contains(group)) {
                        albumArt = String.valueOf(PlayerConstants.FOLDERLIST.indexOf(group));
                    }
                }
                Log.d("TAG", "doInBackground: " + albumArt);
                try {
                    // A non-numeric or out-of-range index is caught here, so getAllSongs keeps the
                    // empty list from init.
                    getAllSongs = PlayerConstants.FOLDERLIST.get(Integer.parseInt(albumArt)).getAllSong_data();
                } catch (Exception e) {


                }

            } else {
                // Decodes all saved playlists from preferences and takes the one at index
                // albumArt. There is no catch here, so a bad index or missing data throws out of
                // doInBackground.
                ArrayList<PlaylistObject> playlistObjects = gson.fromJson(Preference.getSongData(getApplicationContext()), playlistType);
                getAllSongs = playlistObjects.get(Integer.parseInt(albumArt)).getAllSong_data();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Non-folder types load albumArt as a file URI. Folders instead build a media-store
            // album art URI from the matched folder's album art id. The placeholder shows while
            // the image loads.
            if (!type.equalsIgnoreCase("folder")) {
                if (albumArt != null) {
                    try {
                        Picasso.with(getApplicationContext())
                                .load("file://" + albumArt)
                                .placeholder(R.drawable.default_albumart)
                                .into(albumimage);
                    } catch (Exception e) {

                    }
                }
            } else {
                try {
                    String s = "content://media/external/audio/albumart/" +
                            PlayerConstants.FOLDERLIST.get(Integer.parseInt(albumArt)).getAlbumArt();
                    Picasso.with(getApplicationContext()).load(s).
                            placeholder(R.drawable.default_albumart).
                            into(albumimage);
                } catch (Exception e) {

                }
            }

            Log.d("TAG", "onPostExecute: " + getAllSongs.size());


            // Builds a new adapter and layout manager over the loaded list every time the task
            // finishes.
            albumList_adapter = new AlbumSongRecyclerview(CollapsingToolbarActivity.this, getAllSongs);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            listView.setLayoutManager(mLayoutManager);
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setAdapter(albumList_adapter);
        }
    }

    /**
     * Must run after init, because every listener here uses views and fields that init assigns.
     */
    public void click() {
        // When fully collapsed the title is set to albumId, and when fully expanded it is cleared.
        // Both changes happen only if randomIndex is 1 and the "IS_PURCHASED" preference is false;
        // otherwise the title stays as init set it.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                //Vertical offset == 0 indicates appBar is fully expanded.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    if (randomIndex == 1) {
                        if (!Preference.getPurchased(activity, "IS_PURCHASED")) {
                            collapsingToolbarLayout.setTitle(albumId);
                        }
                    }
                } else if (verticalOffset == 0) {
                    if (randomIndex == 1) {
                        if (!Preference.getPurchased(activity, "IS_PURCHASED")) {
                            collapsingToolbarLayout.setTitle("");
                        }
                    }

                }
            }
        });

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the mini player bar passes no extras and uses request code 200.
                Intent intent = new Intent(CollapsingToolbarActivity.this, ExatraActivity.class);
                startActivityForResult(intent, 200);
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the service is not running, it is started and SONG_PAUSED is cleared first.
                // The toggle below then sets the flag to true and pauses mp if mp exists; while mp
                // is null only the flag changes. Example: service running and flag false leads to
                // mp.pause() and the flag becoming true.
                Boolean isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), CollapsingToolbarActivity.this);
                if (!isServiceRunning) {
                    PlayerConstants.SONG_PAUSED = false;
                    Intent intent = new Intent(CollapsingToolbarActivity.this, SongService.class);
                    startService(intent);
                }
                if (PlayerConstants.SONG_PAUSED) {
                    PlayerConstants.SONG_PAUSED = false;
                    if (SongService.mp != null) {
                        SongService.mp.start();
                    }
                } else {
                    PlayerConstants.SONG_PAUSED = true;
                    if (SongService.mp != null) {
                        SongService.mp.pause();
                    }
                }
                changeButton();
                // Rebuilds the notification so its controls match the new pause flag.
                customNotification.GenerateCustomNotification();
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Plays the list from its first song. It clears the pause flag and index, saves
                // the first path, makes this list the shared queue and starts the service. It then
                // opens ExatraActivity with position 0 and the list.
                PlayerConstants.SONG_PAUSED = false;

                PlayerConstants.SONG_NUMBER = 0;
                try {
                    // An empty list throws here. The exception is caught, so the queue and service
                    // steps still run.
                    Preference.savePath(getApplicationContext(), "PATH", getAllSongs.get(0).getPath());

                } catch (Exception e) {

                }


                // The queue refers to the same ArrayList object as getAllSongs; no copy is made.
                PlayerConstants.SONGLIST = getAllSongs;
                Log.e("itemclicked", "itemclicked");
                Intent i = new Intent(CollapsingToolbarActivity.this, SongService.class);
                startService(i);

                Intent intent = new Intent(CollapsingToolbarActivity.this, ExatraActivity.class);
                intent.putExtra("position", 0);
                Bundle args = new Bundle();
                args.putSerializable("arraylist", getAllSongs);
                intent.putExtras(args);

                startActivityForResult(intent, 200);

                updateUI();
                changeButton();

            }
        });


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Shows the title and artist of SONGLIST at SONG_NUMBER, then that song's album art. The two
     * try blocks are separate, so a failed text update still lets the art update run. A null list,
     * a bad index or unset views is only logged.
     */
    public static void updateUI() {

        try {
            Log.d("TAG", "updateUI: "+PlayerConstants.SONG_NUMBER);

            String songnamePlaying = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getTitle();
            String artistnamePlaying = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getArtist();
            PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getAlbum();
            PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getComposer();
            Log.e("songnamePlaying", songnamePlaying);

            songname.setText(songnamePlaying);
            artistname.setText(artistnamePlaying);

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            long albumid = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getAlbumId();
            Bitmap albart = Functions.getAlbumart(activity, albumid);
            // Falls back to the default drawable when no bitmap is found for the song's album id.
            if (albart != null) {
                imageart.setImageBitmap(albart);
            } else {
                imageart.setImageResource(R.drawable.default_albumart);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Chooses the mini player icon from the service state and SONG_PAUSED. With the service
     * running, paused shows play and playing shows pause. With the service stopped the mapping is
     * reversed, so stopped and not paused shows play.
     */
    public static void changeButton() {
        if (play == null)
            return;
        Boolean isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), activity);
        Log.d("TAG", "onClick: " + PlayerConstants.SONG_PAUSED);
        if (isServiceRunning) {
            if (PlayerConstants.SONG_PAUSED) {
                play.setImageResource(R.drawable.play);
            } else {

                play.setImageResource(R.drawable.pause);
            }
        } else {
            if (PlayerConstants.SONG_PAUSED) {
                play.setImageResource(R.drawable.pause);
            } else {
                play.setImageResource(R.drawable.play);
            }
        }
    }
}
