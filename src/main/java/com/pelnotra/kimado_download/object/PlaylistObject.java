/*
 * Groups a playlist title, its song count as a string and its list of songs. Equality is by title
 * only, so two playlists with the same title match whatever songs they hold.
 */
package com.pelnotra.kimado_download.object;

import java.util.ArrayList;

public class PlaylistObject {
    public String title;
    public String noOfSongs;
    /**
     * Null until setAllSong_data is called. The getter returns the stored list itself.
     */
    ArrayList<AllSongObject> allSong_data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNoOfSongs() {
        return noOfSongs;
    }

    public void setNoOfSongs(String noOfSongs) {
        this.noOfSongs = noOfSongs;
    }

    public ArrayList<AllSongObject> getAllSong_data() {
        return allSong_data;
    }

    public void setAllSong_data(ArrayList<AllSongObject> allSong_data) {
        this.allSong_data = allSong_data;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof PlaylistObject)
            return (getTitle().equals(((PlaylistObject) obj).getTitle()));
        else {
            return false;
        }
    }
}
