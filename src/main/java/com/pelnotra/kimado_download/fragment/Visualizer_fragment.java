/*
 * Drives a music player screen that shows one of several visualizer fragments in the `R.id.frame`
 * container, alongside seek bars, elapsed and total time labels, transport buttons and a
 * music-volume bar. `onCreateView` inflates the layout, then calls `init`, which binds views into
 * static fields and shows the first visualizer, and then `click`, which starts a 200 ms label
 * timer and wires every listener. Playback state is read from and written to shared statics in
 * `SongService` and `PlayerConstants`, and `ExatraActivity` is told to refresh its own buttons
 * after play or pause. Two background paths update the screen: a scheduled executor posts through
 * `monitorHandler` to refresh the labels, and `run` threads poll `SongService.mp` once a second to
 * move both seek bars.
 */
package com.pelnotra.kimado_download.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.activity.ExatraActivity;
import com.pelnotra.kimado_download.activity.VisualizerActivity;
import com.pelnotra.kimado_download.object.Controls;
import com.pelnotra.kimado_download.object.Functions;
import com.pelnotra.kimado_download.object.PlayerConstants;
import com.pelnotra.kimado_download.service.CustomNotification;
import com.pelnotra.kimado_download.service.SongService;

import java.util.IllegalFormatConversionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Visualizer_fragment extends Fragment implements
        SeekBar.OnSeekBarChangeListener, Runnable {
    /**
     * Static so that other classes can reach these views; each `init` rebinds them to the newest
     * inflated view, so any earlier instance's references are overwritten.
     */
    public static  LinearLayout linearLayout;
    /**
     * `progressBar` is shown only for visualizer index 0 and `progressBar1` for indexes 1–9; both
     * are always given the same max and progress, so switching between them keeps the position.
     */
    public static SeekBar progressBar,progressBar1;
    public static ImageButton btnPause, btnPlay, btnNext, btnPre, btn_repeat,
            btnshuffle, btn_shuffle_fill, btn_repeat_fill,buttonnext,full_screen,buttonpre;

    /**
     * Set to true only by the full-screen button when the host is not a `VisualizerActivity`; the
     * touch listener tests it but takes no action on it.
     */
    public static boolean fullscreen = false;
    boolean isServiceRunning;
    /**
     * Written only by the previous button: 1 when it lands on an index above 0, and 0 when it
     * lands on 0.
     */
    public static int flag = 0;
    /**
     * Selects the visualizer in the frame and ranges from 0 to 9: 0 picks
     * `AudioVisualizationFragment`, 9 picks `fram1`, and 1–8 pick `fram2`. `init` resets it to 0.
     */
    public static int visualizerIndex = 0;

    View view;
    static TextView textDuration, textBufferDuration;

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the fragment; messages posted from the executor thread therefore run
     * `mediaPlayerMonitor` on that thread, where the `TextView`s can be touched.
     */
    Handler monitorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mediaPlayerMonitor();
        }
    };
    /**
     * Single-thread scheduler created in `init` and shut down in `onDestroyView`; `click` must run
     * after `init`, or scheduling on it throws a `NullPointerException`.
     */
    ScheduledExecutorService myScheduledExecutorService;
    SeekBar volumeSeekbar = null;
    /**
     * Static copy of the host activity, set in `init`; the static `changeButton` and `onResume`
     * pass it to `Functions.isServiceRunning`, so neither can be used before `init` has run.
     */
    static Activity context;
    public static  Fragment fragment = null;
    private AudioManager audioManager;
    FrameLayout frameLayout;

    /**
     * Swaps the paired play/pause, repeat and shuffle buttons so that exactly one of each pair is
     * visible, based on `PlayerConstants` flags; other classes call it statically, so the button
     * fields must already be bound.
     */
    public static void changeButton() {
        boolean isServiceRunning = Functions.isServiceRunning(
                SongService.class.getName(), context);
        // The repeat and shuffle results match in both branches; only the play/pause mapping
        // differs. With the service running, a paused song shows `btnPlay`; with no service, a
        // paused song shows `btnPause`.
        if (isServiceRunning) {
            if (PlayerConstants.SONG_PAUSED) {
                btnPause.setVisibility(View.GONE);
                btnPlay.setVisibility(View.VISIBLE);

            } else {
                btnPause.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.GONE);
            }
            if (PlayerConstants.SONG_REPEAT) {
                btn_repeat.setVisibility(View.GONE);

                btn_repeat_fill.setVisibility(View.VISIBLE);
            } else {
                btn_repeat.setVisibility(View.VISIBLE);

                btn_repeat_fill.setVisibility(View.GONE);
            }
            if (PlayerConstants.SHUFFLE) {
                btnshuffle.setVisibility(View.GONE);

                btn_shuffle_fill.setVisibility(View.VISIBLE);
            } else {
                btnshuffle.setVisibility(View.VISIBLE);

                btn_shuffle_fill.setVisibility(View.GONE);
            }
        } else {
            if (PlayerConstants.SONG_PAUSED) {
                btnPause.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.GONE);

            } else {
                btnPause.setVisibility(View.GONE);
                btnPlay.setVisibility(View.VISIBLE);
            }
            if (PlayerConstants.SONG_REPEAT) {
                btn_repeat.setVisibility(View.GONE);

                btn_repeat_fill.setVisibility(View.VISIBLE);
            } else {
                btn_repeat.setVisibility(View.VISIBLE);

                btn_repeat_fill.setVisibility(View.GONE);
            }
            if (PlayerConstants.SHUFFLE) {
                btnshuffle.setVisibility(View.GONE);

                btn_shuffle_fill.setVisibility(View.VISIBLE);
            } else {
                btnshuffle.setVisibility(View.VISIBLE);

                btn_shuffle_fill.setVisibility(View.GONE);
            }
        }
    }
    public static boolean isVisible = true;


    CustomNotification customNotification;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view must exist before `init`, because every `findViewById` there reads from it, and
        // `init` must precede `click`, which attaches listeners to the fields `init` fills.
        view = inflater.inflate(R.layout.visualizerfragment, container, false);
        init();
        click();
        return view;
    }

    /**
     * Binds the views, sets up the volume bar and shows the first visualization.
     */
    public void init() {
        // Captured once here; the `run` loop tests this field rather than asking again, so a
        // service started later does not make `run` move the bars.
        isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), getActivity());
        context = getActivity();
        customNotification = new CustomNotification(getActivity());
        progressBar = (SeekBar) view.findViewById(R.id.progressBar);
        progressBar.setOnSeekBarChangeListener(this);
        progressBar.setProgress(0);

        progressBar1 = (SeekBar) view.findViewById(R.id.progressBar1);

        progressBar1.setOnSeekBarChangeListener(this);
        progressBar1.setProgress(0);
        // Both bars take the track length from `SongService.mp` in milliseconds, so progress
        // values are positions in milliseconds; with no service running the max stays at the
        // layout default.
        if (isServiceRunning) {
            progressBar.setMax(SongService.mp.getDuration());
            progressBar1.setMax(SongService.mp.getDuration());
        }
        textBufferDuration = (TextView) view.findViewById(R.id.textBufferDuration);
        textDuration = (TextView) view.findViewById(R.id.textDuration);
        linearLayout = (LinearLayout)view.findViewById(R.id.play_layout);
        linearLayout.setVisibility(View.GONE);
        linearLayout.setFocusable(true);
        btnPre = (ImageButton) view.findViewById(R.id.btnBack);
        btnPause = (ImageButton) view.findViewById(R.id.btn_Pause);
        btnNext = (ImageButton) view.findViewById(R.id.btnNext);
        btnPlay = (ImageButton) view.findViewById(R.id.btnPlay);
        btnshuffle = (ImageButton) view.findViewById(R.id.btnShuffle);
        btn_repeat = (ImageButton) view.findViewById(R.id.btnRepeat);
        btn_shuffle_fill = (ImageButton) view.findViewById(R.id.btnShuffle_fill);
        btn_repeat_fill = (ImageButton) view.findViewById(R.id.btnRepeat_fill);
        buttonnext = (ImageButton) view.findViewById(R.id.btnnext1);
        buttonpre = (ImageButton) view.findViewById(R.id.btnPrevious);
        frameLayout=(FrameLayout)view.findViewById(R.id.frame);
        full_screen=(ImageButton)view.findViewById(R.id.fullScreen) ;

        volumeSeekbar = (SeekBar) view.findViewById(R.id.volumebar);
        volumeSeekbar.setProgress(0);
        // Resetting to 0 before `show_layout` means every newly created view opens on
        // `AudioVisualizationFragment` with `progressBar` visible.
        visualizerIndex = 0;
        Log.e("RandomNumber", String.valueOf(visualizerIndex));
        try {
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            // The bar covers the device's music-stream volume steps, from 0 to the stream maximum,
            // and starts at the current level, so dragging maps one step per bar unit.
            volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Flags 0 means the volume change is applied without showing the system volume
                    // panel or playing a sound.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    try{
                        // Mirrors the new level onto the equalizer screen's volume bar; any
                        // exception, for example when that static bar is not set, is swallowed so
                        // the volume change still stands.
                        Equalizer_Fragment.vol.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    }catch (Exception e){}

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called after both seek bars are bound, because it toggles their visibility for the
        // chosen index.
        show_layout();
        myScheduledExecutorService = Executors.newScheduledThreadPool(1);

        // The next three animations slide the overlay controls into place over one second: full
        // screen drops in from 100 px above, next enters from 100 px to the right, and previous
        // from 100 px to the left. These are the reverse of the hide animations in the touch
        // listener.
        TranslateAnimation animation=new TranslateAnimation(0,0,-100,0);
        animation.setDuration(1000);
        full_screen.setAnimation(animation);
        full_screen.setVisibility(View.VISIBLE);

        TranslateAnimation translateAnimation=new TranslateAnimation(100,0,0,0);
        translateAnimation.setDuration(1000);
        buttonnext.setAnimation(translateAnimation);
        buttonnext.setVisibility(View.VISIBLE);

        TranslateAnimation translateAnimation1=new TranslateAnimation(-100,0,0,0);
        translateAnimation1.setDuration(1000);
        buttonpre.setAnimation(translateAnimation1);
        buttonpre.setVisibility(View.VISIBLE);

        // Starts the first seek-bar polling loop in `run`; the previous and next buttons each
        // start another one.
        new Thread(this).start();
    }
    /**
     * Builds a new visualizer fragment for `visualizerIndex` and replaces the contents of
     * `R.id.frame` with it, and also chooses which seek bar is shown. Unlike the button handlers,
     * this transaction is added to the back stack under "abc".
     */
    public void show_layout() {
        Log.d("TAG", "show_layout: "+visualizerIndex);
              if (visualizerIndex==0){

                  fragment = new AudioVisualizationFragment();

                  progressBar.setVisibility(View.VISIBLE);
                  progressBar1.setVisibility(View.GONE);

              }else {
                  if (visualizerIndex == 9) {
                      fragment = new fram1();
                  } else {
                      fragment = new fram2();
                  }
                  progressBar.setVisibility(View.GONE);
                  progressBar1.setVisibility(View.VISIBLE);

              }


        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.frame, fragment)
                    .addToBackStack("abc").commit();
            Log.e("Fragment","fragment");
        } else {
            Log.e("AllSong_Fragment", "Error in creating fragment");
        }

    }

    /**
     * Runs on the handler's thread every 200 ms. It writes "mm : ss " for the current position and
     * the formatted total length, but only while `SongService.mp` is playing, so when playback is
     * paused the labels keep their last text.
     */
    private void mediaPlayerMonitor() {

        try {
            if (SongService.mp != null && SongService.mp.isPlaying()) {
                int musictime = SongService.mp.getDuration();
                int currentPosition = SongService.mp.getCurrentPosition();
                Log.e("musictime", String.valueOf(musictime+"  "+currentPosition));
                // Example: a position of 125000 ms gives 125 s % 60 = 5 seconds and 2.08 minutes,
                // truncated to 2, so the label reads "02 : 05 ". Minutes wrap at 60 and no hours
                // are shown: 3700000 ms gives 61.67 % 60, which truncates to 1 minute.
                int elapsed_sec = (int) (currentPosition / 1000.0f) % 60;
                int elapsed_min = (int) (currentPosition / (60 * 1000.00f) % 60);

                Log.e("starttime", String.valueOf(currentPosition / 40.0f + " "+ musictime +" " + currentPosition));
                textBufferDuration.setText(String.format(
                        String.format(
                                "%02d : %02d ",
                                elapsed_min, elapsed_sec)));

                textDuration.setText(Functions
                        .getDuration(SongService.mp.getDuration()));
            }
        } catch (IllegalFormatConversionException e) {

        }
    }

    public void click() {
        // Refresh the elapsed-time labels every 200 ms on the UI thread
        myScheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                monitorHandler
                        .sendMessage(monitorHandler.obtainMessage());
            }
        }, 200, 200, TimeUnit.MILLISECONDS);

        // Inside a `VisualizerActivity` this button leaves the screen with a fade. In any other
        // host it enters full-screen mode in place by clearing `FLAG_FORCE_NOT_FULLSCREEN` and
        // hiding the button along with `ExatraActivity`'s upper and equalizer layouts.
        full_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getActivity() instanceof VisualizerActivity) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    fullscreen = true;
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    full_screen.setVisibility(View.GONE);
                    ExatraActivity.Upper_layout.setVisibility(View.GONE);
                    ExatraActivity.equalizer_layout.setVisibility(View.GONE);
                }

            }
        });
        buttonnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("count",String.valueOf(visualizerIndex));
                // Cycles forward through 0–9. Example: from 9 the index becomes 10, which wraps to
                // 0 and brings back `AudioVisualizationFragment` with `progressBar`; from 3 it
                // becomes 4, which gives `fram2` with `progressBar1`.
                visualizerIndex = visualizerIndex + 1;


                if (visualizerIndex == 10) {
                   visualizerIndex = 0;
                }
                Log.d("TAG", "show_layout: "+visualizerIndex);
                        if (visualizerIndex==0){

                            fragment = new AudioVisualizationFragment();

                            progressBar.setVisibility(View.VISIBLE);
                            progressBar1.setVisibility(View.GONE);

                        }else if (visualizerIndex>=1) {
                            if (visualizerIndex < 10) {
                                Log.e("count?>>", String.valueOf(visualizerIndex));
                                if (visualizerIndex == 9) {
                                    fragment = new fram1();
                                } else {
                                    fragment = new fram2();
                                }
                                progressBar.setVisibility(View.GONE);
                                progressBar1.setVisibility(View.VISIBLE);
                            } else {

                                fragment = new AudioVisualizationFragment();

                                progressBar.setVisibility(View.GONE);
                                progressBar1.setVisibility(View.VISIBLE);

                            }
                            }

                // This replace is not added to the back stack, so stepping through visualizers
                // does not pile up back-button entries.
                if (fragment != null) {
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.frame, fragment)
                            .commit();
                    Log.e("Fragment","fragment");
                } else {
                    Log.e("AllSong_Fragment", "Error in creating fragment");
                }



            }

        });
        buttonpre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps backward but stops at 0 instead of wrapping. Example: from 0 it stays at 0
                // and `AudioVisualizationFragment` is rebuilt; from 10 it would never arise, since
                // 9 is the highest index reachable.
                visualizerIndex = visualizerIndex - 1;
                if (visualizerIndex <= 0) {
                    visualizerIndex = 0;

                }
                Log.d("TAG", "show_layout: "+visualizerIndex);


                         if (visualizerIndex > 0) {
                            flag=1;
                        Log.e("count........1", String.valueOf(visualizerIndex));
                        if (visualizerIndex == 9) {
                            fragment = new fram1();
                        } else {
                            fragment = new fram2();
                        }
                        progressBar.setVisibility(View.GONE);
                        progressBar1.setVisibility(View.VISIBLE);

                    } else if (visualizerIndex == 0)
                          {
                              flag=0;
                              Log.e("count........", String.valueOf(visualizerIndex));
                              fragment = new AudioVisualizationFragment();

                              progressBar.setVisibility(View.VISIBLE);
                              progressBar1.setVisibility(View.GONE);

                          }

                if (fragment != null) {
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.frame, fragment)
                            .commit();
                    Log.e("Fragment","fragment");
                } else {
                    Log.e("AllSong_Fragment", "Error in creating fragment");
                }
            }

        });

        btnshuffle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("repeat", "repeat");
                // `SongService.setShuffle` is called the same way by both shuffle buttons, and the
                // on or off state comes only from the flag assigned right after it, which
                // `changeButton` later reads.
                SongService.setShuffle();
                PlayerConstants.SHUFFLE = true;
                btn_shuffle_fill.setVisibility(View.VISIBLE);
                btnshuffle.setVisibility(View.GONE);

            }
        });

        btn_shuffle_fill.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SongService.setShuffle();
                PlayerConstants.SHUFFLE = false;
                btn_shuffle_fill.setVisibility(View.GONE);
                btnshuffle.setVisibility(View.VISIBLE);

            }
        });

        btn_repeat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("repeat", "repeat");
                // Mirrors the shuffle pair: `SongService.setRepeat` is called by both buttons, and
                // `PlayerConstants.SONG_REPEAT` is set explicitly so `changeButton` shows the
                // right button.
                SongService.setRepeat();
                PlayerConstants.SONG_REPEAT = true;
                btn_repeat_fill.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.GONE);

            }
        });
        btn_repeat_fill.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SongService.setRepeat();
                PlayerConstants.SONG_REPEAT = false;
                btn_repeat_fill.setVisibility(View.GONE);
                btn_repeat.setVisibility(View.VISIBLE);

            }
        });
        btnPre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After `Controls` changes the song, both bars restart at 0 with the max taken
                // from the `SONGLIST` entry at `SONG_NUMBER`, cast to int, and a new `run` thread
                // starts polling. Unlike next, exceptions are not caught here.
                Controls.previousControl(getActivity());
                progressBar.setProgress(0);
                progressBar1.setProgress(0);
                progressBar.setMax((int) PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getDuration());
                progressBar1.setMax((int) PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getDuration());
                new Thread(Visualizer_fragment.this).start();

            }
        });

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Any exception from `RoundView_Fragment.mpv`, including when it is not set,
                    // is ignored so the pause still goes ahead.
                    if (RoundView_Fragment.mpv.isRotating) {
                        RoundView_Fragment.mpv.stop();
                    }
                }catch (Exception e){}
                // `val` is the pause string, so the first branch runs only when the play and pause
                // strings are equal ignoring case; otherwise the pause branch runs.
                String val = getActivity().getResources().getString(R.string.pause);

                if (val.equalsIgnoreCase(getActivity().getResources().getString(
                        R.string.play))) {
                    PlayerConstants.SONG_PAUSED = false;
                    Log.e("try", "false");
                    if (SongService.currentVersionSupportLockScreenControls)
                        SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                    SongService.mp.start();
                } else if (val.equalsIgnoreCase(getActivity().getResources()
                        .getString(R.string.pause))) {
                    PlayerConstants.SONG_PAUSED = true;
                    Log.e("try", "true");
                    if (SongService.currentVersionSupportLockScreenControls)
                        SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                    if (SongService.mp != null) {
                        SongService.mp.pause();
                    }
                }
                // Once the state changes, the notification is rebuilt and both this fragment's
                // buttons and `ExatraActivity`'s buttons are refreshed from the flags just set.
                customNotification.GenerateCustomNotification();
                changeButton();
                ExatraActivity.changeButton();
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (!RoundView_Fragment.mpv.isRotating) {
                        RoundView_Fragment.mpv.start();
                    }
                } catch (NullPointerException e) {
                }
                // `val` is the play string, so the play branch is the one taken. It starts
                // `SongService` first if it is not running.
                String val = getActivity().getResources().getString(R.string.play);
                boolean isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), getActivity());
                if (val.equalsIgnoreCase(getActivity().getResources().getString(R.string.play))) {
                    PlayerConstants.SONG_PAUSED = false;
                    Log.e("try", "false");

                    if (!isServiceRunning) {
                        Intent intent = new Intent(getActivity(), SongService.class);
                        getActivity().startService(intent);
                    }
                    if (SongService.currentVersionSupportLockScreenControls)
                        SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

                    // `SongService.mp.start()` runs one second after the click on this thread's
                    // looper, so it happens after the `startService` request above has been
                    // issued.
                    final Handler handler=new Handler();
                    final Runnable runnable=new Runnable() {
                        @Override
                        public void run() {
                            SongService.mp.start();
                        }
                    };
                    handler.postDelayed(runnable,1000);
                } else if (val.equalsIgnoreCase(getActivity().getResources().getString(R.string.pause))) {
                    PlayerConstants.SONG_PAUSED = true;
                    Log.e("try", "true");

                    if (!isServiceRunning) {
                        Intent intent = new Intent(getActivity(), SongService.class);
                        getActivity().startService(intent);
                    }
                    if (SongService.currentVersionSupportLockScreenControls)
                        SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                    SongService.mp.pause();
                }
                customNotification.GenerateCustomNotification();
                changeButton();
                ExatraActivity.changeButton();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // With shuffle on, Controls.nextControl draws a random song other than the current one.
                    Controls.nextControl(getActivity());
                    progressBar.setProgress(0);
                    progressBar.setMax((int) PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getDuration());
                    progressBar1.setProgress(0);
                    progressBar1.setMax((int) PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getDuration());
                    new Thread(Visualizer_fragment.this).start();
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                }
            }
        });

        // Each touch toggles the overlay controls, with the shared static `isVisible` as the
        // state. Because `onTouch` returns false, the event is not consumed and the view's other
        // handling still receives it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (isVisible) {
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -100);
                    animation.setDuration(1000);
                    full_screen.setAnimation(animation);
                    full_screen.setVisibility(View.GONE);

                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 100, 0, 0);
                    translateAnimation.setDuration(1000);
                    buttonnext.setAnimation(translateAnimation);
                    buttonnext.setVisibility(View.GONE);

                    TranslateAnimation translateAnimation1 = new TranslateAnimation(0, -100, 0, 0);
                    translateAnimation1.setDuration(1000);
                    buttonpre.setAnimation(translateAnimation1);
                    buttonpre.setVisibility(View.GONE);
                    isVisible = false;
                } else {
                    isVisible = true;
                    TranslateAnimation animation = new TranslateAnimation(0, 0, -100, 0);
                    animation.setDuration(1000);
                    full_screen.setAnimation(animation);
                    full_screen.setVisibility(View.VISIBLE);

                    TranslateAnimation translateAnimation = new TranslateAnimation(100, 0, 0, 0);
                    translateAnimation.setDuration(1000);
                    buttonnext.setAnimation(translateAnimation);
                    buttonnext.setVisibility(View.VISIBLE);

                    TranslateAnimation translateAnimation1 = new TranslateAnimation(-100, 0, 0, 0);
                    translateAnimation1.setDuration(1000);
                    buttonpre.setAnimation(translateAnimation1);
                    buttonpre.setVisibility(View.VISIBLE);

                    if (fullscreen) {


                    }
                }
                return false;

            }
        });

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
        try {
            if (SongService.mp != null) {

                if (fromUser) {
                    int musictime;
                    int currentPosition;
                    Log.e("progressdvvvddsdsdsdsv", String.valueOf(p));
                    musictime = SongService.mp.getDuration();
                    currentPosition = SongService.mp.getCurrentPosition();
                    Log.e("musictimeghsufeghh", String.valueOf(musictime+"  "+currentPosition));
                    int elapsed_sec = (int) (currentPosition / 1000.0f) % 60;
                    int elapsed_min = (int) (currentPosition / (60 * 1000.00f) % 60);

                    Log.e("starttime", String.valueOf(currentPosition / 40.0f + " "+ musictime +" " + currentPosition));

                    progressBar.setProgress(p);
                    progressBar1.setProgress(p);
                    SongService.mp.seekTo(p);

                    textBufferDuration.setText(Functions.getDuration(p));
                    new Thread(this).stop();



                }
            } else if (SongService.mp == null) {
                // With no `SongService.mp` to seek, the bar snaps back to 0.
                seekBar.setProgress(0);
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

    @Override
    public void onResume() {
        super.onResume();
        // On return to the screen the play/pause, repeat and shuffle buttons and both bars are
        // re-synced from `SongService.mp`, because they were not updated while the fragment was
        // hidden.
        boolean isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), context);
        if (isServiceRunning) {
            changeButton();
            progressBar.setProgress(SongService.mp.getCurrentPosition());
            progressBar.setMax(SongService.mp.getDuration());

            progressBar1.setProgress(SongService.mp.getCurrentPosition());
            progressBar1.setMax(SongService.mp.getDuration());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The label timer started in init goes with the view; the next init starts another.
        myScheduledExecutorService.shutdownNow();
    }

    @Override
    public void run() {
        if (isServiceRunning) {
            int currentPosition = SongService.mp.getCurrentPosition();
            int total = SongService.mp.getDuration();

            while (SongService.mp != null && currentPosition < total) {
                try {
                    Thread.sleep(1000);
                    currentPosition = SongService.mp.getCurrentPosition();
                    progressBar.setProgress(currentPosition);
                    progressBar1.setProgress(currentPosition);


                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
    }
}
