/*
 * Operations for hidden folders: add one row, watch all rows, and delete rows by folder name.
 */
package com.pelnotra.mp3.songs.audio.equalizer.DataBase;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface HideFolderDao {

    void insert(HideFolder hideFolder);

    LiveData<List<HideFolder>> getHideFolder ();


    void deleteFolderFromDataBase(String FolderName);

}
