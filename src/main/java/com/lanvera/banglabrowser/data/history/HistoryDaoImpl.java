/*
 * Room-style DAO for the History table. Insert and delete adapters and shared statements are built
 * once in the constructor and reused. Writes run inside a database transaction. Reads bind
 * arguments into a pooled RoomSQLiteQuery, map each cursor row to a HistoryEntry or a scalar, then
 * close the cursor and release the query. Every method except getDistinctDates queries immediately
 * on the calling thread; getDistinctDates defers its query until the returned Flowable is
 * subscribed. Rows are mapped by column name, so the reads depend on the id, url, host, title,
 * icon and date columns existing.
 */
package com.lanvera.banglabrowser.data.history;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class HistoryDaoImpl implements HistoryDao {
  private final RoomDatabase database;

  /**
   * Writes all six columns with INSERT OR REPLACE, so a row conflicting on a key or unique
   * constraint overwrites the old one instead of raising an error.
   */
  private final EntityInsertionAdapter<HistoryEntry> insertAdapter;

  /**
   * Deletes by the entity's id alone; every other field of the passed entry is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<HistoryEntry> deleteAdapter;

  /**
   * Shared statements are compiled once and handed out through acquire and release, so repeated
   * calls reuse one compiled statement.
   */
  private final SharedSQLiteStatement clearStatement;

  private final SharedSQLiteStatement deleteByIdStatement;

  public HistoryDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<HistoryEntry>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `History`(`id`,`url`,`host`,`title`,`icon`,`date`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryEntry value) {
        // bindString takes no null, so every nullable field below gets the same check and is bound
        // as SQL NULL when absent.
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
        if (value.getHost() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHost());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIcon());
        }
        if (value.getDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDate());
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<HistoryEntry>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `History` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryEntry value) {
        // With a null id the test id = NULL matches nothing, so deleting an entry that was never
        // saved removes no rows.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    this.clearStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM History";
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM History WHERE id = ?";
      }
    };
  }

  @Override
  public long insert(HistoryEntry history) {
    // The insert commits only if setTransactionSuccessful is reached; an exception skips it and
    // endTransaction rolls the insert back.
    database.beginTransaction();
    try {
      long _result = insertAdapter.insertAndReturnId(history);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int delete(HistoryEntry history) {
    database.beginTransaction();
    try {
      int total = 0;
      // handle returns how many rows the delete touched, so 0 means no row had that id.
      total += deleteAdapter.handle(history);
      database.setTransactionSuccessful();
      return total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns to the shared slot even if the delete throws.
    final SupportSQLiteStatement _stmt = clearStatement.acquire();
    database.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, for example 42 for a table of 42
      // entries, or 0 when the table is already empty.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      clearStatement.release(_stmt);
    }
  }

  @Override
  public int deleteById(long id) {
    final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // The id is bound on every call because the shared statement is reused across calls.
      _stmt.bindLong(_argIndex, id);
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteByIdStatement.release(_stmt);
    }
  }

  @Override
  public List<HistoryEntry> getAll() {
    // The query has no arguments, so it is acquired with 0 bind slots; with no ORDER BY, rows come
    // back in whatever order SQLite yields.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM History", 0);
    final Cursor _cursor = database.query(_sql);
    try {
      // Indexes are looked up once before the loop; getColumnIndexOrThrow fails fast if a column
      // is missing.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfHost = _cursor.getColumnIndexOrThrow("host");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      // Pre-sized to the cursor's row count, so adding every row needs no list growth.
      final List<HistoryEntry> _result = new ArrayList<HistoryEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryEntry _item;
        _item = new HistoryEntry();
        // A NULL id is kept as null instead of being read as 0, which is why id is a boxed Long.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _item.setHost(_cursor.getString(_cursorIndexOfHost));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setIcon(_cursor.getString(_cursorIndexOfIcon));
        _item.setDate(_cursor.getString(_cursorIndexOfDate));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released back to Room's pool; both run even if
      // mapping throws.
      _cursor.close();
      _sql.release();
    }
  }

  @Override
  public List<HistoryEntry> getRecent() {
    // Sorts by date descending and caps the result at 8 rows; rows that share one date value have
    // no fixed order among themselves.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM History ORDER BY date DESC LIMIT 8", 0);
    final Cursor _cursor = database.query(_sql);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfHost = _cursor.getColumnIndexOrThrow("host");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final List<HistoryEntry> _result = new ArrayList<HistoryEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryEntry _item;
        _item = new HistoryEntry();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _item.setHost(_cursor.getString(_cursorIndexOfHost));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setIcon(_cursor.getString(_cursorIndexOfIcon));
        _item.setDate(_cursor.getString(_cursorIndexOfDate));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _sql.release();
    }
  }

  @Override
  public List<HistoryEntry> searchByTitle(String searchText) {
    // SQL concatenation wraps the search text in % wildcards, so news matches any title containing
    // it; % or _ inside searchText also act as wildcards. A null searchText makes the whole
    // pattern NULL, so no rows match, and rows with a NULL title never match.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM History WHERE title LIKE '%' || ? || '%'", 1);
    int _argIndex = 1;
    if (searchText == null) {
      _sql.bindNull(_argIndex);
    } else {
      _sql.bindString(_argIndex, searchText);
    }
    final Cursor _cursor = database.query(_sql);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfHost = _cursor.getColumnIndexOrThrow("host");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final List<HistoryEntry> _result = new ArrayList<HistoryEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryEntry _item;
        _item = new HistoryEntry();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _item.setHost(_cursor.getString(_cursorIndexOfHost));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setIcon(_cursor.getString(_cursorIndexOfIcon));
        _item.setDate(_cursor.getString(_cursorIndexOfDate));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _sql.release();
    }
  }

  @Override
  public List<Long> getLatestIdPerHost() {
    // Groups rows by host, keeps the largest id in each group, and returns up to 8 of those ids,
    // newest first; for example, ids 1 (a.com), 2 (b.com) and 3 (a.com) give [3, 2]. Rows with a
    // NULL host form one group of their own.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT MAX(id) FROM History GROUP BY host ORDER BY id DESC LIMIT 8", 0);
    final Cursor _cursor = database.query(_sql);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        // Column 0 holds the MAX(id) value; a NULL there is kept as a null element in the list.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _sql.release();
    }
  }

  @Override
  public HistoryEntry findById(long id) {
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM History WHERE id = ?", 1);
    int _argIndex = 1;
    // The primitive id is bound directly, with no null branch needed.
    _sql.bindLong(_argIndex, id);
    final Cursor _cursor = database.query(_sql);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfHost = _cursor.getColumnIndexOrThrow("host");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final HistoryEntry _result;
      // Only the first row is read; if no row has that id, the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        _result = new HistoryEntry();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _result.setHost(_cursor.getString(_cursorIndexOfHost));
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setIcon(_cursor.getString(_cursorIndexOfIcon));
        _result.setDate(_cursor.getString(_cursorIndexOfDate));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _sql.release();
    }
  }

  @Override
  public String getIconById(long id) {
    // Only the icon column is selected, so the value is read from column index 0.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT icon FROM History WHERE id = ?", 1);
    int _argIndex = 1;
    _sql.bindLong(_argIndex, id);
    final Cursor _cursor = database.query(_sql);
    try {
      final String _result;
      // Returns null both when the id does not exist and when the row's icon is NULL, and callers
      // cannot tell the two cases apart.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _sql.release();
    }
  }

  @Override
  public Flowable<List<String>> getDistinctDates() {
    // Acquired here with no arguments; the query object must outlive this method because the
    // callable runs later, at subscription.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT DISTINCT date FROM History ORDER BY id DESC", 0);
    // fromCallable runs the query once per subscription and emits a single list; it does not query
    // again when the table changes.
    return Flowable.fromCallable(new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = database.query(_sql);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // Only column 0, the date, is selected, and each distinct value becomes one list
            // element.
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the query stays acquired, so a later subscription can
          // run it again.
          _cursor.close();
        }
      }

      // The query is released only once the callable itself is collected
      @Override
      protected void finalize() {
        _sql.release();
      }
    });
  }

  @Override
  public List<HistoryEntry> findByDate(String date) {
    // Returns entries whose date equals the argument exactly, highest id first; a null date
    // matches no rows because date = NULL is never true.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM History WHERE date = ? ORDER BY id DESC", 1);
    int _argIndex = 1;
    if (date == null) {
      _sql.bindNull(_argIndex);
    } else {
      _sql.bindString(_argIndex, date);
    }
    final Cursor _cursor = database.query(_sql);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfHost = _cursor.getColumnIndexOrThrow("host");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final List<HistoryEntry> _result = new ArrayList<HistoryEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryEntry _item;
        _item = new HistoryEntry();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _item.setHost(_cursor.getString(_cursorIndexOfHost));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setIcon(_cursor.getString(_cursorIndexOfIcon));
        _item.setDate(_cursor.getString(_cursorIndexOfDate));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _sql.release();
    }
  }

  @Override
  public int countVisits(String url, String date) {
    // Counts rows that have this url and date, for example 3 for three visits to one url on one
    // date; a null url or date gives 0.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT COUNT(url) FROM History WHERE url = ? AND date = ?", 2);
    int _argIndex = 1;
    if (url == null) {
      _sql.bindNull(_argIndex);
    } else {
      _sql.bindString(_argIndex, url);
    }
    _argIndex = 2;
    if (date == null) {
      _sql.bindNull(_argIndex);
    } else {
      _sql.bindString(_argIndex, date);
    }
    final Cursor _cursor = database.query(_sql);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // An aggregate query yields one row, so the count is read from column 0 of the first row.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _sql.release();
    }
  }

  @Override
  public long findIdByUrlAndDate(String url, String date) {
    // If several rows share the url and date, only the first row the cursor returns is used, and
    // the query does not fix which one that is.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT id FROM History WHERE url = ? AND date = ?", 2);
    int _argIndex = 1;
    if (url == null) {
      _sql.bindNull(_argIndex);
    } else {
      _sql.bindString(_argIndex, url);
    }
    _argIndex = 2;
    if (date == null) {
      _sql.bindNull(_argIndex);
    } else {
      _sql.bindString(_argIndex, date);
    }
    final Cursor _cursor = database.query(_sql);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        // No match returns 0 rather than null or -1.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _sql.release();
    }
  }

  @Override
  public HistoryEntry findByUrlAndDate(String url, String date) {
    // Like findIdByUrlAndDate but maps the whole row; with several matches only the first returned
    // row is used, and no match yields null.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM History WHERE url = ? AND date = ?", 2);
    int _argIndex = 1;
    if (url == null) {
      _sql.bindNull(_argIndex);
    } else {
      _sql.bindString(_argIndex, url);
    }
    _argIndex = 2;
    if (date == null) {
      _sql.bindNull(_argIndex);
    } else {
      _sql.bindString(_argIndex, date);
    }
    final Cursor _cursor = database.query(_sql);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfHost = _cursor.getColumnIndexOrThrow("host");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final HistoryEntry _result;
      if(_cursor.moveToFirst()) {
        _result = new HistoryEntry();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _result.setHost(_cursor.getString(_cursorIndexOfHost));
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setIcon(_cursor.getString(_cursorIndexOfIcon));
        _result.setDate(_cursor.getString(_cursorIndexOfDate));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _sql.release();
    }
  }
}
