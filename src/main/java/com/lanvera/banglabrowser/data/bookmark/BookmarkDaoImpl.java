/*
 * Runs the Bookmarks table operations on a Room database with hand-built SQL. Writes go through
 * adapters compiled once in the constructor, and each runs in its own transaction. Reads acquire a
 * pooled RoomSQLiteQuery, bind the url, walk a Cursor and copy the columns into new Bookmark
 * objects. Every column is bound or read null-aware, so null fields round-trip as SQL NULL. The
 * cursor and the pooled query must both be released after reading, which the finally blocks do.
 */
package com.lanvera.banglabrowser.data.bookmark;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class BookmarkDaoImpl implements BookmarkDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Bookmark> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<Bookmark> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<Bookmark> updateAdapter;

  public BookmarkDaoImpl(RoomDatabase database) {
    this.database = database;
    // INSERT OR REPLACE means a row that clashes on a unique key is overwritten instead of
    // failing; bind indexes 1 to 4 follow the column list id, title, url, icon.
    this.insertAdapter = new EntityInsertionAdapter<Bookmark>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Bookmarks`(`id`,`title`,`url`,`icon`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bookmark value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIcon());
        }
      }
    };
    // A null id binds NULL, and id = NULL is never true in SQL, so deleting an unsaved bookmark
    // removes 0 rows.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Bookmark>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Bookmarks` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bookmark value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    // The id is bound twice, at 1 for the new value and at 5 for the WHERE match, so the row keeps
    // its key; OR ABORT makes a constraint clash undo this statement and throw.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Bookmark>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Bookmarks` SET `id` = ?,`title` = ?,`url` = ?,`icon` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bookmark value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIcon());
        }
        if (value.id == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.id);
        }
      }
    };
  }

  @Override
  public long insert(Bookmark bookmark) {
    // The transaction commits only if setTransactionSuccessful runs; an exception from the insert
    // skips it, and endTransaction in finally rolls back.
    database.beginTransaction();
    try {
      long _result = insertAdapter.insertAndReturnId(bookmark);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int update(Bookmark bookmark) {
    database.beginTransaction();
    try {
      int total = 0;
      // handle returns the rows the statement changed: 1 when the id exists, 0 for an unknown or
      // null id.
      total += updateAdapter.handle(bookmark);
      database.setTransactionSuccessful();
      return total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int delete(Bookmark bookmark) {
    database.beginTransaction();
    try {
      int total = 0;
      // Same count rule as update: 1 for a stored id, 0 otherwise.
      total += deleteAdapter.handle(bookmark);
      database.setTransactionSuccessful();
      return total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Flowable<List<Bookmark>> getAll() {
    // The query has no arguments, so the pooled object needs 0 bind slots.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM Bookmarks", 0);
    // fromCallable runs the query once per subscriber on the subscribing thread and emits one
    // list, so later table changes reach a subscriber only if it subscribes again.
    return Flowable.fromCallable(new Callable<List<Bookmark>>() {
      @Override
      public List<Bookmark> call() throws Exception {
        final Cursor _cursor = database.query(_sql);
        try {
          // Column positions are looked up by name once, before the loop; a missing column throws
          // IllegalArgumentException.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
          // Sized from the row count, so an empty table gives an empty list, never null.
          final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Bookmark _item;
            _item = new Bookmark();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
            _item.setIcon(_cursor.getString(_cursorIndexOfIcon));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _sql.release();
      }
    });
  }

  @Override
  public int countByUrl(String url) {
    // A null url binds NULL, and url = NULL matches no row, so the count is 0.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM Bookmarks WHERE url = ?", 1);
    int _argIndex = 1;
    if (url == null) {
      _sql.bindNull(_argIndex);
    } else {
      _sql.bindString(_argIndex, url);
    }
    final Cursor _cursor = database.query(_sql);
    try {
      final int _result;
      // COUNT(*) without GROUP BY always returns one row; the 0 fallback only covers a cursor with
      // none.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to Room's pool, also when reading throws.
      _cursor.close();
      _sql.release();
    }
  }

  @Override
  public Bookmark findByUrl(String url) {
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM Bookmarks WHERE url = ?", 1);
    int _argIndex = 1;
    if (url == null) {
      _sql.bindNull(_argIndex);
    } else {
      _sql.bindString(_argIndex, url);
    }
    final Cursor _cursor = database.query(_sql);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final Bookmark _result;
      // Only the first row is read; with several bookmarks on one url, which comes first is up to
      // SQLite, as the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        _result = new Bookmark();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _result.setIcon(_cursor.getString(_cursorIndexOfIcon));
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
