/*
 * Shows the device's songs in a RecyclerView, with a song row or an ad row for each item according
 * to the item's banner flag, and with a search filter over song titles. Tapping a row writes the
 * chosen index and the list shown at that moment into PlayerConstants and starts SongService. The
 * row menu opens a bottom DialogPlus sheet. One of its options deletes the song's file, its
 * MediaStore row, its queue entry, its rows in this adapter and its entries in the saved
 * playlists. The Gson instance, the playlist type token and the playlist list are static, so every
 * adapter instance shares them.
 */
package com.pelnotra.kimado_download.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.activity.MainActivity;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.pelnotra.kimado_download.fragment.AllSongFragment;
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
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * One Gson instance and the List<PlaylistObject> token below, used together to read and write
     * the playlists that Preference stores as JSON.
     */
    public static Gson gson;
    public static Type type;
    /**
     * Static and reused across calls: deleteSong clears it, then reloads it from the stored JSON
     * before it edits it.
     */
    public static ArrayList<PlaylistObject> playlist;
    ArrayList<AllSongObject> ori;
    Activity context;
    ArrayList<AllSongObject> allSongdata;
    /**
     * Full source list that search results are taken from; the filter restores it when the query
     * is empty.
     */
    private ArrayList<AllSongObject> mOriginalValues; // Original Values
    /**
     * List that backs the count, the view types and every bind and click; a finished search
     * replaces it with the result list.
     */
    private ArrayList<AllSongObject> mDisplayedValues;    // Values to be displayed

    static {
        gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson can build
        // PlaylistObject elements and not untyped maps.
        type = new TypeToken<List<PlaylistObject>>() {
        }.getType();
        playlist = new ArrayList<>();
    }

    /**
     * All three list fields end up pointing at the caller's list, so removals through any of them
     * change that one list until a search publishes a different displayed list.
     */
    public RecyclerViewAdapter(Activity context, ArrayList<AllSongObject> allSongdata) {
        this.context = context;
        this.allSongdata = new ArrayList<>();
        this.allSongdata = allSongdata;

        this.mOriginalValues = allSongdata;
        this.mDisplayedValues = allSongdata;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Log.d("TAG", "onCreateViewHolder: " + viewType);
        View v1;
        // The view type is the item's getIsBanner value, as returned by getItemViewType: 1
        // inflates a song row and 2 inflates an ad row.
        switch (viewType) {

            case 1:
                v1 = inflater.inflate(R.layout.rowallsong, parent, false);
                viewHolder = new ViewHolder(v1);
                break;
            case 2:
                View v2 = inflater.inflate(R.layout.adslayout, parent, false);
                viewHolder = new ViewHolderAdMob(v2, context);
                break;
            default:

                break;


        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        AllSongObject object = mDisplayedValues.get(position);
        Log.d("TAG", "onBindViewHolder: " + holder.getItemViewType());
        switch (holder.getItemViewType()) {

            case 1:
                final ViewHolder allsong = (ViewHolder) holder;

                try {
                    long albumId = mDisplayedValues.get(position).getAlbumId();
                    Log.e("album id", String.valueOf(albumId));
                    String mUriAlbums = "content://media/external/audio/albumart";
                    String albumArt = ContentUris.withAppendedId(Uri.parse(mUriAlbums), albumId).toString();
                    Picasso.with(context)
                            .load(albumArt)
                            .placeholder(R.drawable.default_albumart)
                            .into(allsong.imageView);
                } catch (Exception e) {
                    // A failure here is only logged, and binding the text fields below still goes
                    // ahead.
                    e.printStackTrace();
                }

                try {
                    allsong.textViewSongName.setText(mDisplayedValues.get(position).getTitle());
                    // The check is a case-sensitive substring test on the artist. The text is
                    // still set afterwards, so the hidden view holds this item's artist if it is
                    // shown again.
                    if (mDisplayedValues.get(position).getArtist().contains("unknown")) {
                        allsong.textViewArtist.setVisibility(View.GONE);
                    } else {
                        allsong.textViewArtist.setVisibility(View.VISIBLE);
                    }
                    allsong.textViewArtist.setText(mDisplayedValues.get(position).getArtist());
                    // The long duration is cast to int milliseconds before formatting; values
                    // above Integer.MAX_VALUE would wrap to negative.
                    allsong.textTime.setText(getDuration((int) mDisplayedValues.get(position).getDuration()));
                } catch (Exception e) {
                }
                // position is the final index captured at bind time, and it indexes
                // mDisplayedValues as that list stood when the row was bound.
                allsong.relativeLayout_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes an open search box before playback starts; the list that is
                        // currently displayed is still used as the queue.
                        if (AllSongFragment.searchView != null && !AllSongFragment.searchView.isIconified()) {
                            AllSongFragment.searchView.onActionViewCollapsed();
                        }
                        PlayerConstants.ISALLSONG = true;
                        PlayerConstants.SONG_PAUSED = false;
                        Log.d("TAG", "onClick: " + position);
                        // The index and the queue come from the same displayed list, so during a
                        // search the queue is the filtered list and the index points into it.
                        PlayerConstants.SONG_NUMBER = position;
                        PlayerConstants.SONGLIST = mDisplayedValues;

                        Log.d("TAG", "onClick: " + mDisplayedValues.get(position).getPath());
                        // save the path
                        Preference.savePath(context, "PATH", mDisplayedValues.get(position).getPath());
                        Log.e("itemclicked", "itemclicked");
                        MainActivity.updateUI();
                        MainActivity.changeButton();
                        Intent i = new Intent(context, SongService.class);
                        // Starts SongService once PlayerConstants, the saved path and the main
                        // screen have been updated.
                        context.startService(i);

                    }
                });

                allsong.menuImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The item and the bind-time position are handed to the bottom sheet, and
                        // the delete option uses them there.
                        showBottomDialog(context, Gravity.BOTTOM, false, mDisplayedValues.get(position), position);


                    }
                });


                break;


        }
    }

    @Override
    public int getItemCount() {
        // Follows the displayed list, so during a search only matching rows are counted.
        return mDisplayedValues.size();

    }

    @Override
    public int getItemViewType(int position) {
        // Song rows return 1 and ad rows return 2; onCreateViewHolder builds no holder for any
        // other value.
        return mDisplayedValues.get(position).getIsBanner();
    }


    public static String getDuration(int milliseconds) {
        // Splits milliseconds into h/m/s, e.g. 3725000 gives 3725 s, minutes (62 % 60) = 2, hours
        // 1 and seconds 5, which formats as "1:02:05". 185000 has no hours and formats as "03:05".
        int seconds = milliseconds / 1000;
        int minutes = (seconds / 60) % 60;
        int hours = seconds / 3600;
        seconds %= 60;

        StringBuilder mFormatBuilder = new StringBuilder();
        // The formatter uses the default locale, so the digits follow the device locale.
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mFormatBuilder.setLength(0);

        // Hours are shown unpadded and only when at least one full hour is present; shorter values
        // use the zero-padded mm:ss form.
        return hours > 0 ?
                mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() :
                mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public void deleteSong(final Context context, final String path, final int position) {

        // The shared list is emptied first and then replaced from the stored JSON, or left empty
        // if no JSON is stored.
        playlist.clear();
        if (!Preference.getSongData(context).equalsIgnoreCase((""))) {
            playlist = gson.fromJson(Preference.getSongData(context), type);
        }
        // Builds a confirm dialog with a bold custom title view; the real work happens only in the
        // "yes" handler.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        TextView title = new TextView(context);
        title.setText(" Delete");
        title.setBackgroundColor(ContextCompat.getColor(context, R.color.whitecolor));
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.START);
        title.setTextColor(ContextCompat.getColor(context, R.color.seekbarcolor));
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(20);
        alertDialogBuilder.setCustomTitle(title);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.deletedialog_layout, null);
        Button no = (Button) dialogView.findViewById(R.id.btn_no);
        Button yes = (Button) dialogView.findViewById(R.id.btn_yes);
        alertDialogBuilder.setView(dialogView);

        AlertDialog alertDialog = alertDialogBuilder.create();

        // Deletes the file first, and touches the MediaStore, queue, adapter lists and playlists
        // only if File.delete reports success.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File outputFile = new File(path);
                    // A missing path or a directory skips every removal, and the dialog simply
                    // closes.
                    if (outputFile.exists() && outputFile.isFile()) {
                        boolean deleted = outputFile.delete();
                        if (deleted) {
                            deleteSongFromMediaStore(context, path);
                            // the shown lists and the play queue may be one list: remove the song once from each
                            AllSongObject objectdelete = new AllSongObject();
                            objectdelete.setPath(path);
                            // The removals match by equals against a new object that carries only
                            // the path. The returned flag shows whether the removed entry was the
                            // one now playing.
                            boolean current = Functions.removeFromQueue(objectdelete);
                            mOriginalValues.remove(objectdelete);
                            mDisplayedValues.remove(objectdelete);
                            // Each stored playlist loses the song if it holds it. Each one has its
                            // count string recomputed, and the list is written back only when at
                            // least one playlist exists.
                            if (playlist.size() > 0) {
                                for (int i = 0; i < playlist.size(); i++) {
                                    AllSongObject object = new AllSongObject();
                                    object.setPath(path);
                                    if (playlist.get(i).getAllSong_data().contains(object)) {

                                        playlist.get(i).getAllSong_data().remove(object);
                                    }
                                    // Runs for every playlist, even those that never held the
                                    // song, so the stored count always matches the list size.
                                    playlist.get(i).setNoOfSongs(String.valueOf(playlist.get(i).getAllSong_data().size()));
                                }
                                Preference.setSongData(context, gson.toJson(playlist));
                            }
                            // Playback moves on only after the queue and the lists are updated, so
                            // the next track comes from the list without the deleted song.
                            if (current) {
                                Controls.nextControl(context);
                            }
                            // Redraws every row, because positions after the deleted item shift.
                            RecyclerViewAdapter.this.notifyDataSetChanged();
                        }
                    }

                    // Placed inside the try, so an exception thrown before this point leaves the
                    // dialog open.
                    alertDialog.dismiss();
                } catch (Exception e) {


                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }

    public void deleteSongFromMediaStore(Context context, String songFile) {
        try {
            // Deletes the MediaStore audio rows whose DATA column equals the file path; a failure
            // is only logged.
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{songFile});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on each call. Android runs performFiltering on a worker thread
        // and publishResults on the main thread.
        Filter filter = new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Swaps the displayed list for the result list, so counts, binds and click queues
                // all follow the search.
                mDisplayedValues = (ArrayList<AllSongObject>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }


            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<AllSongObject> FilteredArrList = new ArrayList<AllSongObject>();

                // Falls back to a copy of the displayed list when there is no source list.
                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<AllSongObject>(mDisplayedValues); // saves the original data in mOriginalValues
                }

                /*
                 *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
                 *  else does the Filtering and returns FilteredArrList(Filtered)
                 */
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    // An empty query returns the source list object itself, so after the search is
                    // cleared the displayed and original fields share one list again.
                    results.values = mOriginalValues;
                } else {
                    // Lower-casing both the query and the title makes the contains test
                    // case-insensitive; e.g. "lo" matches "Hello".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        // Only song rows (banner flag 1) are searched, so ad rows never appear in
                        // search results.
                        if (mOriginalValues.get(i).getIsBanner()==1){
                        String data = mOriginalValues.get(i).getTitle();
                        if (data.toLowerCase().contains(constraint.toString())) {
                            // Each match is copied into a new AllSongObject, so a queue built from
                            // search results holds copies and not the source objects.
                            FilteredArrList.add(new AllSongObject(mOriginalValues.get(i).getTitle(), mOriginalValues.get(i).getIsBanner(), mOriginalValues.get(i).getArtist(),
                                    mOriginalValues.get(i).getAlbum(), mOriginalValues.get(i).getPath(), mOriginalValues.get(i).getNo_of_song(), mOriginalValues.get(i).getDuration(),
                                    mOriginalValues.get(i).getAlbumId(), mOriginalValues.get(i).getComposer(), mOriginalValues.get(i).getAlbumart(), mOriginalValues.get(i).getSize(), mOriginalValues.get(i).isItemToggled()));
                        }
          }

                    }

                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
        return filter;
    }

    /**
     * Holder for ad rows; it keeps only the FrameLayout from the ad layout, into which ad content
     * can be placed.
     */
    public static class ViewHolderAdMob extends RecyclerView.ViewHolder {
        Random random = new Random();

        public FrameLayout frameLayout;

        public ViewHolderAdMob(View view, Context context) {
            super(view);


            frameLayout = (FrameLayout) view.findViewById(R.id.nativeframe);


        }
    }

    /**
     * Holder for song rows, which looks up the row's views once so that binding does not search
     * the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewSongName;
        TextView textViewArtist;
        TextView textTime;
        ImageView imageView, menuImage;
        LinearLayout linearLayout;
        RelativeLayout relativeLayout_main;

        public ViewHolder(View v) {
            super(v);
            relativeLayout_main = (RelativeLayout) v.findViewById(R.id.allsonglayout);
            linearLayout = (LinearLayout) v.findViewById(R.id.textlayout);
            textViewSongName = (TextView) v.findViewById(R.id.txtsongname);
            textViewArtist = (TextView) v.findViewById(R.id.txtsongartist);
            menuImage = (ImageView) v.findViewById(R.id.allsongmenu);
            imageView = (ImageView) v.findViewById(R.id.image);
            textTime = (TextView) v.findViewById(R.id.txtsongduration);

        }
    }

    /**
     * Opens a bottom sheet built from fragment_bottom. One click listener dispatches on which
     * option view was tapped, and the dismiss and cancel listeners do nothing.
     */
    public void showBottomDialog(final Activity activity, int gravity, boolean isExpanded, final AllSongObject allSongObject, final int position) {
        Holder holder = new com.orhanobut.dialogplus.ViewHolder(R.layout.fragment_bottom);
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {


                // View.findViewById returns the view itself when its own id matches, so each test
                // checks the tapped view's id.
                if (view == view.findViewById(R.id.add_to_playlist)) {

                    Functions.addtoplaylist(activity, allSongObject, view);


                } else if (view == view.findViewById(R.id.set_as_ringtone)) {

                    Functions.SetAsRingtone(activity, allSongObject);


                } else if (view == view.findViewById(R.id.delete)) {

                    // Passes the sheet's Activity and the item's path to the confirm dialog;
                    // nothing is removed until the user confirms there.
                    deleteSong(activity, allSongObject.getPath(), position);


                } else if (view == view.findViewById(R.id.song_detail)) {

                    Functions.showDialogOptions(context, allSongObject);


                } else if (view == view.findViewById(R.id.share_layout)) {

                    Functions.share(context, allSongObject.getPath());


                } else if (view == view.findViewById(R.id.layout_cancle)) {

                    // Only the cancel option closes the sheet; the other options leave it open.
                    dialog.dismiss();
                }
            }

        };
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
     * Static, so it can build a cancelable DialogPlus with the given holder, gravity and listeners
     * without an adapter instance. The item-click listener only logs.
     */
    public static void showOnlyContentDialog(Activity activity, Holder holder, int gravity, OnClickListener clickListener, OnDismissListener dismissListener, OnCancelListener cancelListener, boolean isExpanded) {
        final DialogPlus dialog = DialogPlus.newDialog(activity).setContentHolder(holder).setGravity(gravity).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                Log.d("DialogPlus", "onItemClick() called with: item = [" + item + "], position = [" + position + "]");
            }
        }).setOnClickListener(clickListener).setOnDismissListener(dismissListener).setOnCancelListener(cancelListener).setExpanded(isExpanded)  // enables the expand feature
                .setCancelable(true).create();
        dialog.show();

    }
}
