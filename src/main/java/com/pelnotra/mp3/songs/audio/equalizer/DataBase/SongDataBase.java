/*
 * Room database exposing the song and hidden-folder DAOs through a single instance built on first
 * use.
 */
package com.pelnotra.mp3.songs.audio.equalizer.DataBase;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class SongDataBase extends RoomDatabase {
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    @SuppressLint("StaticFieldLeak")
    private static volatile SongDataBase INSTANCE;

    public abstract MusicDao musicDao();
    public abstract HideFolderDao hideFolderDao();

    /**
     * Double-checked locking on the volatile INSTANCE builds the database once, even with
     * concurrent first calls. Later calls ignore their context argument.
     */
    public static SongDataBase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (SongDataBase.class) {
                if (INSTANCE == null) {
                    // Built from the application context so no activity is held.
                    // allowMainThreadQueries lets the DAOs' blocking methods run on the main
                    // thread instead of throwing.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                                    SongDataBase.class, "Song_Database")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
