package com.pelnotra.mp3.songs.audio.equalizer.DataBase;

import androidx.room.o_2;
import androidx.room.u_2;
import androidx.room.w_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import l1.g_2;
import l1.h_2;

/**
 * Room database over three tables: Playlist, Song and HideFolder. Each DAO is built lazily, at
 * most once per database instance.
 */
public final class SongDataBase_Impl extends SongDataBase {
  /**
   * The DAO fields are volatile so the unlocked first read in the getters below sees a fully
   * constructed DAO or null.
   */
  private volatile HideFolderDao _hideFolderDao;

  private volatile MusicDao _musicDao;

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final g_2 _db = super.getOpenHelper().i0();
    try {
      super.beginTransaction();
      // Playlist rows are deleted while Song rows still reference them, so foreign key checks are
      // deferred to commit, when all three tables are already empty.
      _db.s("PRAGMA defer_foreign_keys = TRUE");
      _db.s("DELETE FROM `Playlist`");
      _db.s("DELETE FROM `Song`");
      _db.s("DELETE FROM `HideFolder`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, so the checkpoint is attempted even when a delete fails. VACUUM
      // cannot run inside a transaction, so it has to follow endTransaction.
      _db.k0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.I0()) {
        _db.s("VACUUM");
      }
    }
  }

  @Override
  protected o_2 createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must stay the same as the three tables created in createAllTables.
    return new o_2(this, _shadowTablesMap, _viewTables, "Playlist","Song","HideFolder");
  }

  @Override
  protected h_2 createOpenHelper(final androidx.room.f_2 config) {
    final w_2 _openCallback = new w_2(config, new w_2.b_2(1) {
      @Override
      public void createAllTables(final g_2 _db) {
        // The column names and constraints here must match onValidateSchema exactly, or opening
        // the database reports a mismatch.
        _db.s("CREATE TABLE IF NOT EXISTS `Playlist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlist_name` TEXT, `playlist_Img` INTEGER NOT NULL)");
        // "Shorting Order" contains a space, so every query must quote it in backticks. Deleting a
        // Playlist row deletes its songs through ON DELETE CASCADE, but only on connections where
        // foreign_keys is ON.
        _db.s("CREATE TABLE IF NOT EXISTS `Song` (`playlistId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `song_id` TEXT, `title` TEXT, `audio_path` TEXT, `artist` TEXT, `album` TEXT, `genre` TEXT, `album_Path` TEXT, `album_art` TEXT, `duration` INTEGER NOT NULL, `play_count` INTEGER NOT NULL, `Folder_Name` TEXT, `Shorting Order` INTEGER NOT NULL, `isHide` INTEGER, FOREIGN KEY(`playlistId`) REFERENCES `Playlist`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // This index on playlistId serves per-playlist lookups and the cascade deletes from
        // Playlist.
        _db.s("CREATE INDEX IF NOT EXISTS `index_Song_playlistId` ON `Song` (`playlistId`)");
        _db.s("CREATE TABLE IF NOT EXISTS `HideFolder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Folder_Name` TEXT, `Son_count` INTEGER NOT NULL, `Folder_Path` TEXT)");
        _db.s("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42's value must equal the first string literal passed after this callback. Any
        // schema change has to update both, plus the expected schema in onValidateSchema.
        _db.s("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aaf2ab8ab0e69010d0edbf396d696f66')");
      }

      @Override
      public void dropAllTables(final g_2 _db) {
        _db.s("DROP TABLE IF EXISTS `Playlist`");
        _db.s("DROP TABLE IF EXISTS `Song`");
        _db.s("DROP TABLE IF EXISTS `HideFolder`");
        final List<? extends u_2.b_2> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (u_2.b_2 _callback : _callbacks) {
            _callback.b(_db);
          }
        }
      }

      @Override
      public void onCreate(final g_2 _db) {
        final List<? extends u_2.b_2> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (u_2.b_2 _callback : _callbacks) {
            _callback.a(_db);
          }
        }
      }

      @Override
      public void onOpen(final g_2 _db) {
        mDatabase = _db;
        _db.s("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        final List<? extends u_2.b_2> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (u_2.b_2 _callback : _callbacks) {
            _callback.c(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(final g_2 _db) {
        j1.b_2.a(_db);
      }

      @Override
      public void onPostMigrate(final g_2 _db) {
      }

      @Override
      public w_2.c_2 onValidateSchema(final g_2 _db) {
        // The expected schema mirrors the DDL in createAllTables: each column's name, type, NOT
        // NULL flag and primary key position. Validation stops at the first table that differs and
        // returns both the expected and the found description.
        final HashMap<String, j1.e_2.a_2> _columnsPlaylist = new HashMap<String, j1.e_2.a_2>(3);
        _columnsPlaylist.put("id", new j1.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsPlaylist.put("playlist_name", new j1.e_2.a_2("playlist_name", "TEXT", false, 0, null, 1));
        _columnsPlaylist.put("playlist_Img", new j1.e_2.a_2("playlist_Img", "INTEGER", true, 0, null, 1));
        final HashSet<j1.e_2.c_2> _foreignKeysPlaylist = new HashSet<j1.e_2.c_2>(0);
        final HashSet<j1.e_2.e_3> _indicesPlaylist = new HashSet<j1.e_2.e_3>(0);
        final j1.e_2 _infoPlaylist = new j1.e_2("Playlist", _columnsPlaylist, _foreignKeysPlaylist, _indicesPlaylist);
        final j1.e_2 _existingPlaylist = j1.e_2.a(_db, "Playlist");
        if (! _infoPlaylist.equals(_existingPlaylist)) {
          return new w_2.c_2(false, "Playlist(com.pelnotra.mp3.songs.audio.equalizer.DataBase.Playlist).\n"
                  + " Expected:\n" + _infoPlaylist + "\n"
                  + " Found:\n" + _existingPlaylist);
        }
        // The capacity of 15 equals the number of Song columns.
        final HashMap<String, j1.e_2.a_2> _columnsSong = new HashMap<String, j1.e_2.a_2>(15);
        _columnsSong.put("playlistId", new j1.e_2.a_2("playlistId", "INTEGER", true, 0, null, 1));
        _columnsSong.put("id", new j1.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsSong.put("song_id", new j1.e_2.a_2("song_id", "TEXT", false, 0, null, 1));
        _columnsSong.put("title", new j1.e_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsSong.put("audio_path", new j1.e_2.a_2("audio_path", "TEXT", false, 0, null, 1));
        _columnsSong.put("artist", new j1.e_2.a_2("artist", "TEXT", false, 0, null, 1));
        _columnsSong.put("album", new j1.e_2.a_2("album", "TEXT", false, 0, null, 1));
        _columnsSong.put("genre", new j1.e_2.a_2("genre", "TEXT", false, 0, null, 1));
        _columnsSong.put("album_Path", new j1.e_2.a_2("album_Path", "TEXT", false, 0, null, 1));
        _columnsSong.put("album_art", new j1.e_2.a_2("album_art", "TEXT", false, 0, null, 1));
        _columnsSong.put("duration", new j1.e_2.a_2("duration", "INTEGER", true, 0, null, 1));
        _columnsSong.put("play_count", new j1.e_2.a_2("play_count", "INTEGER", true, 0, null, 1));
        _columnsSong.put("Folder_Name", new j1.e_2.a_2("Folder_Name", "TEXT", false, 0, null, 1));
        _columnsSong.put("Shorting Order", new j1.e_2.a_2("Shorting Order", "INTEGER", true, 0, null, 1));
        _columnsSong.put("isHide", new j1.e_2.a_2("isHide", "INTEGER", false, 0, null, 1));
        final HashSet<j1.e_2.c_2> _foreignKeysSong = new HashSet<j1.e_2.c_2>(1);
        // This must describe the same foreign key clause as the Song DDL: playlistId referencing
        // Playlist.id, with delete CASCADE and update NO ACTION.
        _foreignKeysSong.add(new j1.e_2.c_2("Playlist", "CASCADE", "NO ACTION", Arrays.asList("playlistId"), Arrays.asList("id")));
        final HashSet<j1.e_2.e_3> _indicesSong = new HashSet<j1.e_2.e_3>(1);
        _indicesSong.add(new j1.e_2.e_3("index_Song_playlistId", false, Arrays.asList("playlistId"), Arrays.asList("ASC")));
        final j1.e_2 _infoSong = new j1.e_2("Song", _columnsSong, _foreignKeysSong, _indicesSong);
        final j1.e_2 _existingSong = j1.e_2.a(_db, "Song");
        if (! _infoSong.equals(_existingSong)) {
          return new w_2.c_2(false, "Song(com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song).\n"
                  + " Expected:\n" + _infoSong + "\n"
                  + " Found:\n" + _existingSong);
        }
        final HashMap<String, j1.e_2.a_2> _columnsHideFolder = new HashMap<String, j1.e_2.a_2>(4);
        _columnsHideFolder.put("id", new j1.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsHideFolder.put("Folder_Name", new j1.e_2.a_2("Folder_Name", "TEXT", false, 0, null, 1));
        _columnsHideFolder.put("Son_count", new j1.e_2.a_2("Son_count", "INTEGER", true, 0, null, 1));
        _columnsHideFolder.put("Folder_Path", new j1.e_2.a_2("Folder_Path", "TEXT", false, 0, null, 1));
        final HashSet<j1.e_2.c_2> _foreignKeysHideFolder = new HashSet<j1.e_2.c_2>(0);
        final HashSet<j1.e_2.e_3> _indicesHideFolder = new HashSet<j1.e_2.e_3>(0);
        final j1.e_2 _infoHideFolder = new j1.e_2("HideFolder", _columnsHideFolder, _foreignKeysHideFolder, _indicesHideFolder);
        final j1.e_2 _existingHideFolder = j1.e_2.a(_db, "HideFolder");
        if (! _infoHideFolder.equals(_existingHideFolder)) {
          return new w_2.c_2(false, "HideFolder(com.pelnotra.mp3.songs.audio.equalizer.DataBase.HideFolder).\n"
                  + " Expected:\n" + _infoHideFolder + "\n"
                  + " Found:\n" + _existingHideFolder);
        }
        return new w_2.c_2(true, null);
      }
    }, "aaf2ab8ab0e69010d0edbf396d696f66", "04ae705e874c8799bc7517cd65f1d454");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a)
        .d(config.b)
        .c(_openCallback)
        .b();
    final h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<i1.b_2> getAutoMigrations(
      final Map<Class<? extends i1.a_2>, i1.a_2> autoMigrationSpecs) {
    // No automatic migrations are declared, so this list is always empty.
    return new ArrayList<i1.b_2>();
  }

  @Override
  public Set<Class<? extends i1.a_2>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends i1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends i1.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MusicDao.class, MusicDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HideFolderDao.class, HideFolderDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public HideFolderDao hideFolderDao() {
    // Double-checked locking: the common path skips the lock, and the second null check inside the
    // lock stops two threads from each building a DAO.
    if (_hideFolderDao != null) {
      return _hideFolderDao;
    } else {
      synchronized(this) {
        if(_hideFolderDao == null) {
          _hideFolderDao = new HideFolderDao_Impl(this);
        }
        return _hideFolderDao;
      }
    }
  }

  @Override
  public MusicDao musicDao() {
    if (_musicDao != null) {
      return _musicDao;
    } else {
      synchronized(this) {
        if(_musicDao == null) {
          _musicDao = new MusicDao_Impl(this);
        }
        return _musicDao;
      }
    }
  }
}
