// Stands in for a user opening the app on a phone: run by `mvn -q test -Dtest=Start -Dmusic=DIR`
// (DIR defaults to three tagged WAV files it writes under target/). It prints the listed song
// titles and writes target/start.png.
package phone;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.activity.MainActivity;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Level;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        String dir = System.getProperty("music");
        Device.boot(dir != null ? new File(dir) : sampleMusic(new File("target/start-music")));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle();

        RecyclerView list = activity.findViewById(R.id.allsonglist);
        System.out.println("Songs listed:");
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Device.settle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView title = row == null ? null : (TextView) row.itemView.findViewById(R.id.txtsongname);
            if (title != null) System.out.println("  " + title.getText());
        }
        list.scrollToPosition(0);
        Device.settle();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Three short silent WAV files, tagged with title, artist and album. */
    private static File sampleMusic(File dir) throws Exception {
        return writeSongs(dir, new String[][]{{"Amber Road", "Lina Voss", "Northern Lines"}, {"Blue Harbour",
                "Lina Voss", "Northern Lines"}, {"Cedar Lights", "The Quiet Rooms", "Small Hours"}});
    }

    /** Short silent WAV files, song i lasting 3 + i seconds, tagged with {title, artist, album}. */
    public static File writeSongs(File dir, String[][] songs) throws Exception {
        dir.mkdirs();
        MediaProvider.TAG_READER.setLevel(Level.OFF);
        for (int i = 0; i < songs.length; i++) {
            File file = new File(dir, "track" + (i + 1) + ".wav");
            int samples = 8000 * (3 + i);
            ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16)
                    .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                    .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
            while (wav.hasRemaining()) wav.put((byte) 128);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(wav.array());
            }
            AudioFile audio = AudioFileIO.read(file);
            Tag tag = audio.getTagOrCreateAndSetDefault();
            tag.setField(FieldKey.TITLE, songs[i][0]);
            tag.setField(FieldKey.ARTIST, songs[i][1]);
            tag.setField(FieldKey.ALBUM, songs[i][2]);
            audio.commit();
        }
        return dir;
    }
}
