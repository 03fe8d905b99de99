/*
 * Stores and deletes HomeItems rows on a Room database. Both statements are compiled once in the
 * constructor and reused. Each call runs in its own transaction, which commits only when the
 * statement finishes without throwing.
 */
package com.lanvera.banglabrowser.data.homeitem;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

public class HomeItemDaoImpl implements HomeItemDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<HomeItem> insertAdapter;

  private final SharedSQLiteStatement deleteByIdStatement;

  public HomeItemDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<HomeItem>(database) {
      @Override
      public String createQuery() {
        // Columns bind in the order id, home_item_url, title, time; time is a primitive long, so
        // it needs no null check.
        return "INSERT OR REPLACE INTO `HomeItems`(`id`,`home_item_url`,`title`,`time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HomeItem value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.homeItemUrl == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.homeItemUrl);
        }
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        stmt.bindLong(4, value.time);
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM HomeItems WHERE id = ?";
      }
    };
  }

  @Override
  public long insert(HomeItem homeItem) {
    database.beginTransaction();
    try {
      long _result = insertAdapter.insertAndReturnId(homeItem);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteById(long id) {
    // The shared statement is taken from the holder first and handed back in finally after the
    // transaction ends, so the next call can reuse it.
    final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      // Returns the rows removed: 1 for a stored id, 0 when no row has it.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteByIdStatement.release(_stmt);
    }
  }
}
