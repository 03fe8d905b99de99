/*
 * Writes SavedPassword records into the SavedPassword table through Room. The constructor builds
 * one insertion adapter tied to the given database, and that adapter is reused for every write.
 * Each insert call wraps the adapter in a transaction on the same database. The adapter binds the
 * record's seven fields to the statement's placeholders in the column order of its query.
 */
package com.lanvera.banglabrowser.data.password;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

public class SavedPasswordDaoImpl implements SavedPasswordDao { 
private final RoomDatabase database;

  private final EntityInsertionAdapter<SavedPassword> insertionAdapter;


  public SavedPasswordDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<SavedPassword>(database) { 
      @Override
      public void bind(SupportSQLiteStatement stmt, SavedPassword value) {
        // Placeholders are 1-based and follow the column list in createQuery. bindLong takes a
        // primitive, so a null id would fail on unboxing; nulls therefore go through bindNull.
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
        if (value.getUserNameOrEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserNameOrEmail());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPassword());
        }
        if (value.getFormName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFormName());
        }
        if (value.getFormId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFormId());
        }
        if (value.getFormClass() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFormClass());
        }
      }

      @Override
      public String createQuery() {
        // OR REPLACE means a record whose values clash with a uniqueness constraint on an existing
        // row replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `SavedPassword`(`id`,`url`,`userNameOrEmail`,`password`,`formName`,`formId`,`formClass`) VALUES (?,?,?,?,?,?,?)";
      }
    };
  }

  @Override
  public long insert(SavedPassword savedPassword) {
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in
    // finally rolls the write back. The transaction is ended on every path so it never stays open
    // on this thread.
    database.beginTransaction();
    try {
      // This is the SQLite row id of the row just written.
      long _result = insertionAdapter.insertAndReturnId(savedPassword);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }
}
