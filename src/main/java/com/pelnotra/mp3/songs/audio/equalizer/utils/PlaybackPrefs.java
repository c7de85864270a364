/*
 * Wraps the "PlaybackPrefs" preferences file. Each method fetches the file from the given context,
 * so the class holds no state and any instance reads the same values. saveCurrentSong writes the
 * song's id, art path, title and artist plus the neighbour ids in a single edit, and the getters
 * return them, or null until something is saved. The theme position and the install flag share the
 * file under their own keys.
 */
package com.pelnotra.mp3.songs.audio.equalizer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;

/**
 * The playing song (with its neighbours in the queue, for next and previous while the service is
 * stopped), the chosen theme and whether the install ping was sent.
 */
public class PlaybackPrefs {

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("PlaybackPrefs", Context.MODE_PRIVATE);
    }

    public boolean isAppCountSent(Context context) {
        // Reads false until setAppCountSent(true) has been stored.
        return prefs(context).getBoolean("appCountSent", false);
    }

    public void setAppCountSent(boolean sent, Context context) {
        prefs(context).edit().putBoolean("appCountSent", sent).apply();
    }

    public void saveCurrentSong(Context context, Song song, String nextSongId, String previousSongId) {
        // A single apply commits all six keys together in memory, so a reader never sees a new
        // title with an old id; the disk write happens in the background.
        prefs(context).edit()
                .putString("currentSongId", song.getSongId())
                .putString("currentAlbumPath", song.getAlbumPath())
                .putString("currentTitle", song.getTitle())
                .putString("currentArtist", song.getArtist())
                .putString("nextSongId", nextSongId)
                .putString("previousSongId", previousSongId)
                .apply();
    }

    public String getCurrentSongId(Context context) {
        return prefs(context).getString("currentSongId", null);
    }

    public String getCurrentAlbumPath(Context context) {
        return prefs(context).getString("currentAlbumPath", null);
    }

    public String getCurrentTitle(Context context) {
        return prefs(context).getString("currentTitle", null);
    }

    public String getCurrentArtist(Context context) {
        return prefs(context).getString("currentArtist", null);
    }

    /**
     * Null when nothing was saved, or when null was passed for this neighbour, because putString
     * with null removes the key.
     */
    public String getNextSongId(Context context) {
        return prefs(context).getString("nextSongId", null);
    }

    public String getPreviousSongId(Context context) {
        return prefs(context).getString("previousSongId", null);
    }

    /** -1 until a theme is applied. */
    public int getThemePosition(Context context) {
        // Any stored value, including 0, counts as applied; only a missing key yields -1.
        return prefs(context).getInt("themePosition", -1);
    }

    public void saveThemePosition(Context context, int position) {
        prefs(context).edit().putInt("themePosition", position).apply();
    }
}
