/*
 * Carries one song's metadata between screens and the player. It holds strings for title, artist,
 * album, file path, song count and size, longs for duration and album id, and an itemToggled flag
 * and isBanner marker. It is Serializable so it can travel inside an Intent or Bundle. Equality is
 * by path alone, so two entries for the same file compare equal whatever their other fields hold.
 */
package com.pelnotra.kimado_download.object;

import java.io.Serializable;

public class AllSongObject implements Serializable {
    public String title;
    public String artist;
    public String album;
    public String path;
    public String no_of_song;
    public long duration;
    public long albumId;
    public String composer;
    public String albumart;
    public String size;
    public boolean itemToggled;
    /**
     * SongService treats 2 as an ad row that is followed by its song and steps past it. The
     * no-argument constructor leaves this value at 1.
     */
    public int isBanner = 1;

    public AllSongObject() {
    }

    public AllSongObject(String title, int isBanner, String artist, String album, String path, String no_of_song,
                         long duration, long albumId, String composer, String albumart, String size, boolean itemToggled) {
        this.title = title;
        this.isBanner = isBanner;
        this.artist = artist;
        this.album = album;
        this.path = path;
        this.no_of_song = no_of_song;
        this.duration = duration;
        this.albumId = albumId;
        this.composer = composer;
        this.albumart = albumart;
        this.size = size;
        this.itemToggled = itemToggled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsBanner() {
        return isBanner;
    }

    public void setIsBanner(int isBanner) {
        this.isBanner = isBanner;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getNo_of_song() {
        return no_of_song;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getAlbumart() {
        return albumart;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isItemToggled() {
        return itemToggled;
    }

    public void setItemToggled(boolean itemToggled) {
        this.itemToggled = itemToggled;
    }

    /**
     * This object's path must be non-null. A null argument, or one of another type, gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof AllSongObject)
            return (getPath().equals(((AllSongObject) obj).getPath()));
        else {
            return false;
        }
    }
}
