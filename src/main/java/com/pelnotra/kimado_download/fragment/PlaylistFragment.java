/*
 * Shows the saved playlists in a list. init reads a JSON string from Preference and turns it into
 * PlaylistObject entries with Gson. It drops every song whose file no longer exists, writes the
 * pruned list back, and binds it to a new PlayListAdapter. init runs when the view is created and
 * again each time the fragment becomes visible. Tapping a row opens CollapsingToolbarActivity with
 * request code 300, and onActivityResult only logs that result. getAllSong fills allSongObjects
 * from the device's MediaStore audio table.
 */
package com.pelnotra.kimado_download.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.activity.CollapsingToolbarActivity;
import com.pelnotra.kimado_download.adapter.PlayListAdapter;
import com.pelnotra.kimado_download.object.AllSongObject;
import com.pelnotra.kimado_download.object.PlayerConstants;
import com.pelnotra.kimado_download.object.PlaylistObject;
import com.pelnotra.kimado_download.object.Preference;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends Fragment {

    View view;
    /**
     * Replaced by each init call. The click listener reads it at click time, so row positions
     * match the adapter built from the same list.
     */
    ArrayList<PlaylistObject> playlistObjects;
    /**
     * Static and overwritten by every init, so it holds the activity of the most recent init call.
     */
    public static  Activity activity;
    /**
     * Static and recreated by every init, so it always refers to the most recently built adapter.
     */
    public static PlayListAdapter playListAdapter;
    TextView textView;
    public  ArrayList<AllSongObject>allSongObjects = new ArrayList<>();
    /**
     * Gson needs this TypeToken to rebuild a generic List<PlaylistObject>, because the element
     * type is erased at runtime.
     */
    Type type = new TypeToken<List<PlaylistObject>>() {}.getType();
    ListView allsonglistview;
    Gson gson = new Gson();
    String INTERSTITIAL_PLACEMENT_ID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.playlistlayout,container,false);
        PlayerConstants.FRAGMENT = 4;
        init();

        // Must follow init, because the listener is set on allsonglistview, which init looks up.
        click();
        // A null token removes every pending callback and message on the shared
        // PlayerConstants.handler.
        PlayerConstants.handler.removeCallbacksAndMessages(null);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView, and init dereferences view, so it only
        // refreshes once the layout exists.
        if (isVisibleToUser && view != null) {
            init();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    public void init(){

        activity=getActivity();

        INTERSTITIAL_PLACEMENT_ID = Preference.getFB_InterAdd(getActivity(), "FBINTER_ADD");
        allsonglistview=(ListView)view.findViewById(R.id.allsonglist);
        textView=(TextView)view.findViewById(R.id.noanyplaylist);
        // An empty stored string means there are no playlists: the hint text is shown, the list is
        // hidden, and the adapter gets an empty list.
        if (Preference.getSongData(getActivity()).equals("")){
            playlistObjects = new ArrayList<>();
            textView.setVisibility(View.VISIBLE);
            allsonglistview.setVisibility(View.GONE);
        }else{
            textView.setVisibility(View.GONE);
            allsonglistview.setVisibility(View.VISIBLE);
            playlistObjects = gson.fromJson(Preference.getSongData(getActivity()), type);
            // this is playlist remove deleted song from playlist
            for (int i=0;i<playlistObjects.size();i++) {
              for (int k=0;k<playlistObjects.get(i).getAllSong_data().size();k++) {
                  File file = new File(playlistObjects.get(i).getAllSong_data().get(k).getPath());
                  if (!file.exists()) {
                      Log.d("TAG", "init: fileexist");
                      AllSongObject allSongObject = playlistObjects.get(i).getAllSong_data().get(k);
                      // For example, with songs [a, b, c] where b is missing at k=1, removal gives
                      // [a, c]. The k-- below lowers k to 0, the loop raises it back to 1, and c
                      // is checked.
                      playlistObjects.get(i).getAllSong_data().remove(allSongObject);
                      // the next song has shifted into index k
                      k--;

                      // The song count is stored as a string. Both branches give the new list
                      // size, so the count becomes "0" once a playlist loses all its songs.
                      if (playlistObjects.get(i).getAllSong_data().size()>0)
                          playlistObjects.get(i).setNoOfSongs(String.valueOf(playlistObjects.get(i).getAllSong_data().size()));
                      else
                          playlistObjects.get(i).setNoOfSongs(String.valueOf(0));

                      Log.d("TAG", "init: afterdeletdata   "+playlistObjects.get(i).getNoOfSongs());

                  }
              }
            }
            // The list is written back even when nothing was removed, so the stored JSON always
            // matches what the adapter shows.
            Preference.setSongData(getActivity(),gson.toJson(playlistObjects));
        }
        playListAdapter = new PlayListAdapter(getActivity(),playlistObjects);
        allsonglistview.setAdapter(playListAdapter);
    }

    public void click(){
        allsonglistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Log.d("TAG", "onItemClick: playlist");
                Intent intent = new Intent(getActivity(),CollapsingToolbarActivity.class);
                // Extras go under the keys "albumid" (playlist title), "albumart" (row position as
                // a string) and "album" (the literal "playlist").
                intent.putExtra("albumid",playlistObjects.get(position).getTitle());
                intent.putExtra("albumart",position+"");
                intent.putExtra("album","playlist");
                // Request code 300 is the case matched in onActivityResult.
                startActivityForResult(intent,300);

           }
        });
    }

    /**
     * Queries every external audio row sorted by title, builds one AllSongObject per row, and
     * appends only those whose path is an existing regular file. Entries from earlier calls are
     * not cleared.
     */
    public void getAllSong(){
        String audioId;

        final Uri uri =  MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String sortOrder =  MediaStore.Audio.Media.TITLE + " ASC";
        Cursor c = getActivity().getContentResolver().query(uri,null,null,null,sortOrder);
        ArrayList<AllSongObject> audioId1 = new ArrayList<>();
        String[] projection = new String[] {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.MIME_TYPE };

        while (c.moveToNext()) {
            String song_name = c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE));
            String album_name = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM));
            String artist = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            long duration = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DURATION));
            String path = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));
            long album_id=c.getLong(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            audioId=c.getString(c.getColumnIndex(MediaStore.Audio.Media._ID));

            // song size
            String size = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

            // song obj
            AllSongObject songdata = new AllSongObject();
            songdata.title = song_name;
            songdata.size = size;
            songdata.album = album_name;
            songdata.artist = artist;
            songdata.duration = duration;
            songdata.path = path;
            songdata.albumId = album_id;
            // The composer field carries the MediaStore _ID value read above.
            songdata.composer = audioId;

            File mFile = new File(path);
            Log.e("jdsakaskdsada",String.valueOf(mFile.exists() + " +++++ "+ mFile.isFile()));
            Log.d("TAG", "getAllSong: "+artist);
            // Rows whose path is missing or is a directory are left out of allSongObjects.
            if(mFile.exists() && mFile.isFile()){
                allSongObjects.add(songdata);
            }

        }
        Log.e("audioId","    "+ allSongObjects.size());
        // The cursor is closed only after every row has been read.
        c.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 300:
                // RESULT_OK is a static Activity constant read through the instance. A successful
                // return only logs here.
                if (getActivity().RESULT_OK == resultCode)
                {
                    Log.d("TAG", "onActivityResult: playlistactivityresult");

                }
        }
    }
}
