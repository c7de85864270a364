/*
 * Row type for a folder the user has hidden: its id, name, song count and path. HideFolderDao_Impl
 * reads and writes it.
 */
package com.pelnotra.mp3.songs.audio.equalizer.DataBase;

public class HideFolder {

    /**
     * Public because HideFolderDao_Impl assigns it directly. A value of 0 is bound as NULL on
     * insert.
     */
    public long id;
    private String FolderName;
    /**
     * Stored in the column Son_count.
     */
    private int SongCount;
    private String FolderPath;

    //getter and setters
    public long getId() {
        return id;
    }


    public void setId(long id) {
        this.id = id;
    }





    public String getFolderName() {
        return FolderName;
    }

    public int getSongCount() {
        return SongCount;
    }

    public void setFolderName(String folderName) {
        FolderName = folderName;
    }

    public void setSongCount(int songCount) {
        SongCount = songCount;
    }


    public void setFolderPath(String folderPath) {
        FolderPath = folderPath;
    }

    public String getFolderPath() {
        return FolderPath;
    }
}
