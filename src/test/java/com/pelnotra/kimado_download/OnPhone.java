package com.pelnotra.kimado_download;

import android.app.Application;
import android.content.pm.PackageManager;

import com.pelnotra.kimado_download.activity.MainActivity;
import com.pelnotra.kimado_download.object.Functions;
import com.pelnotra.kimado_download.object.PlayerConstants;
import com.pelnotra.kimado_download.service.SongService;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import phone.Device;
import phone.Start;

import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a phone with some music, the app's permissions granted, the app opened as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class OnPhone {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Boots the phone over songs {title, artist, album} written as WAV files (song i lasts 3 + i seconds). */
    protected File boot(String[]... songs) throws Exception {
        File music = Start.writeSongs(new File(folder.getRoot(), "music"), songs);
        Device.boot(music);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        return music;
    }

    /** Opens the app on its main screen and lets it load. */
    protected MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle();
        return main;
    }

    /** The app keeps its player state in statics, which outlive a test in Robolectric's class loader. */
    @After
    public void resetStatics() {
        if (SongService.mp != null) SongService.mp.release();
        SongService.mp = null;
        SongService.shuffle = false;
        PlayerConstants.SONGLIST.clear();
        PlayerConstants.SONG_NUMBER = 0;
        PlayerConstants.SONG_PAUSED = true;
        PlayerConstants.SONG_REPEAT = false;
        PlayerConstants.SHUFFLE = false;
        Functions.playlist.clear();
    }
}
