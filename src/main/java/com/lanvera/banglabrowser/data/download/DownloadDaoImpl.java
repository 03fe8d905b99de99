/*
 * Stores and queries download records in the DownloadHistory table. The constructor builds a
 * reusable insertion adapter once. insert runs that adapter inside a transaction and returns the
 * new row id. findDownloads binds url and filename into a pooled RoomSQLiteQuery, maps each cursor
 * row to a DownloadEntry by column name, then closes the cursor and releases the query. Both
 * methods do their database work on the calling thread.
 */
package com.lanvera.banglabrowser.data.download;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class DownloadDaoImpl implements DownloadDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<DownloadEntry> insertAdapter;

  private final SharedSQLiteStatement deleteAdapter;

  public DownloadDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<DownloadEntry>(database) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row that conflicts with an existing one on a key or unique
        // constraint is replaced instead of failing; placeholders 1 to 5 map to id, url, filename,
        // time and download_directory in that order.
        return "INSERT OR REPLACE INTO `DownloadHistory`(`id`,`url`,`filename`,`time`,`download_directory`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadEntry value) {
        // Nullable fields are bound as SQL NULL because bindString and bindLong take no null; time
        // is a primitive and is always bound as a number.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFilename());
        }
        stmt.bindLong(4, value.getTime());
        if (value.getDownloadDirectory() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDownloadDirectory());
        }
      }
    };
    this.deleteAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM DownloadHistory WHERE url = ? AND filename = ?";
      }
    };
  }

  @Override
  public long insert(DownloadEntry download) {
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the insert back.
    database.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted row.
      long _result = insertAdapter.insertAndReturnId(download);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<DownloadEntry> findDownloads(String url, String filename) {
    // Both columns must match exactly; a null url or filename binds NULL, and url = NULL is never
    // true in SQL, so such a call returns an empty list.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM DownloadHistory WHERE url = ? AND filename = ?", 2);
    int _argIndex = 1;
    if (url == null) {
      _sql.bindNull(_argIndex);
    } else {
      _sql.bindString(_argIndex, url);
    }
    _argIndex = 2;
    if (filename == null) {
      _sql.bindNull(_argIndex);
    } else {
      _sql.bindString(_argIndex, filename);
    }
    final Cursor _cursor = database.query(_sql);
    try {
      // Column indexes are resolved once before the loop; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfDownloadDirectory = _cursor.getColumnIndexOrThrow("download_directory");
      final List<DownloadEntry> _result = new ArrayList<DownloadEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadEntry _item;
        _item = new DownloadEntry();
        // A NULL id column stays null rather than being read as 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _item.setFilename(_cursor.getString(_cursorIndexOfFilename));
        _item.setTime(_cursor.getLong(_cursorIndexOfTime));
        _item.setDownloadDirectory(_cursor.getString(_cursorIndexOfDownloadDirectory));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first, then the query goes back to Room's pool; both run even if
      // mapping a row throws.
      _cursor.close();
      _sql.release();
    }
  }
}
