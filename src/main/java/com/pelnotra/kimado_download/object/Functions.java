/*
 * Static helpers for a music player, covering stored playlists, MediaStore song lookups,
 * ringtones, sharing, a song-detail dialog and play-queue edits. All playlist work goes through
 * the static playlist list: loadPlaylists refreshes it from the JSON in Preference, the popup and
 * dialogs check titles against it, and after each change the whole list is written back with
 * Preference.setSongData. CreatePlaylist does not reload the list, so it sees whatever playlist
 * holds at that moment; addtoplaylist reloads it before offering that dialog. The queue helpers
 * read and change PlayerConstants.SONGLIST and SONG_NUMBER in place.
 */
package com.pelnotra.kimado_download.object;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.fragment.AllSongFragment;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Functions {
    /**
     * In-memory copy of every saved playlist, shared by all the methods below. loadPlaylists
     * clears this list and then may replace it with a new one, so a reference kept elsewhere can
     * end up pointing at an emptied old list.
     */
    public static ArrayList<PlaylistObject> playlist = new ArrayList<>();
    /**
     * Gson needs this TypeToken to rebuild a List<PlaylistObject>, because the element type is
     * erased at runtime and a plain class literal would not carry it.
     */
    public static Type type = new TypeToken<List<PlaylistObject>>() {
    }.getType();
    public static Gson gson = new Gson();

    /**
     * True on API 16 (Jelly Bean) and above.
     */
    public static boolean currentVersionSupportBigNotification() {
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * True on API 14 (Ice Cream Sandwich) and above.
     */
    public static boolean currentVersionSupportLockScreenControls() {
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Compares serviceClassName with the class name of each running service, so callers must pass
     * the fully qualified name. Any exception, such as a missing system service, gives false.
     */
    public static boolean isServiceRunning(String serviceClassName, Context context) {
        try {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service so that none is missed by a count
            // limit.
            final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

            for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
                if (runningServiceInfo.service.getClassName().equals(serviceClassName)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ignored) {

        }
        return false;


    }

    /**
     * Opens the album-art entry for album_id through the content resolver and decodes it. Returns
     * null when no descriptor comes back or when any Exception or Error occurs, including an
     * OutOfMemoryError while decoding.
     */
    public static Bitmap getAlbumart(Context context, Long album_id) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd != null) {
                bm = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
                pfd.close();
            }
        } catch (Error | Exception e) {
        }
        return bm;
    }

    /** Reads the saved playlists into playlist, empty when none are saved. */
    private static void loadPlaylists(Context context) {
        playlist.clear();
        if (!Preference.getSongData(context).equalsIgnoreCase("")) {
            // The stored JSON is parsed into a new list that replaces the one cleared above,
            // instead of filling that cleared list.
            playlist = gson.fromJson(Preference.getSongData(context), Functions.type);
        }
    }

    /**
     * Shows a popup with one entry per saved playlist plus a final "Create Playlist" entry.
     * Picking a playlist appends allSongObject to it unless the song is already there; picking the
     * last entry opens CreatePlaylist.
     */
    public static void addtoplaylist(Activity context, final AllSongObject allSongObject, View v) {

        // Reloads first so the popup and the later click handler both work on the latest stored
        // playlists.
        loadPlaylists(context);
        final ArrayList<AllSongObject> allSongObjects = new ArrayList<>();

        // The popup is themed through a wrapper context instead of inheriting the activity theme.
        Context wrapper = new ContextThemeWrapper(context, R.style.AppTheme_PopupOverlay);
        PopupMenu popupMenu = new PopupMenu(wrapper, v);
        List<String> items = new ArrayList<String>();
        if (playlist.size() > 0) {
            for (int i = 0; i < playlist.size(); i++) {
                // items and the menu are filled in the same order, so position i matches
                // playlist.get(i).
                items.add(i, playlist.get(i).getTitle());
                // Every entry uses item id 1, so the click handler tells entries apart only by
                // their text.
                popupMenu.getMenu().add(Menu.NONE, 1, Menu.NONE, items.get(i));
            }

        }
        items.add("Create Playlist");
        Log.e("", String.valueOf(items));
        // Added last, after every playlist title.
        popupMenu.getMenu().add(Menu.NONE, 1, Menu.NONE, "Create Playlist");
        popupMenu.show();
        if (items.size() > 0) {
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The menu item's text, which is either a playlist title or the create entry.
                    String itemname = item.toString();

                    int noofsong = 0;
                    if (itemname.equals("Create Playlist")) {
                        CreatePlaylist(context, allSongObject);
                    } else {

                        // A probe object with only its title set; whether contains and indexOf
                        // find the stored playlist depends on how PlaylistObject defines equality.
                        PlaylistObject playlistObject = new PlaylistObject();
                        allSongObjects.add(allSongObject);
                        playlistObject.setTitle(itemname);

                        if (playlist.contains(playlistObject)) {
                            // Duplicate guard: nothing is changed if the chosen playlist already
                            // contains this song, as judged by AllSongObject equality.
                            if (playlist.indexOf(playlistObject) != -1 && !playlist.get(playlist.indexOf(playlistObject)).getAllSong_data().contains(allSongObject)) {
                                Log.d("TAG", "onMenuItemClick: " + playlist.get(playlist.indexOf(playlistObject)).getNoOfSongs() + "     " + allSongObjects.size());
                                // The song count is stored as a string and is parsed before being
                                // raised by the number of songs being added. For example, "4" plus
                                // one song gives "5".
                                noofsong = Integer.parseInt(playlist.get(playlist.indexOf(playlistObject)).getNoOfSongs());
                                noofsong = noofsong + allSongObjects.size();
                                Log.d("TAG", "onMenuItemClick: " + noofsong);
                                playlist.get(playlist.indexOf(playlistObject)).setNoOfSongs(String.valueOf(noofsong));
                                playlist.get(playlist.indexOf(playlistObject)).getAllSong_data().addAll(allSongObjects);
                                // Writes the whole list back as JSON, so the stored copy matches
                                // the in-memory one.
                                Preference.setSongData(context, gson.toJson(playlist));
                            }
                        }
                    }
                    return true;
                }
            });
        }

    }

    /**
     * Builds a dialog for naming a new playlist that starts with allSongObject. Save with an empty
     * name shows a toast and closes the dialog. Save with a name that playlist already holds shows
     * a toast and leaves the dialog open. Otherwise a new one-song playlist is added and stored.
     */
    public static String CreatePlaylist(final Activity context, final AllSongObject allSongObject) {

        AlertDialog.Builder builder;

        // On API 23 and above the dialog takes the Alert_Dialog style through a wrapper context;
        // older versions use the activity's own theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context ctw = new ContextThemeWrapper(context, R.style.Alert_Dialog);
            builder = new AlertDialog.Builder(ctw);
        } else {
            builder = new AlertDialog.Builder(context);
        }

        // A custom title view, so the header's colour, padding and bold text are set here and not
        // taken from the theme.
        TextView title = new TextView(context);
        title.setText("Create Playlist");
        title.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.START);
        title.setTextColor(Color.WHITE);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(20);

        builder.setCustomTitle(title);
        LayoutInflater factory = LayoutInflater.from(context);
        final View dialogView = factory.inflate(R.layout.dialog_layout, null);

        final EditText edt = (EditText) dialogView.findViewById(R.id.edt_playlist_name);
        final Button cancle = (Button) dialogView.findViewById(R.id.btn_cancle);
        final Button save = (Button) dialogView.findViewById(R.id.btn_save);

        final String[] edttext = new String[1];
        final ArrayList<AllSongObject> allSongObjects = new ArrayList<>();
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String edttext = edt.getText().toString();
                Log.d("zvczxvzx", "User name: " + edttext);

                // matches("") is true only for a completely empty field; a name made only of
                // spaces passes and is saved as typed.
                if (edttext.matches("")) {
                    Toast.makeText(context, "Enter Playlylist name", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();

                } else
                {
                    PlaylistObject playlistObject1 = new PlaylistObject();
                    playlistObject1.setTitle(edttext.toString());

                    // The name is checked only against the in-memory list, so this is accurate
                    // only if that list was loaded from storage beforehand.
                    if (playlist.contains(playlistObject1)) {
                        Toast.makeText(context, "Playlylist already created", Toast.LENGTH_SHORT).show();
                    } else {
                        PlaylistObject playlistObject = new PlaylistObject();
                        allSongObjects.add(allSongObject);

                        playlistObject.setTitle(edttext.toString());
                        // The count is stored as a string to match the format that addtoplaylist
                        // parses; here it is always "1".
                        playlistObject.setNoOfSongs(String.valueOf(allSongObjects.size()));
                        playlistObject.setAllSong_data(allSongObjects);
                        playlist.add(playlistObject);

                        Preference.setSongData(context, gson.toJson(playlist));

                        alertDialog.dismiss();
                    }
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


        alertDialog.show();

        return edttext[0];
    }
    /**
     * Makes the song's file the default phone ringtone. If the file is already in MediaStore its
     * row is updated, otherwise a new row is inserted. If the path is not an existing file nothing
     * happens and no toast is shown, and any exception shows "Ringtone not set".
     */
    public static void SetAsRingtone(final Context context,final AllSongObject mediaItem) {
        try {
            File songFile = new File(mediaItem.getPath());
            if (songFile != null && songFile.isFile()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, songFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, mediaItem.getTitle());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                // Marks the row as a ringtone so it can be offered as one, in addition to setting
                // it as the default below.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                // Looks up an existing row by its file path, so a second call updates the row
                // instead of inserting another one.
                String id = getIdFromContentUri(context, songFile.getAbsolutePath());
                Uri mUri;
                if (id == null) {
                    mUri = context.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(songFile.getAbsolutePath()), values);
                } else {
                    // Updates only the row with the found _ID.
                    context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns._ID + " = ?", new String[]{id});
                    // Builds the row's content URI from its id, because update returns a row count
                    // and not a URI.
                    mUri = Uri.parse(String.format("content://media/external/audio/media/%1$s", id));
                }
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, mUri);
                Toast.makeText(context, "Ringtone set", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            Toast.makeText(context, "Ringtone not set", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns the MediaStore _ID, as a string, of the first external audio row whose DATA column
     * equals path. Returns null for a null path, when there is no match, or when any exception is
     * caught.
     */
    public static String getIdFromContentUri(Context context, String path) {
        if (path == null) return null;
        try {
            String[] filePathColumn = {MediaStore.MediaColumns._ID};
            String[] selectionArgs = new String[]{path};
            final Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, filePathColumn, MediaStore.MediaColumns.DATA + " = ?", selectionArgs, null);
            // The cursor is closed on both the match path and the no-match path; only a thrown
            // exception skips the close.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String id = cursor.getString(columnIndex);
                cursor.close();
                return id;
            }
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public static void hideOptionMenu(boolean hide)
    {
        AllSongFragment.showOverflowMenu(hide);
    }
    public static void hideFolderOptionMenu(boolean hide)
    {
    }

    /**
     * Shows a read-only dialog with the song's title, album, artist, formatted duration, file size
     * and path, closed by a Cancel button. The views named path, width, height, mimetype and date
     * hold album, artist, time, size and path in that order.
     */
    public static void showDialogOptions(Context context, AllSongObject song) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AboutDialog);

        TextView title = new TextView(context);
        title.setText("Detail");
        title.setBackgroundColor(ContextCompat.getColor(context, R.color.whitecolor));
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(20);

        builder.setCustomTitle(title);

        LayoutInflater layout = LayoutInflater.from(context);
        View view = layout.inflate(R.layout.songdetail, null);

        TextView text = (TextView) view.findViewById(R.id.text);
        TextView path = (TextView) view.findViewById(R.id.path);
        TextView width = (TextView) view.findViewById(R.id.width);
        TextView height = (TextView) view.findViewById(R.id.height);

        TextView mime = (TextView) view.findViewById(R.id.mimetype);
        TextView date = (TextView) view.findViewById(R.id.date);
        text.setText("Song : " + song.getTitle());
        path.setText("Album : " + song.getAlbum());
        width.setText("Artist : " + song.getArtist());
        // The duration is narrowed to int before formatting.
        height.setText("Time : " + getDuration((int) song.getDuration()));


        File file = new File(song.getPath());
        // If the file does not exist, the size line keeps whatever text the layout gives it.
        if (file.exists()) {
            double bytes = file.length();
            double kilobytes = (bytes / 1024);
            Log.e("filesize", bytes + "    " + kilobytes);
            // Sizes of 1024 KB and above are shown in MB. For example, 5,242,880 bytes is 5120 KB,
            // which shows as "5 MB", while 512,000 bytes shows as "500 KB".
            if (kilobytes >= 1024) {
                double megabytes = (kilobytes / 1024);
                // "##.##" keeps at most two decimals and drops trailing zeros, so 3.456 MB shows
                // as "3.46" and 5.0 as "5".
                mime.setText("Size : " + new DecimalFormat("##.##").format(megabytes) + " MB");
            } else {
                mime.setText("Size : " + new DecimalFormat("##.##").format(kilobytes) + " KB");

            }
        }


        date.setText("Path : " + song.getPath());


        builder.setView(view);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Turns milliseconds into m:ss-style text with whole seconds. Hours appear only when there is
     * at least one: 185000 ms gives "03:05" and 3725000 ms gives "1:02:05". Minutes wrap at 60
     * because the hours are shown apart.
     */
    public static String getDuration(int duration) {

        final int TOTAL_SECONDS = duration / 1000;
        final int SECONDS = TOTAL_SECONDS % 60;
        final int MINUTES = TOTAL_SECONDS / 60 % 60;
        final int HOURS = TOTAL_SECONDS / 3600;

        final StringBuilder mFormatBuilder = new StringBuilder();
        // The formatter uses the default locale, so digits follow the device's language settings.
        final java.util.Formatter mFormatter = new java.util.Formatter(mFormatBuilder, Locale.getDefault());
        mFormatBuilder.setLength(0);
        if (HOURS > 0) {
            return mFormatter.format("%d:%02d:%02d", HOURS, MINUTES, SECONDS).toString();
        } else {
            return mFormatter.format("%02d:%02d", MINUTES, SECONDS).toString();
        }
    }
    /** Takes a deleted song out of the play queue, stepping the current index back when the song stood at or before it; true when it was the current song and the queue still holds a song to step to. */
    public static boolean removeFromQueue(AllSongObject song) {
        // The index is taken before the removal below, because afterwards the song is no longer in
        // the list.
        int index = PlayerConstants.SONGLIST.indexOf(song);
        boolean current = index != -1 && index == PlayerConstants.SONG_NUMBER;
        // Keeps SONG_NUMBER on the same song when an earlier entry is removed. Queue [A,B,C]
        // playing C (2): removing A gives 1, still C. Removing the current song also steps back,
        // so removing C gives 1 (B), and removing a current song at index 0 gives -1.
        if (index != -1 && index <= PlayerConstants.SONG_NUMBER) {
            PlayerConstants.SONG_NUMBER -= 1;
        }
        PlayerConstants.SONGLIST.remove(song);
        return current && queueHasSong();
    }
    /** True while the play queue holds a song, not only an ad row. */
    public static boolean queueHasSong() {
        // The queue must be longer than the index returned by Controls.firstSong(), not just
        // non-empty.
        return !PlayerConstants.SONGLIST.isEmpty() && PlayerConstants.SONGLIST.size() > Controls.firstSong();
    }
    public static  void share(Context context,String path){

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                "Download  From PlayStore  http://play.google.com/store/apps/details?id="+ context.getPackageName());
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        context.startActivity(Intent.createChooser(shareIntent,
                "Share Audio Clip"));

    }
    /**
     * Works like CreatePlaylist, but reloads the stored playlists first and fills the new playlist
     * with every song of the named album, read from MediaStore when Save is pressed.
     */
    public static String CreatePlaylistForAlbum(final Activity context, final String albumName) {
        loadPlaylists(context);

        AlertDialog.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context ctw = new ContextThemeWrapper(context, R.style.Alert_Dialog);
            builder = new AlertDialog.Builder(ctw);
        } else {
            builder = new AlertDialog.Builder(context);
        }

        TextView title = new TextView(context);
        title.setText("Create Playlist");
        title.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.START);
        title.setTextColor(Color.WHITE);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(20);

        builder.setCustomTitle(title);
        LayoutInflater factory = LayoutInflater.from(context);
        final View dialogView = factory.inflate(R.layout.dialog_layout, null);

        final EditText edt = (EditText) dialogView.findViewById(R.id.edt_playlist_name);
        final Button cancle = (Button) dialogView.findViewById(R.id.btn_cancle);
        final Button save = (Button) dialogView.findViewById(R.id.btn_save);

        final String[] edttext = new String[1];
        final ArrayList<AllSongObject> allSongObjects = new ArrayList<>();
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String edttext = edt.getText().toString();
                Log.d("zvczxvzx", "User name: " + edttext);

                if (edttext.matches("")) {
                    Toast.makeText(context, "Enter Playlylist name", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();

                } else
                {
                    PlaylistObject playlistObject1 = new PlaylistObject();
                    playlistObject1.setTitle(edttext.toString());

                    if (playlist.contains(playlistObject1)) {
                        Toast.makeText(context, "Playlylist already created", Toast.LENGTH_SHORT).show();
                    } else {
                        PlaylistObject playlistObject = new PlaylistObject();
                        // The album is queried at save time, so the playlist reflects MediaStore
                        // at that moment. Only songs whose file exists are included, and the count
                        // below can be "0".
                        allSongObjects.addAll(getAlbumSong(context,albumName));

                        playlistObject.setTitle(edttext.toString());
                        playlistObject.setNoOfSongs(String.valueOf(allSongObjects.size()));
                        playlistObject.setAllSong_data(allSongObjects);
                        playlist.add(playlistObject);

                        Preference.setSongData(context, gson.toJson(playlist));

                        alertDialog.dismiss();
                    }
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


        alertDialog.show();

        return edttext[0];
    }
    /**
     * Reads every external audio row whose ALBUM equals albumName exactly and keeps those whose
     * file exists on disk. A RuntimeException stops the loop, closes the cursor and returns the
     * songs read so far. With no matching rows the first getString throws, which the catch turns
     * into an empty list.
     */
    public static ArrayList<AllSongObject> getAlbumSong(Context context, String albumName) {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor c = context.getContentResolver().query(uri, null, MediaStore.Audio.Media.ALBUM + " = ?", new String[]{albumName}, null);
        ArrayList<AllSongObject> listOfSongs = new ArrayList<>();


        c.moveToFirst();
        try {

            do {

                final AllSongObject songData = new AllSongObject();

                String title = c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String album = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                long duration = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String data = c.getString(c
                        .getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                long albumId = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                // The row's _ID is stored through setComposer.
                String composer = c.getString(c.getColumnIndex(MediaStore.Audio.Media._ID));
                // getColumnIndexOrThrow makes a missing SIZE column throw, which the catch below
                // handles.
                String size=c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                Log.e("albumvdfggdxcv", composer);
                songData.setTitle(title);
                songData.setAlbum(album);
                songData.setSize(size);
                songData.setArtist(artist);
                songData.setDuration(duration);
                songData.setPath(data);
                songData.setAlbumId(albumId);
                songData.setComposer(composer);

                //another verification for file existence
                File mFile = new File(data);
                // Rows that MediaStore still lists but whose file is gone or is a directory are
                // skipped.
                if (mFile.exists() && mFile.isFile()) {
                    listOfSongs.add(songData);
                    Log.e("audioId", "    " + data);
                }
            } while (c.moveToNext());
            c.close();
        } catch (RuntimeException ex) {
            c.close();
            Log.d("SIZE", "SIZE: " + listOfSongs.size());
        }
        return listOfSongs;
    }



    /**
     * Same row mapping as getAlbumSong but matches ARTIST exactly. The whole query sits inside the
     * try, so a null cursor or a failing row ends in the catch and returns the songs collected so
     * far.
     */
    public static ArrayList<AllSongObject> getArtistSong(Context context, String artistName) {
        ArrayList<AllSongObject> listOfSongs = new ArrayList<>();
        try {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Cursor c = context.getContentResolver().query(uri, null, MediaStore.Audio.Media.ARTIST + " = ?", new String[]{artistName}, null);


            c.moveToFirst();

            // An empty cursor skips the loop, because the do-while would otherwise read a row that
            // does not exist.
            if (c != null && c.getCount() > 0) {

                do {

                    final AllSongObject songData = new AllSongObject();

                    String title = c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String artist = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String album = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    long duration = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    String data = c.getString(c
                            .getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                    long albumId = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    String composer = c.getString(c.getColumnIndex(MediaStore.Audio.Media._ID));
                    String size = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    Log.e("albumvdfggdxcv", artist + "  " + album);
                    songData.setTitle(title);
                    songData.setSize(size);
                    songData.setAlbum(album);
                    songData.setArtist(artist);
                    songData.setDuration(duration);
                    songData.setPath(data);
                    songData.setAlbumId(albumId);
                    songData.setComposer(composer);

                    //another verification for file existence
                    File mFile = new File(data);
                    if (mFile.exists() && mFile.isFile()) {
                        listOfSongs.add(songData);
                        Log.e("audioId", "    " + data);
                    }
                } while (c.moveToNext());
            }
            c.close();
        } catch (RuntimeException ex) {

            Log.d("SIZE", "SIZE: " + listOfSongs.size());
        }
        return listOfSongs;
    }
    /**
     * Works like CreatePlaylistForAlbum, but fills the new playlist with the songs getArtistSong
     * finds for artistName when Save is pressed.
     */
    public static String CreatePlaylistForArtist(final Activity context, final String artistName) {
        loadPlaylists(context);

        AlertDialog.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context ctw = new ContextThemeWrapper(context, R.style.Alert_Dialog);
            builder = new AlertDialog.Builder(ctw);
        } else {
            builder = new AlertDialog.Builder(context);
        }

        TextView title = new TextView(context);
        title.setText("Create Playlist");
        title.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.START);
        title.setTextColor(Color.WHITE);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(20);

        builder.setCustomTitle(title);
        LayoutInflater factory = LayoutInflater.from(context);
        final View dialogView = factory.inflate(R.layout.dialog_layout, null);

        final EditText edt = (EditText) dialogView.findViewById(R.id.edt_playlist_name);
        final Button cancle = (Button) dialogView.findViewById(R.id.btn_cancle);
        final Button save = (Button) dialogView.findViewById(R.id.btn_save);

        final String[] edttext = new String[1];
        final ArrayList<AllSongObject> allSongObjects = new ArrayList<>();
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String edttext = edt.getText().toString();
                Log.d("zvczxvzx", "User name: " + edttext);

                if (edttext.matches("")) {
                    Toast.makeText(context, "Enter Playlylist name", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();

                } else
                {
                    PlaylistObject playlistObject1 = new PlaylistObject();
                    playlistObject1.setTitle(edttext.toString());

                    if (playlist.contains(playlistObject1)) {
                        Toast.makeText(context, "Playlylist already created", Toast.LENGTH_SHORT).show();
                    } else {
                        PlaylistObject playlistObject = new PlaylistObject();
                        // An artist with no matching existing files gives a playlist with a count
                        // of "0".
                        allSongObjects.addAll(getArtistSong(context,artistName));

                        playlistObject.setTitle(edttext.toString());
                        playlistObject.setNoOfSongs(String.valueOf(allSongObjects.size()));
                        playlistObject.setAllSong_data(allSongObjects);
                        playlist.add(playlistObject);

                        Preference.setSongData(context, gson.toJson(playlist));

                        alertDialog.dismiss();
                    }
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


        alertDialog.show();

        return edttext[0];
    }
    /**
     * Works like CreatePlaylistForAlbum, but the new playlist takes every song in folderdata as
     * given, with no MediaStore query or file check.
     */
    public static String CreatePlaylistForFolder(final Activity context, final ArrayList<AllSongObject> folderdata) {
        loadPlaylists(context);

        AlertDialog.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context ctw = new ContextThemeWrapper(context, R.style.Alert_Dialog);
            builder = new AlertDialog.Builder(ctw);
        } else {
            builder = new AlertDialog.Builder(context);
        }

        TextView title = new TextView(context);
        title.setText("Create Playlist");
        title.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.START);
        title.setTextColor(Color.WHITE);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(20);

        builder.setCustomTitle(title);
        LayoutInflater factory = LayoutInflater.from(context);
        final View dialogView = factory.inflate(R.layout.dialog_layout, null);

        final EditText edt = (EditText) dialogView.findViewById(R.id.edt_playlist_name);
        final Button cancle = (Button) dialogView.findViewById(R.id.btn_cancle);
        final Button save = (Button) dialogView.findViewById(R.id.btn_save);

        final String[] edttext = new String[1];
        final ArrayList<AllSongObject> allSongObjects = new ArrayList<>();
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String edttext = edt.getText().toString();
                Log.d("zvczxvzx", "User name: " + edttext);

                if (edttext.matches("")) {
                    Toast.makeText(context, "Enter Playlylist name", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();

                } else
                {
                    PlaylistObject playlistObject1 = new PlaylistObject();
                    playlistObject1.setTitle(edttext.toString());

                    if (playlist.contains(playlistObject1)) {
                        Toast.makeText(context, "Playlylist already created", Toast.LENGTH_SHORT).show();
                    } else {
                        PlaylistObject playlistObject = new PlaylistObject();
                        // The songs are copied into a fresh list, so the stored playlist does not
                        // share the caller's list object; the song objects themselves are shared.
                        allSongObjects.addAll(folderdata);

                        playlistObject.setTitle(edttext.toString());
                        playlistObject.setNoOfSongs(String.valueOf(allSongObjects.size()));
                        playlistObject.setAllSong_data(allSongObjects);
                        playlist.add(playlistObject);

                        Preference.setSongData(context, gson.toJson(playlist));

                        alertDialog.dismiss();
                    }
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


        alertDialog.show();

        return edttext[0];
    }
}
