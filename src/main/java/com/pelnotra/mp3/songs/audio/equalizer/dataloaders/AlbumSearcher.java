/*
 * Finds album names that contain the query by scanning every song returned by getNameViseSong(2).
 * Both sides are lower-cased with Locale.ROOT, so matching does not depend on the device language.
 * An AlbumInfo is then looked up for each distinct name until limit are collected. The
 * LinkedHashSet keeps first-seen order and collapses a name that many songs share into one entry.
 */
package com.pelnotra.mp3.songs.audio.equalizer.dataloaders;

import android.content.Context;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.Model.AlbumInfo;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The library's albums whose name holds the query, ignoring case, at most limit of them. */
public class AlbumSearcher {
    public static List<AlbumInfo> searchAlbums(Context context, String query, int limit) {
        MyApplication app = (MyApplication) context.getApplicationContext();
        // Trimmed so stray spaces around the query do not block matches; an empty query matches
        // every non-null album name.
        String match = query.toLowerCase(Locale.ROOT).trim();
        Set<String> names = new LinkedHashSet<>();
        for (Song song : app.musicDao.getNameViseSong(2)) {
            if (song.getAlbum() != null && song.getAlbum().toLowerCase(Locale.ROOT).contains(match)) {
                names.add(song.getAlbum());
            }
        }
        List<AlbumInfo> albums = new ArrayList<>();
        for (String name : names) {
            // A limit of 0 returns an empty list, while a negative limit never equals the size, so
            // every name is looked up.
            if (albums.size() == limit) {
                break;
            }
            albums.add(app.musicDao.getAlbumInfo(2, name));
        }
        return albums;
    }
}
