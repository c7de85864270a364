/*
 * Mirrors MediaStore's music into the database's library playlist and answers title searches
 * straight from MediaStore. syncLibrary reads the stored library, indexes it by song id and
 * collects the folders of hidden songs. It then walks the list from getAllSongs: ids it can match
 * are struck from the index, and the rest are inserted under the library id with a hide flag taken
 * from their folder. Ids still left in the index are no longer on the device and are passed to
 * deleteSongList. getAllSongs and searchSongs share query, which builds each Song from a fixed
 * column order.
 */
package scanner;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.MusicDao;
import com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song;
import com.pelnotra.mp3.songs.audio.equalizer.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the device's music from MediaStore and keeps the library (playlist 2) in line with it:
 * new songs in, gone songs out of every playlist, songs of hidden folders kept hidden. The first
 * sync runs when the loader is made, so the library is filled when the caller reads it.
 */
public class SongLoader {
    /**
     * Playlist id of the library; syncLibrary both reads from and writes to this id.
     */
    private static final long LIBRARY = 2;

    private final Context context;
    private final MusicDao musicDao;

    public SongLoader(Context context, MusicDao musicDao) {
        // The application context is stored, so an activity passed in is not kept alive by the
        // loader.
        this.context = context.getApplicationContext();
        this.musicDao = musicDao;
        syncLibrary();
    }

    /**
     * Two overlapping calls would each see the same songs as new and each insert them; the lock
     * makes them run one after the other.
     */
    public synchronized void syncLibrary() {
        Map<String, Song> library = new HashMap<>();
        Set<String> hiddenFolders = new HashSet<>();
        for (Song song : musicDao.getAllSong(LIBRARY)) {
            library.put(song.getSongId(), song);
            // Boolean.TRUE.equals treats a null hide flag as not hidden; one hidden song is enough
            // to mark its whole folder.
            if (Boolean.TRUE.equals(song.getHide())) {
                hiddenFolders.add(song.getFolderName());
            }
        }
        List<Song> added = new ArrayList<>();
        for (Song song : getAllSongs(context)) {
            // remove both matches and marks: after the loop the map holds only stored songs
            // MediaStore no longer lists. Example: stored {1,2,3} and device {2,3,4} give added
            // [4] and leftover {1}.
            if (library.remove(song.getSongId()) == null) {
                song.setPlaylistId(LIBRARY);
                // A new file that lands in a folder with a hidden song starts hidden, so hiding
                // works by folder.
                song.setHide(hiddenFolders.contains(song.getFolderName()));
                added.add(song);
            }
        }
        // Empty batches are skipped, so a sync with no changes writes nothing.
        if (!added.isEmpty()) {
            musicDao.insertAll(added);
        }
        if (!library.isEmpty()) {
            musicDao.deleteSongList(new ArrayList<>(library.keySet()));
        }
    }

    /** Every music file MediaStore knows, by title. */
    public static ArrayList<Song> getAllSongs(Context context) {
        return query(context, null, null, 0);
    }

    /** Up to limit songs whose title holds the query, ignoring case; no limit when limit <= 0. */
    public static List<Song> searchSongs(Context context, String query, int limit) {
        // The query text is bound as an argument rather than joined into the SQL, though % and _
        // inside it keep their LIKE meaning.
        return query(context, MediaStore.Audio.Media.TITLE + " LIKE ?", new String[]{"%" + query + "%"}, limit);
    }

    private static ArrayList<Song> query(Context context, String where, String[] args, int limit) {
        // The getters below read by position, so this order fixes the indexes: 0 id, 1 title, 2
        // artist, 3 album, 4 album id, 5 genre, 6 duration, 7 file path.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.GENRE,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
        // IS_MUSIC != 0 keeps only audio MediaStore flags as music; any extra clause is joined
        // with AND.
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0" + (where == null ? "" : " AND " + where);
        ArrayList<Song> songs = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // try-with-resources closes the cursor on every path; a null cursor is allowed here and is
        // caught by the loop guard.
        try (Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, args,
                MediaStore.Audio.Media.TITLE + " COLLATE NOCASE")) {
            // With limit 0 or below the size check is skipped and every row is read; otherwise
            // reading stops once limit songs are held.
            while (cursor != null && cursor.moveToNext() && (limit <= 0 || songs.size() < limit)) {
                Song song = new Song();
                song.setSongId(String.valueOf(cursor.getLong(0)));
                song.setTitle(cursor.getString(1));
                song.setArtist(cursor.getString(2));
                song.setAlbum(cursor.getString(3));
                // The album id is turned into an art URI, and the same string fills both album
                // fields.
                String art = Utils.getAlbumArtUri(String.valueOf(cursor.getLong(4))).toString();
                song.setAlbumPath(art);
                song.setAlbumArt(art);
                song.setGenre(cursor.getString(5));
                song.setDuration(cursor.getInt(6));
                song.setAudioPath(cursor.getString(7));
                // The folder name is the file's parent directory name, e.g. /storage/Music/a.mp3
                // gives Music; a path with no parent gives an empty name.
                File folder = new File(cursor.getString(7)).getParentFile();
                song.setFolderName(folder == null ? "" : folder.getName());
                songs.add(song);
            }
        }
        return songs;
    }
}
