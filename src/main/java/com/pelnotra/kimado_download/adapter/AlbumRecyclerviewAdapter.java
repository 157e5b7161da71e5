/*
 * Shows a list of albums as RecyclerView rows, each with artwork, a name, a tap that opens the
 * album screen and a menu for adding the album's songs to a playlist. The adapter keeps the full
 * album list and a currently displayed list; rows always read from the displayed list, and the
 * filter from getFilter swaps that list and redraws. Playlists live as JSON in Preference; the
 * menu reloads them into the shared static playlist list, changes them there and writes the whole
 * list back.
 */
package com.pelnotra.kimado_download.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelnotra.kimado_download.activity.CollapsingToolbarActivity;
import com.pelnotra.kimado_download.fragment.AlbumFragment;
import com.pelnotra.kimado_download.object.AlbumObject;
import com.pelnotra.kimado_download.object.AllSongObject;
import com.pelnotra.kimado_download.object.Functions;
import com.pelnotra.kimado_download.object.PlaylistObject;
import com.pelnotra.kimado_download.object.Preference;
import com.pelnotra.kimado_download.object.SquareImageView;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Works through the Filterable interface, so a search box can narrow the rows by album name
 * without the caller rebuilding the adapter.
 */
public class AlbumRecyclerviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    public static LinearLayout adView;
    /**
     * Gson needs this captured generic type to turn the stored JSON back into a List of
     * PlaylistObject instead of raw maps.
     */
    public static Type type = new TypeToken<List<PlaylistObject>>() {
    }.getType();
    public static Gson gson = new Gson();
    /**
     * Static, so every instance of the adapter shares it; each menu open clears it and reloads it
     * from Preference before use.
     */
    public static ArrayList<PlaylistObject> playlist = new ArrayList<>();
    ArrayList<AlbumObject> ori;
    ArrayList<AlbumObject> allSongdata = new ArrayList<>();
    Activity context;
    private ArrayList<AlbumObject> mOriginalValues; // Original Values
    private ArrayList<AlbumObject> mDisplayedValues;    // Values to be displayed

    /**
     * All three list fields start as the same list object, so until a filter runs, the displayed
     * rows are exactly the caller's list.
     */
    public AlbumRecyclerviewAdapter(Activity context, ArrayList<AlbumObject> allSongdata) {
        this.context = context;
        this.allSongdata = allSongdata;
        mOriginalValues = allSongdata;
        mDisplayedValues = allSongdata;
    }

    /**
     * viewType is only logged; every row uses the row_album layout and the ViewHolder below.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        Log.d("TAG", "onCreateViewHolder: " + viewType);

        View v = inflater.inflate(R.layout.row_album, parent, false);
        viewHolder = new ViewHolder(v);


        return viewHolder;
    }


    /**
     * Art and text are bound in separate try blocks, so a failure while loading art still leaves
     * the name and click handlers set.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder baseHolder, final int position) {
        final AlbumObject object = mDisplayedValues.get(position);

        Log.d("TAG", "onBindViewHolder: " + baseHolder.getItemViewType());
        ViewHolder holder = (ViewHolder) baseHolder;
        try {
            String albumID = mDisplayedValues.get(position).album_id;
            // Only albums with a numeric id get artwork
            Long.parseLong(albumID);
            if (mDisplayedValues.get(position).album_art != null) {
                Log.e("album id", mDisplayedValues.get(position).album_art + "   " + mDisplayedValues.get(position).album_name);
                Picasso.with(context).
                        load("file://" + mDisplayedValues.get(position).getAlbum_art())
                        .placeholder(R.drawable.default_albumart)
                        .into(holder.imageView);

            } else {
                holder.imageView.setImageResource(R.drawable.default_albumart);

            }


        } catch (Exception e) {
            holder.imageView.setImageResource(R.drawable.default_albumart);
            e.printStackTrace();
        }
        try {
            holder.textAlbumname.setText(mDisplayedValues.get(position).album_name);
            // The listeners capture the bound position and read mDisplayedValues only when
            // clicked, so they use whatever list is displayed at that moment.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapses an open search view on AlbumFragment before leaving, so the search
                    // box is closed when the user comes back.
                    if (AlbumFragment.searchView != null && !AlbumFragment.searchView.isIconified()) {
                        AlbumFragment.searchView.onActionViewCollapsed();
                    }

                    // The album name is sent under the key "albumid", along with the art path and
                    // an "album" marker; the result returns with request code 200.
                    Intent intent = new Intent(context, CollapsingToolbarActivity.class);
                    intent.putExtra("albumid", mDisplayedValues.get(position).getAlbum_name());
                    intent.putExtra("albumart", mDisplayedValues.get(position).getAlbum_art());
                    intent.putExtra("album", "album");
                    context.startActivityForResult(intent, 200);
                }
            });
            holder.menuImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // An empty stored string means no playlists have been saved, so the list stays
                    // cleared instead of being parsed.
                    playlist.clear();

                    if (!Preference.getSongData(context).equalsIgnoreCase("")) {
                        playlist = gson.fromJson(Preference.getSongData(context), type);
                    }

                    final ArrayList<AllSongObject> allSongObjects = new ArrayList<>();

                    Context wrapper = new ContextThemeWrapper(context, R.style.AppTheme_PopupOverlay);
                    PopupMenu popupMenu = new PopupMenu(wrapper, v);
                    List<String> items = new ArrayList<>();
                    if (playlist.size() > 0) {
                        for (int i = 0; i < playlist.size(); i++) {
                            items.add(playlist.get(i).getTitle());
                            // Every entry shares item id 1, so the click handler tells playlists
                            // apart by their title text.
                            popupMenu.getMenu().add(Menu.NONE, 1, Menu.NONE, items.get(i));
                        }
                    }
                    items.add("Create Playlist");
                    Log.e("loistitems", String.valueOf(items));
                    // This fixed entry is always added last, after any stored playlists.
                    popupMenu.getMenu().add(Menu.NONE, 1, Menu.NONE, "Create Playlist");
                    popupMenu.show();
                    if (items.size() > 0) {
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // The title of the chosen menu item selects the action: the fixed
                                // entry creates a new playlist from this album, any other title
                                // adds the album's songs to that playlist.
                                String itemname = item.toString();

                                if (itemname.equals("Create Playlist")) {
                                    Functions.CreatePlaylistForAlbum(context, mDisplayedValues.get(position).getAlbum_name());
                                } else {
                                    // A probe object carrying only the title; contains and indexOf
                                    // find the stored playlist through PlaylistObject's equals.
                                    PlaylistObject playlistObject = new PlaylistObject();

                                    allSongObjects.addAll(Functions.getAlbumSong(context, mDisplayedValues.get(position).getAlbum_name()));
                                    playlistObject.setTitle(itemname);


                                    if (playlist.contains(playlistObject) && playlist.indexOf(playlistObject) != -1) {


                                        // A song already in the playlist is skipped, so picking
                                        // the same album twice adds nothing new and leaves the
                                        // count unchanged.
                                        for (int i = 0; i < allSongObjects.size(); i++) {
                                            AllSongObject allSongObject = new AllSongObject();
                                            allSongObject = allSongObjects.get(i);

                                            if (!playlist.get(playlist.indexOf(playlistObject)).getAllSong_data().contains(allSongObject)) {
                                                Log.d("TAG", "onMenuItemClick: " + playlist.get(playlist.indexOf(playlistObject)).getNoOfSongs() + "     " + allSongObjects.size());
                                                // The song count is kept as a string, so it is
                                                // parsed, raised by one for each added song and
                                                // stored back as text; a count of "4" with three new
                                                // songs ends at "7".
                                                int noofsong = Integer.parseInt(playlist.get(playlist.indexOf(playlistObject)).getNoOfSongs());
                                                noofsong += 1;
                                                Log.d("TAG", "onMenuItemClick: " + noofsong);
                                                playlist.get(playlist.indexOf(playlistObject)).setNoOfSongs(String.valueOf(noofsong));

                                                playlist.get(playlist.indexOf(playlistObject)).getAllSong_data().add(allSongObject);


                                                // The whole playlist list is written back to
                                                // Preference after each added song.
                                                Preference.setSongData(context,
                                                        gson.toJson(playlist));


                                            }
                                        }
                                    }


                                }

                                return true;
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
        }

    }


    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds; 3,725,000 ms gives hour 1, min 2, sec 5
     * and returns "1:02:05", while 125,000 ms has hour 0 and returns "02:05".
     */
    public static String getDuration(int milliseconds) {
        // Integer division drops any leftover milliseconds, so 1,999 ms counts as one second.
        int sec = (milliseconds / 1000) % 60;
        int min = ((milliseconds / 1000) / 60) % 60;
        int hour = (milliseconds / 1000) / 3600;
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mFormatBuilder.setLength(0);
        if (hour > 0) {
            return mFormatter.format("%d:%02d:%02d", hour, min, sec).toString();
        } else {
            return mFormatter.format("%02d:%02d", min, sec).toString();
        }
    }


    @Override
    public Filter getFilter() {
        // performFiltering runs on a worker thread and builds the result; publishResults then runs
        // on the UI thread and is the only step that changes what the rows show.
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // From here on onBindViewHolder and getItemCount use the filtered list, while
                // mOriginalValues still holds every album for the next search.
                mDisplayedValues = (ArrayList<AlbumObject>) results.values; // has the filtered values
                Log.d("TAG", "publishResults: " + String.valueOf(mDisplayedValues));
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<AlbumObject> FilteredArrList = new ArrayList<AlbumObject>();

                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<AlbumObject>(mDisplayedValues); // saves the original data in mOriginalValues
                }

				/********
				 *
				 *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
				 *  else does the Filtering and returns FilteredArrList(Filtered)
				 *
				 ********/
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    // An empty or null query brings back the full original list.
                    results.values = mOriginalValues;
                } else {
                    // Both the query and each album name are lowercased, so matching ignores case;
                    // "ROCK" finds "Classic Rock".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        // Only albums whose isBanner value is 1 can match; every other entry is
                        // left out of any filtered result.
                        if (mOriginalValues.get(i).getIsBanner() == 1) {
                            String data = mOriginalValues.get(i).getAlbum_name();
                            if (data.toLowerCase().contains(constraint.toString())) {
                                // A matching album is added as a new AlbumObject built from its
                                // name, banner flag, id and art, not as the original object.
                                FilteredArrList.add(new AlbumObject(mOriginalValues.get(i).getAlbum_name(), mOriginalValues.get(i).getIsBanner(), mOriginalValues.get(i).getAlbum_id(), mOriginalValues.get(i).getAlbum_art()));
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
     * Holds a frame looked up by the nativeframe id; onCreateViewHolder here builds only the
     * ViewHolder type below.
     */
    public static class ViewHolderAdMob extends RecyclerView.ViewHolder {
        FrameLayout frameLayout;

        public ViewHolderAdMob(View view, Context context) {
            super(view);
            this.frameLayout = (FrameLayout) view.findViewById(R.id.nativeframe);
            new Random();

            Log.d("TAG", "ViewHolderAdMob: ");

        }
    }

    /**
     * An inner class, not static; it looks up the name, menu icon, square artwork and clickable
     * layout of one row_album view once, so binding does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textAlbumname;
        ImageView menuImage;
        SquareImageView imageView;
        RelativeLayout relativeLayout;

        public ViewHolder(View convertView) {
            super(convertView);
            textAlbumname = (TextView) convertView.findViewById(R.id.albumname);
            menuImage = (ImageView) convertView.findViewById(R.id.album_menu);
            imageView = (SquareImageView) convertView.findViewById(R.id.album_image);
            relativeLayout = (RelativeLayout) convertView.findViewById(R.id.gridlayout);
        }
    }
}
