/*
 * Handles playback-control broadcasts: hardware media-button key events, and custom play, pause,
 * next, previous and delete actions sent from the notification. Each path drives the player
 * through Controls or directly through SongService's static MediaPlayer and RemoteControlClient,
 * and keeps PlayerConstants.SONG_PAUSED in step. It then rebuilds the notification through a
 * CustomNotification and asks the three activities to refresh their play button and, on track
 * changes or stop, their shown song. All state it touches is static.
 */
package com.pelnotra.kimado_download.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RemoteControlClient;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;

import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.activity.CollapsingToolbarActivity;
import com.pelnotra.kimado_download.activity.ExatraActivity;
import com.pelnotra.kimado_download.activity.MainActivity;
import com.pelnotra.kimado_download.object.AllSongObject;
import com.pelnotra.kimado_download.object.Controls;
import com.pelnotra.kimado_download.object.PlayerConstants;

public class NotificationBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A fresh CustomNotification is built for every broadcast. It reposts the notification
		// after a state change and, for next and previous, plays the new track.
		CustomNotification customNotification = new CustomNotification(context);
		Log.e("trgdfgggfggdfg", "pause");
		// Media-button intents carry the pressed key as a KeyEvent extra, and every other action
		// falls through to the string-matched branches below.
		if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {

			KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
			/** Handle Headset click */
			int action = event.getAction();
			// A key press arrives as a down event followed by an up event, so acting only on
			// ACTION_DOWN handles each press once.
			if (action == KeyEvent.ACTION_DOWN) {
				switch (event.getKeyCode()) {
					// The headset hook and the play/pause key both toggle, and SONG_PAUSED decides
					// whether to pause or resume.
					case KeyEvent.KEYCODE_HEADSETHOOK:
					case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE :

						if (PlayerConstants.SONG_PAUSED == false){

							Controls.pauseControl(context);
							// If one activity's changeButton throws, the exception is logged and
							// the later calls in this block are skipped, although playback has
							// already changed.
							try{
								ExatraActivity.changeButton();
								MainActivity.changeButton();
								CollapsingToolbarActivity.changeButton();
							}catch (Exception e){
								Log.e("sgdgdfgdfbg",String.valueOf(e));
							}
							Log.e("try", "pause");

						}
						else{

							Controls.playControl(context);
							try{
								ExatraActivity.changeButton();
								MainActivity.changeButton();
								CollapsingToolbarActivity.changeButton();
							}catch (Exception e){
								Log.e("sgdgdfgdfbg",String.valueOf(e));
							}
							Log.e("try", "play");

						}
						break;
					case KeyEvent.KEYCODE_MEDIA_NEXT:
						Log.d("TAG","TAG: KEYCODE_MEDIA_NEXT");
						Controls.nextControl(context);
						customNotification.GenerateCustomNotification();

						break;
					case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
						Log.d("TAG","TAG: KEYCODE_MEDIA_PREVIOUS");
						Controls.previousControl(context);
						customNotification.GenerateCustomNotification();

						break;
					// The stop key is only logged, and playback is left as it is.
					case KeyEvent.KEYCODE_MEDIA_STOP:
						Log.e("Stop","stop");

						break;
				}
			}
		} else try {
			if (intent.getAction().equals("com.tutorialsface.audioplayer.play")) {
				Log.e("try1", "play");
				// StrPlay comes from the same resource it is compared with, so the play action
				// takes the first branch. That branch clears SONG_PAUSED, sets the lock-screen
				// state to playing when supported, and starts the player.
				String StrPlay = context.getResources().getString(R.string.play);
				if (StrPlay.equalsIgnoreCase(context.getResources().getString(R.string.play))) {
					PlayerConstants.SONG_PAUSED = false;
					Log.e("try1", "false");
					if (SongService.currentVersionSupportLockScreenControls) {
						SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
					}
					SongService.mp.start();
				} else if (StrPlay.equalsIgnoreCase(context.getResources().getString(R.string.pause))) {
					PlayerConstants.SONG_PAUSED = true;
					Log.e("try1", "true");
					if (SongService.currentVersionSupportLockScreenControls) {
						SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
					}
					SongService.mp.pause();
				}

				// The notification is rebuilt after the player state changes so that its button
				// matches the new state.
				customNotification.GenerateCustomNotification();

				try{
					ExatraActivity.changeButton();
					MainActivity.changeButton();
					CollapsingToolbarActivity.changeButton();
				}catch (Exception e){
					Log.e("sgdgdfgdfbg",String.valueOf(e));
				}
				Log.d("TAG", "TAG Pressed: " + StrPlay);
			} else if (intent.getAction().equals("com.tutorialsface.audioplayer.pause")) {
				Log.e("try1", "pause");
				// StrPause is read from the pause resource, so the pause action takes the second
				// branch, which sets SONG_PAUSED and pauses the player.
				String StrPause = context.getResources().getString(R.string.pause);
				if (StrPause.equalsIgnoreCase(context.getResources().getString(R.string.play))) {
					PlayerConstants.SONG_PAUSED = false;

					if (SongService.currentVersionSupportLockScreenControls) {
						SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
						Log.e("playing", "play");
					}
					SongService.mp.start();
				} else if (StrPause.equalsIgnoreCase(context.getResources().getString(R.string.pause))) {
					PlayerConstants.SONG_PAUSED = true;
					// A null RemoteControlClient is caught here so that mp.pause still runs.
					try {
						if (SongService.currentVersionSupportLockScreenControls) {
							SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
							Log.e("playing", "pause");
						}
					} catch (NullPointerException e) {
					}
					SongService.mp.pause();
				}

				customNotification.GenerateCustomNotification();
				try{
					ExatraActivity.changeButton();
					MainActivity.changeButton();
					CollapsingToolbarActivity.changeButton();
				}catch (Exception e){
					Log.e("sgdgdfgdfbg",String.valueOf(e));
				}
				Log.d("TAG", "TAG Pressed: " + StrPause);
			} else if (intent.getAction().equals("com.tutorialsface.audioplayer.next")) {
				Controls.next_Control(context);

				// The song is read after next_Control returns, so it is whatever SONGLIST holds at
				// SONG_NUMBER at that point. An index out of range throws, and the outer catch
				// logs it, skipping the rest.
				AllSongObject currentSong = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER);
				String currentSongPath = currentSong.getPath();

				customNotification.GenerateCustomNotification();
				customNotification.playSong(currentSongPath, currentSong);
				try{
					ExatraActivity.changeButton();
					CollapsingToolbarActivity.changeButton();
					MainActivity.changeButton();
					MainActivity.updateUI();
					ExatraActivity.updateUI();
					CollapsingToolbarActivity.updateUI();
				}catch (Exception e){}
			} else if (intent.getAction().equals("com.tutorialsface.audioplayer.delete")) {
				Log.e("Stop1","stop");
				// On API level 19 the service is also marked closed through SongService.isclose.
				// Otherwise both branches stop the service, cancel the notification and refresh
				// the activities. These UI calls are not wrapped in an inner try, so a failure
				// ends handling through the outer catch.
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
					Log.e("stopservice",String.valueOf(SongService.isclose));
					Intent i = new Intent(context, SongService.class);
					context.stopService(i);
					String ns = Context.NOTIFICATION_SERVICE;
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);
					notificationManager.cancel(CustomNotification.NOTIFICATION_ID);
					SongService.isclose = true;
					ExatraActivity.changeButton();
					CollapsingToolbarActivity.changeButton();
					MainActivity.changeButton();
					MainActivity.updateUI();
					ExatraActivity.updateUI();
					CollapsingToolbarActivity.updateUI();
				} else {
					Log.e("stopservice21","stopservice");
					Intent i = new Intent(context, SongService.class);
					context.stopService(i);
					String ns = Context.NOTIFICATION_SERVICE;
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);
					notificationManager.cancel(CustomNotification.NOTIFICATION_ID);
					ExatraActivity.changeButton();
					MainActivity.changeButton();
					CollapsingToolbarActivity.changeButton();
					ExatraActivity.updateUI();
					MainActivity.updateUI();
					CollapsingToolbarActivity.updateUI();
				}			}
			 else if (intent.getAction().equals("com.tutorialsface.audioplayer.previous")) {
				Controls.previous_Control(context);

				// Mirrors the next action: the song at SONG_NUMBER after previous_Control is
				// reposted and played.
				AllSongObject currentSong = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER);
				String currentSongPath = currentSong.getPath();

				customNotification.GenerateCustomNotification();
				customNotification.playSong(currentSongPath, currentSong);
				try{
					ExatraActivity.changeButton();
					CollapsingToolbarActivity.changeButton();
					MainActivity.changeButton();
					MainActivity.updateUI();
					ExatraActivity.updateUI();
					CollapsingToolbarActivity.updateUI();
				}catch (Exception e){}
			}
		} catch (NullPointerException e) {
			Log.e("NotificationBroadcast", String.valueOf(e));
		} catch (RuntimeException e) {
			Log.e("NotificationBroadcast", String.valueOf(e));
		}
	}

	/**
	 * Returns the receiver's fully qualified class name.
	 */
	public String ComponentName() {
		return this.getClass().getName();
	}

}
