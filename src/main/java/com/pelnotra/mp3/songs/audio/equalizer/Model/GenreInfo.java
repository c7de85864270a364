package com.pelnotra.mp3.songs.audio.equalizer.Model;

import java.io.Serializable;

/**
 * Serializable genre name and song count; with no setters, the public fields are set directly.
 */
public class GenreInfo implements Serializable {
    public String GenreName;
    public int SongCount;

    public String getGenreName() {
        return GenreName;
    }

    public int getSongCount() {
        return SongCount;
    }
}
