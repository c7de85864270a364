/*
 * Wraps the app's default SharedPreferences with typed getters and setters for sort orders, view
 * toggles, the start page and a few flags, each falling back to a fixed default when the key is
 * absent. The constructor stores the context and the preferences handle in static fields, so every
 * instance and every static helper reads and writes the same store. The static put and get helpers
 * ignore their Context argument and fail until some instance has been built, for example through
 * getInstance. Two helpers use a separate file named MyPref instead. sendPreferencesToService
 * forwards a bundle to MusicService as an intent.
 */
package com.pelnotra.mp3.songs.audio.equalizer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;

public final class AppPreferences {

    /**
     * Shared by every instance and by the static helpers; each constructor call sets it again.
     */
    private static SharedPreferences preferences;

    private static Context appContext;
    private static AppPreferences instance;
    private ConnectivityManager connectivityManager = null;

    public AppPreferences(final Context ct) {
        appContext = ct;
        preferences = PreferenceManager.getDefaultSharedPreferences(ct);

    }

    /**
     * Builds the single instance lazily on the application context, so the stored context is not
     * an activity. Later calls return that instance and ignore their argument, though a direct
     * constructor call still overwrites the static fields.
     */
    public static final AppPreferences getInstance(final Context ct) {
        if (instance == null) {
            instance = new AppPreferences(ct.getApplicationContext());
        }
        return instance;
    }

    public final String getGenresSortOrder() {
        return preferences.getString("genres_sort_order", "name");
    }

    public final String getSongSortOrder() {
        return preferences.getString("song_sort_order", "title_key");
    }

    public void setSongSortOrder(String sort) {
        savePreferenceString("song_sort_order", sort);
    }

    public String getThemePreference() {
        return preferences.getString("theme_preference", "light");

    }

    public final String getArtistSongSortOrder() {
        return preferences.getString("artist_song_sort_order", "title_key");
    }

    public void setArtistSortOrder(String sort) {
        savePreferenceString("artist_sort_order", sort);
    }

    public final String getArtistSortOrder() {
        return preferences.getString("artist_sort_order", "artist_key");
    }

    public final String getAlbumSortOrder() {
        return preferences.getString("album_sort_order", "album_key");
    }

    public final String getAlbumSongSortOrder() {
        return preferences.getString("album_song_sort_order", "track, title_key");
    }

    public boolean isArtistGridEnabled() {
        return preferences.getBoolean("toggle_artist_grid", true);

    }

    public boolean isShowAutoPlaylist() {
        return preferences.getBoolean("toggle_show_auto_playlist", true);

    }

    public void setToggleShowAutoPlaylist(boolean value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("toggle_show_auto_playlist", value);
        editor.apply();

    }

    public boolean isHeadphonePauseEnabled() {
        return preferences.getBoolean("toggle_headphone_pause", true);

    }

    public boolean isStartPageLatOpened() {
        return preferences.getBoolean("start_page_preference_latopened", true);

    }

    public void setStartPageLatOpened(boolean value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("start_page_preference_latopened", value);
        editor.apply();

    }

    public boolean isXposedTrackSelectorEnabled() {
        return preferences.getBoolean("toggle_xposed_trackselector", false);

    }

    /**
     * Two switches decide. With artist_album_image off the answer is false; with it on and
     * artist_album_image_mobile on, it is true. With the first on and the second off, images load
     * only when the active network is Wi-Fi, and no active network counts as no. The connectivity
     * manager is fetched once and then cached on this instance.
     */
    public boolean shouldLoadArtistImages() {
        final boolean cond1 = preferences.getBoolean("artist_album_image", true), cond2 = preferences
                .getBoolean("artist_album_image_mobile", true);
        if (cond1) {
            if (!cond2) {
                if (connectivityManager == null) {
                    connectivityManager = (ConnectivityManager) appContext
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                }
                final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            } else {
                return true;
            }
        }
        return false;
    }

    public int getTogglePlaylistView() {
        return preferences.getInt("toggle_playlist_view", 0);
    }

    public boolean isShowAlbumArtLockscreen() {
        return preferences.getBoolean("show_albumart_lockscreen", false);

    }

    public String getInstallCount() {
        return preferences.getString("installCount", "");
    }

    public void setInstallCount(String count) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("installCount", count);
        editor.apply();
    }

    public long getLastAddedCutoff() {
        return preferences.getLong("last_added_cutoff", 0L);
    }

    public void setLastAddedCutoff(long value) {
        preferences.edit().putLong("last_added_cutoff", value).apply();
    }

    public int getStartPageIndex() {
        return preferences.getInt("start_page_index", 0);
    }

    public void setStartPageIndex(int value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("start_page_index", value);
        editor.apply();

    }

    public void setAlbumSongSortOrder(String sort) {
        savePreferenceString("album_song_sort_order", sort);
    }

    public void setAlbumSortOrder(String sort) {
        savePreferenceString("album_sort_order", sort);
    }


    /**
     * Shorts are stored with putInt, so getShortPreference must read them back through getInt. The
     * trailing commit writes synchronously and blocks the caller until the write finishes.
     */
    public static void putShortPreference(Context mContext, String key, short value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
        editor.commit();
    }

    public static void putIntPreference(Context ctx, String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
        editor.commit();

    }

    /**
     * Used by the string setters; apply changes the in-memory value at once and writes to disk in
     * the background.
     */
    private void savePreferenceString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();

    }

    public static void putStringPreferenceSync(Context mContext, String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
        editor.commit();

    }

    public static void putIntPreferenceSync(Context mContext, String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
        editor.commit();
    }

    /**
     * Returns the string 0 when the key is absent; EqualizerHelper treats only the value 1 as the
     * equalizer switch being on.
     */
    public static String getStringPreference(Context mContext, String key) {
        return preferences.getString(key, "0");
    }

    public static int getIntPreference(Context mContext, String key) {
        return preferences.getInt(key, 0);
    }

    /**
     * Narrows the stored int to a short, so a value outside -32768..32767 wraps: 40000 comes back
     * as -25536.
     */
    public static short getShortPreference(Context mContext, String key) {
        return (short) preferences.getInt(key, 0);
    }

    /**
     * Writes to the separate MyPref file, not the default store, so only getStringFromMyPref sees
     * the value; commit writes synchronously.
     */
    public static void putStringInMyPref(Context mContext, String key, String value) {
        SharedPreferences prefs = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getStringFromMyPref(Context mContext, String key) {
        SharedPreferences prefs = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        return prefs.getString(key, "0");
    }

    /**
     * Does nothing unless MusicService reports a connected service.
     */
    public void sendPreferencesToService(Bundle bundle) {
        if (!MusicService.isRunning)
            return;
        // The bundle's entries travel as extras on an intent with action updatepreferences, which
        // is delivered to MusicService through startService.
        final Intent intent = new Intent(appContext, MusicService.class);
        intent.setAction("updatepreferences");
        intent.putExtras(bundle);
        appContext.startService(intent);
    }
}
