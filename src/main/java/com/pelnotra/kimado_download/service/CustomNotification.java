/*
 * Shows the ongoing player notification and loads tracks into the shared player, both driven by
 * shared PlayerConstants state. SONGLIST and SONG_NUMBER pick the song, and SONG_PAUSED picks the
 * play or pause button. playSong resets SongService.mp, prepares the new path and starts it unless
 * paused. When a lock-screen client is registered, it also pushes the title, artist and duration
 * to it. It ends by rebuilding the notification, so SongService must have created mp first.
 */
package com.pelnotra.kimado_download.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.activity.MainActivity;
import com.pelnotra.kimado_download.object.AllSongObject;
import com.pelnotra.kimado_download.object.PlayerConstants;

import java.io.IOException;

public class CustomNotification {

    /**
     * A fixed id, so each notify replaces the previous player notification instead of adding
     * another.
     */
    static final int NOTIFICATION_ID = 1111;
    static final String CHANNEL_ID = "player";
    Context context;

    public CustomNotification(Context context) {
        this.context = context;
    }

    public void GenerateCustomNotification() {
        // With no songs there is nothing to show, and the get below would fail.
        if (PlayerConstants.SONGLIST.size() == 0)
            return;
        AllSongObject song = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O. Recreating an existing channel with the same values has
        // no effect, so this can run on every update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.play)
                .setContentTitle(song.getTitle())
                .setContentText(song.getArtist())
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), flags()))
                .addAction(android.R.drawable.ic_media_previous, "Previous", broadcast("com.tutorialsface.audioplayer.previous"));
        // While paused, the middle button offers play; otherwise it offers pause.
        if (PlayerConstants.SONG_PAUSED)
            builder.addAction(android.R.drawable.ic_media_play, context.getString(R.string.play), broadcast("com.tutorialsface.audioplayer.play"));
        else
            builder.addAction(android.R.drawable.ic_media_pause, context.getString(R.string.pause), broadcast("com.tutorialsface.audioplayer.pause"));
        builder.addAction(android.R.drawable.ic_media_next, "Next", broadcast("com.tutorialsface.audioplayer.next"))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Close", broadcast("com.tutorialsface.audioplayer.delete"));
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void playSong(String songPath, AllSongObject data) {
        try {
            // reset returns a used player to its idle state, where setDataSource is allowed.
            SongService.mp.reset();
            SongService.mp.setDataSource(songPath);
            // Prepares synchronously, blocking the calling thread until the file is ready.
            SongService.mp.prepare();
            if (!PlayerConstants.SONG_PAUSED)
                SongService.mp.start();
            if (SongService.currentVersionSupportLockScreenControls) {
                SongService.remoteControlClient.editMetadata(true)
                        .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, data.getTitle())
                        .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, data.getArtist())
                        .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, SongService.mp.getDuration())
                        .apply();
                SongService.remoteControlClient.setPlaybackState(PlayerConstants.SONG_PAUSED
                        ? RemoteControlClient.PLAYSTATE_PAUSED : RemoteControlClient.PLAYSTATE_PLAYING);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        GenerateCustomNotification();
    }

    private PendingIntent broadcast(String action) {
        Intent intent = new Intent(action);
        // An explicit receiver class. All actions share request code 0, so their action strings
        // are what keep the PendingIntents apart.
        intent.setClass(context, NotificationBroadcast.class);
        return PendingIntent.getBroadcast(context, 0, intent, flags());
    }

    private static int flags() {
        // FLAG_IMMUTABLE exists only from Android M, so older versions get FLAG_UPDATE_CURRENT
        // alone.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
