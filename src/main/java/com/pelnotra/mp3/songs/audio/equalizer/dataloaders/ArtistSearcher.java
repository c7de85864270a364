/*
 * Finds artist names that contain the query by walking all songs from getNameViseSong(2) and
 * comparing lower-cased text under Locale.ROOT. Distinct names are kept in first-seen order, and
 * an ArtistInfo is fetched from the DAO for each one until limit is reached. Songs with a null
 * artist are skipped.
 */
package com.pelnotra.mp3.songs.audio.equalizer.dataloaders;

import android.content.Context;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.Model.ArtistInfo;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The library's artists whose name holds the query, ignoring case, at most limit of them. */
public class ArtistSearcher {
    public static List<ArtistInfo> searchArtists(Context context, String query, int limit) {
        MyApplication app = (MyApplication) context.getApplicationContext();
        // Trimmed first; an empty query therefore matches every song that has an artist.
        String match = query.toLowerCase(Locale.ROOT).trim();
        Set<String> names = new LinkedHashSet<>();
        for (Song song : app.musicDao.getNameViseSong(2)) {
            if (song.getArtist() != null && song.getArtist().toLowerCase(Locale.ROOT).contains(match)) {
                names.add(song.getArtist());
            }
        }
        List<ArtistInfo> artists = new ArrayList<>();
        for (String name : names) {
            // A limit of 0 gives an empty list, and a negative limit lets every matching name
            // through.
            if (artists.size() == limit) {
                break;
            }
            artists.add(app.musicDao.getArtistInfo(2, name));
        }
        return artists;
    }
}
