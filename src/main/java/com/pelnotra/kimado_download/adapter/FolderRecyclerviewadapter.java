/*
 * Shows folder entries in a RecyclerView and uses each entry's getIsBanner value as its view type:
 * type 1 rows show album art, the title, a click that opens the folder and a playlist popup, and
 * type 2 rows inflate a native ad frame. Binding, counting and view types all read
 * mDisplayedValues, which the Filter replaces with title matches from mOriginalValues. The popup
 * loads saved playlists from Preference as JSON, adds the folder's songs to the chosen one and
 * saves the whole list back. A static helper formats millisecond times as clock text.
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
import com.pelnotra.kimado_download.fragment.FolderFragment;
import com.pelnotra.kimado_download.object.AllSongObject;
import com.pelnotra.kimado_download.object.FolderObject;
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

public class FolderRecyclerviewadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements Filterable {

	public static LinearLayout adView;
	/**
	 * Gson type token used to decode the stored JSON as a List of PlaylistObject; together with
	 * gson and playlist it is static, so every adapter instance shares it.
	 */
	public static Type type = new TypeToken<List<PlaylistObject>>() {
	}.getType();
	public static Gson gson = new Gson();
	public static ArrayList<PlaylistObject> playlist = new ArrayList<PlaylistObject>();
	/**
	 * mDisplayedValues is what the RecyclerView shows, and mOriginalValues is the unfiltered
	 * source that searches run against.
	 */
	private ArrayList<FolderObject> mDisplayedValues;
	private ArrayList<FolderObject> mOriginalValues;
	Activity context;
	ArrayList<FolderObject> allSongdata = new ArrayList<FolderObject>();
	ArrayList<FolderObject> ori;

	public FolderRecyclerviewadapter(Activity context,
									 ArrayList<FolderObject> allSongdata) {
		this.context = context;
		this.allSongdata = allSongdata;
		// Both fields start as the caller's own list object, so an empty search hands back that
		// same list.
		mDisplayedValues = allSongdata;
		mOriginalValues = allSongdata;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		Log.d("TAG", "onCreateViewHolder: "+viewType);
		// The view type comes from getIsBanner; any value other than 1 or 2 leaves viewHolder
		// null.
		switch (viewType) {
			case 1:
				View v = inflater.inflate(R.layout.row_album, parent, false);
				viewHolder = new ViewHolder(v);
				break;
			case 2:
				View v1 = inflater.inflate(R.layout.facebooknative, parent, false);
				viewHolder = new ViewHolderAdMob(v1, context);
				break;
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, final int position) {

		final FolderObject object = mDisplayedValues.get(position);
		Log.d("TAG", "onBindViewHolder: "+rawHolder.getItemViewType());
		switch (rawHolder.getItemViewType()) {

			case 1:
				final ViewHolder holder = (ViewHolder) rawHolder;

				try {
					long albumId = mDisplayedValues.get(position).getAlbumArt();
					String uri = "content://media/external/audio/albumart/"
							+ albumId;
					Log.e("album id",
							mDisplayedValues.get(position).getAlbumArt() + "   ");

					Picasso.with(context).load(uri)
							.placeholder(R.drawable.default_albumart)
							.into(holder.imageView);

				} catch (Exception e) {
					// A failure here is only logged, and the row still gets its title and
					// listeners below.
					e.printStackTrace();
				}
					try {
						holder.textAlbumname.setText(mDisplayedValues.get(position).getTitle());
						// A row tap first collapses the folder search view if it is expanded, then
						// opens CollapsingToolbarActivity with the folder title, the position as
						// text, the "folder" mode and the folder path.
						holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								if (FolderFragment.searchView != null) {
									if (!FolderFragment.searchView.isIconified()) {
										FolderFragment.searchView.onActionViewCollapsed();
									}
								}
								Intent i = new Intent(context, CollapsingToolbarActivity.class);
								i.putExtra("albumid", mDisplayedValues.get(position).getTitle());
								i.putExtra("albumart", position + "");
								i.putExtra("album", "folder");
								i.putExtra("path", mDisplayedValues.get(position).getPath());
								context.startActivity(i);
							}
						});
						holder.menuImage.setOnClickListener(new View.OnClickListener() {

							public void onClick(final View v) {
								// The shared playlist is rebuilt from saved JSON on every menu
								// tap; if the saved string is empty it stays empty after clear.
								playlist.clear();
								if (!Preference.getSongData(context).equalsIgnoreCase("")) {
									playlist = gson.fromJson(Preference.getSongData(context), type);
								}
								final ArrayList<AllSongObject> allSongObjects = new ArrayList<AllSongObject>();
								Context wrapper = new ContextThemeWrapper(context, R.style.AppTheme_PopupOverlay);
								PopupMenu popup = new PopupMenu(wrapper, v);
								List<String> stringList = new ArrayList<String>();
								if (playlist.size() > 0) {
									for (int i = 0; i < playlist.size(); i++) {
										stringList.add(playlist.get(i).getTitle());
										// Every saved playlist becomes an item with id 1, so items
										// are told apart by their text and not by id.
										popup.getMenu().add(Menu.NONE, 1, Menu.NONE, stringList.get(i));
									}
								}

								stringList.add("Create Playlist");
								Log.e("loistitems", String.valueOf(stringList));

								// The create entry is always added last, after the saved
								// playlists.
								popup.getMenu().add(Menu.NONE, 1, Menu.NONE, "Create Playlist");
								popup.show();
								// stringList always holds at least the create entry, so the
								// listener is always set.
								if (stringList.size() > 0) {
									popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
										public boolean onMenuItemClick(MenuItem item) {
											String itemname = item.toString();
											// The item text picks the action: the create entry
											// passes the folder's songs to
											// Functions.CreatePlaylistForFolder, and any other
											// text is taken as a playlist title.
											if (itemname.equals("Create Playlist")) {
												Functions.CreatePlaylistForFolder(context, mDisplayedValues.get(position).getAllSong_data());

											} else {
												PlaylistObject object = new PlaylistObject();
												allSongObjects.addAll(mDisplayedValues.get(position).getAllSong_data());
												object.setTitle(itemname);
												// The playlist is found with contains and indexOf on
												// a PlaylistObject that carries only the title, so
												// the match depends on PlaylistObject's equals.
												if (playlist.contains(object) && playlist.indexOf(object) != -1) {
													for (int i = 0; i < allSongObjects.size(); i++) {
														AllSongObject allSongObject = new AllSongObject();
														allSongObject = allSongObjects.get(i);
														// Each folder song not already in the playlist is
														// appended and the song count string goes up by one;
														// a count of "3" with two new songs ends as "5".
														if (!playlist.get(playlist.indexOf(object)).getAllSong_data().contains(allSongObject)) {
															Log.d("TAG", "onMenuItemClick: " + playlist.get(playlist.indexOf(object)).getNoOfSongs() + "     " + allSongObjects.size());
															int noofsong = Integer.parseInt(playlist.get(playlist.indexOf(object)).getNoOfSongs());
															noofsong = noofsong + 1;
															Log.d("TAG", "onMenuItemClick: " + noofsong);
															playlist.get(playlist.indexOf(object)).setNoOfSongs(String.valueOf(noofsong));

															playlist.get(playlist.indexOf(object)).getAllSong_data().add(allSongObject);
															// The whole playlist list is serialized and saved
															// again after each added song.
															Preference.setSongData(context, gson.toJson(playlist));
														}
													}

												}

											}

											// Returning true marks the menu click as handled.
											return true;
										}
									});
								}
							}

						});
					} catch (Exception e) {

					}

				break;
		}
	}

	@Override
	public int getItemCount() {
		// The count follows the displayed list, so a search changes how many rows exist.
		return mDisplayedValues.size();
	}

	@Override
	public int getItemViewType(int position) {
		// isBanner serves as the view type that onCreateViewHolder switches on.
		return mDisplayedValues.get(position).getIsBanner();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		TextView textAlbumname;
		SquareImageView imageView;
		RelativeLayout relativeLayout;
		ImageView menuImage;

		public ViewHolder(View convertView) {
			super(convertView);
			textAlbumname = (TextView) convertView.findViewById(R.id.albumname);
			menuImage = (ImageView) convertView.findViewById(R.id.album_menu);
			imageView = (SquareImageView) convertView.findViewById(R.id.album_image);
			relativeLayout = (RelativeLayout) convertView.findViewById(R.id.gridlayout);


		}
	}

	/**
	 * Milliseconds become "h:mm:ss" from one hour up and "mm:ss" below that, with leftover
	 * milliseconds dropped; 3725000 gives 3725 seconds, which is 1:02:05, and 65000 gives 01:05.
	 */
	public static String getDuration(int time) {
		int totalSeconds = time / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		StringBuilder mFormatBuilder = new StringBuilder();
		Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
					.toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
											  Filter.FilterResults results) {

				// The filtered list replaces the displayed one, and a full data-set change redraws
				// every row.
				mDisplayedValues = (ArrayList<FolderObject>) results.values; // has
				// the
				// filtered
				// values
				Log.d("TAG", "publishResults: " + String.valueOf(mDisplayedValues));

				notifyDataSetChanged(); // notifies the data with new filtered
				// values
			}

			@Override
			protected Filter.FilterResults performFiltering(CharSequence constraint) {
				Filter.FilterResults results = new Filter.FilterResults(); // Holds
				// the
				// results
				// of
				// a
				// filtering
				// operation
				// in
				// values
				ArrayList<FolderObject> FilteredArrList = new ArrayList<FolderObject>();

				// The constructor already sets mOriginalValues, so this copy is made only if that
				// field is null.
				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<FolderObject>(
							mDisplayedValues); // saves the original data in
					// mOriginalValues
				}

				/********
				 *
				 * If constraint(CharSequence that is received) is null returns
				 * the mOriginalValues(Original) values else does the Filtering
				 * and returns FilteredArrList(Filtered)
				 *
				 ********/
				if (constraint == null || constraint.length() == 0) {

					// set the Original result to return
					results.count = mOriginalValues.size();
					// An empty or null query returns the original list itself, which restores
					// every row, ads included.
					results.values = mOriginalValues;
				} else {
					// Matching is a case-insensitive substring test: the query is lowercased once
					// and each title is lowercased, so "ro" matches "Rock".
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < mOriginalValues.size(); i++) {
						// Only type 1 folder rows are searched, so ad rows never appear in the
						// results of a non-empty query.
						if (mOriginalValues.get(i).getIsBanner() == 1) {

							String data = mOriginalValues.get(i).getTitle();
							if (data.toLowerCase().contains(
									constraint.toString())) {
								// Each match is added as a new FolderObject built from the
								// original's path, type, art id, songs, count, size and title.
								FilteredArrList.add(new FolderObject(mOriginalValues.get(i).getPath(),
										mOriginalValues.get(i).getIsBanner(),
										mOriginalValues.get(i).getAlbumArt(),
										mOriginalValues.get(i).getAllSong_data(),
										mOriginalValues.get(i).getNoOfSongs(),
										mOriginalValues.get(i).getSize(),
										mOriginalValues.get(i).getTitle()));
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

	public static class ViewHolderAdMob extends RecyclerView.ViewHolder {

		FrameLayout frameLayout;

		public ViewHolderAdMob(View view, Context mcontext) {

			super(view);

			// The ad holder keeps only the native ad frame; the context passed in is not stored.
			frameLayout = (FrameLayout) view.findViewById(R.id.nativeframe);
			new Random();
		}
	}
}
