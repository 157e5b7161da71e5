/*
 * Data holder for one folder row: path, title, album art id, the folder's song list, song count
 * and size as strings, and an isBanner flag. Two folders count as equal when their paths match,
 * and the hash follows the path too, so lists and hash sets treat same-path folders as one entry.
 */
package com.pelnotra.kimado_download.object;

import android.text.TextUtils;

import java.util.ArrayList;

public class FolderObject {
    public String Path;
    public String title;
    public long albumArt;
    /**
     * Package-private, unlike the other fields. The constructor and setter keep the caller's list
     * itself, so later changes to that list show here.
     */
    ArrayList<AllSongObject> allSong_data;
    public String noOfSongs;
    public String size;
    public int isBanner = 1;

    public FolderObject() {
    }

    public FolderObject(String Path, int isBanner, long albumArt, ArrayList<AllSongObject> allSong_data, String noOfSongs, String size, String title) {
        this.Path = Path;
        this.isBanner = isBanner;
        this.albumArt = albumArt;
        this.allSong_data = allSong_data;
        this.noOfSongs = noOfSongs;
        this.size = size;
        this.title = title;
    }

    public int getIsBanner() {
        return isBanner;
    }

    public void setIsBanner(int isBanner) {
        this.isBanner = isBanner;
    }

    public long getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(long albumArt) {
        this.albumArt = albumArt;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public ArrayList<AllSongObject> getAllSong_data() {
        return allSong_data;
    }

    public void setAllSong_data(ArrayList<AllSongObject> allSong_data) {
        this.allSong_data = allSong_data;
    }

    public String getNoOfSongs() {
        return noOfSongs;
    }

    public void setNoOfSongs(String noOfSongs) {
        this.noOfSongs = noOfSongs;
    }

    @Override
    public String toString() {
        // Labelled PlaylistObject; the output leaves out Path, albumArt and isBanner.
        return "PlaylistObject{" +
                "title='" + title + '\'' +
                ", noOfSongs='" + noOfSongs + '\'' +
                ", size='" + size + '\'' +
                ", allSong_data=" + allSong_data +
                '}';
    }
    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats two null paths as equal, so two folders that both lack a path
        // compare equal.
        if (obj != null && obj instanceof FolderObject)
            return TextUtils.equals(getPath(), ((FolderObject) obj).getPath());
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, which stays consistent with equals letting null paths match.
        return getPath() == null ? 0 : getPath().hashCode();
    }
}
