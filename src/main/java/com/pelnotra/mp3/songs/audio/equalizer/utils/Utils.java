package com.pelnotra.mp3.songs.audio.equalizer.utils;

import android.content.Context;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public abstract class Utils {

    /**
     * Matches are a case-insensitive substring test on the artist name, and the result keeps the
     * input list's order.
     */
    public static List<ArtistInfo> searchArtists(String str, List<ArtistInfo> list) {
        // A query that is blank after trimming matches every item, since contains("") is always
        // true.
        String trim = str.toLowerCase().trim();
        return (List) list.stream().filter(new java.util.function.Predicate() {
            public final boolean test(Object obj) {
                return Utils.matchesArtist(trim, (ArtistInfo) obj);
            }
        }).collect(Collectors.toList());
    }

    public static List<Playlist> searchPlaylists(String str, List<Playlist> list) {
        String trim = str.toLowerCase().trim();
        return (List) list.stream().filter(new java.util.function.Predicate() {
            public final boolean test(Object obj) {
                return Utils.matchesPlaylist(trim, (Playlist) obj);
            }
        }).collect(Collectors.toList());
    }

    public static List<AlbumInfo> searchAlbums(String str, List<AlbumInfo> list) {
        // Here a null query or list gives an empty list; the other search methods dereference both
        // arguments directly.
        if (str == null || list == null) {
            return Collections.emptyList();
        }
        String lowerCase = str.toLowerCase().trim();
        return (List) list.stream()
                .filter(albumInfo -> matchesAlbum(lowerCase, albumInfo))
                .collect(Collectors.toList());
    }

    public static List<Song> searchSongs(String str, List<Song> list) {
        String trim = str.toLowerCase().trim();
        return (List) list.stream().filter(new java.util.function.Predicate() {
            public final boolean test(Object obj) {
                return Utils.matchesSong(trim, (Song) obj);
            }
        }).collect(Collectors.toList());
    }

    public static Uri getAlbumArtUri(String str) {
        return Uri.parse("content://media/external/audio/albumart/" + str);
    }

    public static List<Song> loadSongs(String str) {
        new ArrayList();
        Gson gson = new Gson();
        // The TypeToken carries the generic type List<Song>, which erasure would drop from a plain
        // class literal.
        Type type = new TypeToken<List<Song>>() {
        }.getType();
        JsonPrefs prefs = new JsonPrefs(PlaybackQueue.baseUrl, str);
        return (List) gson.fromJson(prefs.getJson(), type);
    }

    /* Android 13+ needs READ_MEDIA_AUDIO; older versions need both storage permissions. */
    public static boolean hasStoragePermission(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean granted = false;
        int result;
        if (sdkInt >= 33) {
            result = ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_AUDIO");
        } else {
            int readResult = ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
            int writeResult = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            // Below 33 both permissions must be granted (0); either denial collapses to -1.
            result = readResult == 0 && writeResult == 0 ? 0 : -1;
        }
        return result == 0 ? true : granted;
    }

    private static boolean matchesArtist(String str, ArtistInfo artistInfo) {
        // Null entries are skipped, but a non-null entry must have a non-null name.
        return artistInfo != null && artistInfo.getArtistName().toLowerCase().contains(str);
    }

    private static boolean matchesPlaylist(String str, Playlist playlist) {
        // Playlists whose name is null never match, even for a blank query.
        return playlist.getPlaylistName() != null && playlist.getPlaylistName().toLowerCase().contains(str);
    }

    private static boolean matchesAlbum(String str, AlbumInfo albumInfo) {
        return albumInfo != null && albumInfo.getAlbumName().toLowerCase().contains(str);
    }

    private static boolean matchesSong(String str, Song song) {
        return song != null && song.getTitle().toLowerCase().contains(str);
    }
}
