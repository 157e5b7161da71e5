/*
 * Hosts the player's main screen and connects its controls to the playback state that SongService,
 * PlayerConstants and Controls keep in static fields. Startup first runs a runtime permission
 * check on API 23 and up; only once the check passes does init() bind the views and click() attach
 * the handlers, in that order. A 200 ms scheduled task refreshes the elapsed-time label through a
 * main-thread Handler, and background threads started by the track buttons copy the playback
 * position into the progress bars once per second. The static updateUI() and changeButton()
 * re-read the shared song index and flags to redraw the title, artwork and button set, so other
 * classes and callbacks can call them too. A left drawer switches between the music and support
 * containers or opens share and store links, and a bottom sheet offers per-song actions, including
 * deletion.
 */
package com.pelnotra.kimado_download.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnotra.kimado_download.Advertize.ToastAdListener;
import com.pelnotra.kimado_download.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.pelnotra.kimado_download.fragment.AllSongFragment;
import com.pelnotra.kimado_download.fragment.CenteredTextFragment;
import com.pelnotra.kimado_download.fragment.Support_Fragment;
import com.pelnotra.kimado_download.fragment.Visualizer_fragment;
import com.pelnotra.kimado_download.menu.DrawerAdapter;
import com.pelnotra.kimado_download.menu.DrawerItem;
import com.pelnotra.kimado_download.menu.SimpleItem;
import com.pelnotra.kimado_download.newdrawer.SlidingRootNav;
import com.pelnotra.kimado_download.newdrawer.SlidingRootNavBuilder;
import com.pelnotra.kimado_download.object.AllSongObject;
import com.pelnotra.kimado_download.object.Controls;
import com.pelnotra.kimado_download.object.Functions;
import com.pelnotra.kimado_download.object.PlayerConstants;
import com.pelnotra.kimado_download.object.PlaylistObject;
import com.pelnotra.kimado_download.object.Preference;
import com.pelnotra.kimado_download.service.CustomNotification;
import com.pelnotra.kimado_download.service.SongService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static com.pelnotra.kimado_download.fragment.RoundView_Fragment.mpv;

public class MainActivity extends AppCompatActivity implements DrawerAdapter.OnItemSelectedListener, Runnable {
    /**
     * Static handle to this activity, set in init(), so the static updateUI() and changeButton()
     * can reach resources and context without an instance; it stays null until init() runs.
     */
    public static Activity activity;
    public static ImageView album_image;
    /**
     * Static so that updateUI() and changeButton() can toggle them. Each on/off state has two
     * buttons, a plain one and a filled one, and changeButton() keeps exactly one of each pair
     * visible.
     */
    public static ImageButton btn_Pause, btnNext, btn_Play, btnPre, btnPlay, btnRepeat_fill, btnShuffle_fill, btnShuffle, btnPause, btnRepeat;
    public static TextView textBufferDuration, textDuration, textNowPlaying, textArtist;
    public static boolean isset = false;
    /**
     * Gson cannot see a generic element type at runtime because of erasure, so this TypeToken
     * captures List<PlaylistObject> for deleteSong() to deserialize the saved playlists.
     */
    public static Type type = new TypeToken<List<PlaylistObject>>() {
    }.getType();
    public static Gson gson = new Gson();
    /**
     * Shared between calls of deleteSong(), which clears it and refills it from the stored JSON
     * each time a delete dialog is built.
     */
    public static ArrayList<PlaylistObject> playlist = new ArrayList<>();
    ///First time loadad add
    InterstitialAd interstitialAds;
    /**
     * Drawer positions. They must follow the order of the createItemFor() calls in init() and of
     * the title and icon resource arrays, because onItemSelected() compares the reported position
     * against them and createItemFor() uses them as array indexes.
     */
    private static final int MUSIC = 0;
    private static final int SUPPORT = 1;
    private static final int SHARE = 2;
    private static final int RATE = 3;
    private String[] screenTitles;
    private Drawable[] screenIcons;
    private SlidingRootNav slidingRootNav;
    private ImageView img_visualizer, img_equalizer;

    private FrameLayout supportfrgment;
    private FrameLayout allFragment;
    private FrameLayout folderFragment;
    private LinearLayout Play_layout;
    private RelativeLayout btn_layout, songname_layout;
    private ImageView belowArrow;
    private ImageView btnmenu;
    private ImageView below_arrow;
    /**
     * Keeps the saved instance state from onCreate() so init() can still receive it when it runs
     * later from the permission callback.
     */
    private Bundle bundle = null;
    private CustomNotification customNotification;
    private ScheduledExecutorService myScheduledExecutorService;
    /** The newest polling thread; an older one ends its loop, and so does this one once the screen is destroyed. */
    private volatile Thread poller;
    public static SeekBar seekbar;
    private RelativeLayout upperLayout;
    /**
     * Set after the first drawer selection so that the fragments are installed only once; later
     * selections only change container visibility.
     */
    private boolean isSet = false;
    private SlidingUpPanelLayout slidingLayout;

    // Refreshes the elapsed time label on the main thread
    Handler monitorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mediaPlayerMonitor();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = savedInstanceState;
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                checkPermissions();
            } catch (UnknownServiceException e) {
                e.printStackTrace();
            }
        } else {
            init(savedInstanceState);
            click();
        }

        int l = new Random().nextInt(2);
        Log.e("call_hystory_main", "main activity" + l);
        if (l == 0) {
            firsttimeloadad();
        }
    }


    /**
     * Binds every view, including the static ones shared with updateUI() and changeButton(), so it
     * must run before click() attaches listeners to them. It also starts the position monitor and
     * builds the drawer.
     */
    public void init(Bundle savedInstanceState) {

        // Hides the status bar for the whole window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity = MainActivity.this;

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));


        // Restyles the toolbar title by scanning the toolbar's children. Only a TextView whose
        // text equals getTitle() receives the font and the 20sp size, and the loop stops at the
        // first match; if no child matches, the title keeps its default look.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);

            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                Typeface titleFont = Typeface.createFromAsset(getAssets(), "fonts/Brandon_reg.otf");
                if (tv.getText().equals(getTitle())) {
                    tv.setTypeface(titleFont);
                    tv.setTextSize(20);
                    break;
                }
            }
        }

        Play_layout = findViewById(R.id.play_layout);

        customNotification = new CustomNotification(getApplicationContext());

        img_visualizer = findViewById(R.id.img_visualizer);
        img_equalizer = findViewById(R.id.img_equalizer);

        allFragment = findViewById(R.id.allfragment);


        folderFragment = findViewById(R.id.folderfragment);


        supportfrgment = findViewById(R.id.supportfragment);
        btn_layout = findViewById(R.id.btn_layout);

        belowArrow = findViewById(R.id.below_arrow);

        btnmenu = findViewById(R.id.btnmenu);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        upperLayout = findViewById(R.id.upperLayout);

        album_image = findViewById(R.id.album_image);
        textBufferDuration = (TextView) findViewById(R.id.textBufferDuration);
        textDuration = (TextView) findViewById(R.id.textDuration);
        btnShuffle_fill = (ImageButton) findViewById(R.id.btnShuffle_fill);
        btnShuffle = (ImageButton) findViewById(R.id.btnShuffle);
        btnPre = (ImageButton) findViewById(R.id.btnPre);
        btnPause = (ImageButton) findViewById(R.id.btnPause);
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnNext = (ImageButton) findViewById(R.id.btnNext);
        btnRepeat_fill = (ImageButton) findViewById(R.id.btnRepeat_fill);
        btnRepeat = (ImageButton) findViewById(R.id.btnRepeat);

        songname_layout = findViewById(R.id.songname_layout);
        textNowPlaying = findViewById(R.id.textNowPlaying);
        textArtist = findViewById(R.id.textArtist);
        btn_Pause = (ImageButton) findViewById(R.id.btn_Pause);
        customProgress = findViewById(R.id.customProgress);
        below_arrow = findViewById(R.id.below_arrow);

        // A single thread posts a message every 200 ms, with the first one after 200 ms. The
        // Handler runs mediaPlayerMonitor() on the main thread, because the executor's thread is
        // not allowed to touch views.
        myScheduledExecutorService = Executors.newScheduledThreadPool(1);
        myScheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  monitorHandler.sendMessage(monitorHandler.obtainMessage());
                                                              }
                                                          }
                , 200, 200, TimeUnit.MILLISECONDS);
        slidingLayout = findViewById(R.id.sliding_layout);
        // The slide listener swaps between the collapsed look (mini controls) and the expanded
        // look (arrow and menu) as the panel moves past the halfway point.
        slidingLayout.setPanelSlideListener(onSlideListener());

        btn_Play = (ImageButton) findViewById(R.id.btn_Play);

        // The drawer is attached to the toolbar's menu toggle. Passing the saved bundle lets it
        // restore its open or closed state, and it starts closed when there is nothing to restore.
        slidingRootNav = new SlidingRootNavBuilder(this)
                .withToolbarMenuToggle(toolbar)
                .withMenuOpened(false)
                .withSavedState(bundle)
                .withMenuLayout(R.layout.menu_left_drawer)
                .inject();

        // Both arrays must be loaded before createItemFor() runs, because every item reads its
        // icon and title from them by position.
        screenIcons = loadScreenIcons();
        screenTitles = loadScreenTitles();

        DrawerAdapter adapter = new DrawerAdapter(Arrays.asList(
                createItemFor(MUSIC),
                createItemFor(SUPPORT),
                createItemFor(SHARE),
                createItemFor(RATE)));
        adapter.setListener(this);

        RecyclerView list = findViewById(R.id.list);
        list.setNestedScrollingEnabled(false);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // Marks the music entry as the selected drawer item at start.
        adapter.setSelected(MUSIC);

        // Starts in the same collapsed look that onPanelSlide applies below an offset of 0.5, so
        // the screen matches a closed panel before any slide event arrives.
        below_arrow.setVisibility(View.GONE);
        btnmenu.setVisibility(View.GONE);
        btn_layout.setVisibility(View.VISIBLE);
        customProgress.setVisibility(View.VISIBLE);
        upperLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                R.color.slideuppanellayout));


    }

    /** Stops the elapsed-time timer and the polling thread; init() may not have run if a permission was denied. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myScheduledExecutorService != null)
            myScheduledExecutorService.shutdown();
        poller = null;
    }

    /**
     * Counts back presses within a short window. onBackPressed() compares it with 2 to decide
     * between showing a hint and exiting.
     */
    int count = 0;

    @Override
    public void onBackPressed() {

        if (slidingLayout != null && (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

            changeButton();
            updateUI();
        }
        else
            {


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    count = 0;
                }
            }, 3000);
            count++;
            if (count < 2) {
                Toast.makeText(this, "Press again to exit!", Toast.LENGTH_SHORT).show();
            } else {
                setResult(RESULT_OK);
                finish();
                super.onBackPressed();
            }
        }
    }

    /**
     * Runs on the main thread every 200 ms and changes the elapsed label only while the player is
     * playing, so a paused track keeps its last value. An IllegalFormatConversionException raised
     * during this update is ignored, and the label keeps its previous text.
     */
    private void mediaPlayerMonitor() {
        try {
            if (SongService.mp != null) {
                if (SongService.mp.isPlaying()) {
                    int mediaPosition = SongService.mp.getCurrentPosition();
                    textBufferDuration.setText(Functions.getDuration(mediaPosition));
                }
            }
        } catch (IllegalFormatConversionException e) {
            //do nothing
        }
    }

    /**
     * slideOffset runs from 0 when collapsed to 1 when expanded. Above 0.5 the arrow and menu show
     * and the mini controls hide; below 0.5 the reverse happens. An offset of exactly 0.5 matches
     * neither branch and leaves the views as they were.
     */
    private SlidingUpPanelLayout.PanelSlideListener onSlideListener() {
        return new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.e("TAG", "onPanelSlide: "+slideOffset );

                if (slideOffset > .5) {
                    below_arrow.setVisibility(View.VISIBLE);
                    btnmenu.setVisibility(View.VISIBLE);
                    customProgress.setVisibility(View.GONE);
                    btn_layout.setVisibility(View.GONE);
                    upperLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                            R.color.slide));

                }
                else if (slideOffset <.5) {
                    below_arrow.setVisibility(View.GONE);
                    btnmenu.setVisibility(View.GONE);
                    btn_layout.setVisibility(View.VISIBLE);
                    customProgress.setVisibility(View.VISIBLE);
                    upperLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                            R.color.slideuppanellayout));
                }
            }

            @Override
            public void onPanelCollapsed(View panel) {

            }

            @Override
            public void onPanelExpanded(View panel) {
                // Refreshes the title, artist and artwork every time the panel finishes opening,
                // so the large view shows the current song.
                updateUI();
            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }
        };
    }


    /**
     * Attaches all listeners. It relies on init() having bound the fields first, otherwise every
     * setOnClickListener call here would meet a null view.
     */
    private void click() {
        img_equalizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nextInt(2) returns 0 or 1, so opening this screen requests an interstitial about
                // half the time.
                int l = new Random().nextInt(2);
                Log.e("call_hystory_main", "main activity" + l);
                if (l == 0) {
                    firsttimeloadad();
                }
                Intent intent = new Intent(MainActivity.this, ExatraActivity.class);
                startActivity(intent);

            }
        });
        img_visualizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int l = new Random().nextInt(2);
                Log.e("call_hystory_main", "main activity" + l);
                if (l == 0) {
                    firsttimeloadad();
                }
                Intent intent = new Intent(MainActivity.this, VisualizerActivity.class);
                startActivity(intent);

            }
        });


        Play_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Opens the per-song sheet for the song at the shared index. If that index is outside
        // SONGLIST, get() throws before the sheet is shown.
        btnmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog(activity, Gravity.BOTTOM, false, PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER), PlayerConstants.SONG_NUMBER);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // nextInt(10) equals 0 for one value out of ten, so about one tap in ten
                    // requests an interstitial.
                    int l = new Random().nextInt(10);
                    Log.e("call_hystory_main", "main activity" + l);
                    if (l == 0) {
                        firsttimeloadad();
                    }
                    // With shuffle on, Controls.nextControl draws a random song other than the current one.
                    Controls.nextControl(getApplicationContext());
                    // After the track change, the progress bar is reset and its maximum is set to
                    // the new duration in milliseconds, which matches the millisecond positions
                    // that run() writes. A new run() thread then follows the new track.
                    customProgress.setProgress(0);
                    seekbar.setProgress(0);
                    customProgress.setMax(SongService.mp.getDuration());
                    textDuration.setText(Functions.getDuration(SongService.mp.getDuration()));
                    seekbar.setMax(SongService.mp.getDuration());
                    Thread thread = new Thread(MainActivity.this);
                    thread.start();
                    customProgress.setMax(SongService.mp.getDuration());
                    updateUI();

                } catch (NullPointerException e) {
                } catch (IndexOutOfBoundsException e) {
                }

            }
        });
        btnShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int l = new Random().nextInt(10);
                Log.e("call_hystory_main", "main activity" + l);
                if (l == 0) {
                    firsttimeloadad();
                }
                // The plain and filled shuffle buttons do the same thing: toggle the flag in
                // SongService and then redraw, so the visible button of the pair swaps.
                SongService.setShuffle();
                changeButton();

            }
        });
        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int l = new Random().nextInt(10);
                Log.e("call_hystory_main", "main activity" + l);
                if (l == 0) {
                    firsttimeloadad();
                }
                SongService.setRepeat();
                changeButton();

            }
        });
        btnShuffle_fill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int l = new Random().nextInt(10);
                Log.e("call_hystory_main", "main activity" + l);
                if (l == 0) {
                    firsttimeloadad();
                }
                SongService.setShuffle();
                changeButton();

            }
        });
        // Unlike the other toggle buttons, this one never requests an interstitial.
        btnRepeat_fill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongService.setRepeat();
                changeButton();

            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                int l = new Random().nextInt(10);
                Log.e("call_hystory_main", "main activity" + l);
                if (l == 0) {
                    firsttimeloadad();
                }
                // When the service is not running, SONG_PAUSED is forced to true and the service
                // is started. The check below then sees paused, flips it to false and calls
                // start(), so the first tap always begins playback. Later taps simply alternate
                // between start() and pause(). btnPause, btn_Play and btn_Pause repeat this same
                // flow.
                boolean serviceRunning = Functions.isServiceRunning(SongService.class.getName(), MainActivity.this);
                if (!serviceRunning) {
                    PlayerConstants.SONG_PAUSED = true;
                    Intent intent = new Intent(MainActivity.this, SongService.class);
                    startService(intent);
                    Thread thread = new Thread(MainActivity.this);
                    thread.start();
                    try {
                        // Keeps the round view in step with the player in whole seconds. TimeUnit
                        // truncates, so 95,700 ms gives 95 for the progress. Any failure, such as
                        // the view or the player not existing yet, is swallowed.
                        mpv.start();
                        long milis = SongService.mp.getCurrentPosition();
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(milis);
                        mpv.setProgress((int) seconds);
                        long milis1 = SongService.mp.getDuration();
                        long seconds1 = TimeUnit.MILLISECONDS.toSeconds(milis1);
                        mpv.setMax((int) seconds1);
                    } catch (Exception e) {
                        //
                    }
                    // The lock-screen state is pushed only when SongService reports that the
                    // running platform supports those controls.
                    if (SongService.currentVersionSupportLockScreenControls) {
                        SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

                    }
                }


                Log.d("TAG", "onClick132564: " + PlayerConstants.SONG_PAUSED);
                if (PlayerConstants.SONG_PAUSED) {
                    PlayerConstants.SONG_PAUSED = false;
                    if (SongService.mp != null) {
                        SongService.mp.start();
                        try {
                            mpv.start();
                            long milis = SongService.mp.getCurrentPosition();
                            long seconds = TimeUnit.MILLISECONDS.toSeconds(milis);
                            mpv.setProgress((int) seconds);
                            long milis1 = SongService.mp.getDuration();
                            long seconds1 = TimeUnit.MILLISECONDS.toSeconds(milis1);
                            mpv.setMax((int) seconds1);
                        } catch (Exception e) {
                            //
                        }
                        if (SongService.currentVersionSupportLockScreenControls) {
                            SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                        }
                    }
                } else {
                    PlayerConstants.SONG_PAUSED = true;

                    if (SongService.mp != null) {
                        SongService.mp.pause();
                        if (SongService.currentVersionSupportLockScreenControls) {
                            SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                        }
                        try {
                            mpv.stop();
                            long milis = SongService.mp.getCurrentPosition();
                            long seconds = TimeUnit.MILLISECONDS.toSeconds(milis);
                            mpv.setProgress((int) seconds);
                            long milis1 = SongService.mp.getDuration();
                            long seconds1 = TimeUnit.MILLISECONDS.toSeconds(milis1);
                            mpv.setMax((int) seconds1);
                        } catch (Exception e) {
                            //
                        }
                    }
                }
                // Both this activity's buttons and the visualizer screen's buttons are redrawn.
                // The visualizer call is wrapped because that screen may not be set up.
                changeButton();
                try {
                    Visualizer_fragment.changeButton();
                } catch (Exception e) {

                }
                // Rebuilds the notification so its controls reflect the new play or pause state.
                customNotification.GenerateCustomNotification();
            }
        });
        // Same start-or-toggle flow as btnPlay, for the companion pause button of the expanded
        // controls.
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                int l = new Random().nextInt(10);
                Log.e("call_hystory_main", "main activity" + l);
                if (l == 0) {
                    firsttimeloadad();
                }
                boolean serviceRunning = Functions.isServiceRunning(SongService.class.getName(), MainActivity.this);
                if (!serviceRunning) {
                    PlayerConstants.SONG_PAUSED = true;
                    Intent intent = new Intent(MainActivity.this, SongService.class);
                    startService(intent);
                    Thread thread = new Thread(MainActivity.this);
                    thread.start();
                    try {
                        mpv.start();
                        long milis = SongService.mp.getCurrentPosition();
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(milis);
                        mpv.setProgress((int) seconds);
                        long milis1 = SongService.mp.getDuration();
                        long seconds1 = TimeUnit.MILLISECONDS.toSeconds(milis1);
                        mpv.setMax((int) seconds1);
                    } catch (Exception e) {
                        //
                    }
                    if (SongService.currentVersionSupportLockScreenControls) {

                        SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

                    }
                }


                Log.d("TAG", "onClick132564: " + PlayerConstants.SONG_PAUSED);
                if (PlayerConstants.SONG_PAUSED) {
                    PlayerConstants.SONG_PAUSED = false;
                    if (SongService.mp != null) {
                        SongService.mp.start();
                        try {
                            mpv.start();
                            long milis = SongService.mp.getCurrentPosition();
                            long seconds = TimeUnit.MILLISECONDS.toSeconds(milis);
                            mpv.setProgress((int) seconds);
                            long milis1 = SongService.mp.getDuration();
                            long seconds1 = TimeUnit.MILLISECONDS.toSeconds(milis1);
                            mpv.setMax((int) seconds1);
                        } catch (Exception e) {
                            //
                        }
                        if (SongService.currentVersionSupportLockScreenControls) {
                            SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                        }
                    }
                } else {
                    PlayerConstants.SONG_PAUSED = true;

                    if (SongService.mp != null) {
                        SongService.mp.pause();
                        if (SongService.currentVersionSupportLockScreenControls) {
                            SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                        }
                        try {
                            mpv.stop();
                            long milis = SongService.mp.getCurrentPosition();
                            long seconds = TimeUnit.MILLISECONDS.toSeconds(milis);
                            mpv.setProgress((int) seconds);
                            long milis1 = SongService.mp.getDuration();
                            long seconds1 = TimeUnit.MILLISECONDS.toSeconds(milis1);
                            mpv.setMax((int) seconds1);
                        } catch (Exception e) {
                            //
                        }
                    }
                }
                changeButton();
                try {
                    Visualizer_fragment.changeButton();
                } catch (Exception e) {

                }
                customNotification.GenerateCustomNotification();
            }
        });

        // Same start-or-toggle flow as btnPlay, for the collapsed mini controls. Here the paused
        // lock-screen update alone is guarded against exceptions.
        btn_Play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                int l = new Random().nextInt(10);
                Log.e("call_hystory_main", "main activity" + l);
                if (l == 0) {
                    firsttimeloadad();
                }
                boolean serviceRunning = Functions.isServiceRunning(SongService.class.getName(), MainActivity.this);
                if (!serviceRunning) {
                    PlayerConstants.SONG_PAUSED = true;
                    Intent intent = new Intent(MainActivity.this, SongService.class);
                    startService(intent);
                    Thread thread = new Thread(MainActivity.this);
                    thread.start();
                    try {
                        mpv.start();
                        long milis = SongService.mp.getCurrentPosition();
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(milis);
                        mpv.setProgress((int) seconds);
                        long milis1 = SongService.mp.getDuration();
                        long seconds1 = TimeUnit.MILLISECONDS.toSeconds(milis1);
                        mpv.setMax((int) seconds1);
                    } catch (Exception e) {
                        //
                    }
                    if (SongService.currentVersionSupportLockScreenControls) {
                        SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

                    }
                }


                Log.d("TAG", "onClick132564: " + PlayerConstants.SONG_PAUSED);
                if (PlayerConstants.SONG_PAUSED) {
                    PlayerConstants.SONG_PAUSED = false;
                    if (SongService.mp != null) {
                        SongService.mp.start();
                        try {
                            mpv.start();
                            long milis = SongService.mp.getCurrentPosition();
                            long seconds = TimeUnit.MILLISECONDS.toSeconds(milis);
                            mpv.setProgress((int) seconds);
                            long milis1 = SongService.mp.getDuration();
                            long seconds1 = TimeUnit.MILLISECONDS.toSeconds(milis1);
                            mpv.setMax((int) seconds1);
                        } catch (Exception e) {
                            //
                        }
                        if (SongService.currentVersionSupportLockScreenControls) {
                            SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                        }
                    }
                } else {
                    PlayerConstants.SONG_PAUSED = true;

                    if (SongService.mp != null) {
                        SongService.mp.pause();
                        if (SongService.currentVersionSupportLockScreenControls) {
                            try {
                                SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                            } catch (Exception e) {

                            }
                        }
                        try {
                            mpv.stop();
                            long milis = SongService.mp.getCurrentPosition();
                            long seconds = TimeUnit.MILLISECONDS.toSeconds(milis);
                            mpv.setProgress((int) seconds);
                            long milis1 = SongService.mp.getDuration();
                            long seconds1 = TimeUnit.MILLISECONDS.toSeconds(milis1);
                            mpv.setMax((int) seconds1);
                        } catch (Exception e) {
                            //
                        }
                    }
                }
                changeButton();
                try {
                    Visualizer_fragment.changeButton();
                } catch (Exception e) {

                }
                customNotification.GenerateCustomNotification();
            }
        });
        // Same start-or-toggle flow as btnPlay, for the mini controls' pause button.
        btn_Pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int l = new Random().nextInt(10);
                Log.e("call_hystory_main", "main activity" + l);
                if (l == 0) {
                    firsttimeloadad();
                }
                boolean serviceRunning = Functions.isServiceRunning(SongService.class.getName(), MainActivity.this);
                if (!serviceRunning) {
                    PlayerConstants.SONG_PAUSED = true;
                    Intent intent = new Intent(MainActivity.this, SongService.class);
                    startService(intent);
                    Thread thread = new Thread(MainActivity.this);
                    thread.start();
                    try {
                        mpv.start();
                        long milis = SongService.mp.getCurrentPosition();
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(milis);
                        mpv.setProgress((int) seconds);
                        long milis1 = SongService.mp.getDuration();
                        long seconds1 = TimeUnit.MILLISECONDS.toSeconds(milis1);
                        mpv.setMax((int) seconds1);
                    } catch (Exception e) {
                        //
                    }
                    if (SongService.currentVersionSupportLockScreenControls) {
                        SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

                    }
                }


                Log.d("TAG", "onClick132564: " + PlayerConstants.SONG_PAUSED);
                if (PlayerConstants.SONG_PAUSED) {
                    PlayerConstants.SONG_PAUSED = false;
                    if (SongService.mp != null) {
                        SongService.mp.start();
                        try {
                            mpv.start();
                            long milis = SongService.mp.getCurrentPosition();
                            long seconds = TimeUnit.MILLISECONDS.toSeconds(milis);
                            mpv.setProgress((int) seconds);
                            long milis1 = SongService.mp.getDuration();
                            long seconds1 = TimeUnit.MILLISECONDS.toSeconds(milis1);
                            mpv.setMax((int) seconds1);
                        } catch (Exception e) {
                            //
                        }
                        if (SongService.currentVersionSupportLockScreenControls) {
                            SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                        }
                    }
                } else {
                    PlayerConstants.SONG_PAUSED = true;

                    if (SongService.mp != null) {
                        SongService.mp.pause();
                        if (SongService.currentVersionSupportLockScreenControls) {
                            SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                        }
                        try {
                            mpv.stop();
                            long milis = SongService.mp.getCurrentPosition();
                            long seconds = TimeUnit.MILLISECONDS.toSeconds(milis);
                            mpv.setProgress((int) seconds);
                            long milis1 = SongService.mp.getDuration();
                            long seconds1 = TimeUnit.MILLISECONDS.toSeconds(milis1);
                            mpv.setMax((int) seconds1);
                        } catch (Exception e) {
                            //
                        }
                    }
                }
                changeButton();
                try {
                    Visualizer_fragment.changeButton();
                } catch (Exception e) {

                }
                customNotification.GenerateCustomNotification();
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if (SongService.mp != null) {
                        if (fromUser) {

                            Log.e("progressdvvvddsdsdsdsv", String.valueOf(progress));
                            int playPositionInMillisecconds = progress;
                            int mediaDuration = SongService.mp.getDuration();
                            int mediaPosition = SongService.mp.getCurrentPosition();
                            Log.e("musictimeghsufeghh", String.valueOf(mediaDuration + "  " + mediaPosition));


                            // detik and menit are the seconds (0 to 59) and minutes of the
                            // pre-seek position. For example, 125,400 ms gives 5 and 2.
                            int detik = (int) (mediaPosition / (float) 1000) % 60;
                            int menit = (int) (((mediaPosition / (float) 1000) / 60) % 60);

                            String time = String.valueOf(mediaPosition / (float) 40 + " " + mediaDuration + " " + mediaPosition);

                            Log.e("starttime", time);
                            SongService.mp.seekTo(playPositionInMillisecconds);

                            // The label shows the position sought to, also while paused, when the
                            // 200 ms monitor leaves it as it is.
                            textBufferDuration.setText(Functions.getDuration(playPositionInMillisecconds));

                            long milis = SongService.mp.getCurrentPosition();
                            long seconds = TimeUnit.MILLISECONDS.toSeconds(milis);
                            // Mirrors the post-seek position on the round view in whole seconds.
                            mpv.setProgress((int) seconds);

                        }
                    } else if (SongService.mp == null) {
                    }

                } catch (Exception e) {
                    Log.e("seek bar", "" + e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Mirrors the next handler, including when no player exists yet.
                    Controls.previousControl(getApplicationContext());
                    customProgress.setProgress(0);
                    seekbar.setProgress(0);
                    customProgress.setMax(SongService.mp.getDuration());
                    textDuration.setText(Functions.getDuration(SongService.mp.getDuration()));
                    seekbar.setMax(SongService.mp.getDuration());
                    Thread thread = new Thread(MainActivity.this);
                    thread.start();
                    updateUI();
                } catch (NullPointerException e) {
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });


    }

    /**
     * Static so the expanded-panel callback, the delete flow and other classes can refresh the
     * display. It relies on init() having set activity and the views. The first block fills in the
     * text and loads the artwork with Picasso, and the second syncs the round view. Each block
     * catches its own failures, so a missing song still lets the round view update.
     */
    public static void updateUI() {
        try {
            String songName = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getTitle();
            String songartist = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getArtist();
            String imgPath = String.valueOf(PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getAlbumId());
            String albumname = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getAlbum();
            Log.e("songnamePlaying", imgPath);

            textNowPlaying.setText(songName);
            textArtist.setText(songartist);
            try {
                // Builds a media-store album-art URI from the song's album id. Picasso shows the
                // default artwork while loading and also when the load fails.
                String imageUrl = "content://media/external/audio/albumart/" + imgPath;
                Picasso.with(activity)
                        .load(imageUrl)
                        .placeholder(R.drawable.default_albumart)
                        .into(album_image);
            } catch (Exception e) {
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The seek bar counts in milliseconds, up to the length of the song now prepared.
            seekbar.setMax(SongService.mp.getDuration());
            textDuration.setText(Functions.getDuration(SongService.mp.getDuration()));
            // Progress and maximum are both in seconds, because TimeUnit truncates milliseconds. A
            // 3:25 track, which is 205,000 ms, gets a maximum of 205.
            long milis = SongService.mp.getCurrentPosition();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(milis);
            mpv.setProgress((int) seconds);
            long milis1 = SongService.mp.getDuration();
            long seconds1 = TimeUnit.MILLISECONDS.toSeconds(milis1);
            mpv.setMax((int) seconds1);

            int songIndex = PlayerConstants.SONG_NUMBER;
            Bitmap albumArt = Functions.getAlbumart(activity, PlayerConstants.SONGLIST.get(songIndex).getAlbumId());
            Log.e("album id", String.valueOf(albumArt));

            // Uses the decoded album bitmap when Functions.getAlbumart returns one; otherwise the
            // default artwork drawable is set.
            if (albumArt != null) {
                // Set new album cover on roundView
                Drawable albumArtDrawable = (new BitmapDrawable(activity.getResources(), albumArt));
                mpv.setCoverDrawable(albumArtDrawable);
            } else {
                // Show default CD cover
                mpv.setCoverDrawable(R.drawable.default_albumart);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one button of each pair from the flags in PlayerConstants. While the service runs, a
     * paused song shows the play buttons and a playing song shows the pause buttons. When the
     * service is not running, the play and pause mapping is the opposite. The repeat and shuffle
     * pairs follow the same flags in both cases. All errors are swallowed, for example when the
     * static views are still null.
     */
    public static void changeButton() {
        try {
            boolean serviceRunning = Functions.isServiceRunning(SongService.class.getName(), activity);

            if (serviceRunning) {

                if (PlayerConstants.SONG_PAUSED) {
                    btnPlay.setVisibility(View.VISIBLE);
                    btnPause.setVisibility(View.GONE);

                    btn_Play.setVisibility(View.VISIBLE);
                    btn_Pause.setVisibility(View.GONE);

                } else {
                    btnPlay.setVisibility(View.GONE);
                    btnPause.setVisibility(View.VISIBLE);

                    btn_Play.setVisibility(View.GONE);
                    btn_Pause.setVisibility(View.VISIBLE);
                }

                if (PlayerConstants.SONG_REPEAT) {
                    btnRepeat.setVisibility(View.GONE);
                    btnRepeat_fill.setVisibility(View.VISIBLE);
                } else {
                    btnRepeat.setVisibility(View.VISIBLE);
                    btnRepeat_fill.setVisibility(View.GONE);
                }

                if (PlayerConstants.SHUFFLE) {
                    btnShuffle.setVisibility(View.GONE);
                    btnShuffle_fill.setVisibility(View.VISIBLE);
                } else {
                    btnShuffle.setVisibility(View.VISIBLE);
                    btnShuffle_fill.setVisibility(View.GONE);
                }
            } else {

                try {
                    if (PlayerConstants.SONG_PAUSED) {
                        btnPlay.setVisibility(View.GONE);
                        btnPause.setVisibility(View.VISIBLE);

                        btn_Play.setVisibility(View.GONE);
                        btn_Pause.setVisibility(View.VISIBLE);
                    } else {
                        btnPlay.setVisibility(View.VISIBLE);
                        btnPause.setVisibility(View.GONE);

                        btn_Play.setVisibility(View.VISIBLE);
                        btn_Pause.setVisibility(View.GONE);
                    }

                    if (PlayerConstants.SONG_REPEAT) {
                        btnRepeat.setVisibility(View.GONE);
                        btnRepeat_fill.setVisibility(View.VISIBLE);
                    } else {
                        btnRepeat.setVisibility(View.VISIBLE);
                        btnRepeat_fill.setVisibility(View.GONE);
                    }

                    if (PlayerConstants.SHUFFLE) {
                        btnShuffle.setVisibility(View.GONE);
                        btnShuffle_fill.setVisibility(View.VISIBLE);
                    } else {
                        btnShuffle.setVisibility(View.VISIBLE);
                        btnShuffle_fill.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Shows the song actions sheet for one song. position is the song's index in
     * PlayerConstants.SONGLIST, which deleteSong() removes if the user deletes it.
     */
    public void showBottomDialog(final Activity activity, int gravity, boolean expanded, final AllSongObject allSongObject, final int position) {
        Holder holder = new ViewHolder(R.layout.fragment_bottom);
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                // View.findViewById returns the view itself when its own id matches, so each
                // comparison tests whether the clicked view carries that id; each tap therefore
                // runs at most one action.
                if (view == view.findViewById(R.id.add_to_playlist)) {
                    Functions.addtoplaylist(activity, allSongObject, view);
                } else if (view == view.findViewById(R.id.set_as_ringtone)) {
                    Functions.SetAsRingtone(activity, allSongObject);
                } else if (view == view.findViewById(R.id.delete)) {
                    // Deletion is confirmed in its own dialog; this sheet stays open.
                    deleteSong(activity, allSongObject.getPath(), position);
                } else if (view == view.findViewById(R.id.song_detail)) {
                    Functions.showDialogOptions(activity, allSongObject);
                } else if (view == view.findViewById(R.id.share_layout)) {
                    Functions.share(activity, allSongObject.getPath());
                } else if (view == view.findViewById(R.id.layout_cancle)) {
                    dialog.dismiss();
                }
            }
        };
        OnDismissListener dismissListener = new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
            }
        };
        OnCancelListener cancelListener = new OnCancelListener() {
            @Override
            public void onCancel(DialogPlus dialog) {
            }
        };
        showOnlyContentDialog(activity, holder, gravity, clickListener, dismissListener, cancelListener, expanded);

    }

    /**
     * Builds the sheet around the given content. It can be cancelled by tapping outside or
     * pressing back, and item clicks are only logged.
     */
    public static void showOnlyContentDialog(Activity activity, Holder holder, int gravity, OnClickListener onClickListener, OnDismissListener dismissListener, OnCancelListener cancelListener, boolean expanded) {
        final DialogPlus dialog = DialogPlus.newDialog(activity)
                .setContentHolder(holder)
                .setGravity(gravity)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        Log.d("DialogPlus", "onItemClick() called with: item = [" + item + "], position = [" + position + "]");
                    }
                })
                .setOnClickListener(onClickListener)
                .setOnDismissListener(dismissListener)
                .setOnCancelListener(cancelListener)
                .setExpanded(expanded)
                .setCancelable(true)
                .create();
        dialog.show();
    }

    @Override
    public void onItemSelected(int position) {
        if (position == SUPPORT) {
            supportfrgment.setVisibility(View.VISIBLE);
            allFragment.setVisibility(View.GONE);
        } else if (position == MUSIC) {
            supportfrgment.setVisibility(View.GONE);
            allFragment.setVisibility(View.VISIBLE);

        } else if (position == SHARE) {
            Intent shareintent = new Intent(Intent.ACTION_SEND);
            shareintent.setType("text/plain");
            // Shares a store link for this package, built at runtime from the application's own
            // package name.
            shareintent.putExtra(Intent.EXTRA_TEXT, "I Would like to share this with you.Download this Application From PlayStore" + "http://play.google.com/store/apps/details?id=" + (getApplicationContext()).getPackageName());
            startActivity(Intent.createChooser(shareintent, "Share with"));

        } else if (position == RATE) {
            // Tries the store app's market scheme first. If no app can handle it,
            // ActivityNotFoundException sends the same details page to a browser instead.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }

        if (!isSet) {
            // screenTitles is indexed by the drawer position, so the titles array needs an entry
            // for every drawer item.
            Fragment selectedScreen = CenteredTextFragment.createFor(screenTitles[position]);
            showFragment(selectedScreen, 0);
            isSet = true;
        }

        slidingRootNav.closeMenu();
    }

    /**
     * Selects the target container with i: 0 fills the main container and also puts a
     * Support_Fragment into the support container, 1 fills the folder container, and 3 fills the
     * support container; any other value does nothing. The commits allow state loss, so they do
     * not throw if the activity state has already been saved.
     */
    private void showFragment(Fragment fragment, int i) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (i == 0) {
            fragmentManager.beginTransaction()
                    .replace(R.id.allfragment, fragment)
                    .commitAllowingStateLoss();
            Fragment selected = new Support_Fragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.supportfragment, selected)
                    .commitAllowingStateLoss();
        } else if (i == 1) {
            fragmentManager.beginTransaction()
                    .replace(R.id.folderfragment, fragment)
                    .commitAllowingStateLoss();
        } else if (i == 3) {
            fragmentManager.beginTransaction()
                    .replace(R.id.supportfragment, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * position indexes both resource arrays. With RATE at 3, each array needs at least four
     * entries, or this throws ArrayIndexOutOfBoundsException while init() builds the drawer.
     */
    private DrawerItem createItemFor(int position) {
        return new SimpleItem(screenIcons[position], screenTitles[position])
                .withIconTint(color(R.color.whitecolor))
                .withTextTint(color(R.color.whitecolor))
                .withSelectedIconTint(color(R.color.colorPrimary))
                .withSelectedTextTint(color(R.color.colorPrimary));
    }

    private String[] loadScreenTitles() {
        return getResources().getStringArray(R.array.ld_activityScreenTitles);
    }

    /**
     * Resolves each entry of the icon array to a drawable. An entry with no resource id reads as 0
     * and leaves a null slot. The TypedArray is recycled once all ids are read.
     */
    private Drawable[] loadScreenIcons() {
        TypedArray iconArray = getResources().obtainTypedArray(R.array.ld_activityScreenIcons);
        Drawable[] icons = new Drawable[iconArray.length()];
        for (int i = 0; i < iconArray.length(); i++) {
            int id = iconArray.getResourceId(i, 0);
            if (id != 0) {
                icons[i] = ContextCompat.getDrawable(this, id);
            }
        }
        iconArray.recycle();
        return icons;
    }

    @ColorInt
    private int color(@ColorRes int res) {
        return ContextCompat.getColor(this, res);
    }

    /**
     * Static so that run() and the track buttons can update the mini progress bar. Like seekbar,
     * it counts in milliseconds.
     */
    public static ProgressBar customProgress;

    @Override
    public void run() {
        if (SongService.mp != null) {
            poller = Thread.currentThread();
            int currentPosition = SongService.mp.getCurrentPosition();
            int total = SongService.mp.getDuration();

            // total is read again on each tick, so after a track change the loop compares against
            // the new track's duration; a newer polling thread or the screen's end stops this one.
            while (SongService.mp != null && currentPosition < total && poller == Thread.currentThread()) {
                try {
                    Thread.sleep(1000);
                    currentPosition = SongService.mp.getCurrentPosition();
                    total = SongService.mp.getDuration();
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    return;
                }
                customProgress.setProgress(currentPosition);
                seekbar.setProgress(currentPosition);
                try {
                    long milis = SongService.mp.getCurrentPosition();
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(milis);
                    mpv.setProgress((int) seconds);
                } catch (Exception e) {
                    //
                }
            }
        }
    }


    /**
     * Builds and shows a confirmation dialog before deleting. The saved playlists are loaded
     * first, from JSON kept in Preference; an empty stored string leaves the list empty instead of
     * being parsed.
     */
    public void deleteSong(final Context context, final String path, final int position) {
        playlist.clear();

        if (!Preference.getSongData(context).equalsIgnoreCase("")) {
            playlist = (ArrayList<PlaylistObject>) gson.fromJson(
                    Preference.getSongData(context), type);
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        TextView title = new TextView(context);

        title.setText(" Delete");
        title.setBackgroundColor(ContextCompat.getColor(context, R.color.whitecolor));
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.START);
        title.setTextColor(ContextCompat
                .getColor(getApplicationContext(), R.color.seekbarcolor));
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(20);

        alertDialogBuilder.setCustomTitle(title);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.deletedialog_layout, null);
        Button no = dialogView.findViewById(R.id.btn_no);
        Button yes = dialogView.findViewById(R.id.btn_yes);

        alertDialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Deletion happens only for an existing regular file. The file is deleted
                    // first; the media-store row and the in-memory lists change only if that
                    // succeeds; otherwise the dialog just closes.
                    File songFile = new File(path);
                    if (songFile.exists() && songFile.isFile()) {
                        boolean deleted = songFile.delete();
                        if (deleted) {
                            deleteSongFromMediaStore(context, path);
                            // Removing the entry shifts every later song down by one slot. The
                            // current index is therefore stepped back by one before
                            // Controls.nextControl is asked to move on from it.
                            PlayerConstants.SONGLIST.remove(position);

                            if (playlist.size() > 0) {

                                // A probe object carrying only the deleted path is removed from
                                // each playlist's song list, so matching depends on how
                                // AllSongObject defines equality.
                                for (int i = 0; i < playlist.size(); i++) {
                                    AllSongObject allSongObject = new AllSongObject();
                                    allSongObject.setPath(path);

                                    if (playlist.get(i).getAllSong_data().contains(allSongObject)) {
                                        playlist.get(i).getAllSong_data().remove(allSongObject);
                                    }
                                    playlist.get(i).setNoOfSongs(String.valueOf(playlist.get(i).getAllSong_data().size()));

                                }
                                Preference.setSongData(context, gson.toJson(playlist));
                            }

                            Log.d("TAG", "onClick: " + PlayerConstants.SONG_NUMBER);
                            PlayerConstants.SONG_NUMBER = PlayerConstants.SONG_NUMBER - 1;

                            Log.d("TAG", "onClick: " + PlayerConstants.SONG_NUMBER);
                            // as in Functions.removeFromQueue: step on only while the queue still holds a song
                            if (Functions.queueHasSong())
                                Controls.nextControl(getApplicationContext());
                            updateUI();
                            changeButton();
                            AllSongFragment.allSongsAdapeter.notifyDataSetChanged();


                        }
                    }
                    // Any exception inside the delete steps skips this dismiss, and the dialog
                    // stays open.
                    alertDialog.dismiss();

                } catch (Exception e) {
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Deletes the media-store rows whose DATA column equals the file path, so the library no
     * longer lists the song. Failures are only printed.
     */
    public void deleteSongFromMediaStore(final Context context, final String path) {
        try {
            context.getContentResolver()
                    .delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the required permissions that are not yet granted. If none are missing, it
     * continues straight to init(), click() and settingPermission(). If some are missing, they are
     * requested with code 124, which onRequestPermissionsResult() matches.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions() throws UnknownServiceException {
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        // permissionsNeeded only gets a label when addPermission() returns false, meaning the
        // permission is missing and the system advises no rationale.
        if (!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE))
            permissionsNeeded.add("Read Phone State");
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write External Storage");
        if (!addPermission(permissionsList, Manifest.permission.RECORD_AUDIO))
            permissionsNeeded.add("Record Audio");
        if (!addPermission(permissionsList, Manifest.permission.GET_ACCOUNTS))
            permissionsNeeded.add("Read contacts");

        if (permissionsList.size() > 0) {
            // With at least one such label, an OK/Cancel dialog names them, for example "You need
            // to grant access to Record Audio, Read contacts". OK sends the request, and Cancel
            // closes the activity. Otherwise the request is sent directly.
            if (permissionsNeeded.size() > 0) {
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                        124);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                finish();
                            }
                        });
            } else {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 124);
                return;
            }
        } else {
            init(bundle);
            click();
            settingPermission();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * The dialog cannot be cancelled by back or outside taps on HONEYCOMB and later, so one of the
     * two buttons must be chosen.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener onClickListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            new android.support.v7.app.AlertDialog.Builder(this, R.style.Alert_Dialog)
                    .setMessage(message)
                    .setPositiveButton("OK", okListener)
                    .setNegativeButton("Cancel", onClickListener)
                    .setCancelable(false)
                    .create()
                    .show();
        } else {


            new android.support.v7.app.AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton("OK", okListener)
                    .setNegativeButton("Cancel", onClickListener)
                    .create()
                    .show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 124: {

                // Collecting Permission Keys
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Check Result
                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                    // Startup only continues when all four permissions are granted. Any denial
                    // shows a toast and closes the activity.
                    init(bundle);
                    click();
                    settingPermission();
                } else {
                    Toast.makeText(this, "Some Permission is Denied. Please give all Permissions.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * From API 23, changing system settings (such as setting a ringtone) needs a separate grant.
     * If it is missing, the system screen for this package is opened with request code 200.
     */
    public void settingPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canWriteItsOk = Settings.System.canWrite(getApplicationContext());
            if (!canWriteItsOk) {
                final String settingsAction = "android.settings.action.MANAGE_WRITE_SETTINGS";
                final Intent intent = new Intent(settingsAction, Uri.parse("package:" + this.getPackageName()));
                startActivityForResult(intent, 200);
            }
        }
    }

    /**
     * Each call creates and loads a fresh interstitial. The listener shows it as soon as it
     * finishes loading, and a failed load is only passed on to ToastAdListener.
     */
    public void firsttimeloadad() {
        interstitialAds = new InterstitialAd(getApplicationContext());
        interstitialAds.setAdUnitId(getResources().
                getString(R.string.intersial_id));
        interstitialAds.loadAd(new AdRequest.Builder().build());
        interstitialAds.setAdListener(new ToastAdListener(getApplicationContext()) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAds.isLoaded()) {
                    interstitialAds.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }
        });

    }


}
