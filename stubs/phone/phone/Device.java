// Stands in for the phone the app runs on, over Robolectric: the media store over one music folder,
// each song's duration for the media player, services that run when started, and background work.
package phone;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class Device {
    private static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();
    private static PausedExecutorService background;
    private static int startId;

    /** Boots the phone with musicDir as its music: the media store indexes it, each song gets its duration. */
    public static MediaProvider boot(File musicDir) {
        running.clear();
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        MediaProvider media = Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY).get();
        media.scan(musicDir.getAbsoluteFile());
        Cursor c = media.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "duration"}, null, null, null);
        while (c.moveToNext())
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getString(0)), new ShadowMediaPlayer.MediaInfo(c.getInt(1), 0));
        c.close();
        return media;
    }

    /** Lets the phone catch up after a user action: background tasks, the main looper, services, until idle. */
    public static void settle() {
        for (int i = 0; i < 100; i++) {
            boolean busy = background.runAll() > 0;
            shadowOf(Looper.getMainLooper()).idle();
            busy |= services();
            if (!busy && !background.hasQueuedTasks() && shadowOf(Looper.getMainLooper()).isIdle()) return;
        }
    }

    /** The running instance of a service, or null when it isn't running. */
    public static <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> controller = running.get(cls.getName());
        return controller == null ? null : cls.cast(controller.get());
    }

    private static boolean services() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        boolean changed = false;
        Intent intent;
        while ((intent = shadow.getNextStoppedService()) != null)
            changed |= stop(intent.getComponent().getClassName());
        while ((intent = shadow.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = running.get(name);
            try {
                if (controller == null) {
                    // a phone lists a started service before its onCreate runs
                    running.put(name, controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent));
                    publish(app);
                    controller.create();
                } else
                    controller.withIntent(intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // startId is one counter shared by every service and never reset by boot, where a
            // phone numbers each service's starts from 1.
            controller.startCommand(0, ++startId);
            changed = true;
        }
        for (String name : new ArrayList<>(running.keySet()))
            if (shadowOf(running.get(name).get()).isStoppedBySelf()) changed |= stop(name);
        if (changed) publish(app);
        return changed;
    }

    private static void publish(Application app) {
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (String name : running.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            info.started = true;
            infos.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }

    private static boolean stop(String name) {
        ServiceController<? extends Service> controller = running.remove(name);
        if (controller != null) controller.destroy();
        return controller != null;
    }
}
