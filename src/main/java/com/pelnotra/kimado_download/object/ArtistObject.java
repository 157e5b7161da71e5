/*
 * Plain data holder for one artist row: a name, an album id, an artwork string and an isBanner
 * flag, with getters, setters and a debug toString.
 */
package com.pelnotra.kimado_download.object;

public class ArtistObject {
    public String artist_name;
    public String album_id;
    public String artst_art;
    /**
     * Defaults to 1, so an object built with the no-argument constructor carries 1 until
     * setIsBanner changes it.
     */
    public int isBanner=1;

    public ArtistObject() {
    }

    /**
     * Arguments come in a different order from the fields: isBanner sits second, between the name
     * and the album id.
     */
    public ArtistObject(String artist_name, int isBanner, String album_id, String artst_art) {
        this.artist_name = artist_name;
        this.album_id = album_id;
        this.isBanner = isBanner;
        this.artst_art = artst_art;
    }

    public int getIsBanner() {
        return isBanner;
    }

    public void setIsBanner(int isBanner) {
        this.isBanner = isBanner;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getArtst_art() {
        return artst_art;
    }

    public void setArtst_art(String artst_art) {
        this.artst_art = artst_art;
    }

    @Override
    public String toString() {
        return "ArtistObject{" +
                "artist_name='" + artist_name + '\'' +
                ", album_id='" + album_id + '\'' +
                ", artst_art='" + artst_art + '\'' +
                ", isBanner=" + isBanner +
                '}';
    }
}
