/*
 * Exercises the now-playing screen, ExatraActivity, opened from a running MainActivity. It covers
 * the transport buttons, the delete result, equalizer presets and sliders, volume, the bass and
 * virtualizer knobs, the round player view and the visualizer page, plus EqualizerModel's preset
 * and last-state files. Most tests run boot, then playing, which marks the app purchased and taps
 * the first song. Then comes nowPlaying, which taps the equalizer icon, builds the started
 * activity and advances the clock half a second. Equalizer checks read both slider progress and
 * the static Equalizer_Fragment.equalizer. Touches are sent as down and up pairs at computed
 * points, and private timer and effect fields are read by reflection.
 */
package com.pelnotra.kimado_download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelnotra.kimado_download.activity.CollapsingToolbarActivity;
import com.pelnotra.kimado_download.activity.ExatraActivity;
import com.pelnotra.kimado_download.activity.MainActivity;
import com.pelnotra.kimado_download.equalizer.EqualizerModel;
import com.pelnotra.kimado_download.fragment.Equalizer_Fragment;
import com.pelnotra.kimado_download.fragment.Visualizer_fragment;
import com.pelnotra.kimado_download.object.PlayerConstants;
import com.pelnotra.kimado_download.object.Preference;
import com.pelnotra.kimado_download.playerview.MusicPlayerView;
import com.pelnotra.kimado_download.service.SongService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.ScheduledExecutorService;

import phone.Device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NowPlayingTest extends OnPhone {
    /**
     * Title, artist, album; this song lasts three seconds, as its 00:03 duration shows.
     */
    private static final String[] AMBER = {"Amber Road", "Lina Voss", "Northern Lines"};
    private final File presets = new File(Environment.getExternalStorageDirectory(), "Secrete MusicPlayer");

    /**
     * Deletes the preset and last-state files, so no saved preset or level carries over between
     * tests.
     */
    @Before
    public void noPresetFiles() {
        for (String name : new String[]{"presets.txt", "lastState.txt", ""}) new File(presets, name).delete();
    }

    @Test
    public void mainAndAlbumScreensOpenTheNowPlayingScreenWhichPlaysAndReportsADelete() throws Exception {
        // Two songs on one album, so the album grid's first item holds both.
        File music = boot(AMBER, new String[]{"Blue Harbour", "Kai Dorn", "Northern Lines"});
        MainActivity main = playing();
        RecyclerView albums = main.findViewById(R.id.albumgrid);
        albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gridlayout).performClick();
        Activity album = Robolectric.buildActivity(CollapsingToolbarActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The album screen's collapsing layout also starts the now-playing screen; only the
        // started class is checked.
        album.findViewById(R.id.collpsinglayout).performClick();
        assertEquals(ExatraActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());

        ExatraActivity now = nowPlaying(main).get();
        assertEquals("Amber Road", text(now, R.id.textNowPlaying));
        assertEquals("Lina Voss", text(now, R.id.textAlbumArtist));
        assertEquals("00:03", text(now, R.id.textDuration));
        click(now, R.id.btnNext);
        assertEquals("Blue Harbour", text(now, R.id.textNowPlaying));
        // Blue Harbour lasts 4000 ms.
        assertEquals(4000, SongService.mp.getDuration());
        click(now, R.id.btnpre);
        assertEquals("Amber Road", text(now, R.id.textNowPlaying));
        // Play toggles, so with the song playing it pauses.
        click(now, R.id.btnPlay);
        assertFalse(SongService.mp.isPlaying());
        click(now, R.id.btnShuffle);
        click(now, R.id.btnRepeat);
        assertTrue(SongService.shuffle && PlayerConstants.SONG_REPEAT);
        // Halfway along the 3000 ms song gives 1500 ms, within 20 ms.
        seek(now, 0.5);
        assertEquals(1500, SongService.mp.getCurrentPosition(), 20);

        // The screen's own menu deletes Amber Road, track1.wav, and leaving afterwards puts
        // isDelete=true in the result intent.
        click(now, R.id.imgmenu);
        click(now, R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_yes).performClick();
        Device.settle();
        assertFalse(new File(music, "track1.wav").exists());
        now.onBackPressed();
        assertTrue(shadowOf(now).getResultIntent().getBooleanExtra("isDelete", false));
    }

    @Test
    public void previousAndNextBeforeAnySongPlaysDoNothingAndLeavingTheScreenStopsItsTimer() throws Exception {
        boot(AMBER);
        ActivityController<ExatraActivity> screen = nowPlaying(open());
        // With nothing played yet, both buttons leave SongService.mp null.
        click(screen.get(), R.id.btnpre);
        click(screen.get(), R.id.btnNext);
        assertNull(SongService.mp);
        // Destroying the screen must shut down its private position timer.
        screen.pause().stop().destroy();
        assertTrue(ReflectionHelpers.<ScheduledExecutorService>getField(screen.get(), "myScheduledExecutorService").isShutdown());
    }

    @Test
    public void equalizerPresetsMoveSlidersAndSavedOnesAndLevelsOutliveTheScreen() throws Exception {
        boot(AMBER);
        MainActivity main = playing();
        ActivityController<ExatraActivity> screen = nowPlaying(main);
        ExatraActivity now = screen.get();
        Spinner spinner = now.findViewById(R.id.spinner);
        RecyclerView list = now.findViewById(R.id.preset_recyclerview);
        // Ten built-in presets, the tenth named Rock, appear in both the spinner and the preset
        // list.
        assertEquals(10, spinner.getCount());
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Rock", spinner.getItemAtPosition(9));
        // Preset 1 sets these band levels, in millibels.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Device.settle();
        assertLevels(now, 500, 300, -200, 400, 400);
        // Progress 2100 is level 2100 - 1500 = 600.
        band(now, 2).setProgress(2100);
        assertEquals(600, Equalizer_Fragment.equalizer.getBandLevel((short) 2));

        // Save asks for a name in an alert whose view is the EditText, and the new preset follows
        // the ten built-ins at index 10.
        click(now, R.id.save);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("Mine");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.settle();
        assertEquals("Mine", spinner.getItemAtPosition(10));
        // Leaving the screen releases its Equalizer, so the old instance throws
        // IllegalStateException when used.
        Equalizer first = Equalizer_Fragment.equalizer;
        now.onBackPressed();
        screen.pause().stop().destroy();
        assertThrows(IllegalStateException.class, first::hasControl);

        // Reopening restores the last levels, 600 on band 2 included, and keeps Mine.
        now = nowPlaying(main).get();
        assertLevels(now, 500, 300, 600, 400, 400);
        spinner = now.findViewById(R.id.spinner);
        assertEquals(11, spinner.getCount());
        assertEquals("Mine", spinner.getItemAtPosition(10));
    }

    @Test
    public void volumeSliderSetsMusicVolumeAndVolumeKeyBringsItBack() throws Exception {
        boot(AMBER);
        ExatraActivity now = nowPlaying(playing()).get();
        AudioManager audio = (AudioManager) now.getSystemService(Context.AUDIO_SERVICE);
        SeekBar vol = now.findViewById(R.id.vol_1);
        // The slider's progress is the STREAM_MUSIC volume index.
        vol.setProgress(4);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The volume is changed outside the slider, and a volume key press makes the slider read
        // it back.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        now.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(7, vol.getProgress());
    }

    @Test
    public void knobsSetBassBoostAndVirtualizerUpToFullStrength() throws Exception {
        boot(AMBER);
        ExatraActivity now = nowPlaying(playing()).get();
        BassBoost bass = effect(now, "mBassBoost");
        Virtualizer virtualizer = effect(now, "mVirtualizer");
        // Both effects start at 101.
        assertEquals(101, bass.getRoundedStrength());
        assertEquals(101, virtualizer.getRoundedStrength());
        // Angles go clockwise from the positive x axis, as y grows downward, so -90 touches
        // straight above the centre and 60 below and to the right.
        turn(now.findViewById(R.id.knob_bass), -90);
        turn(now.findViewById(R.id.knob_virtualizer), 60);
        assertEquals(501, bass.getRoundedStrength());
        assertEquals(1000, virtualizer.getRoundedStrength());
        // A second bass turn reaches 1000, full strength.
        turn(now.findViewById(R.id.knob_bass), 60);
        assertEquals(1000, bass.getRoundedStrength());
    }

    @Test
    public void roundViewTurnsWhilePlayingFollowsTheSongAndTapTogglesPlay() throws Exception {
        boot(AMBER);
        ExatraActivity now = nowPlaying(playing()).get();
        // circle_icon shows the round view, which turns while the song plays.
        click(now, R.id.circle_icon);
        MusicPlayerView round = now.findViewById(R.id.mpv);
        assertTrue(round.isRotating);
        round.performClick();
        Device.settle();
        assertFalse(SongService.mp.isPlaying() || round.isRotating);
        // After the pause its arc sweeps 0, and after seeking to three quarters and playing it
        // sweeps 240.
        assertEquals(0, ring(round), 0);
        seek(now, 0.75);
        click(now, R.id.btnPlay);
        assertTrue(SongService.mp.isPlaying() && round.isRotating);
        assertEquals(240, ring(round), 0);
        round.performClick();
        Device.settle();
        assertFalse(SongService.mp.isPlaying() || round.isRotating);
    }

    @Test
    public void roundViewOpenedWhilePausedLetsTheSongPlayOnFromThere() throws Exception {
        boot(AMBER, new String[]{"Blue Harbour", "Kai Dorn", "Northern Lines"});
        ExatraActivity now = nowPlaying(playing()).get();
        // Pauses at about 1500 ms. Opening the round view must leave the player paused and in
        // place, so play resumes Amber Road from there.
        seek(now, 0.5);
        click(now, R.id.btnPlay);
        int pausedAt = SongService.mp.getCurrentPosition();
        click(now, R.id.circle_icon);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(SongService.mp).getState());
        click(now, R.id.btnPlay);
        assertTrue(SongService.mp.isPlaying());
        assertEquals("Amber Road", text(now, R.id.textNowPlaying));
        assertEquals(1500, pausedAt, 100);
        assertEquals(pausedAt, SongService.mp.getCurrentPosition(), 100);
    }

    @Test
    public void visualizerPageButtonGoesFullScreenAndBackComesOutThenLeaves() throws Exception {
        boot(AMBER);
        ExatraActivity now = nowPlaying(playing()).get();
        click(now, R.id.visualizer_icon);
        int[] bars = {R.id.fullScreen, R.id.upperLayout, R.id.equalizer_view};
        // Mask of both window modes; in full screen, only FLAG_FULLSCREEN of the two may be set.
        int modes = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        // Run twice, so leaving full screen must leave the button working.
        for (int i = 0; i < 2; i++) {
            click(now, R.id.fullScreen);
            assertTrue(Visualizer_fragment.fullscreen);
            assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, now.getWindow().getAttributes().flags & modes);
            for (int id : bars) assertEquals(View.GONE, now.findViewById(id).getVisibility());
            // Back first leaves full screen, showing the bars again without finishing.
            now.onBackPressed();
            for (int id : bars) assertEquals(View.VISIBLE, now.findViewById(id).getVisibility());
        }
        assertFalse(now.isFinishing());
        // Back outside full screen finishes the screen.
        now.onBackPressed();
        assertTrue(now.isFinishing());
    }

    @Test
    public void leavingTheVisualizerPageStopsItsTimeLabelTimerAndComingBackStartsOne() throws Exception {
        boot(AMBER);
        ExatraActivity now = nowPlaying(playing()).get();
        click(now, R.id.visualizer_icon);
        // The visualizer fragment in other_frame owns its time-label timer, which is read by
        // reflection.
        ScheduledExecutorService first = ReflectionHelpers.getField(now.getSupportFragmentManager().findFragmentById(R.id.other_frame), "myScheduledExecutorService");
        // Switching to the round view must shut that timer, and coming back creates a new, running
        // one.
        click(now, R.id.circle_icon);
        assertTrue(first.isShutdown());
        click(now, R.id.visualizer_icon);
        ScheduledExecutorService second = ReflectionHelpers.getField(now.getSupportFragmentManager().findFragmentById(R.id.other_frame), "myScheduledExecutorService");
        assertFalse(second.isShutdown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void visualizerTimeLabelsAndPanelIconsStandOutFromWhatIsBehindThem() throws Exception {
        boot(AMBER);
        ExatraActivity now = nowPlaying(playing()).get();
        click(now, R.id.visualizer_icon);
        // NATIVE graphics mode makes draw produce real pixels, so the whole window is drawn into a
        // bitmap.
        View screen = now.getWindow().getDecorView(), frame = now.findViewById(R.id.other_frame);
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        for (View view : new View[]{frame.findViewById(R.id.textBufferDuration), frame.findViewById(R.id.textDuration), now.findViewById(R.id.equalizer_icon),
                now.findViewById(R.id.visualizer_icon), now.findViewById(R.id.circle_icon), now.findViewById(R.id.bassboost_icon)}) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The view's top-left pixel is taken as what is behind it. The largest sum of RGB
            // differences inside the view must pass 300; white on black gives 255 * 3 = 765, and
            // mid grey on black about 384.
            int behind = shot.getPixel(at[0], at[1]), most = 0;
            for (int x = at[0]; x < at[0] + view.getWidth(); x++)
                for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
                    int p = shot.getPixel(x, y);
                    most = Math.max(most, Math.abs(Color.red(p) - Color.red(behind)) + Math.abs(Color.green(p) - Color.green(behind)) + Math.abs(Color.blue(p) - Color.blue(behind)));
                }
            // A failure names the view and the contrast found.
            assertTrue(view.getResources().getResourceEntryName(view.getId()) + ": " + most, most > 300);
        }
    }

    @Test
    public void presetAndLastStateFilesRoundTrip() {
        EqualizerModel model = new EqualizerModel();
        // A comma inside a name, and an empty name, must both survive the file format.
        model.createPreset("Loud, wide", new short[]{-1500, 0, 300, 1500, -20});
        model.createPreset("", new short[]{1, 2, 3, 4, 5});
        model.writePresetFile();
        // Band i gets i * 100 - 700, so band 4 gets -300.
        for (short i = 0; i < 5; i++) model.setBandLevel(i, (short) (i * 100 - 700));
        model.writeLastStateFile();
        EqualizerModel read = new EqualizerModel();
        // Reading the file twice must not duplicate presets, so there are still 2.
        read.readPresetFile();
        read.readPresetFile();
        read.readLastStateFile();
        assertEquals(2, read.getPresets().size());
        assertEquals("Loud, wide", read.getPreset((short) 0).getName());
        assertArrayEquals(new short[]{-1500, 0, 300, 1500, -20}, read.getPreset((short) 0).getBands());
        assertEquals("", read.getPreset((short) 1).getName());
        assertEquals(-300, read.getBandLevel((short) 4));
    }

    @Test
    public void presetLevelsMapOntoSlidersAndTheEffect() throws Exception {
        EqualizerModel saved = new EqualizerModel();
        // Two saved presets follow the ten built-ins at spinner positions 10 and 11, so 11 selects
        // B.
        saved.createPreset("A", new short[]{0, 0, 0, 0, 0});
        saved.createPreset("B", new short[]{-1500, 1500, 0, -200, 700});
        saved.writePresetFile();
        boot(AMBER);
        ExatraActivity now = nowPlaying(playing()).get();
        Spinner spinner = now.findViewById(R.id.spinner);
        spinner.setSelection(11);
        Device.settle();
        assertLevels(now, -1500, 1500, 0, -200, 700);
        // Position 9 is the built-in Rock.
        spinner.setSelection(9);
        Device.settle();
        assertLevels(now, 500, 300, -100, 300, 500);
    }

    @Test
    public void eachSliderSetsOnlyItsBand() throws Exception {
        boot(AMBER);
        ActivityController<ExatraActivity> screen = nowPlaying(playing());
        // Progress i * 700 gives level i * 700 - 1500: -1500, -800, -100, 600, 1300.
        for (int i = 0; i < 5; i++) band(screen.get(), i).setProgress(i * 700);
        assertLevels(screen.get(), -1500, -800, -100, 600, 1300);
        // Destroying the screen writes the last-state file, which a fresh model reads back.
        screen.pause().stop().destroy();
        EqualizerModel last = new EqualizerModel();
        last.readLastStateFile();
        for (short i = 0; i < 5; i++) assertEquals(i * 700 - 1500, last.getBandLevel(i));
    }

    private MainActivity playing() {
        // Purchased means no ad row, so position 0 is the first song.
        Preference.savePurchased(RuntimeEnvironment.getApplication(), "IS_PURCHASED", true);
        MainActivity main = open();
        RecyclerView songs = main.findViewById(R.id.allsonglist);
        songs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.allsonglayout).performClick();
        Device.settle();
        return main;
    }

    private static ActivityController<ExatraActivity> nowPlaying(MainActivity main) {
        // The equalizer icon starts the now-playing screen. The returned controller lets tests
        // pause, stop and destroy it, and the half-second advance lets its startup posts run.
        click(main, R.id.img_equalizer);
        ActivityController<ExatraActivity> screen = Robolectric.buildActivity(ExatraActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Device.settle();
        return screen;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Device.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SeekBar band(Activity activity, int i) {
        return activity.findViewById(new int[]{R.id.vsb_1, R.id.vsb_2, R.id.vsb_3, R.id.vsb_4, R.id.vsb_5}[i]);
    }

    /**
     * For all five bands, the slider's progress is the band level plus 1500, and the effect must
     * hold that same level.
     */
    private static void assertLevels(Activity activity, int... levels) {
        for (int i = 0; i < 5; i++) {
            assertEquals(levels[i] + 1500, band(activity, i).getProgress());
            assertEquals(levels[i], Equalizer_Fragment.equalizer.getBandLevel((short) i));
        }
    }

    /**
     * Touches a point 40 pixels from the knob centre, in the direction of degrees.
     */
    private static void turn(View knob, double degrees) {
        touch(knob, knob.getWidth() / 2f + (float) Math.cos(Math.toRadians(degrees)) * 40, knob.getHeight() / 2f + (float) Math.sin(Math.toRadians(degrees)) * 40);
    }

    /**
     * x is fraction of the track between the paddings; 0.5 on a 200-pixel bar with 10-pixel
     * paddings lands at 10 + 0.5 * 180 = 100.
     */
    private static void seek(Activity activity, double fraction) {
        SeekBar seek = activity.findViewById(R.id.progressBar);
        touch(seek, (float) (seek.getPaddingLeft() + fraction * (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight())), seek.getHeight() / 2f);
    }

    /**
     * A down and an up at one point and time make a tap.
     */
    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        Device.settle();
    }

    /**
     * The fragment in bassboostfragmnet holds the bass and virtualizer effects in private fields,
     * read by name.
     */
    private static <T extends AudioEffect> T effect(ExatraActivity activity, String field) {
        return ReflectionHelpers.getField(activity.getSupportFragmentManager().findFragmentById(R.id.bassboostfragmnet), field);
    }

    /**
     * Draws onto a Canvas with no bitmap and reads the sweep of the first arc that Robolectric's
     * shadow canvas recorded.
     */
    private static float ring(View round) {
        Canvas canvas = new Canvas();
        round.draw(canvas);
        return shadowOf(canvas).getDrawnArc(0).sweepAngle;
    }
}
