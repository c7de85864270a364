/*
 * Serializable holder for one album's name, artist, song count and path, with plain getters and
 * setters. The fields are public, so callers can also set them directly without going through the
 * setters.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Model;

import java.io.Serializable;

/**
 * Implements Serializable so a whole AlbumInfo can be written out as an object; each field type is
 * a String or an int.
 */
public class AlbumInfo implements Serializable {
    public String AlbumName;
    public String ArtistName;
    public int songCount;
    public String AlbumPath;

    public String getAlbumName() {
        return AlbumName;
    }

    public String getArtistName() {
        return ArtistName;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setAlbumName(String albumName) {
        AlbumName = albumName;
    }

    public void setArtistName(String artistName) {
        ArtistName = artistName;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public String getAlbumPath() {
        return AlbumPath;
    }

    public void setAlbumPath(String albumPath) {
        AlbumPath = albumPath;
    }
}
