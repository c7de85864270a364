/*
 * Static helpers for a music player: search, album-art URIs, loading a saved song list and
 * checking the storage permission. Each search lowercases and trims the query once, then streams
 * the list through a private matcher that does a case-insensitive substring test on one name
 * field. The matching items are collected into a new list. The other helpers are independent of
 * the searches and of each other.
 */
package com.pelnotra.mp3.songs.audio.equalizer.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Playlist;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.Model.AlbumInfo;
import com.pelnotra.mp3.songs.audio.equalizer.Model.ArtistInfo;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public abstract class Utils {

    /**
     * Runs the query through toLowerCase and trim, so " Beat " becomes "beat" and matches "The
     * Beatles". A query that trims to empty matches every non-null artist, since contains("") is
     * true. A null query or list throws here.
     */
    public static List<ArtistInfo> searchArtists(String query, List<ArtistInfo> list) {
        String trim = query.toLowerCase().trim();
        return list.stream().filter(new java.util.function.Predicate<ArtistInfo>() {
            public final boolean test(ArtistInfo artistInfo) {
                return Utils.matchesArtist(trim, artistInfo);
            }
        }).collect(Collectors.toList());
    }

    public static List<Playlist> searchPlaylists(String query, List<Playlist> list) {
        String trim = query.toLowerCase().trim();
        return list.stream().filter(new java.util.function.Predicate<Playlist>() {
            public final boolean test(Playlist playlist) {
                return Utils.matchesPlaylist(trim, playlist);
            }
        }).collect(Collectors.toList());
    }

    /**
     * Unlike the other searches, a null query or list returns an empty list instead of throwing.
     */
    public static List<AlbumInfo> searchAlbums(String query, List<AlbumInfo> list) {
        if (query == null || list == null) {
            return Collections.emptyList();
        }
        String lowerCase = query.toLowerCase().trim();
        return list.stream()
                .filter(albumInfo -> matchesAlbum(lowerCase, albumInfo))
                .collect(Collectors.toList());
    }

    public static List<Song> searchSongs(String query, List<Song> list) {
        String trim = query.toLowerCase().trim();
        return list.stream().filter(new java.util.function.Predicate<Song>() {
            public final boolean test(Song song) {
                return Utils.matchesSong(trim, song);
            }
        }).collect(Collectors.toList());
    }

    public static Uri getAlbumArtUri(String albumId) {
        // The id is appended as-is to the media store album-art path, so an id of 5 gives
        // ".../albumart/5".
        return Uri.parse("content://media/external/audio/albumart/" + albumId);
    }

    /**
     * Reads the JSON stored under the given name in the queue folder. The TypeToken keeps the
     * List<Song> element type so Gson builds Song objects rather than generic maps.
     */
    public static List<Song> loadSongs(String fileName) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<Song>>() {
        }.getType();
        JsonPrefs prefs = new JsonPrefs(PlaybackQueue.queueFolder, fileName);
        return gson.fromJson(prefs.getJson(), type);
    }

    /* Android 13+ needs READ_MEDIA_AUDIO; older versions need both storage permissions. */
    public static boolean hasStoragePermission(Context context) {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            result = ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_AUDIO");
        } else {
            int readResult = ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
            int writeResult = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            // Below 33 both permissions must be granted; either denial collapses to a denial.
            result = readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean matchesArtist(String query, ArtistInfo artistInfo) {
        // Null artists are filtered out, but a null artist name would throw.
        return artistInfo != null && artistInfo.getArtistName().toLowerCase().contains(query);
    }

    private static boolean matchesPlaylist(String query, Playlist playlist) {
        // Checks the name rather than the playlist, so unnamed playlists are excluded.
        return playlist.getPlaylistName() != null && playlist.getPlaylistName().toLowerCase().contains(query);
    }

    private static boolean matchesAlbum(String query, AlbumInfo albumInfo) {
        // Null albums are skipped; matching uses the album name only.
        return albumInfo != null && albumInfo.getAlbumName().toLowerCase().contains(query);
    }

    private static boolean matchesSong(String query, Song song) {
        // Only the title is matched, not the artist or album.
        return song != null && song.getTitle().toLowerCase().contains(query);
    }
}
