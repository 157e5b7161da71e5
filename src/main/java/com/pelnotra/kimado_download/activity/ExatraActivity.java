/*
 * Runs the now-playing screen: it shows the current song's title, artist and times, gives
 * play/pause, next, previous, shuffle, repeat and a seek bar, and hosts the equalizer in one frame
 * and one of the visualizer, round view or bass-boost fragments in another. It reads and writes
 * the playback state that lives in static fields of SongService and PlayerConstants. Its own views
 * are static so that updateUI and changeButton can be called on it from outside. Two timers keep
 * the display moving: a scheduled task posts to a main-thread Handler every 200 ms to refresh the
 * elapsed-time label, and the activity itself, run as a Runnable on a new thread, polls the player
 * once a second to move the seek bar and round view. The overflow menu opens a bottom sheet whose
 * delete action removes the file, its MediaStore row, its list entry and its playlist entries,
 * then reports isDelete to the caller on back.
 */
package com.pelnotra.kimado_download.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnotra.kimado_download.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.pelnotra.kimado_download.fragment.AllSongFragment;
import com.pelnotra.kimado_download.fragment.Bassboostfragament;
import com.pelnotra.kimado_download.fragment.Equalizer_Fragment;
import com.pelnotra.kimado_download.fragment.RoundView_Fragment;
import com.pelnotra.kimado_download.fragment.Visualizer_fragment;
import com.pelnotra.kimado_download.object.AllSongObject;
import com.pelnotra.kimado_download.object.Controls;
import com.pelnotra.kimado_download.object.Functions;
import com.pelnotra.kimado_download.object.PlayerConstants;
import com.pelnotra.kimado_download.object.PlaylistObject;
import com.pelnotra.kimado_download.object.Preference;
import com.pelnotra.kimado_download.service.CustomNotification;
import com.pelnotra.kimado_download.service.SongService;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ExatraActivity extends AppCompatActivity implements Runnable {
    ImageView back, menu, equalizer, visualizer, round, bassboost;
    public static ImageView repeate, shuffle, next, previous, play;
    FrameLayout equalizerFrame, otherFrame;
    private CustomNotification customNotification;
    public static TextView songname, artistname, currentduration, totalduration;
    private Fragment fragment;
    private Fragment fragment_other;
    public static SeekBar seekBar;
    public static LinearLayout equalizer_layout, Play_layout;
    public static RelativeLayout Upper_layout;
    public static Activity activity;
    /**
     * Created in a field initializer, so it is bound to the thread that constructs the activity,
     * the main thread; this lets the background scheduler hand each tick to mediaPlayerMonitor,
     * which then touches views safely.
     */
    Handler monitorHandler = new Handler() {
        public void handleMessage(Message msg) {
            mediaPlayerMonitor();
        }
    };
    private ScheduledExecutorService myScheduledExecutorService;
    /** The newest polling thread; an older one ends its loop, and so does this one once the screen is destroyed. */
    private volatile Thread poller;
    /**
     * Gson target type for the saved playlists: a generic List<PlaylistObject> cannot be named by
     * a class literal, so the anonymous TypeToken subclass captures it.
     */
    public static Type type = new TypeToken<List<PlaylistObject>>() {
    }.getType();
    public static Gson gson = new Gson();
    /**
     * Static and shared; deleteSong clears it and refills it from the stored JSON on every call.
     */
    public static ArrayList<PlaylistObject> playlist = new ArrayList<>();
    /**
     * Set once a song file has really been deleted, and returned to the caller as the "isDelete"
     * extra when the screen is left.
     */
    boolean isdelete = false;

    /**
     * The window goes fullscreen before init runs, and init must run before click, because click
     * attaches listeners to the views that init looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extra);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();
        click();
    }

    /**
     * Wires every control; several handlers share the pattern "change state, reset the seek bar to
     * the new song's length, start another polling thread, refresh labels".
     */
    private void click() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // With shuffle on, Controls.nextControl draws a random song other than the current one.
                    Controls.nextControl(getApplicationContext());


                    // The seek bar works in milliseconds: its max is the player's duration and
                    // run() later sets progress to the player position, so a 185500 ms track gives
                    // max 185500.
                    seekBar.setProgress(0);
                    totalduration.setText(Functions.getDuration(SongService.mp.getDuration()));
                    seekBar.setMax(SongService.mp.getDuration());
                    // A fresh polling thread takes over from any earlier one, which may have
                    // stopped at a song's end or when the player failed.
                    new Thread(ExatraActivity.this).start();
                    updateUI();
                } catch (NullPointerException e) {
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });
        shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongService.setShuffle();
                changeButton();
            }
        });
        repeate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongService.setRepeat();
                changeButton();
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the service is not running it is started here, and SONG_PAUSED is forced to
                // true first so the toggle below takes the resume branch and starts playback.
                boolean isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), ExatraActivity.this);

                if (!isServiceRunning) {

                    PlayerConstants.SONG_PAUSED = true;
                    Intent intent = new Intent(ExatraActivity.this, SongService.class);
                    startService(intent);
                    new Thread(ExatraActivity.this).start();
                    try {

                        // The round view counts whole seconds while the player reports
                        // milliseconds, so both are converted, e.g. 95400 ms becomes 95. Any
                        // failure in this block, such as no round view being present, is ignored.
                        RoundView_Fragment.mpv.start();
                        long currentSecond = TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getCurrentPosition());
                        RoundView_Fragment.mpv.setProgress((int) currentSecond);

                        long seconds = TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getDuration());
                        RoundView_Fragment.mpv.setMax((int) seconds);
                    } catch (Exception e) {
                    }

                    if (SongService.currentVersionSupportLockScreenControls) {
                        SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                    }
                }


                Log.d("TAG", "onClick132564: " + PlayerConstants.SONG_PAUSED);
                // Toggles the state: a paused song is resumed and the lock-screen state set to
                // playing; otherwise the player is paused and the round view stopped. Each branch
                // only touches the player when SongService.mp is not null.
                if (PlayerConstants.SONG_PAUSED) {
                    PlayerConstants.SONG_PAUSED = false;

                    if (SongService.mp != null) {

                        SongService.mp.start();

                        try {

                            RoundView_Fragment.mpv.start();
                            long currentSecond = TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getCurrentPosition());
                            RoundView_Fragment.mpv.setProgress((int) currentSecond);

                            long seconds = TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getDuration());
                            RoundView_Fragment.mpv.setMax((int) seconds);
                        } catch (Exception e) {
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


                            RoundView_Fragment.mpv.stop();
                            long currentSecond = TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getCurrentPosition());

                            RoundView_Fragment.mpv.setProgress((int) currentSecond);

                            long seconds = TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getDuration());
                            RoundView_Fragment.mpv.setMax((int) seconds);


                        } catch (Exception e) {
                        }
                    }

                }
                // Refreshes the icons here, in the visualizer and in the notification after the
                // state changed, so all three agree.
                changeButton();
                try {
                    Visualizer_fragment.changeButton();
                } catch (Exception e) {
                }
                customNotification.GenerateCustomNotification();
            }
        });
        // Mirrors the next handler with Controls.previousControl, including when no player exists yet.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Controls.previousControl(getApplicationContext());

                    seekBar.setProgress(0);
                    totalduration.setText(Functions.getDuration(SongService.mp.getDuration()));
                    seekBar.setMax(SongService.mp.getDuration());
                    new Thread(ExatraActivity.this).start();
                    updateUI();
                } catch (NullPointerException e) {
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                try {
                    if (SongService.mp != null) {
                        if (fromUser) {
                            Log.e("progressdvvvddsdsdsdsv", String.valueOf(progress));
                            int totalDuration = SongService.mp.getDuration();
                            int currentDuration = SongService.mp.getCurrentPosition();
                            Log.e("musictimeghsufeghh", String.valueOf(totalDuration + "  " + currentDuration));
                            int sec = (int) (currentDuration / 1000F) % 60;
                            int min = (int) ((currentDuration / (60 * 1000F)) % 60);
                            Log.e("starttime", String.valueOf((currentDuration / (40F)) + " " + totalDuration + " " + currentDuration));
                            SongService.mp.seekTo(progress);
                            currentduration.setText(Functions.getDuration(progress));


                            // The round view is moved to the position read after the seek, in
                            // whole seconds.
                            long currentSecond = TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getCurrentPosition());
                            RoundView_Fragment.mpv.setProgress((int) currentSecond);

                        }
                    } else if (SongService.mp == null) ;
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
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current song and its index, so a delete from this sheet targets the
                // song now playing.
                showBottomDialog(activity, Gravity.BOTTOM, false, PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER), PlayerConstants.SONG_NUMBER);
            }
        });
        equalizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherFrame.setVisibility(View.GONE);
                equalizerFrame.setVisibility(View.VISIBLE);
                // The equalizer fragment is created once and reused on later taps, while the other
                // three are built anew on every tap.
                if (fragment == null) {
                    fragment = new Equalizer_Fragment();
                }
                if (fragment != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.equalizer_frame, fragment).commit();
                }
            }
        });
        visualizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // otherFrame (other_frame) and equalizerFrame (equalizer_frame) are switched so
                // only one panel is visible at a time.
                otherFrame.setVisibility(View.VISIBLE);
                equalizerFrame.setVisibility(View.GONE);

                fragment_other = new Visualizer_fragment();
                if (fragment_other != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.other_frame, fragment_other).commit();
                }
            }
        });
        round.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherFrame.setVisibility(View.VISIBLE);
                equalizerFrame.setVisibility(View.GONE);
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
                fragment_other = new RoundView_Fragment();
                if (fragment_other != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.other_frame, fragment_other).commit();
                }
            }
        });
        bassboost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherFrame.setVisibility(View.VISIBLE);
                equalizerFrame.setVisibility(View.GONE);
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
                fragment_other = new Bassboostfragament();
                if (fragment_other != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.other_frame, fragment_other).commit();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myScheduledExecutorService.shutdown();
        poller = null;
    }

    /**
     * Looks up views, styles the toolbar, starts the timers and shows the equalizer by default.
     * activity is assigned first because updateUI and changeButton, both called here, read it.
     */
    private void init() {
        activity = ExatraActivity.this;
        MainActivity.isset = false;
        /** Back Button Use In Toolbar */
        Toolbar toolbar = (Toolbar) findViewById(R.id.eq_toolbar);
        // The toolbar's back arrow goes through onBackPressed, so it follows the same fullscreen
        // and result rules as the device back key.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The loop that follows gives the custom font and size 20 to the first toolbar TextView
        // whose text equals getTitle(), then stops.
        getSupportActionBar().setTitle("Equalizer");
        /** Change Toolbar Text Family */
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
        /** Backpress When Click On Toolbar Back Button */
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        customNotification = new CustomNotification(getApplicationContext());
        // The status bar colour can only be set from API 21 on; older devices keep the default
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)  /** Status Bar Color In 5.0 Or Above Version */ {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        /** Find View By Id */
        back = findViewById(R.id.btn_back);
        songname = findViewById(R.id.textNowPlaying);
        artistname = findViewById(R.id.textAlbumArtist);
        menu = findViewById(R.id.imgmenu);
        equalizerFrame = findViewById(R.id.equalizer_frame);
        otherFrame = findViewById(R.id.other_frame);
        equalizer = findViewById(R.id.equalizer_icon);
        visualizer = findViewById(R.id.visualizer_icon);
        round = findViewById(R.id.circle_icon);
        bassboost = findViewById(R.id.bassboost_icon);
        seekBar = findViewById(R.id.progressBar);
        totalduration = findViewById(R.id.textDuration);
        currentduration = findViewById(R.id.textBufferDuration);
        repeate = findViewById(R.id.btnRepeat);
        shuffle = findViewById(R.id.btnShuffle);
        next = findViewById(R.id.btnNext);
        previous = findViewById(R.id.btnpre);
        play = findViewById(R.id.btnPlay);
        equalizer_layout = findViewById(R.id.equalizer_view);
        Play_layout = findViewById(R.id.play_layout);
        Upper_layout = findViewById(R.id.upperLayout);
        // A single-thread scheduler; with fixed delay, each tick starts 200 ms after the last one
        // finished, so ticks never pile up.
        myScheduledExecutorService = Executors.newScheduledThreadPool(1);
        updateUI();
        changeButton();
        myScheduledExecutorService.scheduleWithFixedDelay(new Runnable() {

            @Override
            public void run() {
                monitorHandler.sendMessage(monitorHandler.obtainMessage());

            }
        }, 200, 200, TimeUnit.MILLISECONDS);

        seekBar.setProgress(0);
        // The seek bar range and polling thread are set up only when a player already exists;
        // otherwise they wait for the play, next or previous handlers.
        if (SongService.mp != null) {
            seekBar.setMax(SongService.mp.getDuration());
            new Thread(this).start();

        }
        // Unlike the other panels, the equalizer is loaded at startup, and fragment holds this
        // instance so the equalizer button reuses it.
        fragment = new Equalizer_Fragment();
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.equalizer_frame, fragment).commit();
        }
    }

    /**
     * Called on the main thread for every 200 ms tick; updates the elapsed label only while a
     * player exists and is playing, so a paused song keeps its last time.
     */
    private void mediaPlayerMonitor() {
        try {
            if (SongService.mp != null && SongService.mp.isPlaying()) {
                int currentDuration = SongService.mp.getCurrentPosition();
                currentduration.setText(Functions.getDuration(currentDuration));
            }
        } catch (IllegalFormatConversionException e) {
        }
    }

    /**
     * Body of the polling threads started by this class. It wakes every second to copy the player
     * position into the seek bar and, in seconds, into the round view, and reads the length of the
     * song now loaded each time.
     */
    @Override
    public void run() {
        if (SongService.mp != null) {
            poller = Thread.currentThread();

            int currentPosition = SongService.mp.getCurrentPosition();

            int total = SongService.mp.getDuration();


            // Ends when the player is released, the position reaches the song's length, a newer
            // polling thread starts or the screen is destroyed, the thread is interrupted, or any
            // call on the player throws.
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
                seekBar.setProgress(currentPosition);
                try {
                    long currentSecond = TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getCurrentPosition());
                    RoundView_Fragment.mpv.setProgress((int) currentSecond);
                } catch (Exception e) {

                }


            }
        }
    }

    /**
     * Static so it can refresh this screen from outside; it reads the entry at
     * PlayerConstants.SONG_NUMBER in PlayerConstants.SONGLIST.
     */
    public static void updateUI() {
        try {
            String maintitle = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getTitle();
            String artist = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getArtist();
            String album = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getAlbum();
            String composer = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getComposer();

            Log.e("songnamePlaying", maintitle);
            songname.setText(maintitle);
            artistname.setText(artist);
            // The total shown here comes from the list entry's stored duration, not from the
            // player.
            totalduration.setText(Functions.getDuration((int) PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getDuration()));
        } catch (Exception p) {
            p.printStackTrace();
        }


        // A separate try block, so a failure in the round view or album art does not undo the text
        // set above, and the reverse.
        try {

            // The new song's length: next and previous set the max before the song changes.
            seekBar.setMax(SongService.mp.getDuration());
            long currentSecond = TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getCurrentPosition());
            RoundView_Fragment.mpv.setProgress((int) currentSecond);

            long seconds = TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getDuration());
            RoundView_Fragment.mpv.setMax((int) seconds);



            int playPos = PlayerConstants.SONG_NUMBER;

            Bitmap albumArt = Functions.getAlbumart(activity, PlayerConstants.SONGLIST.get(playPos).getAlbumId());

            Log.e("album id", String.valueOf(albumArt));

            // Falls back to the bundled default art when no bitmap is found for the song's album
            // id.
            if (albumArt != null) {
                Drawable d = new BitmapDrawable(activity.getResources(), albumArt);
                RoundView_Fragment.mpv.setCoverDrawable(d);
            } else {
                RoundView_Fragment.mpv.setCoverDrawable(R.drawable.default_albumart);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the play, repeat and shuffle icons from PlayerConstants; any NullPointerException, such
     * as views not yet found, is ignored.
     */
    public static void changeButton() {
        try {
            boolean isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), activity);
            if (isServiceRunning) {

                if (PlayerConstants.SONG_PAUSED) {
                    play.setImageResource(R.drawable.play);
                } else {

                    play.setImageResource(R.drawable.pause);
                }
                if (PlayerConstants.SONG_REPEAT) {
                    repeate.setImageResource(R.drawable.repetefill);
                } else {
                    repeate.setImageResource(R.drawable.refresh);
                }
                if (PlayerConstants.SHUFFLE) {
                    shuffle.setImageResource(R.drawable.shufflefill);
                } else {
                    shuffle.setImageResource(R.drawable.shuffle);

                }
            } else {

                // While the service is not running the play icon mapping is swapped: SONG_PAUSED
                // shows the pause image and otherwise the play image; repeat and shuffle use the
                // same mapping in both branches.
                if (PlayerConstants.SONG_PAUSED) {
                    play.setImageResource(R.drawable.pause);
                } else {
                    play.setImageResource(R.drawable.play);
                }
                if (PlayerConstants.SONG_REPEAT) {
                    repeate.setImageResource(R.drawable.repetefill);
                } else {
                    repeate.setImageResource(R.drawable.refresh);
                }
                if (PlayerConstants.SHUFFLE) {
                    shuffle.setImageResource(R.drawable.shufflefill);
                } else {
                    shuffle.setImageResource(R.drawable.shuffle);

                }
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Back first leaves the visualizer's fullscreen mode and stays on this screen; only a second
     * back finishes the activity.
     */
    @Override
    public void onBackPressed() {
        try {
            if (Visualizer_fragment.fullscreen) {
                Visualizer_fragment.fullscreen = false;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                Visualizer_fragment.full_screen.setVisibility(View.VISIBLE);
                // fullscreen was set to false just above, so this check always takes the else
                // branch and hides linearLayout.
                if (Visualizer_fragment.fullscreen) {
                    Visualizer_fragment.linearLayout.setVisibility(View.VISIBLE);

                } else {
                    Visualizer_fragment.linearLayout.setVisibility(View.GONE);

                }
                Upper_layout.setVisibility(View.VISIBLE);
                equalizer_layout.setVisibility(View.VISIBLE);
            } else {
                // The result always carries "isDelete", so the caller can tell whether a song file
                // was removed while this screen was open.
                Intent intent = new Intent();
                intent.putExtra("isDelete", isdelete);
                setResult(RESULT_OK, intent);
                finish();
                super.onBackPressed();
            }
        } catch (Exception e) {

        }
    }

    /**
     * For the volume keys the slider is synced to the current music volume and false is returned,
     * leaving the key to the system. Every other key is consumed by returning true; back also
     * calls onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        Log.v("TAG", "cxsadcacas   " + event.toString());
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) /** For Volume Control Use when Press Up and down Volume Button */{
            try {
                Equalizer_Fragment.vol.setProgress(Equalizer_Fragment. audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            } catch (Exception e) {
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            try {
                Equalizer_Fragment.vol.setProgress(Equalizer_Fragment. audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            } catch (Exception e) {
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) /** For Back Button Press In Devices call onBackPressed() */ {
                onBackPressed();
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Shows a yes/no dialog; on yes it deletes the file at path and removes the song at position
     * from PlayerConstants.SONGLIST, so position must be that song's index in the list.
     */
    public void deleteSong(Context context, final String path, final int position) {

        playlist.clear();
        // An empty stored string means no saved playlists, and the list stays empty after the
        // clear above.
        if (!Preference.getSongData(context).equalsIgnoreCase("")) {
            playlist = gson.fromJson(Preference.getSongData(context), type);
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        TextView title = new TextView(context);
        title.setText(" Delete");
        title.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.START);
        title.setTextColor(Color.WHITE);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(20);
        alertDialogBuilder.setCustomTitle(title);
        View view = LayoutInflater.from(context).inflate(R.layout.deletedialog_layout, null);
        Button no = (Button) view.findViewById(R.id.btn_no);
        Button yes = (Button) view.findViewById(R.id.btn_yes);
        alertDialogBuilder.setView(view);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File songFile = new File(path);
                    // Nothing is removed unless path names an existing regular file; a missing
                    // file just closes the dialog.
                    if (songFile.exists() && songFile.isFile()) {

                        // The file is deleted first, and its MediaStore row, matched on its DATA
                        // column equal to path, only once the file is gone.
                        boolean deleted = songFile.delete();

                        if (deleted) {
                            deleteSongFromMediaStore(context, path);
                            // The in-memory lists are updated only when File.delete reports
                            // success, so a failed delete leaves them as they were.
                            PlayerConstants.SONGLIST.remove(position);
                            if (playlist.size() > 0) {

                                for (int i = 0; i < playlist.size(); i++) {

                                    // The probe object carries only the path; whether contains and
                                    // remove find the playlist entry depends on AllSongObject's
                                    // equals.
                                    AllSongObject allSongObject = new AllSongObject();
                                    allSongObject.setPath(path);
                                    if (playlist.get(i).getAllSong_data().contains(allSongObject)) {
                                        playlist.get(i).getAllSong_data().remove(allSongObject);
                                    }
                                    playlist.get(i).setNoOfSongs(String.valueOf(playlist.get(i).getAllSong_data().size()));
                                }
                                Preference.setSongData(context, gson.toJson(playlist));
                            }

                            isdelete = true;
                            Log.d("TAG", "onClick: " + PlayerConstants.SONG_NUMBER);
                            // After the remove, the song that followed moves down into the deleted
                            // index; the counter is stepped back one before Controls.nextControl
                            // is called, e.g. deleting index 4 leaves it at 3.
                            PlayerConstants.SONG_NUMBER--;
                            Log.d("TAG", "onClick: " + PlayerConstants.SONG_NUMBER);

                            // as in Functions.removeFromQueue: step on only while the queue still holds a song
                            if (Functions.queueHasSong())
                                Controls.nextControl(getApplicationContext());
                            updateUI();
                            changeButton();
                            AllSongFragment.allSongsAdapeter.notifyDataSetChanged();
                        }

                    }

                    // Reached whether or not the file existed or was deleted; an exception
                    // anywhere above skips it and the dialog stays open.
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
     * Removes every audio row in external storage whose DATA column equals the given path; errors
     * are printed and not passed on.
     */
    public void deleteSongFromMediaStore(Context context, String songDataFilePath) {
        try {
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", new String[]{songDataFilePath});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the bottom sheet of song actions; allSongObject and position are captured so each
     * action targets the song chosen when the sheet was opened.
     */
    public void showBottomDialog(final Activity activity, int gravity, boolean isExpand, final AllSongObject allSongObject, final int position) {
        final Holder holder = new ViewHolder(R.layout.fragment_bottom);
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                // View.findViewById returns the view itself when its id matches, so each test is
                // true exactly when the clicked view has that id.
                if (view == view.findViewById(R.id.add_to_playlist)) {
                    Functions.addtoplaylist(activity, allSongObject, view);
                } else if (view == view.findViewById(R.id.set_as_ringtone)) {
                    Functions.SetAsRingtone(activity, allSongObject);
                } else if (view == view.findViewById(R.id.delete)) {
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

        showOnlyContentDialog(activity, holder, gravity, clickListener, dismissListener, cancelListener, isExpand);
    }

    /**
     * Static builder shared by callers: item clicks are only logged, back or an outside touch can
     * cancel, and isExpand is passed through to setExpanded.
     */
    public static void showOnlyContentDialog(Activity activity, Holder holder, int gravity, OnClickListener clickListener, OnDismissListener dismissListener, OnCancelListener cancelListener, boolean isExpand) {
        DialogPlus dialog = DialogPlus.newDialog(activity)
                .setContentHolder(holder)
                .setGravity(gravity)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        Log.d("DialogPlus", "onItemClick() called with: " + "item = [" + item + "], position = [" + position + "]");
                    }
                })
                .setOnClickListener(clickListener)
                .setOnDismissListener(dismissListener)
                .setOnCancelListener(cancelListener)
                .setExpanded(isExpand)  // This will enable the expand feature
                .setCancelable(true)
                .create();
        dialog.show();


    }
}
