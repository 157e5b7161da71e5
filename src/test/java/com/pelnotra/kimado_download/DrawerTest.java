/*
 * Robolectric tests of the sliding menu in MainActivity. They cover opening and closing from the
 * toolbar, the four entries and what each does, the selection tint, dragging and tapping under the
 * lock, and keeping the open state across recreation. Each test boots with song rows, opens the
 * activity and clears intents started during launch. It then acts through helpers: toggle presses
 * the toolbar's image button, choose opens the menu and taps a row, and pass runs 500 ms of looper
 * time so the drawer animation finishes before assertions.
 */
package com.pelnotra.kimado_download;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelnotra.kimado_download.activity.MainActivity;
import com.pelnotra.kimado_download.newdrawer.SlidingRootNavLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import phone.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends OnPhone {
    private static final String STORE = "play.google.com/store/apps/details?id=com.pelnotra.kimado_download";
    private MainActivity main;

    private MainActivity start() throws Exception {
        // The first entry of each array is the title the library later lists.
        boot(new String[]{"Amber Road", "Lina Voss", "Northern Lines"}, new String[]{"Blue Harbour", "Lina Voss", "Northern Lines"});
        main = open();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    private SlidingRootNavLayout nav() {
        return main.findViewById(R.id.srn_root_layout);
    }

    private void pass() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Device.settle();
    }

    private void toggle() {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Clicks every image button in the toolbar, which opens or closes the menu.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        pass();
    }

    private View row(int i) {
        return ((RecyclerView) main.findViewById(R.id.list)).getChildAt(i);
    }

    private void choose(int i) {
        toggle();
        row(i).performClick();
        pass();
    }

    private Intent started() {
        // Consumes one started intent per call, so the next call returns the following intent or
        // null.
        return shadowOf(main).getNextStartedActivity();
    }

    /** A finger from fromX to toX below the menu's rows: on the shrunken content while the menu is open. */
    private void drag(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // The middle move passes the touch slop and starts the drag; the last move sets the final
        // progress before the release.
        nav().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        nav().dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        nav().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 300, 0));
        nav().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
        pass();
    }

    @Test
    public void toolbarButtonOpensMenuWithItsFourEntriesAndClosesIt() throws Exception {
        start();
        // Child 1 is the root, because the layout adds the menu first.
        View content = nav().getChildAt(1);
        assertTrue(nav().isMenuHidden());
        toggle();
        assertFalse(nav().isMenuHidden());
        assertEquals(View.VISIBLE, main.findViewById(R.id.list).getVisibility());
        // An open menu shrinks the content and shifts it right.
        assertTrue(content.getScaleX() < 1f && content.getTranslationX() > 0f);
        String[] titles = {"Music", "Support", "Share", "Rate"};
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], ((TextView) row(i).findViewById(R.id.title)).getText().toString());
        toggle();
        assertTrue(nav().isMenuHidden());
        // Closed means the menu is invisible and the content is back at scale 1 with offset 0.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.list).getVisibility());
        assertEquals(1f, content.getScaleX(), 0f);
        assertEquals(0f, content.getTranslationX(), 0f);
    }

    @Test
    public void supportMailsTheFormAndMusicShowsTheLibrary() throws Exception {
        start();
        // Row 1 is Support: the menu closes and the support form replaces the library.
        choose(1);
        assertTrue(nav().isMenuHidden());
        assertEquals(View.VISIBLE, main.findViewById(R.id.supportfragment).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.allfragment).getVisibility());
        ((Spinner) main.findViewById(R.id.spinnerReport)).setSelection(1);
        ((EditText) main.findViewById(R.id.edxt_report)).setText("It stops after a song");
        pass();
        main.findViewById(R.id.btn_send).performClick();
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Bug report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("It stops after a song"));
        assertTrue(text.contains("device model:" + Build.MODEL) && text.contains("os version:" + Build.VERSION.RELEASE));
        // Even with the phone state permission denied, sending still works and keeps the typed
        // report first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        main.findViewById(R.id.btn_send).performClick();
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).startsWith("It stops after a song"));

        // Row 0 brings the library back, listing the booted songs' titles in order.
        choose(0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.allfragment).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.supportfragment).getVisibility());
        RecyclerView songs = main.findViewById(R.id.allsonglist);
        String shown = "";
        for (int i = 0; i < songs.getChildCount(); i++) {
            TextView title = songs.getChildAt(i).findViewById(R.id.txtsongname);
            if (title != null) shown += title.getText() + ";";
        }
        assertEquals("Amber Road;Blue Harbour;", shown);
    }

    @Test
    public void shareOpensAChooserWithTheStoreLink() throws Exception {
        start();
        choose(2);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://" + STORE));
        assertTrue(nav().isMenuHidden());
    }

    @Test
    public void rateOpensTheMarketOrElseTheWebPage() throws Exception {
        start();
        // Starting an intent that nothing resolves now throws, so only the browser registered
        // below can open the store link.
        shadowOf(main.getApplication()).checkActivities(true);
        answer(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + STORE)), "browser");
        choose(3);
        assertEquals(Uri.parse("http://" + STORE), started().getData());
        // Exactly one activity was started.
        assertNull(started());

        // Once a market handler is registered, the market link is opened instead.
        answer(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelnotra.kimado_download")), "store");
        choose(3);
        assertEquals(Uri.parse("market://details?id=com.pelnotra.kimado_download"), started().getData());
        assertNull(started());
    }

    /**
     * Registers a fake app that resolves the given intent, so the activity's lookup finds a
     * handler.
     */
    private void answer(Intent intent, String app) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = app;
        info.activityInfo.name = app + ".Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void aTappedRowBecomesTheOnlySelectedOneTinted() throws Exception {
        start();
        int white = ContextCompat.getColor(main, R.color.whitecolor), primary = ContextCompat.getColor(main, R.color.colorPrimary);
        toggle();
        // Row 0 starts selected and tinted with the primary color.
        assertEquals(primary, ((TextView) row(0).findViewById(R.id.title)).getCurrentTextColor());
        row(1).performClick();
        pass();
        toggle();
        // After tapping row 1 and reopening the menu, only row 1 keeps the primary color and the
        // rest are white.
        for (int i = 0; i < 4; i++)
            assertEquals(i == 1 ? primary : white, ((TextView) row(i).findViewById(R.id.title)).getCurrentTextColor());
    }

    @Test
    public void dragAndTapFollowTheLockAndTheOpenState() throws Exception {
        start();
        // While locked and closed, neither the toolbar button nor an edge drag opens the menu.
        nav().setMenuLocked(true);
        toggle();
        drag(5, 170);
        assertTrue(nav().isMenuHidden());
        nav().setMenuLocked(false);
        // Unlocked, a drag starting at x 100 lies outside the edge strip and leaves the menu shut,
        // while one from x 5 opens it.
        drag(100, 170);
        assertTrue(nav().isMenuHidden());
        drag(5, 170);
        assertFalse(nav().isMenuHidden());
        // While locked and open, the button and a leftward drag both leave the menu open.
        nav().setMenuLocked(true);
        toggle();
        drag(170, 5);
        assertFalse(nav().isMenuHidden());
        nav().setMenuLocked(false);
        // A 50 px drag left from open settles back open.
        drag(170, 120);
        assertFalse(nav().isMenuHidden());
        drag(280, 280); // a tap on the shrunken content
        // With no move past the slop, the release on the root counts as a tap, which closes the
        // menu.
        assertTrue(nav().isMenuHidden());
    }

    @Test
    public void anOpenMenuComesBackAfterRecreation() throws Exception {
        boot(new String[]{"Amber Road", "Lina Voss", "Northern Lines"});
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Device.settle();
        main = controller.get();
        toggle();
        // Recreation saves and restores instance state, so the layout's saved open flag reopens
        // the menu without animation.
        controller.recreate();
        Device.settle();
        main = controller.get();
        assertFalse(nav().isMenuHidden());
        assertEquals(View.VISIBLE, main.findViewById(R.id.list).getVisibility());
    }
}
