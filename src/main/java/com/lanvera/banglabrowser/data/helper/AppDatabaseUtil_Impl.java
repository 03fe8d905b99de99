/*
 * Room's concrete database: it builds the SQLite open helper whose delegate creates, drops and
 * validates six tables plus Room's master table at schema version 2. It registers the same six
 * tables for change tracking and hands out one lazily built DAO per data group. Room calls
 * createOpenHelper and createInvalidationTracker while it initialises the database. When the file
 * is opened, the delegate's onOpen stores the connection and starts change tracking before any
 * user callbacks run. All six DAO getters lock on this same object, and clearAllTables empties
 * every table in a single transaction.
 */
package com.lanvera.banglabrowser.data.helper;

import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import android.arch.persistence.room.RoomOpenHelper;

import com.lanvera.banglabrowser.data.bookmark.BookmarkDao;
import com.lanvera.banglabrowser.data.bookmark.BookmarkDaoImpl;
import com.lanvera.banglabrowser.data.homeitem.HomeItemDao;
import com.lanvera.banglabrowser.data.homeitem.HomeItemDaoImpl;
import com.lanvera.banglabrowser.data.download.DownloadDao;
import com.lanvera.banglabrowser.data.download.DownloadDaoImpl;
import com.lanvera.banglabrowser.data.history.HistoryDao;
import com.lanvera.banglabrowser.data.history.HistoryDaoImpl;
import com.lanvera.banglabrowser.data.password.SavedPasswordDao;
import com.lanvera.banglabrowser.data.password.SavedPasswordDaoImpl;
import com.lanvera.banglabrowser.data.shareddata.SharedDataDao;
import com.lanvera.banglabrowser.data.shareddata.SharedDataDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Each DAO field below is volatile, so the unlocked null check in its getter never sees a
 * half-built DAO published by another thread.
 */
public class AppDatabaseUtil_Impl extends AppDatabaseUtil {
  /**
   * Each of the six DAO fields starts null, is set once by its getter and is never replaced
   * afterwards.
   */
  private volatile HistoryDao _historyDao;

  private volatile BookmarkDao _bookmarksDao;

  private volatile HomeItemDao _homeItemsDao;

  private volatile SharedDataDao _sharedDataDao;

  private volatile DownloadDao _downloadHistoryDao;

  private volatile SavedPasswordDao _savedPasswordDao;

  /**
   * Wraps the delegate below in a RoomOpenHelper for version 2. It passes the hash string that
   * createAllTables also writes into room_master_table, so that Room can check the stored value on
   * open. The helper then becomes the callback of the real SQLite helper.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
    // On an upgrade that has no matching migration, the builder's destructive fallback makes Room
    // call dropAllTables and then createAllTables. Every stored row is lost in that case.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Every table uses INTEGER PRIMARY KEY AUTOINCREMENT, so ids from deleted rows are not
        // handed out again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `History` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `host` TEXT, `title` TEXT, `icon` TEXT, `date` TEXT)");
        // Only the time columns here and in DownloadHistory are NOT NULL. Every other column
        // accepts null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HomeItems` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `home_item_url` TEXT, `title` TEXT, `time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SharedData` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `saved_page_url` TEXT, `createDate` INTEGER, `dirname` TEXT, `keywords` TEXT, `sharedDataType` TEXT, `title` TEXT, `servingUrl` TEXT, `MeshID` TEXT, `deviceName` TEXT)");
        // Only one row may have a given non-null saved_page_url, so a duplicate insert fails
        // unless the DAO's conflict strategy handles it. SQLite treats NULLs as distinct, so any
        // number of rows may have a null url.
        _db.execSQL("CREATE UNIQUE INDEX `index_SharedData_saved_page_url` ON `SharedData` (`saved_page_url`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Bookmarks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `url` TEXT, `icon` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `filename` TEXT, `time` INTEGER NOT NULL, `download_directory` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SavedPassword` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `userNameOrEmail` TEXT, `password` TEXT, `formName` TEXT, `formId` TEXT, `formClass` TEXT)");
        // Likewise, at most one SavedPassword row may exist per non-null url.
        _db.execSQL("CREATE UNIQUE INDEX `index_SavedPassword_url` ON `SavedPassword` (`url`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps room_master_table at a single row, even after drop and recreate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d3766e29cadc86fef48cdb383354708e\")");
      }

      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `History`");
        _db.execSQL("DROP TABLE IF EXISTS `HomeItems`");
        _db.execSQL("DROP TABLE IF EXISTS `SharedData`");
        _db.execSQL("DROP TABLE IF EXISTS `Bookmarks`");
        _db.execSQL("DROP TABLE IF EXISTS `DownloadHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `SavedPassword`");
      }

      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        if (AppDatabaseUtil_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabaseUtil_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabaseUtil_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // The database is stored in mDatabase before internalInitInvalidationTracker(_db) and the
        // callbacks run, so they can already reach it.
        AppDatabaseUtil_Impl.this.mDatabase = _db;
        // Runs on every open, not only on creation, so that change notifications work for the
        // tables named in createInvalidationTracker.
        AppDatabaseUtil_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabaseUtil_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabaseUtil_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabaseUtil_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(6);
        _columnsHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsHistory.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsHistory.put("host", new TableInfo.Column("host", "TEXT", false, 0));
        _columnsHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsHistory.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        _columnsHistory.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistory = new TableInfo("History", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(_db, "History");
        // Equality covers the column names, types, not-null flags, key positions, foreign keys and
        // indices listed above, so renaming or retyping a column in a migration alone fails here.
        if (! _infoHistory.equals(_existingHistory)) {
          throw new IllegalStateException("Migration didn't properly handle History(com.lanvera.banglabrowser.data.local.history.HistoryItem).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsHomeItems = new HashMap<String, TableInfo.Column>(4);
        _columnsHomeItems.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsHomeItems.put("home_item_url", new TableInfo.Column("home_item_url", "TEXT", false, 0));
        _columnsHomeItems.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        // This must stay true (NOT NULL) while the CREATE statement declares time NOT NULL, or
        // every upgraded database fails validation.
        _columnsHomeItems.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHomeItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHomeItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHomeItems = new TableInfo("HomeItems", _columnsHomeItems, _foreignKeysHomeItems, _indicesHomeItems);
        final TableInfo _existingHomeItems = TableInfo.read(_db, "HomeItems");
        if (! _infoHomeItems.equals(_existingHomeItems)) {
          throw new IllegalStateException("Migration didn't properly handle HomeItems(com.lanvera.banglabrowser.data.local.browserhomeitems.HomeItem).\n"
                  + " Expected:\n" + _infoHomeItems + "\n"
                  + " Found:\n" + _existingHomeItems);
        }
        final HashMap<String, TableInfo.Column> _columnsSharedData = new HashMap<String, TableInfo.Column>(10);
        _columnsSharedData.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1));
        _columnsSharedData.put("saved_page_url", new TableInfo.Column("saved_page_url", "TEXT", false, 0));
        _columnsSharedData.put("createDate", new TableInfo.Column("createDate", "INTEGER", false, 0));
        _columnsSharedData.put("dirname", new TableInfo.Column("dirname", "TEXT", false, 0));
        _columnsSharedData.put("keywords", new TableInfo.Column("keywords", "TEXT", false, 0));
        _columnsSharedData.put("sharedDataType", new TableInfo.Column("sharedDataType", "TEXT", false, 0));
        _columnsSharedData.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsSharedData.put("servingUrl", new TableInfo.Column("servingUrl", "TEXT", false, 0));
        _columnsSharedData.put("MeshID", new TableInfo.Column("MeshID", "TEXT", false, 0));
        _columnsSharedData.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSharedData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSharedData = new HashSet<TableInfo.Index>(1);
        // A migration that rebuilds SharedData must also recreate this unique index on
        // saved_page_url, or validation throws.
        _indicesSharedData.add(new TableInfo.Index("index_SharedData_saved_page_url", true, Arrays.asList("saved_page_url")));
        final TableInfo _infoSharedData = new TableInfo("SharedData", _columnsSharedData, _foreignKeysSharedData, _indicesSharedData);
        final TableInfo _existingSharedData = TableInfo.read(_db, "SharedData");
        if (! _infoSharedData.equals(_existingSharedData)) {
          throw new IllegalStateException("Migration didn't properly handle SharedData(com.lanvera.banglabrowser.data.local.sharedData.SharedDataModel).\n"
                  + " Expected:\n" + _infoSharedData + "\n"
                  + " Found:\n" + _existingSharedData);
        }
        final HashMap<String, TableInfo.Column> _columnsBookmarks = new HashMap<String, TableInfo.Column>(4);
        _columnsBookmarks.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsBookmarks.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsBookmarks.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsBookmarks.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmarks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmarks = new TableInfo("Bookmarks", _columnsBookmarks, _foreignKeysBookmarks, _indicesBookmarks);
        final TableInfo _existingBookmarks = TableInfo.read(_db, "Bookmarks");
        if (! _infoBookmarks.equals(_existingBookmarks)) {
          throw new IllegalStateException("Migration didn't properly handle Bookmarks(com.lanvera.banglabrowser.data.local.bookmarks.BookmarksModel).\n"
                  + " Expected:\n" + _infoBookmarks + "\n"
                  + " Found:\n" + _existingBookmarks);
        }
        final HashMap<String, TableInfo.Column> _columnsDownloadHistory = new HashMap<String, TableInfo.Column>(5);
        _columnsDownloadHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsDownloadHistory.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsDownloadHistory.put("filename", new TableInfo.Column("filename", "TEXT", false, 0));
        _columnsDownloadHistory.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsDownloadHistory.put("download_directory", new TableInfo.Column("download_directory", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadHistory = new TableInfo("DownloadHistory", _columnsDownloadHistory, _foreignKeysDownloadHistory, _indicesDownloadHistory);
        final TableInfo _existingDownloadHistory = TableInfo.read(_db, "DownloadHistory");
        if (! _infoDownloadHistory.equals(_existingDownloadHistory)) {
          throw new IllegalStateException("Migration didn't properly handle DownloadHistory(com.lanvera.banglabrowser.data.local.download_history.DownloadHistoryItem).\n"
                  + " Expected:\n" + _infoDownloadHistory + "\n"
                  + " Found:\n" + _existingDownloadHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsSavedPassword = new HashMap<String, TableInfo.Column>(7);
        _columnsSavedPassword.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsSavedPassword.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsSavedPassword.put("userNameOrEmail", new TableInfo.Column("userNameOrEmail", "TEXT", false, 0));
        _columnsSavedPassword.put("password", new TableInfo.Column("password", "TEXT", false, 0));
        _columnsSavedPassword.put("formName", new TableInfo.Column("formName", "TEXT", false, 0));
        _columnsSavedPassword.put("formId", new TableInfo.Column("formId", "TEXT", false, 0));
        _columnsSavedPassword.put("formClass", new TableInfo.Column("formClass", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSavedPassword = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSavedPassword = new HashSet<TableInfo.Index>(1);
        // The same applies to the unique url index on SavedPassword.
        _indicesSavedPassword.add(new TableInfo.Index("index_SavedPassword_url", true, Arrays.asList("url")));
        final TableInfo _infoSavedPassword = new TableInfo("SavedPassword", _columnsSavedPassword, _foreignKeysSavedPassword, _indicesSavedPassword);
        final TableInfo _existingSavedPassword = TableInfo.read(_db, "SavedPassword");
        if (! _infoSavedPassword.equals(_existingSavedPassword)) {
          throw new IllegalStateException("Migration didn't properly handle SavedPassword(com.lanvera.banglabrowser.data.local.saved_password.SavedPasswordModel).\n"
                  + " Expected:\n" + _infoSavedPassword + "\n"
                  + " Found:\n" + _existingSavedPassword);
        }
      }
    }, "d3766e29cadc86fef48cdb383354708e", "4862b1ee1816db467c7d328e97357aeb");
    // Combines configuration.context, configuration.name and the helper above into one config
    // for configuration.sqliteOpenHelperFactory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openHelper)
            .build();
    // The helper opens the file lazily on the first readable or writable database request. Only
    // then do the delegate's create, upgrade and open hooks run.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
    // Change notifications cover only the table names listed here. A new table must be added both
    // here and in createAllTables.
    return new android.arch.persistence.room.InvalidationTracker(this, "History","HomeItems","SharedData","Bookmarks","DownloadHistory","SavedPassword");
  }

  @Override
  public void clearAllTables() {
    // Room's main-thread check. Room lets the call through when main-thread queries were allowed
    // on the builder, as AppDatabaseUtil's builder does.
    super.assertNotMainThread();
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six DELETEs share one transaction. If any statement throws, setTransactionSuccessful
      // is skipped and endTransaction rolls everything back. DELETE does not reset AUTOINCREMENT
      // counters, so new ids continue past the old maximum.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `History`");
      _db.execSQL("DELETE FROM `HomeItems`");
      _db.execSQL("DELETE FROM `SharedData`");
      _db.execSQL("DELETE FROM `Bookmarks`");
      _db.execSQL("DELETE FROM `DownloadHistory`");
      _db.execSQL("DELETE FROM `SavedPassword`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps run in finally, so they also run after a failed delete. A full WAL checkpoint
      // moves the changes into the main file, and VACUUM then shrinks it. VACUUM runs only when no
      // outer transaction is open, because SQLite rejects VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public HistoryDao historyDao() {
    // The fast path reads the volatile field without locking. Only the first calls take the lock.
    if (_historyDao != null) {
      return _historyDao;
    } else {
      // The lock is this database object, shared by all six getters, so first calls for different
      // DAOs wait on each other. The re-check inside the lock makes sure concurrent first callers
      // still end up with one HistoryDaoImpl.
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDaoImpl(this);
        }
        return _historyDao;
      }
    }
  }

  @Override
  public BookmarkDao bookmarksDao() {
    if (_bookmarksDao != null) {
      return _bookmarksDao;
    } else {
      synchronized(this) {
        if(_bookmarksDao == null) {
          // Same lazy pattern as historyDao(). The DAO gets this database so that its queries run
          // on the same open helper.
          _bookmarksDao = new BookmarkDaoImpl(this);
        }
        return _bookmarksDao;
      }
    }
  }

  @Override
  public HomeItemDao homeItemsDao() {
    if (_homeItemsDao != null) {
      return _homeItemsDao;
    } else {
      synchronized(this) {
        if(_homeItemsDao == null) {
          // Same lazy pattern. The object created first is the one every later caller receives.
          _homeItemsDao = new HomeItemDaoImpl(this);
        }
        return _homeItemsDao;
      }
    }
  }

  @Override
  public SharedDataDao sharedDataDao() {
    if (_sharedDataDao != null) {
      return _sharedDataDao;
    } else {
      synchronized(this) {
        if(_sharedDataDao == null) {
          // Same lazy pattern for the SharedData DAO.
          _sharedDataDao = new SharedDataDaoImpl(this);
        }
        return _sharedDataDao;
      }
    }
  }

  @Override
  public DownloadDao downloadHistoryDao() {
    if (_downloadHistoryDao != null) {
      return _downloadHistoryDao;
    } else {
      synchronized(this) {
        if(_downloadHistoryDao == null) {
          // Same lazy pattern for the DownloadHistory DAO.
          _downloadHistoryDao = new DownloadDaoImpl(this);
        }
        return _downloadHistoryDao;
      }
    }
  }

  @Override
  public SavedPasswordDao savedPasswordDao() {
    if (_savedPasswordDao != null) {
      return _savedPasswordDao;
    } else {
      synchronized(this) {
        if(_savedPasswordDao == null) {
          // Same lazy pattern for the SavedPassword DAO.
          _savedPasswordDao = new SavedPasswordDaoImpl(this);
        }
        return _savedPasswordDao;
      }
    }
  }
}
