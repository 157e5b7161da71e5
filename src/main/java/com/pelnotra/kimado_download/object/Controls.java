/*
 * Static playback commands on shared player state: play and pause act on SongService.mp, while
 * next and previous move PlayerConstants.SONG_NUMBER through PlayerConstants.SONGLIST. Navigation
 * runs only when SongService is reported running, steps past rows whose isBanner is 2, and on
 * shuffle draws a random index from SongService.rand. nextControl and previousControl always post
 * an empty message to SONG_CHANGE_HANDLER after moving, while the underscored variants post only
 * on shuffle. With a non-empty queue, each navigation call saves the new song's path under
 * Constant.PATH. SONG_CHANGE_HANDLER must be set before these are called, or posting to it fails.
 */
package com.pelnotra.kimado_download.object;

import android.content.Context;
import android.media.RemoteControlClient;
import android.util.Log;

import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.service.CustomNotification;
import com.pelnotra.kimado_download.service.SongService;

public class Controls {

	static String LOG_CLASS = "Controls";
	/**
	 * Replaced by a fresh CustomNotification on each play or pause call; only the last one created
	 * stays referenced here.
	 */
	static CustomNotification customNotification;
	/**
	 * Because tag is read from the play string, the comparison selects the play branch. That
	 * branch clears SONG_PAUSED, reports the playing state to the lock screen when SongService
	 * supports it, starts mp and rebuilds the notification. With no player it does nothing, and it
	 * always returns false.
	 */
	public static boolean playControl(Context context){
		customNotification = new CustomNotification(context);
		
		String tag = context.getResources().getString(R.string.play);
		if(SongService.mp != null)
		{
			if (tag.equalsIgnoreCase(context.getResources().getString(R.string.play))) {
				PlayerConstants.SONG_PAUSED = false;
				if(SongService.currentVersionSupportLockScreenControls)
					SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
				SongService.mp.start();
			} else if (tag.equalsIgnoreCase(context.getResources().getString(R.string.pause))) {
				PlayerConstants.SONG_PAUSED = true;
				if(SongService.currentVersionSupportLockScreenControls)
					SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
				SongService.mp.pause();
			}
			
			customNotification.GenerateCustomNotification();
			Log.d("TAG","TAG Pressed: " + tag);
		}
		return false;
	}
	/**
	 * Mirror of playControl with tag read from the pause string. It sets SONG_PAUSED, reports the
	 * paused lock-screen state when supported, pauses mp and rebuilds the notification, and it
	 * also always returns false.
	 */
	public static boolean pauseControl(Context context){
		customNotification = new CustomNotification(context);
		
		String tag = context.getResources().getString(R.string.pause);
		if(SongService.mp != null)
		{
			if (tag.equalsIgnoreCase(context.getResources().getString(R.string.play))) {
				PlayerConstants.SONG_PAUSED = false;
				if(SongService.currentVersionSupportLockScreenControls)
					SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
				SongService.mp.start();
			} else if (tag.equalsIgnoreCase(context.getResources().getString(R.string.pause))) {
				PlayerConstants.SONG_PAUSED = true;
				if(SongService.currentVersionSupportLockScreenControls)
					SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
				SongService.mp.pause();
			}
			
			customNotification.GenerateCustomNotification();
			Log.d("TAG","TAG Pressed: " + tag);
		}
		return false;
	}
	/**
	 * Moves to the next playable song and posts to SONG_CHANGE_HANDLER. Nothing happens unless
	 * SongService is reported running, and with an empty queue only SONG_PAUSED is cleared.
	 */
	public static void nextControl(Context context){
		Log.d("TAG","nextControl: "+PlayerConstants.SONG_NUMBER);
		boolean isService_Running = Functions.isServiceRunning(SongService.class.getName(),context);
		if(isService_Running)
		{
			// Shuffle: with 4 rows, none at isBanner 2, and current index 1, rand redraws until it
			// yields 0, 2 or 3. The guard size > firstSong() + 1 also covers 2 rows with row 0 at
			// isBanner 2: 2 > 2 fails, so no draw is made and the index stays.
			if (PlayerConstants.SONGLIST.size() > 0 && SongService.shuffle) {
				Log.e("shuffleSong", String.valueOf(SongService.shuffle));
				int oldSongNumber = PlayerConstants.SONG_NUMBER;
				int nextSongNumber = PlayerConstants.SONG_NUMBER;
				// pick a different random song, never an ad row; a single-song list has no other choice
				while ((oldSongNumber == nextSongNumber || PlayerConstants.SONGLIST.get(nextSongNumber).getIsBanner()==2) && PlayerConstants.SONGLIST.size() > firstSong() + 1) {
					nextSongNumber = SongService.rand.nextInt(PlayerConstants.SONGLIST.size());
				}
				PlayerConstants.SONG_NUMBER = nextSongNumber;
				if(PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getIsBanner()==2)
					PlayerConstants.SONG_NUMBER++;
				PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
			} else if (PlayerConstants.SONGLIST.size() > 0) {
				// Sequential: from index 2 of 5 the index becomes 3; if row 3 has isBanner 2 it
				// moves on to 4, and if that banner row were last it wraps to firstSong() instead.
				if (PlayerConstants.SONG_NUMBER < (PlayerConstants.SONGLIST.size()- 1)) {
					PlayerConstants.SONG_NUMBER = PlayerConstants.SONG_NUMBER + 1;
					Log.d("TAG", "nextControl: "+PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getIsBanner());
					if(PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getIsBanner()==2)
					PlayerConstants.SONG_NUMBER = PlayerConstants.SONG_NUMBER < PlayerConstants.SONGLIST.size() - 1 ? PlayerConstants.SONG_NUMBER + 1 : firstSong();
					PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
				} else {
					// At the last index the queue wraps to firstSong(), which is 0, or 1 when row
					// 0 has isBanner 2.
					PlayerConstants.SONG_NUMBER = firstSong();
					PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
				}
				Log.d("TAG", "nextControl: "+PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getIsBanner());
			}
			// Stored in the SHARED_PREFS file, where Preference.getPath with Constant.PATH reads
			// it back.
			if (PlayerConstants.SONGLIST.size() > 0)
				Preference.savePath(context,Constant.PATH,PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getPath());
			PlayerConstants.SONG_PAUSED = false;
		}
	}
	/**
	 * Makes the same index moves as nextControl, but outside shuffle it never posts to
	 * SONG_CHANGE_HANDLER; it only updates SONG_NUMBER, the saved path and SONG_PAUSED.
	 */
	public static void next_Control(Context context){
		Log.d("TAG","next_Control: "+PlayerConstants.SONG_NUMBER);
		boolean isService_Running = Functions.isServiceRunning(SongService.class.getName(),context);
		if(isService_Running)
		{
			if (PlayerConstants.SONGLIST.size() > 0 && SongService.shuffle) {
				Log.e("shuffleSong", String.valueOf(SongService.shuffle));
				int oldSongNumber = PlayerConstants.SONG_NUMBER;
				int nextSongNumber = PlayerConstants.SONG_NUMBER;
				while ((oldSongNumber == nextSongNumber || PlayerConstants.SONGLIST.get(nextSongNumber).getIsBanner()==2) && PlayerConstants.SONGLIST.size() > firstSong() + 1) {
					nextSongNumber = SongService.rand.nextInt(PlayerConstants.SONGLIST.size());
				}
				PlayerConstants.SONG_NUMBER = nextSongNumber;
				if(PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getIsBanner()==2)
					PlayerConstants.SONG_NUMBER++;
				PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
			} else if (PlayerConstants.SONGLIST.size() > 0) {
				if (PlayerConstants.SONG_NUMBER < (PlayerConstants.SONGLIST.size() - 1)) {
					PlayerConstants.SONG_NUMBER = PlayerConstants.SONG_NUMBER + 1;
					if(PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getIsBanner()==2)
						PlayerConstants.SONG_NUMBER = PlayerConstants.SONG_NUMBER < PlayerConstants.SONGLIST.size() - 1 ? PlayerConstants.SONG_NUMBER + 1 : firstSong();
				} else {
					PlayerConstants.SONG_NUMBER = firstSong();
				}
			}
			if (PlayerConstants.SONGLIST.size() > 0)
				Preference.savePath(context,Constant.PATH,PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getPath());
			PlayerConstants.SONG_PAUSED = false;
		}
	}

	/**
	 * Steps back to the previous playable song and posts to SONG_CHANGE_HANDLER. In shuffle mode
	 * it draws a random song exactly as nextControl does, so there previous and next differ only
	 * in how an isBanner 2 result is stepped past.
	 */
	public static void previousControl(Context context){
		Log.d("TAG","previousControl: "+PlayerConstants.SONG_NUMBER);
		boolean isService_Running = Functions.isServiceRunning(SongService.class.getName(),context);
		if(isService_Running)
		{
			if (PlayerConstants.SONGLIST.size() > 0 && SongService.shuffle) {
				Log.e("shuffleSong", String.valueOf(SongService.shuffle));
				int oldSongNumber = PlayerConstants.SONG_NUMBER;
				int nextSongNumber = PlayerConstants.SONG_NUMBER;
				while ((oldSongNumber == nextSongNumber || PlayerConstants.SONGLIST.get(nextSongNumber).getIsBanner()==2) && PlayerConstants.SONGLIST.size() > firstSong() + 1) {
					nextSongNumber = SongService.rand.nextInt(PlayerConstants.SONGLIST.size());
				}
				PlayerConstants.SONG_NUMBER = nextSongNumber;
				// Here a banner result steps backward, wrapping from index 0 to the last index.
				if(PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getIsBanner()==2)
					PlayerConstants.SONG_NUMBER = PlayerConstants.SONG_NUMBER > 0 ? PlayerConstants.SONG_NUMBER - 1 : PlayerConstants.SONGLIST.size() - 1;
				Preference.savePath(context,Constant.PATH,PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getPath());
				PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
			} else if (PlayerConstants.SONGLIST.size() > 0) {
				// From index 2 the index becomes 1; if row 1 has isBanner 2 it drops to 0, and if
				// the banner row was index 0 it wraps to lastSong() instead.
				if (PlayerConstants.SONG_NUMBER > 0) {
					PlayerConstants.SONG_NUMBER = PlayerConstants.SONG_NUMBER - 1;
					if(PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getIsBanner()==2)
						PlayerConstants.SONG_NUMBER = PlayerConstants.SONG_NUMBER > 0 ? PlayerConstants.SONG_NUMBER - 1 : lastSong();
					PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
				} else {
					// From index 0 the queue wraps to its last index, size - 1.
					PlayerConstants.SONG_NUMBER = PlayerConstants.SONGLIST.size() - 1;
					PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
				}
				// Each branch already requires a non-empty queue, so no outer size check is needed
				// before reading the row.
				Preference.savePath(context,Constant.PATH,PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getPath());
			}
			PlayerConstants.SONG_PAUSED = false;

		}
	}

	/**
	 * Makes the same moves as previousControl, but outside shuffle it does not post to
	 * SONG_CHANGE_HANDLER.
	 */
	public static void previous_Control(Context context){
		Log.d("TAG","previous_Control: "+PlayerConstants.SONG_NUMBER);
		boolean isService_Running = Functions.isServiceRunning(SongService.class.getName(),context);
		if(isService_Running)
		{
			if (PlayerConstants.SONGLIST.size() > 0 && SongService.shuffle) {
				Log.e("shuffleSong", String.valueOf(SongService.shuffle));
				int oldSongNumber = PlayerConstants.SONG_NUMBER;
				int nextSongNumber = PlayerConstants.SONG_NUMBER;
				while ((oldSongNumber == nextSongNumber || PlayerConstants.SONGLIST.get(nextSongNumber).getIsBanner()==2) && PlayerConstants.SONGLIST.size() > firstSong() + 1) {
					nextSongNumber = SongService.rand.nextInt(PlayerConstants.SONGLIST.size());
				}
				PlayerConstants.SONG_NUMBER = nextSongNumber;
				if(PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getIsBanner()==2)
					PlayerConstants.SONG_NUMBER = PlayerConstants.SONG_NUMBER > 0 ? PlayerConstants.SONG_NUMBER - 1 : PlayerConstants.SONGLIST.size() - 1;
				PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
			} else if (PlayerConstants.SONGLIST.size() > 0) {
				if (PlayerConstants.SONG_NUMBER > 0) {
					PlayerConstants.SONG_NUMBER = PlayerConstants.SONG_NUMBER - 1;
					if(PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getIsBanner()==2)
						PlayerConstants.SONG_NUMBER = PlayerConstants.SONG_NUMBER > 0 ? PlayerConstants.SONG_NUMBER - 1 : lastSong();
				} else {
					PlayerConstants.SONG_NUMBER = PlayerConstants.SONGLIST.size() - 1;
				}
			}
			if (PlayerConstants.SONGLIST.size() > 0)
				Preference.savePath(context,Constant.PATH,PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getPath());
			PlayerConstants.SONG_PAUSED = false;

		}
	}
	/** Where the queue's songs start: an ad row may stand first. */
	static int firstSong() {
		// Requires a non-empty queue, since get(0) would throw otherwise; each caller here runs it
		// inside a size > 0 branch.
		return PlayerConstants.SONGLIST.get(0).getIsBanner()==2 ? 1 : 0;
	}
	/** Where the queue's songs end: a delete may leave an ad row last. */
	static int lastSong() {
		// For 6 rows whose last row has isBanner 2 this returns 6 - 2 = 4, the index just before
		// that row; otherwise it returns 6 - 1 = 5. It also needs a non-empty queue.
		return PlayerConstants.SONGLIST.size() - (PlayerConstants.SONGLIST.get(PlayerConstants.SONGLIST.size() - 1).getIsBanner()==2 ? 2 : 1);
	}
	private static void sendMessage(String tag){
	}
}
