package com.pelnotra.mp3.songs.audio.equalizer.Models_Class;

/** A folder holding music: its path, its name and how many audio files it holds. */
public class Folder {
    private final String path;
    private final String name;
    private final int songCount;

    public Folder(String path, String name) {
        this(path, name, 0);
    }

    public Folder(String path, String name, int count) {
        this.path = path;
        this.name = name;
        this.songCount = count;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getSongCount() {
        return songCount;
    }
}
