/*
 * Plain holder for one album row: name, id and art as strings, plus an isBanner int. The
 * constructor sets every field, so the default of 1 on isBanner is always overwritten.
 */
package com.pelnotra.kimado_download.object;

public class AlbumObject {
    public String album_name;
    public String album_id;
    public String album_art;
    public int isBanner = 1;

    public AlbumObject(String album_name, int isBanner, String album_id, String album_art) {
        this.album_name = album_name;
        this.isBanner = isBanner;
        this.album_id = album_id;
        this.album_art = album_art;
    }

    public int getIsBanner() {
        return isBanner;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public String getAlbum_art() {
        return album_art;
    }
}
