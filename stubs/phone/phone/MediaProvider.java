// Stands in for a phone's media store (authority "media"): it indexes one music folder, reading
// each audio file's tags like the phone's scanner, and keeps the rows in SQLite.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MediaProvider extends ContentProvider {
    static final Logger TAG_READER = Logger.getLogger("org.jaudiotagger");
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String[] TABLES = {"audio", "artists", "albums"};
    private SQLiteDatabase db;

    static {
        TAG_READER.setLevel(Level.OFF);
        // The star matches any volume name, so uris for any volume reach the same tables, where a
        // phone's store keeps its internal and external volumes apart.
        URIS.addURI(MediaStore.AUTHORITY, "*/audio/media", 0);
        URIS.addURI(MediaStore.AUTHORITY, "*/audio/artists", 1);
        URIS.addURI(MediaStore.AUTHORITY, "*/audio/albums", 2);
    }

    @Override
    public boolean onCreate() {
        // The index lives in an in-memory database and is lost with the provider; a phone keeps
        // its media database on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, mime_type TEXT, title TEXT, artist TEXT, artist_id INTEGER, album TEXT,"
                + " album_id INTEGER, album_art TEXT, duration INTEGER, is_music INTEGER DEFAULT 1,"
                + " is_ringtone INTEGER DEFAULT 0)");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, COUNT(DISTINCT album_id)"
                + " AS number_of_albums, COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, MAX(album_art) AS album_art,"
                + " COUNT(*) AS numsongs FROM audio GROUP BY album_id");
        return true;
    }

    /** Indexes every audio file under dir, as the phone's media scanner does. */
    public void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File file : files) {
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            if (file.isDirectory()) {
                scan(file);
            } else if (mime != null && mime.startsWith("audio/")) {
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(TABLES[URIS.match(uri)], projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Fills the row from the file's own tags, then takes the caller's values over them. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(values.getAsString("_data"));
        ContentValues row = new ContentValues();
        row.put("_display_name", file.getName());
        row.put("_size", file.length());
        row.put("mime_type", URLConnection.guessContentTypeFromName(file.getName()));
        row.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        row.put("artist", MediaStore.UNKNOWN_STRING);
        row.put("album", MediaStore.UNKNOWN_STRING);
        byte[] art = null;
        try {
            AudioFile audio = AudioFileIO.read(file);
            row.put("duration", Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000));
            Tag tag = audio.getTag();
            if (tag != null) {
                for (FieldKey key : new FieldKey[]{FieldKey.TITLE, FieldKey.ARTIST, FieldKey.ALBUM})
                    if (!tag.getFirst(key).isEmpty()) row.put(key.name().toLowerCase(Locale.ROOT), tag.getFirst(key));
                if (tag.getFirstArtwork() != null) art = tag.getFirstArtwork().getBinaryData();
            }
        } catch (Exception e) {
            // a file the tag reader can't read keeps its name as title and no duration
        }
        row.putAll(values);
        row.put("artist_id", idFor("artist", row.getAsString("artist")));
        row.put("album_id", idFor("album", row.getAsString("album")));
        if (art != null) {
            File artFile = new File(getContext().getCacheDir(), "albumart" + row.getAsLong("album_id"));
            try (FileOutputStream out = new FileOutputStream(artFile)) {
                out.write(art);
                row.put("album_art", artFile.getAbsolutePath());
            } catch (Exception e) {
                // no art then
            }
        }
        return ContentUris.withAppendedId(uri, db.insert("audio", null, row));
    }

    private long idFor(String column, String value) {
        return DatabaseUtils.longForQuery(db, "SELECT IFNULL((SELECT " + column + "_id FROM audio WHERE " + column
                + " = ?), (SELECT IFNULL(MAX(" + column + "_id), 0) + 1 FROM audio))", new String[]{value});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // update and delete act on the audio table whatever the uri, where a phone's store picks
        // the table from the uri.
        return db.update("audio", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("audio", selection, selectionArgs);
    }

    /** audio/media/<id>: the song's mime type (RingtoneManager asks it). */
    @Override
    public String getType(Uri uri) {
        // Any uri is read as audio/media/<id> through its last segment, while a phone's store also
        // answers collection uris with directory types.
        return DatabaseUtils.stringForQuery(db, "SELECT mime_type FROM audio WHERE _id = ?",
                new String[]{uri.getLastPathSegment()});
    }

    /** audio/albumart/<album id>: the album's art, where it has one. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor c = db.rawQuery("SELECT album_art FROM albums WHERE _id = ?", new String[]{uri.getLastPathSegment()});
        String path = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        if (path == null) throw new FileNotFoundException("No album art for " + uri);
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
