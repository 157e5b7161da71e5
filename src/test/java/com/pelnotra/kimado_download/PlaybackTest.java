/*
 * Robolectric tests that drive the music player through its screens, its notification's actions,
 * media-button broadcasts and phone-state broadcasts, then check that the static player
 * SongService.mp, the on-screen labels and notification 1111 agree. Each test boots a phone with
 * songs, then calls tap, which sets the purchased flag, opens the main screen and taps a song row.
 * Every helper that acts on the app settles the device afterwards, so each assertion sees the
 * state left once the posted work has run. The base class resets the player statics after each
 * test, and resetScreens restores the two statics that this class changes.
 */
package com.pelnotra.kimado_download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnotra.kimado_download.activity.CollapsingToolbarActivity;
import com.pelnotra.kimado_download.activity.MainActivity;
import com.pelnotra.kimado_download.activity.VisualizerActivity;
import com.pelnotra.kimado_download.object.Controls;
import com.pelnotra.kimado_download.object.Functions;
import com.pelnotra.kimado_download.object.PlayerConstants;
import com.pelnotra.kimado_download.object.Preference;
import com.pelnotra.kimado_download.service.NotificationBroadcast;
import com.pelnotra.kimado_download.service.SongService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;

import phone.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaybackTest extends OnPhone {
    /**
     * Booted in this order, AMBER lasts 3 s, BLUE 4 s and CEDAR 5 s, because song i of boot lasts
     * 3 + i seconds; the seek and repeat arithmetic below depends on these lengths. BLUE and CEDAR
     * share an album.
     */
    private static final String[] AMBER = {"Amber Road", "Lina Voss", "Northern Lines"};
    private static final String[] BLUE = {"Blue Harbour", "Kai Dorn", "Small Hours"};
    private static final String[] CEDAR = {"Cedar Lights", "The Quiet Rooms", "Small Hours"};

    @After
    public void resetScreens() {
        // Tests seed rand with 7 so that shuffle picks are reproducible; an unseeded Random puts
        // the default back for the next test.
        SongService.rand = new Random();
        // A static outlives the test like the player statics, and the base reset does not clear
        // it.
        CollapsingToolbarActivity.play = null;
    }

    @Test
    public void tapPlaysASongAndEachPlayButtonTogglesPlayerButtonsAndNotification() throws Exception {
        boot(AMBER, BLUE);
        // With the flag paid there are no ad rows, so row 1 is BLUE, the second song.
        MainActivity main = tap(true, 1);
        assertSong(main, "Blue Harbour");
        assertEquals("Kai Dorn", text(main, R.id.textArtist));
        assertEquals("Kai Dorn", note().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertPlaying(true);
        // The four buttons are two pause and play pairs. Each click must flip the playing state,
        // so the expected state is taken as the opposite of the state before the click. The button
        // visible in turn follows the order pause, play, pause, play.
        for (int id : new int[]{R.id.btn_Pause, R.id.btn_Play, R.id.btnPause, R.id.btnPlay}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
            // Playing at the start of the loop, so the first expected value is false (paused).
            boolean playing = !SongService.mp.isPlaying();
            click(main, id);
            assertPlaying(playing);
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_Pause).getVisibility());
        // The visualizer screen is a separate activity but works on the same static player.
        Activity visualizer = started(main, R.id.img_visualizer, VisualizerActivity.class);
        click(visualizer, R.id.btn_Pause);
        assertPlaying(false);
        click(visualizer, R.id.btnPlay);
        // Lets the main looper run for 1 s before the state is checked.
        idle(1000);
        assertPlaying(true);
        assertEquals(View.VISIBLE, visualizer.findViewById(R.id.btn_Pause).getVisibility());

        RecyclerView albums = main.findViewById(R.id.albumgrid);
        // The first cell of the album grid starts the album screen, which is built below from the
        // intent that main recorded.
        albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gridlayout).performClick();
        Activity album = Robolectric.buildActivity(CollapsingToolbarActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Device.settle();
        click(album, R.id.btn_Play);
        assertPlaying(false);
        // While a song plays, btn_Play on the album screen pauses it and then shows the play
        // drawable.
        assertEquals(R.drawable.play, image(album, R.id.btn_Play));
    }

    @Test
    public void nextAndPreviousFollowTheListShuffleSkipsToAnotherSongAndRepeatReplaysAtTheEnd() throws Exception {
        boot(AMBER, BLUE, CEDAR);
        MainActivity main = tap(true, 0);
        click(main, R.id.btnNext);
        assertSong(main, "Blue Harbour");
        // BLUE is the second song, so it lasts 3 + 1 = 4 s, which is 4000 ms.
        assertEquals(4000, SongService.mp.getDuration());
        click(main, R.id.btnNext);
        assertSong(main, "Cedar Lights");
        click(main, R.id.btnPre);
        assertSong(main, "Blue Harbour");

        SongService.rand = new Random(7);
        click(main, R.id.btnShuffle);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnShuffle_fill).getVisibility());
        // With shuffle on, each of six Next clicks must land on a different title and keep
        // playing.
        for (int i = 0; i < 6; i++) {
            String before = text(main, R.id.textNowPlaying);
            click(main, R.id.btnNext);
            assertNotEquals(before, text(main, R.id.textNowPlaying));
            assertPlaying(true);
        }
        click(main, R.id.btnShuffle_fill);

        click(main, R.id.btnRepeat);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnRepeat_fill).getVisibility());
        String song = text(main, R.id.textNowPlaying);
        // Runs 500 ms past the end of the song. Repeat restarts the same song, so the position is
        // about 500 ms, within a tolerance of 100.
        idle(SongService.mp.getDuration() + 500);
        assertSong(main, song);
        assertPlaying(true);
        assertEquals(500, SongService.mp.getCurrentPosition(), 100);
        click(main, R.id.btnRepeat_fill);
        // After repeat is switched off, one more song length from about 500 ms passes the end, so
        // playback moves on to another song.
        idle(SongService.mp.getDuration());
        assertNotEquals(song, text(main, R.id.textNowPlaying));
        assertPlaying(true);
    }

    @Test
    public void seekBarsMoveThePositionAndTheTimeLabelsFollow() throws Exception {
        boot(AMBER, BLUE);
        MainActivity main = tap(true, 0);
        SeekBar bar = main.findViewById(R.id.seekbar);
        // AMBER's 3 s shown in mm:ss.
        assertEquals("00:03", text(main, R.id.textDuration));
        // Half of a 3000 ms track, so the player should be near 1500 ms.
        drag(main.findViewById(R.id.seekbar), 0.5);
        assertEquals(1500, SongService.mp.getCurrentPosition(), 100);
        click(main, R.id.btnNext);
        assertEquals("00:04", text(main, R.id.textDuration));
        assertEquals(4000, bar.getMax());
        // progress waits because a polling thread from the old track may still write the bar once.
        assertEquals(0, progress(bar, 0), 100);
        drag(main.findViewById(R.id.seekbar), 0.5);
        // Half of BLUE's 4000 ms.
        assertEquals(2000, SongService.mp.getCurrentPosition(), 100);
        // The elapsed-time label is updated off the main thread, so follow polls until it reads
        // 00:02.
        assertEquals("00:02", follow(main, R.id.textBufferDuration, "00:02"));
        click(main, R.id.btnPre);
        // Previous goes back to AMBER, so the bar's maximum drops to 3000.
        assertEquals(3000, bar.getMax());
        assertEquals(0, progress(bar, 0), 100);
    }

    @Test
    public void previousAndNextBeforeAnySongPlaysDoNothingAndLeavingTheScreenStopsItsTimer() throws Exception {
        boot(AMBER, BLUE);
        // The screen is built without tapping a row, so no song has been chosen and mp stays null.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Device.settle();
        String shown = text(screen.get(), R.id.textNowPlaying);
        click(screen.get(), R.id.btnPre);
        click(screen.get(), R.id.btnNext);
        assertNull(SongService.mp);
        assertEquals(shown, text(screen.get(), R.id.textNowPlaying));
        screen.pause().stop().destroy();
        // Destroying the screen must shut down its private timer executor, which is read by
        // reflection.
        assertTrue(ReflectionHelpers.<ScheduledExecutorService>getField(screen.get(), "myScheduledExecutorService").isShutdown());
    }

    @Test
    public void notificationActionsAndMediaKeysDriveThePlayerAndCloseStopsIt() throws Exception {
        boot(AMBER, BLUE);
        MainActivity main = tap(true, 0);
        // Titles match the notification's action titles; see action.
        action("Pause");
        assertPlaying(false);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_Play).getVisibility());
        action("Play");
        assertPlaying(true);
        action("Next");
        assertSong(main, "Blue Harbour");
        action("Previous");
        assertSong(main, "Amber Road");
        assertPlaying(true);

        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertSong(main, "Blue Harbour");
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertPlaying(false);
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertPlaying(true);
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertSong(main, "Amber Road");

        action("Close");
        // Close stops the service, releases and clears the player and removes the notification,
        // while both play buttons on the screen show again.
        assertNull(Device.service(SongService.class));
        assertNull(SongService.mp);
        assertNull(note());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_Play).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnPlay).getVisibility());
    }

    @Test
    public void ringingPausesAndIdleResumesUnlessTheUserHadPaused() throws Exception {
        boot(AMBER, BLUE);
        MainActivity main = tap(true, 0);
        // Ringing pauses playback; going off hook and then idle resumes it.
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(SongService.mp.isPlaying());
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(SongService.mp.isPlaying());

        // If the user has paused before the call, idle must not resume playback.
        click(main, R.id.btn_Pause);
        call(TelephonyManager.EXTRA_STATE_RINGING);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertPlaying(false);
    }

    @Test
    public void nextAndPreviousWrapAroundSkipAdRowsAndShuffleAlwaysChangesTheSong() throws Exception {
        boot(AMBER, BLUE);
        // Without purchase the list has ad rows. Row 2 holds BLUE, so one of rows 0 and 1 is an ad
        // row that tapping skips.
        MainActivity main = tap(false, 2);
        assertSong(main, "Blue Harbour");
        // BLUE is the last song, so its end wraps around to AMBER.
        idle(SongService.mp.getDuration() + 500);
        assertSong(main, "Amber Road");
        click(main, R.id.btnPre);
        assertSong(main, "Blue Harbour");
        action("Next");
        assertSong(main, "Amber Road");
        action("Previous");
        assertSong(main, "Blue Harbour");

        SongService.rand = new Random(7);
        click(main, R.id.btnShuffle);
        for (int i = 0; i < 20; i++) {
            String before = text(main, R.id.textNowPlaying);
            // Cycles through four ways of moving: i = 0 media Previous, 1 media Next, 2
            // notification Previous, 3 notification Next, then repeats.
            if (i % 4 < 2) key(i % 2 == 0 ? KeyEvent.KEYCODE_MEDIA_PREVIOUS : KeyEvent.KEYCODE_MEDIA_NEXT);
            else action(i % 2 == 0 ? "Previous" : "Next");
            assertNotEquals(before, text(main, R.id.textNowPlaying));
        }
        assertPlaying(true);
    }

    @Test
    public void anAdRowLeftLastByADeleteIsSkippedByNextPreviousAndShuffle() throws Exception {
        String[][] songs = new String[11][];
        // Eleven songs named Songa to Songk, all sharing one artist and album.
        for (int i = 0; i < songs.length; i++) songs[i] = new String[]{"Song" + (char) ('a' + i), "Ann", "One"};
        boot(songs);
        MainActivity main = tap(false, 10);
        delete(main, 12);
        // Twelve entries remain after one delete, so the list held 13 rows, which are the 11 songs
        // and 2 ad rows. The removed row 12 leaves an ad row last, right after the playing song.
        assertEquals(12, PlayerConstants.SONGLIST.size());
        click(main, R.id.btnNext);
        // Next skips the trailing ad row and wraps to the first song.
        assertSong(main, "Songa");
        click(main, R.id.btnPre);
        assertSong(main, "Songj");
        action("Next");
        assertSong(main, "Songa");
        action("Previous");
        assertSong(main, "Songj");
        SongService.rand = new Random(7);
        click(main, R.id.btnShuffle);
        for (int i = 0; i < 12; i++) {
            String before = text(main, R.id.textNowPlaying);
            // Shuffle must never stop on the ad row; each click has to change the title.
            click(main, i % 2 == 0 ? R.id.btnNext : R.id.btnPre);
            assertNotEquals(before, text(main, R.id.textNowPlaying));
        }
        assertPlaying(true);
    }

    @Test
    public void deletingTheOnlySongLeavesNextAndPreviousWithNothingToDo() throws Exception {
        boot(AMBER);
        MainActivity main = tap(true, 0);
        delete(main, 0);
        assertEquals(0, PlayerConstants.SONGLIST.size());
        // Deleting the last song must not leave a dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // what the notification's Next and Previous call
        Controls.next_Control(main);
        // Passes if neither call throws when the list is empty.
        Controls.previous_Control(main);
    }

    @Test
    public void readingAnAlbumsArtLeavesNoFileOpen() throws Exception {
        boot(AMBER);
        File art = folder.newFile("cover.png");
        // Copies the app's default album art so that ALBUM_ART points at a real file this test
        // owns.
        Files.copy(new File("src/main/res/drawable/default_albumart.png").toPath(), art.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Context app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.AlbumColumns.ALBUM_ART, art.getPath());
        // A null selection updates every media row, so the first row's album gets the art.
        app.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, null, null);
        Cursor song = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.ALBUM_ID}, null, null, null);
        assertTrue(song.moveToFirst());
        // Three reads in a row; after each one the file must have been closed, which opened checks
        // below.
        for (int i = 0; i < 3; i++) assertNotNull(Functions.getAlbumart(app, song.getLong(0)));
        song.close();
        assertEquals(0, opened(art));
    }

    private MainActivity tap(boolean paid, int row) {
        // Saved before open so that the screen being built reads the flag.
        Preference.savePurchased(RuntimeEnvironment.getApplication(), "IS_PURCHASED", paid);
        MainActivity main = open();
        RecyclerView songs = main.findViewById(R.id.allsonglist);
        // findViewHolderForAdapterPosition returns null for a row with no view, so the list
        // scrolls and lays out first.
        songs.scrollToPosition(row);
        Device.settle();
        songs.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.allsonglayout).performClick();
        Device.settle();
        return main;
    }

    /** Deletes the song of row on the Songs tab through its sheet, as a user does. */
    private static void delete(MainActivity main, int row) {
        RecyclerView songs = main.findViewById(R.id.allsonglist);
        songs.scrollToPosition(row);
        Device.settle();
        // Opens the row's menu sheet, chooses delete, then confirms in the dialog.
        click(songs.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.allsongmenu));
        click(main.findViewById(R.id.dialogplus_outmost_container).findViewById(R.id.delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
    }

    private static Activity started(MainActivity main, int id, Class<? extends Activity> screen) {
        click(main, id);
        // Robolectric does not launch started activities, so the screen is built from the intent
        // that main recorded.
        Activity activity = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
        idle(500);
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted before any assertion reads state.
        Device.settle();
    }

    private static void click(View view) {
        view.performClick();
        Device.settle();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock and runs the tasks that fall due, such as the end of a
        // song.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Device.settle();
    }

    private static void drag(SeekBar bar, double fraction) {
        // Horizontal touch point inside the padded track; for example, fraction 0.5 lands in the
        // middle of the track.
        float x = (float) (bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()));
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point act as a tap, which moves the bar to that point
        // without a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        Device.settle();
    }

    /** The time labels are refreshed by a 200 ms timer on its own thread: waits up to 5 s for it. */
    private static String follow(Activity activity, int id, String expected) throws InterruptedException {
        // At most 100 waits of 50 ms, which is 5 s. Idling the looper runs the label updates that
        // the timer thread posted.
        for (int i = 0; i < 100 && !expected.equals(text(activity, id)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return text(activity, id);
    }

    /** A polling thread that a track change replaced may still write its last position once: waits up to 5 s for the bar to come near expected. */
    private static int progress(SeekBar bar, int expected) throws InterruptedException {
        // Reads the bar directly without idling the looper, with a tolerance of 100 ms on either
        // side.
        for (int i = 0; i < 100 && Math.abs(bar.getProgress() - expected) > 100; i++) {
            Thread.sleep(50);
        }
        return bar.getProgress();
    }

    /** How many of this process's open files are file (Linux lists them under /proc/self/fd). */
    private static int opened(File file) throws IOException {
        int n = 0;
        // The listing includes its own directory descriptor, which is closed by the time it is
        // read; the catch covers that case.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // toRealPath resolves links in the temp folder's path so that it matches the
                // resolved fd target.
                if (Files.readSymbolicLink(fd.toPath()).equals(file.toPath().toRealPath())) n++;
            } catch (IOException e) {
                // closed while listed
            }
        }
        return n;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int image(Activity activity, int id) {
        // Resource id that the shown drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Notification note() {
        // Null when no notification with id 1111 is posted, which the Close test relies on.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1111);
    }

    private static void assertSong(MainActivity main, String title) {
        assertEquals(title, text(main, R.id.textNowPlaying));
        assertEquals(title, note().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    private static void assertPlaying(boolean playing) {
        assertEquals(playing, SongService.mp.isPlaying());
        // The notification's second action is the play and pause toggle, and its title names the
        // next action, not the current state.
        assertEquals(playing ? "Pause" : "Play", note().actions[1].title.toString());
    }

    private static void action(String title) throws Exception {
        // Sends every action with a matching title; an unknown title sends nothing.
        for (Notification.Action action : note().actions)
            if (action.title.toString().equals(title)) action.actionIntent.send();
        Device.settle();
    }

    private static void key(int code) {
        Context app = RuntimeEnvironment.getApplication();
        // An explicit class delivers the key straight to NotificationBroadcast; only a key-down
        // event is sent.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app, NotificationBroadcast.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
        Device.settle();
    }

    private static void call(String state) {
        // An implicit broadcast, so it reaches any registered phone-state receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        Device.settle();
    }
}
