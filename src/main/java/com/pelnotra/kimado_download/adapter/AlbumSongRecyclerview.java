/*
 * Adapter that lists an album's songs in a RecyclerView, loading each row's album art and title
 * and handling taps and a per-row options sheet. A row tap writes the chosen list and position
 * into the shared PlayerConstants fields, saves the path, starts SongService and refreshes both
 * activities' player UI. The menu icon opens a bottom DialogPlus sheet whose delete entry runs
 * deleteSong. deleteSong deletes the file and then removes the song from the MediaStore, the play
 * queue, this list, the Songs tab list and every saved playlist. Saved playlists are read from and
 * written back to Preference as JSON through the static gson, type and playlist fields, which all
 * instances share.
 */
package com.pelnotra.kimado_download.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.activity.CollapsingToolbarActivity;
import com.pelnotra.kimado_download.activity.MainActivity;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.pelnotra.kimado_download.fragment.AllSongFragment;
import com.pelnotra.kimado_download.fragment.PlaylistFragment;
import com.pelnotra.kimado_download.object.AllSongObject;
import com.pelnotra.kimado_download.object.Controls;
import com.pelnotra.kimado_download.object.Functions;
import com.pelnotra.kimado_download.object.PlayerConstants;
import com.pelnotra.kimado_download.object.PlaylistObject;
import com.pelnotra.kimado_download.object.Preference;
import com.pelnotra.kimado_download.service.SongService;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AlbumSongRecyclerview extends RecyclerView.Adapter<AlbumSongRecyclerview.MyViewHolder> {
    Activity context;
    ArrayList<AllSongObject> allSongdata=new ArrayList<>();
    /**
     * Holds the row most recently bound; each onBindViewHolder call overwrites it, so it is only
     * reliable within that call.
     */
    AllSongObject detail;
    ArrayList<AllSongObject> ori;

    /**
     * Generic list type that Gson needs to rebuild the saved JSON string as a List of
     * PlaylistObject.
     */
    public static Type type = new TypeToken<List<PlaylistObject>>() {
    }.getType();
    public static Gson gson = new Gson();
    /**
     * Shared by every adapter instance; deleteSong and deletePlaylistSong clear it and then reload
     * it from Preference before changing it.
     */
    public static ArrayList<PlaylistObject> playlist = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textSongName, textArtist;
        ImageView imageMenu, imageView;
        LinearLayout linearLayout;

        public MyViewHolder(View v) {
            super(v);
            linearLayout=v.findViewById(R.id.album_layout);
            textSongName = v.findViewById(R.id.textAlbumSongName);
            textArtist = (TextView) v.findViewById(R.id.textAlbum_Name);
            imageMenu = v.findViewById(R.id.menu1);
            imageView = v.findViewById(R.id.album_image);

        }
    }

    /**
     * The caller's list becomes the backing list itself, replacing the empty default, so a null
     * argument makes getItemCount throw.
     */
    public AlbumSongRecyclerview(Activity context, ArrayList<AllSongObject> allSongdata) {
        this.context = context;
        this.allSongdata=allSongdata;

            }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_album_list_song, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        new AllSongObject().setItemToggled(false);
        detail = allSongdata.get(position);

        try {
            long albumId = allSongdata.get(position).getAlbumId();
            Log.e("album idvmvjfjfjmdfddds", String.valueOf(allSongdata.get(position).getAlbumId()));
            // The album id is added as the last path segment of the album-art content URI, so
            // album 42 loads the art stored under id 42; the placeholder image is shown until the
            // art loads or when none exists.
            String sArtworkUri = "content://media/external/audio/albumart";
            Uri uri = Uri.parse(sArtworkUri + "/" + albumId);
            Picasso.with(context)
                    .load(uri)
                    .placeholder(R.drawable.default_albumart)
                    .into(holder.imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.textSongName.setText(detail.getTitle());

        // Visibility depends on a case-sensitive match for "unknown" in the artist field, while
        // the text set below is the album name.
        if (detail.artist.contains("unknown")){
            holder.textArtist.setVisibility(View.GONE);
        } else {
            holder.textArtist.setVisibility(View.VISIBLE);
        }

        holder.textArtist.setText(detail.getAlbum());

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound; the notifyDataSetChanged calls
                // after each deletion rebind every row, which keeps these captured positions
                // matched to the list.
                PlayerConstants.ISALLSONG = false;

                PlayerConstants.SONG_PAUSED = false;
                PlayerConstants.SONG_NUMBER = position;
                // SONGLIST refers to this adapter's own list, not a copy, so later removals from
                // allSongdata also change what the player sees.
                PlayerConstants.SONGLIST = allSongdata;
                Preference.savePath(context, "PATH", allSongdata.get(position).getPath());
                Log.e("itemclicked", "itemclicked");
                Intent i = new Intent(context, SongService.class);
                context.startService(i);
                MainActivity.updateUI();
                MainActivity.changeButton();
                CollapsingToolbarActivity.updateUI();
                CollapsingToolbarActivity.changeButton();
            }
        });

        holder.imageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBottomDialog(context, Gravity.BOTTOM, false, allSongdata.get(position), position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return allSongdata.size();
    }

    public void deleteSong(final Context context, final String path, final int position) {

        playlist.clear();
        // An empty stored string means no playlists have been saved, so the cleared list is kept;
        // otherwise the JSON replaces the static list with a new one.
        if (!Preference.getSongData(context).equalsIgnoreCase("")) {
            playlist = gson.fromJson(Preference.getSongData(context), type);
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        TextView title = new TextView(context);
        title.setText(" Delete");
        title.setBackgroundColor(ContextCompat.getColor(context,R.color.whitecolor));
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.START);
        title.setTextColor(ContextCompat.getColor(context,R.color.seekbarcolor));
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(20);
        alertDialogBuilder.setCustomTitle(title);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.deletedialog_layout, null);

        Button no = (Button) view.findViewById(R.id.btn_no);
        Button yes = (Button) view.findViewById(R.id.btn_yes);
        alertDialogBuilder.setView(view);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The file is only deleted if the path exists and is a regular file. If the delete
                // returns false, nothing else changes and the dialog still closes. Any exception
                // is swallowed before dismiss is reached, which leaves the dialog open.
                try {
                    File outputFile = new File(path);
                    if (outputFile.exists() && outputFile.isFile()) {
                        final boolean deleted = outputFile.delete();

                        if (deleted) {
                            deleteSongFromMediaStore(context, path);
                            // as in RecyclerViewAdapter: remove the song once from the queue, this list and the Songs tab
                            AllSongObject objectdelete = new AllSongObject();
                            objectdelete.setPath(path);
                            // remove(Object) and contains compare through AllSongObject.equals, so
                            // this probe, which has only the path set, finds entries only if
                            // equals compares paths.
                            boolean current = Functions.removeFromQueue(objectdelete);
                            allSongdata.remove(objectdelete);
                            AllSongFragment.allSongObjects.remove(objectdelete);

                            // Saved playlists are rewritten only when at least one exists. Each
                            // playlist's song count is reset from its list size, even if this song
                            // was not in it.
                            if(playlist.size()>0){
                                for(int i=0;i<playlist.size();i++){
                                    AllSongObject obj=new AllSongObject();
                                    obj.setPath(path);
                                    if(playlist.get(i).getAllSong_data().contains(obj)){
                                        playlist.get(i).getAllSong_data().remove(obj);
                                    }
                                    playlist.get(i).setNoOfSongs(String.valueOf(playlist.get(i).getAllSong_data().size()));
                                }
                                Preference.setSongData(context, gson.toJson(playlist));
                            }
                            // The queue removal's result decides whether playback skips to the
                            // next song after a successful delete.
                            if (current) {
                                Controls.nextControl(context);
                            }
                            notifyDataSetChanged();
                            // The Songs tab adapter is refreshed through its static reference
                            // because its list was changed above as well.
                            AllSongFragment.allSongsAdapeter.notifyDataSetChanged();


                        }
                    }
                    alertDialog.dismiss();
                }catch (Exception e){}
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void deleteSongFromMediaStore(final Context context, final String file) {
        try {
            // Deletes the media rows whose DATA column equals the file path, so the library no
            // longer lists a file that is gone. Failures are only logged.
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{file});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes a song from this list and from the saved playlists without touching the file on
     * disk.
     */
    public void deletePlaylistSong(final Context context, final String path, final int position) {
        playlist.clear();
        if (!Preference.getSongData(context).equalsIgnoreCase("")) {
            playlist = gson.fromJson(Preference.getSongData(context), type);
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        TextView title = new TextView(context);
        title.setText(" Delete");
        title.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimary));
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.START);
        title.setTextColor(Color.WHITE);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(20);
        alertDialogBuilder.setCustomTitle(title);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.deletedialog_layout, null);

        Button no = (Button) view.findViewById(R.id.btn_no);
        Button yes = (Button) view.findViewById(R.id.btn_yes);
        alertDialogBuilder.setView(view);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // The row is removed by position and the playlists are matched by path. A
                    // stale position throws inside the try, so the click does nothing and the
                    // dialog stays open.
                    allSongdata.remove(position);
                    if(playlist.size()>0){
                        for(int i=0;i<playlist.size();i++){
                            AllSongObject obj=new AllSongObject();
                            obj.setPath(path);
                            if(playlist.get(i).getAllSong_data().contains(obj)){
                                playlist.get(i).getAllSong_data().remove(obj);
                                }
                                if (playlist.get(i).getAllSong_data().size() > 0) {
                                    playlist.get(i).setNoOfSongs(String.valueOf(playlist.get(i).getAllSong_data().size()));
                                } else {
                                    playlist.get(i).setNoOfSongs(String.valueOf(0));
                                }
                            }
                        }
                    // Playlists are written back even when none were loaded, which stores an empty
                    // JSON array.
                    Preference.setSongData(context, gson.toJson(playlist));
                    // The playlist screen's adapter may not exist yet, so any failure to refresh
                    // it is ignored.
                    try {
                        PlaylistFragment.playListAdapter.addAll(playlist);
                    } catch (Exception e) {
                    }
                    notifyDataSetChanged();
                    alertDialog.dismiss();
                }catch (Exception e){}
            }

        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });

        alertDialog.show();
    }

    public void showBottomDialog(final Activity activity, int gravity, boolean isExpanded, final AllSongObject allSongObject, final int position) {

        Holder holder = new ViewHolder(R.layout.fragment_bottom);
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                // View.findViewById returns the view itself when its own id matches, so each test
                // checks whether the clicked view has that id; for any other view the lookup
                // searches its children and never returns the view itself. Only the cancel entry
                // closes the sheet here.
                if (view == view.findViewById(R.id.add_to_playlist)) {
                    Functions.addtoplaylist(activity, allSongObject, view);

                } else if (view == view.findViewById(R.id.set_as_ringtone)) {
                    Functions.SetAsRingtone(activity, allSongObject);
                }
                else if (view == view.findViewById(R.id.delete)) {
                    deleteSong(activity, allSongObject.getPath(), position);
                }

                else if (view == view.findViewById(R.id.song_detail)) {
                    Functions.showDialogOptions(context, allSongObject);
                }
                else if (view == view.findViewById(R.id.share_layout)) {
                    Functions.share(context, allSongObject.getPath());
                }

                else if (view == view.findViewById(R.id.layout_cancle)) {
                    dialog.dismiss();
                }
            }
        };

        // The dismiss and cancel listeners are empty; they exist only to fill the parameters of
        // showOnlyContentDialog.
        OnDismissListener dismissListener = new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
            }
        };
        OnCancelListener cancelListener = new OnCancelListener() {
            @Override
            public void onCancel(DialogPlus dialog) {
            }
        };

        showOnlyContentDialog(activity, holder, gravity, clickListener, dismissListener, cancelListener, isExpanded);
    }

    /**
     * Builds and shows a DialogPlus sheet with the given content and listeners. It can be
     * cancelled by the user, and item clicks are only logged.
     */
    public static void showOnlyContentDialog(Activity activity, Holder holder, int gravity, OnClickListener clickListener, OnDismissListener dismissListener, OnCancelListener cancelListener, boolean isExpanded) {
        final DialogPlus dialog = DialogPlus.newDialog(activity)
                .setContentHolder(holder)
                .setGravity(gravity)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        Log.d("DialogPlus", "onItemClick() called with: item = [" + item + "], position = [" + position + "]");
                    }
                }).setOnClickListener(clickListener)
                .setOnDismissListener(dismissListener)
                .setOnCancelListener(cancelListener)
                .setExpanded(isExpanded)
                .setCancelable(true)
                .create();
        dialog.show();
    }

}
