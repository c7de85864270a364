package com.pelnotra.mp3.songs.audio.equalizer.Model;

import java.io.Serializable;

/**
 * Serializable holder for an artist's name, album count and song count. Its fields are
 * package-private, so code in other packages must use the setters.
 */
public class ArtistInfo  implements Serializable {
    String ArtistName;
    int AlbumCount;
    int SongCount;

    public String getArtistName() {
        return ArtistName;
    }

    public int getAlbumCount() {
        return AlbumCount;
    }

    public int getSongCount() {
        return SongCount;
    }

    public void setArtistName(String artistName) {
        ArtistName = artistName;
    }

    public void setAlbumCount(int albumCount) {
        AlbumCount = albumCount;
    }

    public void setSongCount(int songCount) {
        SongCount = songCount;
    }
}
