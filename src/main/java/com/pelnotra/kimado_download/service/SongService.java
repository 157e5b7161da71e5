/*
 * Owns playback. onCreate creates the MediaPlayer that other classes reach through the static mp,
 * decides what happens when a track ends, and installs PlayerConstants.SONG_CHANGE_HANDLER. Each
 * message to that handler plays the song at SONG_NUMBER and then refreshes three screens.
 * onStartCommand sends such a message when the list has songs. The service also listens for phone
 * state changes and, where Functions reports support, registers lock-screen and media-button
 * controls, all undone in onDestroy.
 */
package com.pelnotra.kimado_download.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.pelnotra.kimado_download.activity.CollapsingToolbarActivity;
import com.pelnotra.kimado_download.activity.ExatraActivity;
import com.pelnotra.kimado_download.activity.MainActivity;
import com.pelnotra.kimado_download.object.AllSongObject;
import com.pelnotra.kimado_download.object.Controls;
import com.pelnotra.kimado_download.object.Functions;
import com.pelnotra.kimado_download.object.PlayerConstants;

import java.util.Random;

public class SongService extends Service {

    /**
     * Static so other classes can load and control tracks. It is null after onDestroy.
     */
    public static MediaPlayer mp;
    public static boolean shuffle = false;
    public static Random rand = new Random();
    /**
     * Set only after RegisterRemoteClient has run, so it guards every use of remoteControlClient.
     */
    public static boolean currentVersionSupportLockScreenControls = false;
    public static RemoteControlClient remoteControlClient;
    public static boolean isclose = false;

    AudioManager audioManager;
    ComponentName remoteComponentName;
    IncommingCallReceiver callReceiver;
    CustomNotification customNotification;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mp = new MediaPlayer();
        customNotification = new CustomNotification(getApplicationContext());
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Repeat replays the same track from 0; otherwise Controls moves on to the next
                // song.
                if (PlayerConstants.SONG_REPEAT) {
                    mp.seekTo(0);
                    mp.start();
                } else {
                    Controls.nextControl(getApplicationContext());
                }
            }
        });
        // Built on the thread running onCreate, the main thread, so track loading and screen
        // updates run there.
        PlayerConstants.SONG_CHANGE_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                playCurrentSong();
                // An exception from any screen call is swallowed, but the calls after the failing
                // one are skipped for that message.
                try {
                    MainActivity.updateUI();
                    MainActivity.changeButton();
                    ExatraActivity.updateUI();
                    ExatraActivity.changeButton();
                    CollapsingToolbarActivity.updateUI();
                    CollapsingToolbarActivity.changeButton();
                } catch (Exception e) {
                }
                return true;
            }
        });
        callReceiver = new IncommingCallReceiver();
        registerReceiver(callReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        if (Functions.currentVersionSupportLockScreenControls()) {
            RegisterRemoteClient();
            currentVersionSupportLockScreenControls = true;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // as after a track change, so the screens show the song once it is prepared
        if (PlayerConstants.SONGLIST.size() > 0)
            PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    // an ad row is always followed by its song, so step onto it as Controls does
    void playCurrentSong() {
        if (PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getIsBanner() == 2)
            PlayerConstants.SONG_NUMBER++;
        // After the possible step, SONG_NUMBER must still be inside SONGLIST.
        AllSongObject song = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER);
        customNotification.playSong(song.getPath(), song);
    }

    private void RegisterRemoteClient() {
        // Media buttons and the lock screen are sent to the same receiver as the notification
        // actions.
        remoteComponentName = new ComponentName(getApplicationContext(), NotificationBroadcast.class);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.registerMediaButtonEventReceiver(remoteComponentName);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(remoteComponentName);
        // mutable: the system adds the pressed key to this intent
        remoteControlClient = new RemoteControlClient(PendingIntent.getBroadcast(this, 0, mediaButtonIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
        audioManager.registerRemoteControlClient(remoteControlClient);
        // These flags decide which transport buttons the lock screen offers.
        remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
                | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);
    }

    @Override
    public void onDestroy() {
        if (mp != null) {
            // Nulled after release so later code can tell there is no player.
            mp.release();
            mp = null;
        }
        unregisterReceiver(callReceiver);
        // Unregisters only when registration happened, matching the check in onCreate.
        if (currentVersionSupportLockScreenControls) {
            audioManager.unregisterRemoteControlClient(remoteControlClient);
            audioManager.unregisterMediaButtonEventReceiver(remoteComponentName);
        }
        super.onDestroy();
    }

    public static void setShuffle() {
        // Toggles the local flag and copies it into PlayerConstants so both hold the same value.
        shuffle = !shuffle;
        PlayerConstants.SHUFFLE = shuffle;
    }

    public static void setRepeat() {
        PlayerConstants.SONG_REPEAT = !PlayerConstants.SONG_REPEAT;
    }
}
