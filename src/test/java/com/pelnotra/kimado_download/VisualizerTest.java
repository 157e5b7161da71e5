/*
 * Drives the visualizer screen end to end under Robolectric: each test boots the phone with the
 * two SONGS, opens the main activity and reaches VisualizerActivity through the visualizer button,
 * then clicks its buttons, taps the screen or feeds fake waveform captures. Every click or tap
 * helper ends in Device.settle(), so background tasks, the main looper and started services catch
 * up before anything is asserted. The visualizer state sits in static fields of fram1,
 * Visualizer_fragment and VisualizerActivity, so resetVisualizer puts them back after each test
 * and keeps the tests independent of the order they run in.
 */
package com.pelnotra.kimado_download;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotra.kimado_download.activity.MainActivity;
import com.pelnotra.kimado_download.activity.VisualizerActivity;
import com.pelnotra.kimado_download.equalizer.VisualizerView;
import com.pelnotra.kimado_download.fragment.DrawingPanel;
import com.pelnotra.kimado_download.fragment.SeaBreathVisualizerView;
import com.pelnotra.kimado_download.fragment.StaticViewPager;
import com.pelnotra.kimado_download.fragment.Visualizer_fragment;
import com.pelnotra.kimado_download.fragment.fram1;
import com.pelnotra.kimado_download.object.PlayerConstants;
import com.pelnotra.kimado_download.service.SongService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import phone.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes view.draw paint real pixels into the bitmaps that capture returns,
 * which the pixel checks in lit read.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualizerTest extends OnPhone {
    /**
     * Each row is title, artist and album, handed to the inherited boot; the player tests rely on
     * the order, since next from Amber Road must reach Blue Harbour.
     */
    private static final String[][] SONGS = {{"Amber Road", "Lina Voss", "North"}, {"Blue Harbour", "Lina Voss", "North"}};

    @After
    public void resetVisualizer() {
        // The visualizer is released before its static field is cleared so that no instance
        // outlives the test; the lines after reset every other static flag to a fixed starting
        // value.
        if (fram1.visualizer != null) fram1.visualizer.release();
        fram1.visualizer = null;
        Visualizer_fragment.visualizerIndex = 0;
        Visualizer_fragment.flag = 0;
        Visualizer_fragment.isVisible = true;
        Visualizer_fragment.fullscreen = false;
        Visualizer_fragment.fragment = null;
        VisualizerActivity.activity = null;
    }

    /** Opens the app, plays the song titled title (if any) and opens the visualizer with its button. */
    private VisualizerActivity openVisualizer(String title) {
        // A null title skips the loop, so nothing is chosen to play; otherwise each row's view
        // holder is searched, and every row whose name matches is clicked, not only the first.
        MainActivity main = open();
        RecyclerView list = main.findViewById(R.id.allsonglist);
        for (int i = 0; title != null && i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView name = row.findViewById(R.id.txtsongname);
            if (name != null && title.contentEquals(name.getText())) row.findViewById(R.id.allsonglayout).performClick();
        }
        Device.settle();
        main.findViewById(R.id.img_visualizer).performClick();
        Device.settle();
        // The click only records an intent; the test checks that it names VisualizerActivity and
        // then builds the activity from that same intent, so the screen gets whatever extras the
        // app put in it.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VisualizerActivity.class.getName(), started.getComponent().getClassName());
        VisualizerActivity activity = Robolectric.buildActivity(VisualizerActivity.class, started).setup().get();
        Device.settle();
        return activity;
    }

    /** The view the current style shows. */
    private static View shown(VisualizerActivity activity) {
        // Each style puts one view as the first child of R.id.frame, so the tests tell styles
        // apart by that child's class.
        return ((ViewGroup) activity.findViewById(R.id.frame)).getChildAt(0);
    }

    private static void click(VisualizerActivity activity, int id) {
        activity.findViewById(id).performClick();
        Device.settle();
    }

    /**
     * A down and an up at the same point and time read as a tap; each event is recycled after
     * dispatch, and settle lets posted work run before the caller asserts.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        Device.settle();
    }

    @Test
    public void buttonOpensVisualizerWhoseArrowsTapAndCloseWork() throws Exception {
        boot(SONGS);
        VisualizerActivity activity = openVisualizer(null);
        // With no song chosen the screen opens on VisualizerView, the first style; next brings a
        // DrawingPanel and previous returns to the first.
        assertSame(VisualizerView.class, shown(activity).getClass());
        click(activity, R.id.btnnext1);
        assertTrue(shown(activity) instanceof DrawingPanel);
        click(activity, R.id.btnPrevious);
        assertSame(VisualizerView.class, shown(activity).getClass());

        View screen = activity.getWindow().getDecorView();
        int[] arrows = {R.id.fullScreen, R.id.btnnext1, R.id.btnPrevious};
        // A tap a third of the way down the window hides all three arrows and a second tap at the
        // same point shows them again, so the tap toggles rather than only hides.
        touch(screen, screen.getWidth() / 2f, screen.getHeight() / 3f);
        for (int id : arrows) assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        touch(screen, screen.getWidth() / 2f, screen.getHeight() / 3f);
        for (int id : arrows) assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());

        // The fullScreen button ends the activity instead of changing its layout.
        click(activity, R.id.fullScreen);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void controlsDriveThePlayer() throws Exception {
        boot(SONGS);
        VisualizerActivity activity = openVisualizer("Amber Road");
        // Clicking the Amber Road row starts SongService's player.
        assertTrue(SongService.mp.isPlaying());
        click(activity, R.id.btn_Pause);
        assertFalse(SongService.mp.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPlay).getVisibility());
        click(activity, R.id.btnPlay);
        // After play, a second of main-looper time passes before settling, so work that play posts
        // with a delay has run before isPlaying is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Device.settle();
        assertTrue(SongService.mp.isPlaying());

        click(activity, R.id.btnNext);
        assertEquals("Blue Harbour", PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getTitle());
        // The player's duration changing to Blue Harbour's shows the next song was loaded, not
        // just that the index moved.
        assertEquals(4000, SongService.mp.getDuration());
        click(activity, R.id.btnBack);
        assertEquals("Amber Road", PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getTitle());

        // Shuffle and repeat each have a plain and a filled button; the plain one turns its flag
        // on and the filled one turns it off.
        click(activity, R.id.btnShuffle);
        assertTrue(SongService.shuffle);
        click(activity, R.id.btnShuffle_fill);
        assertFalse(SongService.shuffle);
        click(activity, R.id.btnRepeat);
        assertTrue(PlayerConstants.SONG_REPEAT);
        click(activity, R.id.btnRepeat_fill);
        assertFalse(PlayerConstants.SONG_REPEAT);

        View seek = activity.findViewById(R.id.progressBar);
        // A tap at the middle of the seek bar must move playback to 1500 ms, give or take 150 ms.
        touch(seek, seek.getWidth() / 2f, seek.getHeight() / 2f);
        assertEquals(1500, SongService.mp.getCurrentPosition(), 150);
        View volume = activity.findViewById(R.id.volumebar);
        AudioManager audio = (AudioManager) activity.getSystemService(AudioManager.class);
        // A tap one pixel inside the right edge of the volume bar must raise the music stream to
        // its maximum.
        touch(volume, volume.getWidth() - 1f, volume.getHeight() / 2f);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Feeds one capture, left half high samples, right half low, and draws the view. */
    private static Bitmap capture(Visualizer visualizer, View view) {
        ShadowVisualizer shadow = shadowOf(visualizer);
        // The source answers every waveform request with two constant halves; triggerDataCapture
        // then delivers one capture to the visualizer's listener, and the view is drawn afterwards
        // into a fresh bitmap of its own size.
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                Arrays.fill(waveform, 0, waveform.length / 2, (byte) 0x40);
                Arrays.fill(waveform, waveform.length / 2, waveform.length, (byte) 0xC0);
                return Visualizer.SUCCESS;
            }
        });
        shadow.triggerDataCapture();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether anything is drawn within two pixels of (x, y * height). */
    private static boolean lit(Bitmap bitmap, float x, float y) {
        // Checks five rows, row - 2 to row + 2, in one column and counts a pixel as lit when its
        // RGB bits are non-zero, whatever its alpha; for example y = .25 on a 400-pixel-high
        // bitmap checks rows 98 to 102.
        int row = (int) (y * bitmap.getHeight());
        for (int r = row - 2; r <= row + 2; r++)
            if ((bitmap.getPixel((int) (x * bitmap.getWidth()), r) & 0xFFFFFF) != 0) return true;
        return false;
    }

    @Test
    public void waveformViewsDrawTheCapture() throws Exception {
        boot(SONGS);
        VisualizerActivity activity = openVisualizer("Amber Road");
        View wave = shown(activity);
        Object audioFragment = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        // The audio fragment's Visualizer is read from its field by reflection, so the fake
        // capture goes to the very instance the fragment set up.
        Bitmap b = capture(ReflectionHelpers.<Visualizer>getField(audioFragment, "visualizer"), wave);
        // The first style must draw the left half of the capture in the top half and the right
        // half in the bottom half, with nothing on the middle line at the left quarter.
        assertTrue(lit(b, .25f, .25f) && lit(b, .75f, .75f));
        assertFalse(lit(b, .25f, .75f) || lit(b, .75f, .25f) || lit(b, .25f, .5f));

        // Nine presses of next reach style 9, the pager; 90 ms of looper time then lets delayed
        // work run before the pager's sea view is looked up by its tag.
        for (int i = 0; i < 9; i++) click(activity, R.id.btnnext1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(90));
        Device.settle();
        View sea = ((StaticViewPager) shown(activity)).findViewWithTag("vv_sea");
        assertTrue(sea instanceof SeaBreathVisualizerView);
        assertNotNull(fram1.visualizer);
        // This style uses the static fram1.visualizer rather than the fragment's field; here the
        // left half must show at mid height and the right half near the bottom.
        b = capture(fram1.visualizer, sea);
        assertTrue(lit(b, .25f, .5f) && lit(b, .75f, .9f));
        assertFalse(lit(b, .25f, .15f) || lit(b, .75f, .5f));
    }

    @Test
    public void stylesWrapFromNineToZeroAndStopAtZero() throws Exception {
        boot(SONGS);
        VisualizerActivity activity = openVisualizer(null);
        // Styles 1 to 7 are DrawingPanels, 8 shows an album-art ImageView inside the frame's
        // child, and 9 is a StaticViewPager; the message names the style that failed.
        for (int style = 1; style <= 9; style++) {
            click(activity, R.id.btnnext1);
            Class<?> expected = style <= 7 ? DrawingPanel.class : style == 8 ? ImageView.class : StaticViewPager.class;
            View view = shown(activity);
            assertTrue(style + ": " + view, expected.isInstance(style == 8 ? view.findViewById(R.id.albumart) : view));
        }
        // Previous from style 9 steps back to 8, the album art.
        click(activity, R.id.btnPrevious);
        assertNotNull(shown(activity).findViewById(R.id.albumart));
        // Two nexts from 8 pass 9 and wrap to style 0, VisualizerView; previous at 0 stays there
        // rather than wrapping to 9, and next then moves on to 1.
        click(activity, R.id.btnnext1);
        click(activity, R.id.btnnext1);
        assertSame(VisualizerView.class, shown(activity).getClass());
        click(activity, R.id.btnPrevious);
        assertSame(VisualizerView.class, shown(activity).getClass());
        click(activity, R.id.btnnext1);
        assertTrue(shown(activity) instanceof DrawingPanel);
    }
}
