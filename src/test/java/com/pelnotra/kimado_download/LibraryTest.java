/*
 * Drives the music library through MainActivity. Each test writes songs through start or boot,
 * then taps, searches and deletes through real views. It then checks list rows, the playing song,
 * files, media store rows and saved playlists. Song arrays are title, artist, album, and tabs are
 * reached by index: 0 songs, 1 albums, 2 artists, 3 playlists, 4 folders. The helpers chain
 * together: page finds a tab's fragment view, list finds its RecyclerView and row a bound item,
 * while texts and ads turn a list into comparable strings. Sheet, pick, addTo and name work the
 * song sheet, the popup menu and the name dialog.
 */
package com.pelnotra.kimado_download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnotra.kimado_download.activity.CollapsingToolbarActivity;
import com.pelnotra.kimado_download.activity.ExatraActivity;
import com.pelnotra.kimado_download.activity.MainActivity;
import com.pelnotra.kimado_download.fragment.AllSongFragment;
import com.pelnotra.kimado_download.object.Functions;
import com.pelnotra.kimado_download.object.PlayerConstants;
import com.pelnotra.kimado_download.object.PlaylistObject;
import com.pelnotra.kimado_download.object.Preference;
import com.pelnotra.kimado_download.service.SongService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import phone.Device;
import phone.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issues 4 and 12: the music library tabs, search, groups, playlists, the song sheet and deletes. */
public class LibraryTest extends OnPhone {
    /**
     * Album One holds Alpha, Beta and Delta, album Two holds Gamma, and artist Ann has Alpha and
     * Gamma, so some groups hold several songs and others one.
     */
    private static final String[] ALPHA = {"Alpha", "Ann", "One"}, BETA = {"Beta", "Bob", "One"}, GAMMA = {"Gamma", "Ann", "Two"},
            DELTA = {"Delta", "Dan", "One"};
    /**
     * Set by start, and replaced by tests that reopen the activity; every helper finds its views
     * through it.
     */
    private MainActivity main;

    /**
     * PlayerConstants.FOLDERLIST is static, so without this reset a later test would start with
     * folders left by an earlier one.
     */
    @After
    public void resetFolders() {
        PlayerConstants.FOLDERLIST = new ArrayList<>();
    }

    /**
     * Writes songs and opens MainActivity. The folder is returned so tests can name track files,
     * e.g. the first song passed, Alpha, is track1.wav and Beta is track2.wav.
     */
    private File start(String[]... songs) throws Exception {
        File music = boot(songs);
        main = open();
        return music;
    }

    /**
     * Each tap settles before returning, so its effects are in place for the next assertion.
     */
    private static void click(View v) {
        v.performClick();
        Device.settle();
    }

    /**
     * Selects tab and returns the root view of its page fragment. Pager pages live in the child
     * fragment manager of the fragment in R.id.allfragment, under FragmentPagerAdapter's tag
     * android:switcher:<pager id>:<position>. That fragment exists only once the tab has been
     * shown, which is why the tab is selected and settled first.
     */
    private View page(int tab) {
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(tab).select();
        Device.settle();
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.allfragment);
        return tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.tabpager + ":" + tab).getView();
    }

    /**
     * Group tabs hold an albumgrid and the songs tab an allsonglist, so the grid is tried first.
     */
    private static RecyclerView list(View page) {
        return page.findViewById(page.findViewById(R.id.albumgrid) != null ? R.id.albumgrid : R.id.allsonglist);
    }

    /**
     * Only bound, laid-out positions have a holder; any other position gives null and fails here.
     */
    private static View row(RecyclerView list, int i) {
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The text of view id in each row, "-" for an ad row. */
    private static String texts(RecyclerView list, int id) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView t = row(list, i).findViewById(id);
            // A row with the view hidden adds an empty field. So an unknown artist on the second
            // song reads "-,Ann,,": an ad row, Ann, then the hidden artist.
            s.append(t == null ? "-" : t.getVisibility() == View.VISIBLE ? t.getText() : "").append(',');
        }
        return s.toString();
    }

    /**
     * Collects the positions whose view type is 2, the ad rows, then '/' and the item count;
     * eleven songs with ads at 0 and 11 read "0,11,/13".
     */
    private static String ads(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (list.getAdapter().getItemViewType(i) == 2) s.append(i).append(',');
        return s.append('/').append(list.getAdapter().getItemCount()).toString();
    }

    /** Opens the toolbar search and types query. */
    private SearchView search(String query) {
        // The search view is the action view of the toolbar's menu_search item, and clicking its
        // search button expands it before the query is typed.
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView();
        click(search.findViewById(R.id.search_button));
        // false sets the text without submitting it.
        search.setQuery(query, false);
        Device.settle();
        return search;
    }

    /**
     * Advances the main looper's clock by ms, so delayed posts such as the sheet's closing get to
     * run.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Device.settle();
    }

    /** Closes an open song sheet, as the user must before reaching another menu, then opens the one of menu. */
    private static View sheet(Activity activity, View menu) {
        // The cancel row exists only while a sheet is shown; tapping it and waiting a second lets
        // that sheet go before another menu is tapped.
        View cancel = activity.findViewById(R.id.layout_cancle);
        if (cancel != null) {
            click(cancel);
            idle(1000);
        }
        click(menu);
        return activity.findViewById(R.id.dialogplus_outmost_container);
    }

    /** Picks an item of the open popup menu (a list in a popup window). */
    private void pick(String item) {
        // The popup is shown as its own window, so the most recently added window is taken, and
        // its first child's first child is the ListView.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE))).getViews();
        ListView popup = (ListView) ((ViewGroup) ((ViewGroup) windows.get(windows.size() - 1)).getChildAt(0)).getChildAt(0);
        // Every item with the matching text is clicked; the loop does not stop at the first match.
        for (int i = 0; i < popup.getAdapter().getCount(); i++)
            if (popup.getAdapter().getItem(i).toString().equals(item)) popup.performItemClick(null, i, i);
        Device.settle();
    }

    /**
     * Opens the song sheet of row, taps add to playlist and picks playlist: either an existing
     * name, or "Create Playlist", which then needs name.
     */
    private void addTo(RecyclerView songs, int row, String playlist) {
        click(sheet(main, row(songs, row).findViewById(R.id.allsongmenu)).findViewById(R.id.add_to_playlist));
        pick(playlist);
    }

    /**
     * Types into the newest dialog's name field and presses save.
     */
    private static void name(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_playlist_name)).setText(name);
        click(d.findViewById(R.id.btn_save));
    }

    /** Saved playlists as "title count: song, song". */
    private String saved() {
        StringBuilder s = new StringBuilder();
        // Playlists are read back from the JSON kept in preferences. Nothing saved parses to null
        // and reads as "", and Mix holding Alpha and Beta reads "Mix 2: Alpha Beta;".
        ArrayList<PlaylistObject> lists = Functions.gson.fromJson(Preference.getSongData(main), Functions.type);
        for (PlaylistObject p : lists == null ? new ArrayList<PlaylistObject>() : lists) {
            s.append(p.getTitle()).append(' ').append(p.getNoOfSongs()).append(':');
            for (int i = 0; i < p.getAllSong_data().size(); i++) s.append(' ').append(p.getAllSong_data().get(i).getTitle());
            s.append(';');
        }
        return s.toString();
    }

    /** The mini player's song, and whether the player plays. */
    private static String playing(TextView song) {
        // SongService.mp stays null until a song has played, and that reads as not playing.
        return song.getText() + (SongService.mp != null && SongService.mp.isPlaying() ? " playing" : "");
    }

    /** Taps each song row of list (ad rows left out) and checks that the row's song plays. */
    private static void eachRowPlays(RecyclerView list, int layout, int name, TextView song) {
        // Rows without layout are ad rows and are skipped. Every other tap must make that row's
        // own song play, read as its name plus " playing".
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (row(list, i).findViewById(layout) == null) continue;
            click(row(list, i).findViewById(layout));
            assertEquals(((TextView) row(list, i).findViewById(name)).getText() + " playing", playing(song));
        }
    }

    private CollapsingToolbarActivity opened() {
        // Robolectric records started activities instead of launching them, so the group or
        // playlist screen is built from the recorded intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        CollapsingToolbarActivity group = Robolectric.buildActivity(CollapsingToolbarActivity.class, intent).setup().get();
        Device.settle();
        return group;
    }

    @Test
    public void songsTabListsEverySongAfterAnAdRow() throws Exception {
        // The second song's artist is the media store's unknown marker, so its row hides the
        // artist and reads as an empty field.
        start(ALPHA, new String[]{"Beta", MediaStore.UNKNOWN_STRING, "One"});
        RecyclerView songs = list(page(0));
        assertEquals("-,Alpha,Beta,", texts(songs, R.id.txtsongname));
        assertEquals("-,Ann,,", texts(songs, R.id.txtsongartist));
        assertEquals("-,00:03,00:04,", texts(songs, R.id.txtsongduration));
    }

    @Test
    public void emptyFolderShowsNoSong() throws Exception {
        start();
        // With no songs written, the songs page shows its nosong view.
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.nosong).getVisibility());
    }

    @Test
    public void searchFiltersTheShownTab() throws Exception {
        start(ALPHA, BETA, GAMMA);
        // Each case is tab, query, rows with the query set, and rows once it is cleared. Tab 0
        // reads song names and the other tabs group names; "zz" matches no folder, so nothing
        // shows.
        String[][] cases = {{"0", "BET", "Beta,", "-,Alpha,Beta,Gamma,"}, {"1", "tw", "Two,", "One,Two,"},
                {"2", "bo", "Bob,", "Ann,Bob,"}, {"4", "zz", "", "music,"}};
        for (String[] c : cases) {
            RecyclerView list = list(page(Integer.parseInt(c[0])));
            int id = c[0].equals("0") ? R.id.txtsongname : R.id.albumname;
            SearchView search = search(c[1]);
            assertEquals(c[2], texts(list, id));
            // Clearing the query must bring back the full list, including tab 0's ad row.
            search.setQuery("", false);
            Device.settle();
            assertEquals(c[3], texts(list, id));
        }
    }

    @Test
    public void tappingAFoundItemPlaysOrOpensItAndClosesTheSearch() throws Exception {
        // Gamma is written to a second folder, Zed, so the folders tab lists music and Zed.
        Start.writeSongs(new File(folder.getRoot(), "music/Zed"), new String[][]{GAMMA});
        start(ALPHA, BETA);
        // Columns are as in the search test, except the third is what the tap yields: the song now
        // playing for tab 0, or the song names on the opened group screen.
        String[][] cases = {{"0", "gam", "Gamma playing", "-,Alpha,Beta,Gamma,"}, {"1", "tw", "Gamma,", "One,Two,"},
                {"2", "bo", "Beta,", "Ann,Bob,"}, {"4", "ze", "Gamma,", "music,Zed,"}};
        for (String[] c : cases) {
            RecyclerView list = list(page(Integer.parseInt(c[0])));
            boolean songs = c[0].equals("0");
            SearchView search = search(c[1]);
            click(row(list, 0).findViewById(songs ? R.id.allsonglayout : R.id.gridlayout));
            // After the tap the search is closed and the list shows its full rows again.
            assertTrue(search.isIconified());
            assertEquals(c[3], texts(list, songs ? R.id.txtsongname : R.id.albumname));
            // A song found by search is queued on its own.
            if (songs) assertEquals(1, PlayerConstants.SONGLIST.size());
            assertEquals(c[2], songs ? playing(main.findViewById(R.id.textNowPlaying))
                    : texts(opened().findViewById(R.id.recyclerView), R.id.textAlbumSongName));
        }
    }

    @Test
    public void groupTabsOpenTheirSongsAndATapPlaysOne() throws Exception {
        start(ALPHA, BETA, GAMMA);
        // Each case is tab, its groups in order, and the songs of the first group, e.g. album One
        // with Alpha and Beta.
        String[][] cases = {{"1", "One,Two,", "Alpha,Beta,"}, {"2", "Ann,Bob,", "Alpha,Gamma,"}, {"4", "music,", "Alpha,Beta,Gamma,"}};
        for (String[] c : cases) {
            RecyclerView groups = list(page(Integer.parseInt(c[0])));
            assertEquals(c[1], texts(groups, R.id.albumname));
            View art = row(groups, 0).findViewById(R.id.album_image);
            // The cover is laid out square, with a nonzero size.
            assertTrue(art.getWidth() > 0 && art.getWidth() == art.getHeight());
            click(row(groups, 0).findViewById(R.id.gridlayout));
            CollapsingToolbarActivity group = opened();
            RecyclerView songs = group.findViewById(R.id.recyclerView);
            assertEquals(c[2], texts(songs, R.id.textAlbumSongName));
            // Row 1 is the group's second song; e.g. "Alpha,Beta," splits to Beta, which must then
            // play.
            click(row(songs, 1).findViewById(R.id.album_layout));
            assertEquals(c[2].split(",")[1] + " playing", playing(group.findViewById(R.id.textNowPlaying1)));
        }
    }

    @Test
    public void songMenuCreatesAndFillsPlaylists() throws Exception {
        start(ALPHA, BETA, GAMMA);
        RecyclerView songs = list(page(0));
        // An empty name is refused with a toast, and nothing is saved.
        addTo(songs, 1, "Create Playlist");
        name("");
        assertEquals("Enter Playlylist name", ShadowToast.getTextOfLatestToast());
        assertEquals("", saved());
        addTo(songs, 1, "Create Playlist");
        name("Mix");
        assertEquals("Mix 1: Alpha;", saved());
        // A new playlist with a name already in use is refused.
        addTo(songs, 2, "Create Playlist");
        name("Mix");
        assertEquals("Playlylist already created", ShadowToast.getTextOfLatestToast());
        // Beta is added twice but kept once, so the count goes from 1 to 2, not 3.
        addTo(songs, 2, "Mix");
        addTo(songs, 2, "Mix");
        assertEquals("Mix 2: Alpha Beta;", saved());
    }

    @Test
    public void playlistsTabCountsLiveSongsAndOpensThem() throws Exception {
        File music = start(ALPHA, BETA, GAMMA);
        RecyclerView songs = list(page(0));
        // Mix gets Alpha, Beta and Gamma, then Beta's file, track2.wav, is deleted outside the
        // app, leaving two live songs.
        addTo(songs, 1, "Create Playlist");
        name("Mix");
        addTo(songs, 2, "Mix");
        addTo(songs, 3, "Mix");
        assertTrue(new File(music, "track2.wav").delete());
        ListView lists = page(3).findViewById(R.id.allsonglist);
        // The playlists tab is a plain ListView, and child 0 is its first playlist.
        assertEquals("Mix", ((TextView) lists.getChildAt(0).findViewById(R.id.playlistname)).getText().toString());
        assertEquals("2 Songs", ((TextView) lists.getChildAt(0).findViewById(R.id.playlistsongs)).getText().toString());
        lists.performItemClick(lists.getChildAt(0), 0, 0);
        assertEquals("Alpha,Gamma,", texts(opened().findViewById(R.id.recyclerView), R.id.textAlbumSongName));
    }

    @Test
    public void songSheetActsOnItsSong() throws Exception {
        File music = start(ALPHA, BETA, GAMMA);
        // Row 1 is Alpha, so every sheet action below must act on track1.wav.
        String alpha = new File(music, "track1.wav").getPath(), beta = new File(music, "track2.wav").getPath();
        RecyclerView songs = list(page(0));
        View sheet = sheet(main, row(songs, 1).findViewById(R.id.allsongmenu));
        click(sheet.findViewById(R.id.set_as_ringtone));
        assertEquals("Ringtone set", ShadowToast.getTextOfLatestToast());
        // The ringtone flag is read from the media store row matched by file path, and the default
        // ringtone must be that row's content URI.
        Cursor row = main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "is_ringtone"}, "_data = ?", new String[]{alpha}, null);
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(1));
        assertEquals(Uri.parse("content://media/external/audio/media/" + row.getLong(0)), RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
        click(sheet.findViewById(R.id.song_detail));
        Dialog detail = ShadowDialog.getLatestDialog();
        // The size is shown in KB with up to two decimals; a 3500-byte file gives 3500/1024 =
        // 3.418, shown as 3.42.
        String kb = new DecimalFormat("##.##").format(new File(alpha).length() / 1024.0);
        // The detail dialog shows song, album, artist, time, size and path in these views, in that
        // order.
        int[] ids = {R.id.text, R.id.path, R.id.width, R.id.height, R.id.mimetype, R.id.date};
        String[] shown = {"Song : Alpha", "Album : One", "Artist : Ann", "Time : 00:03", "Size : " + kb + " KB", "Path : " + alpha};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], ((TextView) detail.findViewById(ids[i])).getText().toString());
        click(sheet.findViewById(R.id.share_layout));
        // Share starts a chooser wrapping an audio send intent whose stream is the song's file
        // URI.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.parse("file://" + alpha), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Cancel closes the sheet after a delay, so a second later its container is gone.
        click(sheet.findViewById(R.id.layout_cancle));
        idle(1000);
        assertNull(main.findViewById(R.id.dialogplus_outmost_container));

        // Plays Beta from row 2 and expands the player, so that the player's own menu button,
        // btnmenu, can be tapped.
        click(row(songs, 2).findViewById(R.id.allsonglayout));
        ((SlidingUpPanelLayout) main.findViewById(R.id.sliding_layout)).setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        idle(1000);
        click(sheet(main, main.findViewById(R.id.btnmenu)).findViewById(R.id.delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        // The delete removes both the file and its media store row, and Gamma, the next song,
        // takes over playing.
        assertFalse(new File(beta).exists());
        assertEquals(0, main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[]{beta}, null).getCount());
        assertEquals("-,Alpha,Gamma,", texts(songs, R.id.txtsongname));
        assertEquals("Gamma playing", playing(main.findViewById(R.id.textNowPlaying)));
    }

    @Test
    public void adRowStandsBeforeEveryTenthSongOnlyOnlineAndUnpaid() throws Exception {
        // Eleven songs, Songa to Songk, so the rows run ad, ten songs, ad, Songk: ads at 0 and 11
        // out of 13 items.
        String[][] songs = new String[11][];
        for (int i = 0; i < songs.length; i++) songs[i] = new String[]{"Song" + (char) ('a' + i), "Ann", "One"};
        start(songs);
        assertEquals("0,11,/13", ads(list(page(0))));
        // Once purchased, a reopened activity shows no ad. Unpurchased with no active network
        // shows none either.
        Preference.savePurchased(main, "IS_PURCHASED", true);
        main = open();
        assertEquals("/11", ads(list(page(0))));
        Preference.savePurchased(main, "IS_PURCHASED", false);
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main = open();
        assertEquals("/11", ads(list(page(0))));
    }

    @Test
    public void groupMenusAddOnlyMissingSongsAndKeepSavedPlaylists() throws Exception {
        start(ALPHA, BETA, GAMMA);
        addTo(list(page(0)), 1, "Create Playlist");
        name("Mix");
        // The first group of each tab is album One (Alpha, Beta), artist Ann (Alpha, Gamma) and
        // folder music (all three). Each add must bring only the songs Mix lacks, so every song
        // ends up there once.
        for (int tab : new int[]{1, 2, 4}) {
            click(row(list(page(tab)), 0).findViewById(R.id.album_menu));
            pick("Mix");
        }
        assertEquals("Mix 3: Alpha Beta Gamma;", saved());
        // Row 1 of the albums tab is album Two, which holds only Gamma.
        click(row(list(page(1)), 1).findViewById(R.id.album_menu));
        pick("Create Playlist");
        name("Twos");
        assertEquals("Mix 3: Alpha Beta Gamma;Twos 1: Gamma;", saved());
    }

    @Test
    public void deletingFromTheSongsTabKeepsListAndCurrentSongInStep() throws Exception {
        // Sorted rows are ad, Alpha, Beta, Gamma, Omega, and row 2 starts Beta playing.
        start(ALPHA, BETA, GAMMA, new String[]{"Omega", "Olga", "Two"});
        RecyclerView songs = list(page(0));
        click(row(songs, 2).findViewById(R.id.allsonglayout));
        // Each case is the row to delete, the rows after it, and the current song. Deleting Gamma
        // and then Alpha, after and before the current song, keeps Beta playing; deleting Beta
        // itself, by then row 1, moves on to Omega.
        String[][] cases = {{"3", "-,Alpha,Beta,Omega,", "Beta"}, {"1", "-,Beta,Omega,", "Beta"}, {"1", "-,Omega,", "Omega"}};
        for (String[] c : cases) {
            click(sheet(main, row(songs, Integer.parseInt(c[0])).findViewById(R.id.allsongmenu)).findViewById(R.id.delete));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
            // The confirm dialog must close once the delete is done.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(c[1], texts(songs, R.id.txtsongname));
            assertEquals(c[2], PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getTitle());
            assertEquals(c[2] + " playing", playing(main.findViewById(R.id.textNowPlaying)));
        }
    }

    /** Deletes the song of row from the Songs tab; the dialog closes. */
    private void delete(RecyclerView songs, int row) {
        click(sheet(main, row(songs, row).findViewById(R.id.allsongmenu)).findViewById(R.id.delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deletingAFoundSongOrTheQueuesLastSongKeepsTheListInStep() throws Exception {
        start(ALPHA, BETA, GAMMA, DELTA);
        RecyclerView songs = list(page(0));
        // Rows are ad, Alpha, Beta, Delta, Gamma, and Beta plays.
        click(row(songs, 2).findViewById(R.id.allsonglayout));
        SearchView search = search("bet");
        // With "bet" typed, row 0 is the found Beta, with no ad row. Deleting it empties the
        // filtered list, and Delta, the song after Beta, plays.
        delete(songs, 0);
        assertEquals("", texts(songs, R.id.txtsongname));
        assertEquals("Delta playing", playing(main.findViewById(R.id.textNowPlaying)));
        search.setQuery("", false);
        Device.settle();
        assertEquals("-,Alpha,Delta,Gamma,", texts(songs, R.id.txtsongname));
        // Tapping the found Gamma queues it alone and closes the search. The list is then full
        // again, and row 3, Gamma, is the queue's last song.
        search("gam");
        click(row(songs, 0).findViewById(R.id.allsonglayout));
        delete(songs, 3);
        assertEquals("-,Alpha,Delta,", texts(songs, R.id.txtsongname));
        delete(songs, 1);
        assertEquals("-,Delta,", texts(songs, R.id.txtsongname));
        // Delta alone remains; it is played and then deleted, leaving only the ad row.
        click(row(songs, 1).findViewById(R.id.allsonglayout));
        delete(songs, 1);
        assertEquals("-,", texts(songs, R.id.txtsongname));
    }

    /** Each of the four deletes: the Songs tab, a group screen, the expanded player, the now-playing screen. */
    @Test
    public void deletedSongLeavesTheSavedPlaylists() throws Exception {
        start(ALPHA, BETA, GAMMA, DELTA);
        RecyclerView songs = list(page(0));
        // Mix gets Alpha, then rows 2 to 4 add Beta, Delta and Gamma.
        addTo(songs, 1, "Create Playlist");
        name("Mix");
        for (int i = 2; i <= 4; i++) addTo(songs, i, "Mix");
        // Row 2 is Beta.
        delete(songs, 2);
        assertEquals("Mix 3: Alpha Delta Gamma;", saved());
        // Album One now holds Alpha and Delta, and its row 0, Alpha, is deleted through the group
        // screen's menu1 sheet.
        click(row(list(page(1)), 0).findViewById(R.id.gridlayout));
        CollapsingToolbarActivity group = opened();
        click(sheet(group, row(group.findViewById(R.id.recyclerView), 0).findViewById(R.id.menu1)).findViewById(R.id.delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        assertEquals("Mix 2: Delta Gamma;", saved());
        // The songs rows are now ad, Delta, Gamma; Delta plays and is deleted through the expanded
        // player's menu.
        click(row(songs, 1).findViewById(R.id.allsonglayout));
        ((SlidingUpPanelLayout) main.findViewById(R.id.sliding_layout)).setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        idle(1000);
        click(sheet(main, main.findViewById(R.id.btnmenu)).findViewById(R.id.delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        assertEquals("Mix 1: Gamma;", saved());
        // The equalizer icon starts the now-playing screen, built here from the recorded intent;
        // half a second lets it show Gamma before the last delete.
        click(main.findViewById(R.id.img_equalizer));
        ExatraActivity now = Robolectric.buildActivity(ExatraActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle(500);
        assertEquals("Gamma", ((TextView) now.findViewById(R.id.textNowPlaying)).getText().toString());
        click(sheet(now, now.findViewById(R.id.imgmenu)).findViewById(R.id.delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Mix stays saved, with no songs.
        assertEquals("Mix 0:;", saved());
    }

    @Test
    public void unknownArtistHidesOnlyItsOwnRowsArtist() throws Exception {
        // Twelve songs where only Songa has the unknown artist. Scrolling in 50-pixel steps checks
        // every attached row along the way: an artist shows exactly when it reads Ann, so Songa's
        // hidden artist must not carry onto other rows.
        String[][] songs = new String[12][];
        for (int i = 0; i < songs.length; i++) songs[i] = new String[]{"Song" + (char) ('a' + i), i == 0 ? MediaStore.UNKNOWN_STRING : "Ann", "One"};
        start(songs);
        RecyclerView list = list(page(0));
        for (int step = 0; step < 20; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView artist = list.getChildAt(i).findViewById(R.id.txtsongartist);
                if (artist != null) assertEquals(artist.getText().equals("Ann"), artist.getVisibility() == View.VISIBLE);
            }
            list.scrollBy(0, 50);
            Device.settle();
        }
    }

    @Test
    public void foldersTabLeavesTheAlbumQueueAndItsCurrentSong() throws Exception {
        start(ALPHA, BETA, GAMMA);
        // Plays Beta, row 1 of album One, from the album screen. The folders tab is then visited,
        // which must leave that queue and song alone, with the player's sheet still offering
        // delete.
        click(row(list(page(1)), 0).findViewById(R.id.gridlayout));
        click(row(opened().findViewById(R.id.recyclerView), 1).findViewById(R.id.album_layout));
        page(4);
        assertEquals("Beta", PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getTitle());
        assertEquals("Beta playing", playing(main.findViewById(R.id.textNowPlaying)));
        assertNotNull(sheet(main, main.findViewById(R.id.btnmenu)).findViewById(R.id.delete));
    }

    @Test
    public void foldersTabVisitedTwiceListsEachSongOnce() throws Exception {
        // The folders tab is shown, left and shown again; its folder must still list each song
        // once.
        start(ALPHA, BETA);
        page(4);
        page(0);
        click(row(list(page(4)), 0).findViewById(R.id.gridlayout));
        assertEquals("Alpha,Beta,", texts(opened().findViewById(R.id.recyclerView), R.id.textAlbumSongName));
    }

    @Test
    public void playlistMadeOnTheFoldersTabShowsOnThePlaylistsTab() throws Exception {
        start(ALPHA, BETA, GAMMA);
        // The folder's menu creates Mix from all three songs, and the playlists tab must then show
        // it.
        click(row(list(page(4)), 0).findViewById(R.id.album_menu));
        pick("Create Playlist");
        name("Mix");
        ListView lists = page(3).findViewById(R.id.allsonglist);
        assertEquals("Mix", ((TextView) lists.getChildAt(0).findViewById(R.id.playlistname)).getText().toString());
        assertEquals("3 Songs", ((TextView) lists.getChildAt(0).findViewById(R.id.playlistsongs)).getText().toString());
    }

    @Test
    public void deletingFromAnAlbumOrTheNowPlayingScreenKeepsQueueAndSongsTabInStep() throws Exception {
        start(ALPHA, BETA, GAMMA, DELTA);
        RecyclerView songs = list(page(0));
        // Album One holds Alpha, Beta and Delta; Beta, row 1, plays, then Alpha is deleted from
        // the album screen.
        click(row(list(page(1)), 0).findViewById(R.id.gridlayout));
        CollapsingToolbarActivity group = opened();
        RecyclerView album = group.findViewById(R.id.recyclerView);
        click(row(album, 1).findViewById(R.id.album_layout));
        click(sheet(group, row(album, 0).findViewById(R.id.menu1)).findViewById(R.id.delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        assertEquals("Beta playing", playing(group.findViewById(R.id.textNowPlaying1)));
        // Next from Beta reaches Delta, so removing Alpha did not shift the current song.
        click(main.findViewById(R.id.btnNext));
        assertEquals("Delta playing", playing(main.findViewById(R.id.textNowPlaying)));
        assertEquals("-,Beta,Delta,Gamma,", texts(songs, R.id.txtsongname));
        // After the delete, every album row still plays its own song.
        eachRowPlays(album, R.id.album_layout, R.id.textAlbumSongName, group.findViewById(R.id.textNowPlaying1));

        // The songs rows are ad, Beta, Delta, Gamma. Row 1 plays Beta, which is then deleted from
        // the now-playing screen, so Delta plays and next reaches Gamma.
        click(row(songs, 1).findViewById(R.id.allsonglayout));
        click(main.findViewById(R.id.img_equalizer));
        ExatraActivity now = Robolectric.buildActivity(ExatraActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle(500);
        click(sheet(now, now.findViewById(R.id.imgmenu)).findViewById(R.id.delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        assertEquals("Delta playing", playing(now.findViewById(R.id.textNowPlaying)));
        click(now.findViewById(R.id.btnNext));
        assertEquals("Gamma playing", playing(now.findViewById(R.id.textNowPlaying)));
        // Back returns to the main screen, whose songs tab has dropped Beta and still plays each
        // row.
        now.onBackPressed();
        assertEquals("-,Delta,Gamma,", texts(songs, R.id.txtsongname));
        eachRowPlays(songs, R.id.allsonglayout, R.id.txtsongname, main.findViewById(R.id.textNowPlaying));
    }

    @Test
    public void typingInSearchBeforeATabHasLoadedLeavesTheTabToLoadAndSearch() throws Exception {
        // Only writes the songs, since each case builds its own MainActivity.
        boot(ALPHA, BETA, GAMMA);
        String[][] cases = {{"0", "-,Alpha,Beta,Gamma,", "bet", "Beta,"}, {"1", "One,Two,", "tw", "Two,"},
                {"2", "Ann,Bob,", "bo", "Bob,"}, {"4", "music,", "zz", ""}};
        for (String[] c : cases) {
            // Clearing the static adapter makes the tab load from nothing, as in a new process.
            AllSongFragment.allSongsAdapeter = null; // as in a new process
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(Integer.parseInt(c[0])).select();
            // Only the main looper is idled here, and the query is typed right after.
            shadowOf(Looper.getMainLooper()).idle();
            SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView();
            search.findViewById(R.id.search_button).performClick();
            // true submits "b" at once.
            search.setQuery("b", true);
            Device.settle();
            RecyclerView list = list(page(Integer.parseInt(c[0])));
            int id = c[0].equals("0") ? R.id.txtsongname : R.id.albumname;
            // The tab still ends with its full list, and a later query, c[2], filters it as usual.
            assertEquals(c[1], texts(list, id));
            search.setQuery(c[2], false);
            Device.settle();
            assertEquals(c[3], texts(list, id));
        }
    }
}
