/*
 * Implements MusicDao over Room by building each statement by hand. Writes go through shared
 * prepared statements run by __execute, or through the two insertion adapters, each inside its own
 * transaction. Reads build a RoomSQLiteQuery with __query and turn cursor rows into objects with
 * __list or __single. The LiveData variants wrap the same kind of query in __live, so Room reruns
 * it whenever the named Song or Playlist table changes.
 */
package com.pelnotra.mp3.songs.audio.equalizer.DataBase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelnotra.mp3.songs.audio.equalizer.Model.AlbumInfo;
import com.pelnotra.mp3.songs.audio.equalizer.Model.ArtistInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for Song and Playlist rows. Playlist ids: 1 Favourites, 2 the library, 3 Recently
 * played, 4 Most played, then the user's playlists. Song rows whose isHide is set (a hidden folder)
 * are left out of every list but getAllSong, which the library scan compares with the device.
 */
public final class MusicDao_Impl implements MusicDao {
  /**
   * The database that every statement, query and transaction here runs on.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Song> __insertionAdapterOfSong;

  private final EntityInsertionAdapter<Playlist> __insertionAdapterOfPlaylist;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSongDetails;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSong;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePlaylistNameById;

  private final SharedSQLiteStatement __preparedStmtOfDeletePlaylist;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOldSongs;

  private final SharedSQLiteStatement __preparedStmtOfRemoveSongFromPlaylist;

  private final SharedSQLiteStatement __preparedStmtOfUpdateShortingOrder;

  private final SharedSQLiteStatement __preparedStmtOfUpdateHideStatusByFolderName;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOldestRecordWithSongId;

  public MusicDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSong = new EntityInsertionAdapter<Song>(__db) {
      @Override
      protected String createQuery() {
        // An id of 0 is sent as NULL so the database picks a new key. OR ABORT makes a constraint
        // clash fail the insert, and inside insertAll's transaction that rolls back the whole
        // batch.
        return "INSERT OR ABORT INTO `Song` (`playlistId`,`id`,`song_id`,`title`,`audio_path`,`artist`,`album`,`genre`,`album_Path`,`album_art`,`duration`,`play_count`,`Folder_Name`,`Shorting Order`,`isHide`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Song value) {
        // Bind indexes 1 to 15 follow the column order of the INSERT above; adding a column means
        // shifting both.
        statement.bindLong(1, value.playlistId);
        statement.bindLong(2, value.getId());
        __bindString(statement, 3, value.getSongId());
        __bindString(statement, 4, value.getTitle());
        __bindString(statement, 5, value.getAudioPath());
        __bindString(statement, 6, value.getArtist());
        __bindString(statement, 7, value.getAlbum());
        __bindString(statement, 8, value.getGenre());
        __bindString(statement, 9, value.getAlbumPath());
        __bindString(statement, 10, value.getAlbumArt());
        statement.bindLong(11, value.getDuration());
        statement.bindLong(12, value.getPlayCount());
        __bindString(statement, 13, value.getFolderName());
        statement.bindLong(14, value.getShortingOrder());
        // isHide is a nullable Boolean. Null is stored as NULL, which every isHide filter in this
        // class treats as not hidden.
        if (value.getHide() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, value.getHide() ? 1 : 0);
        }
      }
    };
    this.__insertionAdapterOfPlaylist = new EntityInsertionAdapter<Playlist>(__db) {
      @Override
      protected String createQuery() {
        // Same nullif rule as for Song: an id of 0 gets a new key, and insertPlaylist returns that
        // key.
        return "INSERT OR ABORT INTO `Playlist` (`id`,`playlist_name`,`playlist_Img`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Playlist value) {
        statement.bindLong(1, value.id);
        __bindString(statement, 2, value.getPlaylistName());
        statement.bindLong(3, value.getPlaylistImg());
      }
    };
    // The cover goes to album_Path, the column every screen loads a song's picture from, and to
    // album_art; every row of the song (one per playlist it is in) is updated.
    this.__preparedStmtOfUpdateSongDetails = __shared(__db, "UPDATE Song SET album = ?, artist = ?, genre = ?, album_Path = ?, album_art = ?, title = ? WHERE audio_path = ?");
    this.__preparedStmtOfDeleteSong = __shared(__db, "DELETE FROM Song WHERE audio_path = ?");
    this.__preparedStmtOfUpdatePlaylistNameById = __shared(__db, "UPDATE Playlist SET playlist_name = ? WHERE id = ?");
    this.__preparedStmtOfDeletePlaylist = __shared(__db, "DELETE FROM Playlist WHERE id = ?");
    // Keeps the newest rows of Recently played (playlist 3) and drops the rest.
    this.__preparedStmtOfDeleteOldSongs = __shared(__db, "DELETE FROM Song WHERE playlistId = ? AND id NOT IN (SELECT id FROM Song WHERE playlistId = ? ORDER BY id DESC LIMIT ?)");
    this.__preparedStmtOfRemoveSongFromPlaylist = __shared(__db, "DELETE FROM Song WHERE playlistId = ? AND audio_path = ?");
    this.__preparedStmtOfUpdateShortingOrder = __shared(__db, "UPDATE Song SET `Shorting Order` = ? WHERE audio_path = ? AND playlistId = ?");
    this.__preparedStmtOfUpdateHideStatusByFolderName = __shared(__db, "UPDATE Song SET isHide = ? WHERE Folder_Name = ?");
    this.__preparedStmtOfDeleteOldestRecordWithSongId = __shared(__db, "DELETE FROM Song WHERE id = (SELECT MIN(id) FROM Song WHERE audio_path = ? AND playlistId = ?)");
  }

  /**
   * Wraps one fixed SQL string so Room can compile it once and hand the same statement out through
   * acquire and release.
   */
  private static SharedSQLiteStatement __shared(RoomDatabase db, final String query) {
    return new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        return query;
      }
    };
  }

  /**
   * A null title, path or other text is stored as SQL NULL instead of being passed to bindString.
   */
  private static void __bindString(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  /** Binds each argument in order: a String, a Long/Integer, a Boolean as 0/1, or null. */
  private static void __bindArgs(SupportSQLiteProgram statement, Object... args) {
    for (int i = 0; i < args.length; i++) {
      final Object arg = args[i];
      if (arg == null) {
        statement.bindNull(i + 1);
      } else if (arg instanceof String) {
        statement.bindString(i + 1, (String) arg);
      } else if (arg instanceof Boolean) {
        statement.bindLong(i + 1, ((Boolean) arg) ? 1 : 0);
      } else {
        // Any argument that is not null, a String or a Boolean must be a Number; callers here pass
        // Integer and Long. Any other type throws ClassCastException.
        statement.bindLong(i + 1, ((Number) arg).longValue());
      }
    }
  }

  /** Runs a shared UPDATE/DELETE in a transaction and hands the statement back. */
  private int __execute(SharedSQLiteStatement shared, Object... args) {
    // Room does not allow this blocking call inside a suspending transaction, so that is checked
    // before the statement is taken.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = shared.acquire();
    __bindArgs(_stmt, args);
    try {
      __db.beginTransaction();
      try {
        // Returns how many rows the UPDATE or DELETE touched. If this throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back. Either way the
        // statement is released for the next caller.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      shared.release(_stmt);
    }
  }

  private static RoomSQLiteQuery __query(String sql, Object... args) {
    // The query is sized to the number of arguments, so the SQL must contain exactly that many
    // placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    __bindArgs(_statement, args);
    return _statement;
  }

  /**
   * Columns are read by name, so this works for any SELECT * whatever order the table's columns
   * are in.
   */
  private Song __entityCursorConverter_Song(Cursor cursor) {
    final Song _entity = new Song();
    _entity.setPlaylistId(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "playlistId")));
    _entity.setId(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "id")));
    _entity.setSongId(__string(cursor, "song_id"));
    _entity.setTitle(__string(cursor, "title"));
    _entity.setAudioPath(__string(cursor, "audio_path"));
    _entity.setArtist(__string(cursor, "artist"));
    _entity.setAlbum(__string(cursor, "album"));
    _entity.setGenre(__string(cursor, "genre"));
    _entity.setAlbumPath(__string(cursor, "album_Path"));
    _entity.setAlbumArt(__string(cursor, "album_art"));
    _entity.setDuration(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "duration")));
    _entity.setPlayCount(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "play_count")));
    _entity.setFolderName(__string(cursor, "Folder_Name"));
    _entity.setShortingOrder(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "Shorting Order")));
    final int _cursorIndexOfIsHide = CursorUtil.getColumnIndexOrThrow(cursor, "isHide");
    // A NULL isHide becomes null rather than false, the same three-state value the insert adapter
    // writes back.
    _entity.setHide(cursor.isNull(_cursorIndexOfIsHide) ? null : cursor.getInt(_cursorIndexOfIsHide) != 0);
    return _entity;
  }

  private static String __string(Cursor cursor, String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(_index) ? null : cursor.getString(_index);
  }

  private interface RowReader<T> {
    T read(Cursor cursor);
  }

  /**
   * This does not release the statement. Callers do that, directly or through __live's finalize,
   * so a live query can run the same statement again on each change.
   */
  private <T> List<T> __list(RoomSQLiteQuery _statement, RowReader<T> reader) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<T> _result = new ArrayList<T>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(reader.read(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /** The first row read by reader, or orElse when the query gives no row. */
  private <T> T __single(RoomSQLiteQuery _statement, RowReader<T> reader, T orElse) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the first row is read. For example, getAlbumInfo gets no row for an album with no
      // visible song, so it returns its orElse of null.
      return _cursor.moveToFirst() ? reader.read(_cursor) : orElse;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<Song> __songs(String sql, Object... args) {
    final RoomSQLiteQuery _statement = __query(sql, args);
    __db.assertNotSuspendingTransaction();
    try {
      return __list(_statement, this::__entityCursorConverter_Song);
    } finally {
      _statement.release();
    }
  }

  /** A LiveData that reruns the query whenever one of the tables changes. */
  private <T> LiveData<T> __live(String[] tables, final RoomSQLiteQuery _statement, final Callable<T> body) {
    // The false argument means Room runs the query outside a transaction each time it reruns it.
    return __db.getInvalidationTracker().createLiveData(tables, false, new Callable<T>() {
      @Override
      public T call() throws Exception {
        return body.call();
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  private LiveData<List<Song>> __liveSongs(String sql, Object... args) {
    final RoomSQLiteQuery _statement = __query(sql, args);
    return __live(new String[]{"Song"}, _statement, () -> __list(_statement, this::__entityCursorConverter_Song));
  }

  private boolean __exists(String sql, Object... args) {
    // SELECT EXISTS yields one row holding 1 or 0. The false default only applies if no row comes
    // back.
    return __single(__query(sql, args), cursor -> cursor.getInt(0) != 0, false);
  }

  private int __int(String sql, Object... args) {
    // COUNT and COALESCE queries return one row even when nothing matches. The 0 default covers an
    // empty cursor.
    return __single(__query(sql, args), cursor -> cursor.getInt(0), 0);
  }

  @Override
  public void insertAll(final List<Song> songList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so a row that fails also undoes the rows inserted
      // before it.
      __insertionAdapterOfSong.insert(songList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateSongDetails(final String audioPath, final String album, final String artist,
      final String genre, final String albumArt, final String title) {
    // albumArt is bound twice, once for album_Path and once for album_art, in the SET order of the
    // statement. audioPath goes last, for the WHERE clause.
    return __execute(__preparedStmtOfUpdateSongDetails, album, artist, genre, albumArt, albumArt, title, audioPath);
  }

  @Override
  public List<String> getSongId(final long id) {
    // Returns the song_id of every row in the playlist, hidden rows included, in no set order.
    final RoomSQLiteQuery _statement = __query("SELECT song_id FROM Song WHERE playlistId = ?", id);
    try {
      return __list(_statement, cursor -> cursor.isNull(0) ? null : cursor.getString(0));
    } finally {
      _statement.release();
    }
  }

  @Override
  public void deleteSong(final String AudioPath) {
    __execute(__preparedStmtOfDeleteSong, AudioPath);
  }

  @Override
  public boolean checkSongAvailable(final String audioPath, final long playlistId) {
    // Matches by audio path within one playlist; hidden rows count as present.
    return __exists("SELECT EXISTS(SELECT 1 FROM Song WHERE audio_path = ? AND playlistId = ?)", audioPath, playlistId);
  }

  /** Deletes the rows of these song ids from every playlist. */
  @Override
  public void deleteSongList(final List<String> stringList) {
    __deleteIn("song_id", stringList);
  }

  /** Deletes the rows of these audio paths from every playlist. */
  @Override
  public void deleteSongs(final List<String> stringList) {
    __deleteIn("audio_path", stringList);
  }

  /**
   * Builds the IN list with one placeholder per value; for example, three paths give IN (?,?,?). A
   * new statement is compiled on each call because the number of placeholders changes.
   */
  private void __deleteIn(String column, List<String> values) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM Song WHERE ").append(column).append(" IN (");
    StringUtil.appendPlaceholders(_stringBuilder, values.size());
    _stringBuilder.append(")");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    __bindArgs(_stmt, values.toArray());
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSong(final Song song) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSong.insert(song);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public boolean checkSameName(final String name) {
    // Checks the names of all playlists, the fixed ones included.
    return __exists("SELECT EXISTS(SELECT 1 FROM Playlist WHERE playlist_name = ?)", name);
  }

  @Override
  public boolean checkSameSong(final String name, final long playlistId) {
    // Compares titles, not paths, so two different files with the same title count as the same
    // song.
    return __exists("SELECT EXISTS(SELECT 1 FROM Song WHERE title = ? AND playlistId = ?)", name, playlistId);
  }

  @Override
  public long insertPlaylist(final Playlist playlist) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the new playlist. When the id was 0, this is the key the database
      // chose.
      final long _result = __insertionAdapterOfPlaylist.insertAndReturnId(playlist);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  private Playlist __entityCursorConverter_Playlist(Cursor cursor) {
    final Playlist _entity = new Playlist();
    _entity.setId(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "id")));
    _entity.setPlaylistName(__string(cursor, "playlist_name"));
    _entity.setPlaylistImg(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "playlist_Img")));
    return _entity;
  }

  @Override
  public LiveData<List<Playlist>> getAllPlayList() {
    // Ordered by id, so the fixed playlists 1 to 4 come first.
    final RoomSQLiteQuery _statement = __query("SELECT * FROM Playlist ORDER BY id");
    return __live(new String[]{"Playlist"}, _statement, () -> __list(_statement, this::__entityCursorConverter_Playlist));
  }

  @Override
  public void updatePlaylistNameById(final long id, final String playlist) {
    // The name is bound first and the id second, in the order of the SET and WHERE clauses.
    __execute(__preparedStmtOfUpdatePlaylistNameById, playlist, id);
  }

  /** The playlist's songs go with it (ON DELETE CASCADE). */
  @Override
  public void deletePlaylist(final long id) {
    __execute(__preparedStmtOfDeletePlaylist, id);
  }

  @Override
  public void deleteOldSongs(final long maxSong) {
    // Playlist 3 is bound for both placeholders, and maxSong becomes the LIMIT. For example, 50
    // keeps the 50 highest ids in that playlist and deletes every older row.
    __execute(__preparedStmtOfDeleteOldSongs, 3L, 3L, maxSong);
  }

  @Override
  public void removeSongFromPlaylist(final long id, final String path) {
    // Deletes every row of that path in the playlist, repeated rows included.
    // deleteOldestRecordWithSongId removes only one.
    __execute(__preparedStmtOfRemoveSongFromPlaylist, id, path);
  }

  @Override
  public LiveData<List<Song>> getPlaylistSong(final long id) {
    // Sorted by Shorting Order, lowest first; songs with equal order fall back to the order they
    // were inserted.
    return __liveSongs("SELECT * FROM Song WHERE playlistId = ? AND (isHide IS NULL OR isHide = 0) ORDER BY `Shorting Order`, id", id);
  }

  @Override
  public LiveData<Integer> getPlaylistSongCount(final long id) {
    final RoomSQLiteQuery _statement = __query("SELECT COUNT(*) FROM Song WHERE playlistId = ? AND (isHide IS NULL OR isHide = 0)", id);
    // COUNT(*) returns one row even for an empty playlist, so get(0) always finds a value.
    return __live(new String[]{"Song"}, _statement, () -> __list(_statement, cursor -> cursor.getInt(0)).get(0));
  }

  @Override
  public int getPlaylistCount() {
    return __int("SELECT COUNT(*) FROM Playlist");
  }

  @Override
  public List<Song> getPlaylistSongById(final long id) {
    // Same rows and order as getPlaylistSong, but read once on the calling thread.
    return __songs("SELECT * FROM Song WHERE playlistId = ? AND (isHide IS NULL OR isHide = 0) ORDER BY `Shorting Order`, id", id);
  }

  @Override
  public List<Song> getNameViseSong(final long id) {
    // NOCASE ignores letter case in the sort, so "apple" comes before "Banana".
    return __songs("SELECT * FROM Song WHERE playlistId = ? AND (isHide IS NULL OR isHide = 0) ORDER BY title COLLATE NOCASE", id);
  }

  @Override
  public LiveData<List<Song>> getNameViseSongLive(final long id) {
    return __liveSongs("SELECT * FROM Song WHERE playlistId = ? AND (isHide IS NULL OR isHide = 0) ORDER BY title COLLATE NOCASE", id);
  }

  /** Newest play first: every play adds a row. */
  @Override
  public LiveData<List<Song>> getRecentPlayedSong(final long id) {
    return __liveSongs("SELECT * FROM Song WHERE playlistId = ? AND (isHide IS NULL OR isHide = 0) ORDER BY id DESC", id);
  }

  @Override
  public LiveData<List<Song>> getMostPlayedSong(final long id) {
    // Songs with the same play_count are ordered with the later-added row first.
    return __liveSongs("SELECT * FROM Song WHERE playlistId = ? AND (isHide IS NULL OR isHide = 0) ORDER BY play_count DESC, id DESC", id);
  }

  @Override
  public List<Song> getAllSong(final long id) {
    // Has no isHide filter, so hidden rows are included too.
    return __songs("SELECT * FROM Song WHERE playlistId = ?", id);
  }

  /** One song row per folder. */
  @Override
  public LiveData<List<Song>> getFolderViseData(final long id) {
    // For the columns not grouped, SQLite takes the values from one row of each group, so which
    // song stands for a folder is not fixed.
    return __liveSongs("SELECT * FROM Song WHERE playlistId = ? AND (isHide IS NULL OR isHide = 0) GROUP BY Folder_Name ORDER BY Folder_Name COLLATE NOCASE", id);
  }

  @Override
  public LiveData<List<Song>> getSongByFolderLive(final String folderName, final long id) {
    // Songs of one folder in one playlist, by title, rerun when Song changes.
    return __liveSongs("SELECT * FROM Song WHERE Folder_Name = ? AND playlistId = ? AND (isHide IS NULL OR isHide = 0) ORDER BY title COLLATE NOCASE", folderName, id);
  }

  @Override
  public List<Song> getSongByFolder(final String folderName, final long id) {
    return __songs("SELECT * FROM Song WHERE Folder_Name = ? AND playlistId = ? AND (isHide IS NULL OR isHide = 0) ORDER BY title COLLATE NOCASE", folderName, id);
  }

  /** One song row per genre. */
  @Override
  public LiveData<List<Song>> getGenreViseData(final long id) {
    return __liveSongs("SELECT * FROM Song WHERE playlistId = ? AND (isHide IS NULL OR isHide = 0) GROUP BY genre ORDER BY genre COLLATE NOCASE", id);
  }

  @Override
  public LiveData<List<Song>> getSongByGenreNameLive(final String genreName, final long id) {
    return __liveSongs("SELECT * FROM Song WHERE genre = ? AND playlistId = ? AND (isHide IS NULL OR isHide = 0) ORDER BY title COLLATE NOCASE", genreName, id);
  }

  @Override
  public List<Song> getSongByGenreName(final String genreName, final long id) {
    return __songs("SELECT * FROM Song WHERE genre = ? AND playlistId = ? AND (isHide IS NULL OR isHide = 0) ORDER BY title COLLATE NOCASE", genreName, id);
  }

  @Override
  public LiveData<String> getAlbumPathWithMaxShortingOrder(final long id) {
    // Takes the picture of the row with the highest Shorting Order, breaking ties by the newest
    // id. An empty playlist gives null.
    final RoomSQLiteQuery _statement = __query("SELECT album_Path FROM Song WHERE playlistId = ? AND (isHide IS NULL OR isHide = 0) ORDER BY `Shorting Order` DESC, id DESC LIMIT 1", id);
    return __live(new String[]{"Song"}, _statement, () -> {
      final List<String> _rows = __list(_statement, cursor -> cursor.isNull(0) ? null : cursor.getString(0));
      return _rows.isEmpty() ? null : _rows.get(0);
    });
  }

  @Override
  public LiveData<List<Song>> getSongByAlbumNameLive(final String AlbumPath, final long id) {
    // The value is compared with the album column, the album's name, not with album_Path.
    return __liveSongs("SELECT * FROM Song WHERE album = ? AND playlistId = ? AND (isHide IS NULL OR isHide = 0) ORDER BY title COLLATE NOCASE", AlbumPath, id);
  }

  @Override
  public List<Song> getSongByAlbumName(final String AlbumPath, final long id) {
    return __songs("SELECT * FROM Song WHERE album = ? AND playlistId = ? AND (isHide IS NULL OR isHide = 0) ORDER BY title COLLATE NOCASE", AlbumPath, id);
  }

  /** One song row per artist. */
  @Override
  public LiveData<List<Song>> getArtistWiseData(final long id) {
    return __liveSongs("SELECT * FROM Song WHERE playlistId = ? AND (isHide IS NULL OR isHide = 0) GROUP BY artist ORDER BY artist COLLATE NOCASE", id);
  }

  @Override
  public LiveData<List<Song>> getSongByArtistNameLive(final String artistName, final long id) {
    return __liveSongs("SELECT * FROM Song WHERE artist = ? AND playlistId = ? AND (isHide IS NULL OR isHide = 0) ORDER BY title COLLATE NOCASE", artistName, id);
  }

  @Override
  public List<Song> getSongByArtistName(final String artistName, final long id) {
    return __songs("SELECT * FROM Song WHERE artist = ? AND playlistId = ? AND (isHide IS NULL OR isHide = 0) ORDER BY title COLLATE NOCASE", artistName, id);
  }

  private AlbumInfo __albumInfo(Cursor cursor) {
    final AlbumInfo _item = new AlbumInfo();
    _item.setAlbumName(cursor.isNull(0) ? null : cursor.getString(0));
    _item.setArtistName(cursor.isNull(1) ? null : cursor.getString(1));
    // Columns are read by position, in the SELECT order shared by getAlbumInfo and
    // getAlbumInfoList: album, artist, count, album_Path.
    _item.setSongCount(cursor.getInt(2));
    _item.setAlbumPath(cursor.isNull(3) ? null : cursor.getString(3));
    return _item;
  }

  /** The album's name, artist, song count and picture, or null when it has no song. */
  @Override
  public AlbumInfo getAlbumInfo(final long id, final String albumPath) {
    // Grouping by album gives at most one row. Its artist and album_Path come from one of that
    // album's songs.
    return __single(__query("SELECT album, artist, COUNT(*), album_Path FROM Song WHERE playlistId = ? AND album = ? AND (isHide IS NULL OR isHide = 0) GROUP BY album", id, albumPath), this::__albumInfo, null);
  }

  /** A List<AlbumInfo>, one per album, by name. */
  @Override
  public LiveData getAlbumInfoList(final long id) {
    final RoomSQLiteQuery _statement = __query("SELECT album, artist, COUNT(*), album_Path FROM Song WHERE playlistId = ? AND (isHide IS NULL OR isHide = 0) GROUP BY album ORDER BY album COLLATE NOCASE", id);
    return __live(new String[]{"Song"}, _statement, () -> __list(_statement, this::__albumInfo));
  }

  /** The artist's name, album count and song count, or null when it has no song. */
  @Override
  public ArtistInfo getArtistInfo(final long id, final String artistName) {
    // COUNT(DISTINCT album) counts albums and COUNT(*) counts songs. For example, five songs
    // spread over two albums give 2 and 5.
    return __single(__query("SELECT artist, COUNT(DISTINCT album), COUNT(*) FROM Song WHERE playlistId = ? AND artist = ? AND (isHide IS NULL OR isHide = 0) GROUP BY artist", id, artistName), cursor -> {
      final ArtistInfo _item = new ArtistInfo();
      _item.setArtistName(cursor.isNull(0) ? null : cursor.getString(0));
      _item.setAlbumCount(cursor.getInt(1));
      _item.setSongCount(cursor.getInt(2));
      return _item;
    }, null);
  }

  @Override
  public LiveData<List<Playlist>> getPlaylistsExcludingIds(final List<Integer> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Playlist WHERE id NOT IN (");
    // One placeholder per excluded id; for example, [1, 2, 3, 4] leaves only the user's playlists.
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(") ORDER BY id");
    final RoomSQLiteQuery _statement = __query(_stringBuilder.toString(), ids.toArray());
    return __live(new String[]{"Playlist"}, _statement, () -> __list(_statement, this::__entityCursorConverter_Playlist));
  }

  @Override
  public void updateShortingOrder(final String audioPath, final int shortingOrder, final long id) {
    // Arguments follow the statement's order: new order, then audio path, then playlist id.
    __execute(__preparedStmtOfUpdateShortingOrder, shortingOrder, audioPath, id);
  }

  @Override
  public int getSongCount(final long id) {
    // Counts the visible rows once; it is not live.
    return __int("SELECT COUNT(*) FROM Song WHERE playlistId = ? AND (isHide IS NULL OR isHide = 0)", id);
  }

  /** 0 for an empty playlist, so the first song appended gets 1. */
  @Override
  public int getMaxShortingOrder(final long id) {
    return __int("SELECT COALESCE(MAX(`Shorting Order`), 0) FROM Song WHERE playlistId = ?", id);
  }

  /** A LiveData<Integer>. */
  @Override
  public LiveData getSongCountForPlaylist(final long id) {
    return getPlaylistSongCount(id);
  }

  @Override
  public void updateHideStatusByFolderName(final String folderName, final boolean isHide) {
    // Hides or shows the folder's rows in every playlist at once. The Boolean is bound as 1 or 0.
    __execute(__preparedStmtOfUpdateHideStatusByFolderName, isHide, folderName);
  }

  @Override
  public int getPlayCountForSong(final String songId, final long id) {
    // The highest play_count among the song's rows in that playlist, or 0 when it has none there.
    return __int("SELECT COALESCE(MAX(play_count), 0) FROM Song WHERE song_id = ? AND playlistId = ?", songId, id);
  }

  /** True when every song row is hidden (or there is none). */
  @Override
  public LiveData<Boolean> areAllTrue() {
    final RoomSQLiteQuery _statement = __query("SELECT NOT EXISTS(SELECT 1 FROM Song WHERE isHide IS NULL OR isHide = 0)");
    // NOT EXISTS always gives exactly one row, so get(0) always finds it.
    return __live(new String[]{"Song"}, _statement, () -> __list(_statement, cursor -> cursor.getInt(0) != 0).get(0));
  }

  @Override
  public boolean getSongId(final String songId, final long playlistId) {
    // Unlike getSongId(long), which lists ids, this one tests whether one song id is in a
    // playlist.
    return __exists("SELECT EXISTS(SELECT 1 FROM Song WHERE song_id = ? AND playlistId = ?)", songId, playlistId);
  }

  @Override
  public void deleteOldestRecordWithSongId(final String audioPath, final long playlistId) {
    // Removes only the row with the lowest id. For example, rows 7 and 12 for one path leave 12,
    // and a second call removes that one too.
    __execute(__preparedStmtOfDeleteOldestRecordWithSongId, audioPath, playlistId);
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are listed, since every column here maps to a String, a number or a
    // Boolean.
    return Collections.emptyList();
  }
}
