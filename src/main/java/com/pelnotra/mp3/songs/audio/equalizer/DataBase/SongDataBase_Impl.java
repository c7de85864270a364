/*
 * Room database implementation for three tables: Playlist, Song (each row tied to a playlist) and
 * HideFolder. createOpenHelper builds the helper whose delegate creates the version 1 schema,
 * checks an existing file against the expected columns, keys and indexes, and on each open turns
 * on foreign keys and starts the invalidation tracker. The two DAO accessors each build their DAO
 * once per database instance and reuse it. clearAllTables empties every table in one transaction,
 * then checkpoints the log and compacts the file.
 */
package com.pelnotra.mp3.songs.audio.equalizer.DataBase;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class SongDataBase_Impl extends SongDataBase {
  /**
   * Null until hideFolderDao first runs; volatile so the unlocked read in the accessor sees a
   * fully built instance published by another thread.
   */
  private volatile HideFolderDao _hideFolderDao;

  private volatile MusicDao _musicDao;

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread unless the database was configured to allow
    // main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deferring foreign key checks to commit means the delete order below cannot fail on Song
      // rows that still point at a deleted Playlist.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `Playlist`");
      _db.execSQL("DELETE FROM `Song`");
      _db.execSQL("DELETE FROM `HideFolder`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a DELETE throws, so a failure rolls back all three deletes instead of leaving
      // the transaction open.
      super.endTransaction();
      // Only the checkpoint's side effect is wanted, which copies logged pages back into the main
      // file, so the cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped while an enclosing transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The schema has no shadow tables or views, so both maps stay empty and the tracker watches
    // just the three named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Playlist","Song","HideFolder");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final androidx.room.DatabaseConfiguration config) {
    // Schema version is 1. The two hash strings passed after the delegate are compared with the
    // one stored in room_master_table to detect a changed schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Playlist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlist_name` TEXT, `playlist_Img` INTEGER NOT NULL)");
        // The foreign key makes deleting a playlist delete its songs, but only on connections
        // where foreign_keys is ON (set in onOpen).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Song` (`playlistId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `song_id` TEXT, `title` TEXT, `audio_path` TEXT, `artist` TEXT, `album` TEXT, `genre` TEXT, `album_Path` TEXT, `album_art` TEXT, `duration` INTEGER NOT NULL, `play_count` INTEGER NOT NULL, `Folder_Name` TEXT, `Shorting Order` INTEGER NOT NULL, `isHide` INTEGER, FOREIGN KEY(`playlistId`) REFERENCES `Playlist`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Song_playlistId` ON `Song` (`playlistId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HideFolder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Folder_Name` TEXT, `Son_count` INTEGER NOT NULL, `Folder_Path` TEXT)");
        // Stores the schema identity hash in a single row (id 42); INSERT OR REPLACE keeps it to
        // one row when run again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aaf2ab8ab0e69010d0edbf396d696f66')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Playlist`");
        _db.execSQL("DROP TABLE IF EXISTS `Song`");
        _db.execSQL("DROP TABLE IF EXISTS `HideFolder`");
        // Listeners hear about the destructive migration only after all three tables are gone.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // SQLite turns foreign key enforcement off on each new connection, so without this the
        // CASCADE on Song would never fire.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // The tracker is started before user onOpen callbacks run, so those callbacks can already
        // rely on change notifications.
        internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPlaylist = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        // Column arguments are name, type, not-null flag and primary key position; id is key
        // position 1, others use 0 for "not part of the key".
        _columnsPlaylist.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPlaylist.put("playlist_name", new androidx.room.util.TableInfo.Column("playlist_name", "TEXT", false, 0, null, 1));
        _columnsPlaylist.put("playlist_Img", new androidx.room.util.TableInfo.Column("playlist_Img", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPlaylist = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesPlaylist = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoPlaylist = new androidx.room.util.TableInfo("Playlist", _columnsPlaylist, _foreignKeysPlaylist, _indicesPlaylist);
        final androidx.room.util.TableInfo _existingPlaylist = androidx.room.util.TableInfo.read(_db, "Playlist");
        // Validation stops at the first table that differs. The failed result carries both the
        // expected and the found description, so the mismatch can be read from the error.
        if (! _infoPlaylist.equals(_existingPlaylist)) {
          return new RoomOpenHelper.ValidationResult(false, "Playlist(com.pelnotra.mp3.songs.audio.equalizer.DataBase.Playlist).\n"
                  + " Expected:\n" + _infoPlaylist + "\n"
                  + " Found:\n" + _existingPlaylist);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsSong = new HashMap<String, androidx.room.util.TableInfo.Column>(15);
        _columnsSong.put("playlistId", new androidx.room.util.TableInfo.Column("playlistId", "INTEGER", true, 0, null, 1));
        _columnsSong.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSong.put("song_id", new androidx.room.util.TableInfo.Column("song_id", "TEXT", false, 0, null, 1));
        _columnsSong.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsSong.put("audio_path", new androidx.room.util.TableInfo.Column("audio_path", "TEXT", false, 0, null, 1));
        _columnsSong.put("artist", new androidx.room.util.TableInfo.Column("artist", "TEXT", false, 0, null, 1));
        _columnsSong.put("album", new androidx.room.util.TableInfo.Column("album", "TEXT", false, 0, null, 1));
        _columnsSong.put("genre", new androidx.room.util.TableInfo.Column("genre", "TEXT", false, 0, null, 1));
        _columnsSong.put("album_Path", new androidx.room.util.TableInfo.Column("album_Path", "TEXT", false, 0, null, 1));
        _columnsSong.put("album_art", new androidx.room.util.TableInfo.Column("album_art", "TEXT", false, 0, null, 1));
        _columnsSong.put("duration", new androidx.room.util.TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsSong.put("play_count", new androidx.room.util.TableInfo.Column("play_count", "INTEGER", true, 0, null, 1));
        _columnsSong.put("Folder_Name", new androidx.room.util.TableInfo.Column("Folder_Name", "TEXT", false, 0, null, 1));
        // The column name includes its space and must match the DDL exactly.
        _columnsSong.put("Shorting Order", new androidx.room.util.TableInfo.Column("Shorting Order", "INTEGER", true, 0, null, 1));
        _columnsSong.put("isHide", new androidx.room.util.TableInfo.Column("isHide", "INTEGER", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysSong = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        // Arguments run referenced table, on-delete action, on-update action, then local and
        // referenced columns, matching ON DELETE CASCADE and ON UPDATE NO ACTION in the DDL.
        _foreignKeysSong.add(new androidx.room.util.TableInfo.ForeignKey("Playlist", "CASCADE", "NO ACTION", Arrays.asList("playlistId"), Arrays.asList("id")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesSong = new HashSet<androidx.room.util.TableInfo.Index>(1);
        // Must match the non-unique index on playlistId from createAllTables, one column in
        // ascending order.
        _indicesSong.add(new androidx.room.util.TableInfo.Index("index_Song_playlistId", false, Arrays.asList("playlistId"), Arrays.asList("ASC")));
        final androidx.room.util.TableInfo _infoSong = new androidx.room.util.TableInfo("Song", _columnsSong, _foreignKeysSong, _indicesSong);
        final androidx.room.util.TableInfo _existingSong = androidx.room.util.TableInfo.read(_db, "Song");
        if (! _infoSong.equals(_existingSong)) {
          return new RoomOpenHelper.ValidationResult(false, "Song(com.pelnotra.mp3.songs.audio.equalizer.DataBase.Song).\n"
                  + " Expected:\n" + _infoSong + "\n"
                  + " Found:\n" + _existingSong);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsHideFolder = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        _columnsHideFolder.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsHideFolder.put("Folder_Name", new androidx.room.util.TableInfo.Column("Folder_Name", "TEXT", false, 0, null, 1));
        _columnsHideFolder.put("Son_count", new androidx.room.util.TableInfo.Column("Son_count", "INTEGER", true, 0, null, 1));
        _columnsHideFolder.put("Folder_Path", new androidx.room.util.TableInfo.Column("Folder_Path", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysHideFolder = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesHideFolder = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoHideFolder = new androidx.room.util.TableInfo("HideFolder", _columnsHideFolder, _foreignKeysHideFolder, _indicesHideFolder);
        final androidx.room.util.TableInfo _existingHideFolder = androidx.room.util.TableInfo.read(_db, "HideFolder");
        if (! _infoHideFolder.equals(_existingHideFolder)) {
          return new RoomOpenHelper.ValidationResult(false, "HideFolder(com.pelnotra.mp3.songs.audio.equalizer.DataBase.HideFolder).\n"
                  + " Expected:\n" + _infoHideFolder + "\n"
                  + " Found:\n" + _existingHideFolder);
        }
        // Reached only when Playlist, Song and HideFolder all match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "aaf2ab8ab0e69010d0edbf396d696f66", "04ae705e874c8799bc7517cd65f1d454");
    // The database file name comes from the configuration; SQLite open helpers treat a null name
    // as an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The configuration supplies the factory, so the SQLite implementation can be swapped without
    // changing this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(
      final Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
    // No auto migrations are declared, so the spec map is not consulted.
    return new ArrayList<androidx.room.migration.Migration>();
  }

  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO interface to the converter classes its implementation needs.
    _typeConvertersMap.put(MusicDao.class, MusicDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HideFolderDao.class, HideFolderDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public HideFolderDao hideFolderDao() {
    // Fast path: once the DAO exists, no lock is taken.
    if (_hideFolderDao != null) {
      return _hideFolderDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // first check and getting the lock; this keeps it to one instance.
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
      // Locks the same database monitor as hideFolderDao, so creating one DAO can briefly wait on
      // creation of the other.
      synchronized(this) {
        if(_musicDao == null) {
          _musicDao = new MusicDao_Impl(this);
        }
        return _musicDao;
      }
    }
  }
}
