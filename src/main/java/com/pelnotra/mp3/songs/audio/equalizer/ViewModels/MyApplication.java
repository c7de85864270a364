package com.pelnotra.mp3.songs.audio.equalizer.ViewModels;

import android.app.Activity;
import android.app.Application;

import com.pelnotra.mp3.songs.audio.equalizer.AdsManager.InterstitialAdUtils;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.HideFolderDao;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.MusicDao;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Playlist;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.SongDataBase;
import com.pelnotra.mp3.songs.audio.equalizer.utils.AppPreferences;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;

import permissions.PermissionManager;
import scanner.SongObserver;

/**
 * Opens the song database once for the whole app. isFirstTime is set when the database held no
 * playlist yet: the four built-in playlists are inserted then, and MainActivity fills the queue.
 * songObserver is the run's MediaStore observer, registered by the first MainActivity of the run.
 */
public class MyApplication extends Application {

    public MusicDao musicDao;
    public HideFolderDao hideFolderDao;
    public boolean isFirstTime;
    public SongObserver songObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        PlaybackQueue.queueFolder = getFilesDir().getPath();
        registerActivityLifecycleCallbacks(PermissionManager.getInstance());
        AppPreferences.getInstance(this);
        SongDataBase dataBase = SongDataBase.getDatabase(this);
        musicDao = dataBase.musicDao();
        hideFolderDao = dataBase.hideFolderDao();
        isFirstTime = musicDao.getPlaylistCount() == 0;
        if (isFirstTime) {
            // Ids 1 Favourites, 2 the library, 3 Recently played, 4 Most played.
            String[] names = {"Favourites", "All songs", "Recently played", "Most played"};
            for (int i = 0; i < names.length; i++) {
                Playlist playlist = new Playlist();
                playlist.setId(i + 1);
                playlist.setPlaylistName(names[i]);
                musicDao.insertPlaylist(playlist);
            }
        }
    }

    /** Preloads the shared interstitial once ads may be requested, unless one is already waiting. */
    public void loadAd(Activity activity) {
        if (!InterstitialAdUtils.isLoaded()) {
            InterstitialAdUtils.loadInterstitialAd(activity);
        }
    }
}
