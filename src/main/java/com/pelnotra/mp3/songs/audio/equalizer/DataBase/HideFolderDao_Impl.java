/*
 * Room-style implementation of HideFolderDao over the HideFolder table. It uses a reusable
 * insertion adapter for inserts and a shared prepared statement for deletes by folder name. It
 * also provides an observable query that re-reads every row whenever the table changes. Writes run
 * inside a transaction on the calling thread.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class HideFolderDao_Impl implements HideFolderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HideFolder> __insertionAdapterOfHideFolder;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFolderFromDataBase;

  public HideFolderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHideFolder = new EntityInsertionAdapter<HideFolder>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) stores a default id of 0 as NULL instead of 0. OR ABORT makes a constraint
        // clash throw, and insert's finally block then ends the transaction without marking it
        // successful.
        return "INSERT OR ABORT INTO `HideFolder` (`id`,`Folder_Name`,`Son_count`,`Folder_Path`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, HideFolder value) {
        // Bind positions follow the column list: 1 id, 2 Folder_Name, 3 Son_count, 4 Folder_Path.
        // Null strings become SQL NULL.
        statement.bindLong(1, value.id);
        if (value.getFolderName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFolderName());
        }
        statement.bindLong(3, value.getSongCount());
        if (value.getFolderPath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getFolderPath());
        }
      }
    };
    this.__preparedStmtOfDeleteFolderFromDataBase = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with that name, so duplicate names are all deleted together. A null
        // name is bound as NULL, and Folder_Name=NULL matches no rows.
        final String _query = "delete from HideFolder where Folder_Name=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final HideFolder hideFolder) {
    // Throws if called from inside a suspending transaction. The blocking begin/end pair below
    // must not run there.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHideFolder.insert(hideFolder);
      // Marked successful only after the insert returned. If it throws, endTransaction rolls the
      // change back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFolderFromDataBase(final String FolderName) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. The release in the outer finally returns it
    // even when binding or executing fails, so later deletes can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFolderFromDataBase.acquire();
    if (FolderName == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, FolderName);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteFolderFromDataBase.release(_stmt);
    }
  }

  @Override
  public LiveData<List<HideFolder>> getHideFolder() {
    final String _sql = "select * from hidefolder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData re-runs the callable whenever the hidefolder table is invalidated, for example
    // after insert or deleteFolderFromDataBase on this database. The false flag means the query is
    // not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"hidefolder"}, false, new Callable<List<HideFolder>>() {
      @Override
      public List<HideFolder> call() throws Exception {
        // The cursor is closed in the finally block even if a column lookup throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved once per run, and each throws if the table lacks that
          // column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "Folder_Name");
          final int _cursorIndexOfSongCount = CursorUtil.getColumnIndexOrThrow(_cursor, "Son_count");
          final int _cursorIndexOfFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "Folder_Path");
          // Sized to the row count to avoid regrowth. An empty table gives an empty list, not
          // null.
          final List<HideFolder> _result = new ArrayList<HideFolder>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HideFolder _item;
            _item = new HideFolder();
            _item.id = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFolderName;
            if (_cursor.isNull(_cursorIndexOfFolderName)) {
              _tmpFolderName = null;
            } else {
              _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            }
            _item.setFolderName(_tmpFolderName);
            final int _tmpSongCount;
            _tmpSongCount = _cursor.getInt(_cursorIndexOfSongCount);
            _item.setSongCount(_tmpSongCount);
            final String _tmpFolderPath;
            if (_cursor.isNull(_cursorIndexOfFolderPath)) {
              _tmpFolderPath = null;
            } else {
              _tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
            }
            _item.setFolderPath(_tmpFolderPath);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The same query object serves every re-run of the LiveData, so it is only released when
        // the callable is finalized.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every column is a long, int or String.
    return Collections.emptyList();
  }
}
