package com.lanvera.banglabrowser.data.helper;

import android.arch.b.a.c_2;
import android.arch.b.b.b.a_2;
import android.arch.b.b.h;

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
 * Each DAO is created lazily, at most once per database instance, by the getters below.
 */
public class AppDatabaseUtil_Impl extends AppDatabaseUtil {
  private volatile HistoryDao _historyDao;

  private volatile BookmarkDao _bookmarksDao;

  private volatile HomeItemDao _homeItemsDao;

  private volatile SharedDataDao _sharedDataDao;

  private volatile DownloadDao _downloadHistoryDao;

  private volatile SavedPasswordDao _savedPasswordDao;

  @Override
  protected c_2 b(android.arch.b.b.a_2 configuration) {
    final h _openHelper = new h(configuration, new h.a_2(2) {
      @Override
      public void b(android.arch.b.a.b_2 _db) {
        // Tables use IF NOT EXISTS but the two unique indexes do not, so this block must only run
        // on a database that lacks them.
        _db.c("CREATE TABLE IF NOT EXISTS `History` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `host` TEXT, `title` TEXT, `icon` TEXT, `date` TEXT)");
        _db.c("CREATE TABLE IF NOT EXISTS `HomeItems` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `home_item_url` TEXT, `title` TEXT, `time` INTEGER NOT NULL)");
        _db.c("CREATE TABLE IF NOT EXISTS `SharedData` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `saved_page_url` TEXT, `createDate` INTEGER, `dirname` TEXT, `keywords` TEXT, `sharedDataType` TEXT, `title` TEXT, `servingUrl` TEXT, `MeshID` TEXT, `deviceName` TEXT)");
        // At most one SharedData row per saved_page_url; inserting a second row with the same
        // value violates this index.
        _db.c("CREATE UNIQUE INDEX `index_SharedData_saved_page_url` ON `SharedData` (`saved_page_url`)");
        _db.c("CREATE TABLE IF NOT EXISTS `Bookmarks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `url` TEXT, `icon` TEXT)");
        _db.c("CREATE TABLE IF NOT EXISTS `DownloadHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `filename` TEXT, `time` INTEGER NOT NULL, `download_directory` TEXT)");
        _db.c("CREATE TABLE IF NOT EXISTS `SavedPassword` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `userNameOrEmail` TEXT, `password` TEXT, `formName` TEXT, `formId` TEXT, `formClass` TEXT)");
        // At most one SavedPassword row per url, so a site keeps a single saved login.
        _db.c("CREATE UNIQUE INDEX `index_SavedPassword_url` ON `SavedPassword` (`url`)");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash literal must stay identical to the first hash string passed after this helper;
        // change both whenever any table definition changes.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d3766e29cadc86fef48cdb383354708e\")");
      }

      @Override
      public void a(android.arch.b.a.b_2 _db) {
        // Only the six data tables are dropped; room_master_table is left in place.
        _db.c("DROP TABLE IF EXISTS `History`");
        _db.c("DROP TABLE IF EXISTS `HomeItems`");
        _db.c("DROP TABLE IF EXISTS `SharedData`");
        _db.c("DROP TABLE IF EXISTS `Bookmarks`");
        _db.c("DROP TABLE IF EXISTS `DownloadHistory`");
        _db.c("DROP TABLE IF EXISTS `SavedPassword`");
      }

      @Override
      protected void d(android.arch.b.a.b_2 _db) {
        // A null list means no callbacks were registered; otherwise each is called in list order.
        if (AppDatabaseUtil_Impl.this.c != null) {
          for (int _i = 0, _size = AppDatabaseUtil_Impl.this.c.size(); _i < _size; _i++) {
            AppDatabaseUtil_Impl.this.c.get(_i).a(_db);
          }
        }
      }

      @Override
      public void c(android.arch.b.a.b_2 _db) {
        // The database is stored in field a before a(_db) and the callbacks run, so they can
        // already reach it.
        AppDatabaseUtil_Impl.this.a = _db;
        AppDatabaseUtil_Impl.this.a(_db);
        if (AppDatabaseUtil_Impl.this.c != null) {
          for (int _i = 0, _size = AppDatabaseUtil_Impl.this.c.size(); _i < _size; _i++) {
            AppDatabaseUtil_Impl.this.c.get(_i).b(_db);
          }
        }
      }

      // Rebuilds the expected shape of every table and compares it with what the opened file
      // actually holds. Any difference in a column's name, type, not-null flag or primary-key
      // position, or in foreign keys or indexes, throws. The third argument is true exactly for
      // columns declared NOT NULL above, and the fourth is 1 only for the primary-key column.
      @Override
      protected void e(android.arch.b.a.b_2 _db) {
        // Map capacity matches the column count, six for History.
        final HashMap<String, a_2.a_3> _columnsHistory = new HashMap<String, a_2.a_3>(6);
        _columnsHistory.put("id", new a_2.a_3("id", "INTEGER", false, 1));
        _columnsHistory.put("url", new a_2.a_3("url", "TEXT", false, 0));
        _columnsHistory.put("host", new a_2.a_3("host", "TEXT", false, 0));
        _columnsHistory.put("title", new a_2.a_3("title", "TEXT", false, 0));
        _columnsHistory.put("icon", new a_2.a_3("icon", "TEXT", false, 0));
        _columnsHistory.put("date", new a_2.a_3("date", "TEXT", false, 0));
        final HashSet<a_2.b_2> _foreignKeysHistory = new HashSet<a_2.b_2>(0);
        final HashSet<a_2.d_2> _indicesHistory = new HashSet<a_2.d_2>(0);
        final a_2 _infoHistory = new a_2("History", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final a_2 _existingHistory = a_2.a(_db, "History");
        // The message carries both the expected and the found description, so a failing upgrade
        // shows which column or index differs.
        if (! _infoHistory.equals(_existingHistory)) {
          throw new IllegalStateException("Migration didn't properly handle History(com.lanvera.banglabrowser.data.local.history.HistoryItem).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        final HashMap<String, a_2.a_3> _columnsHomeItems = new HashMap<String, a_2.a_3>(4);
        _columnsHomeItems.put("id", new a_2.a_3("id", "INTEGER", false, 1));
        _columnsHomeItems.put("home_item_url", new a_2.a_3("home_item_url", "TEXT", false, 0));
        _columnsHomeItems.put("title", new a_2.a_3("title", "TEXT", false, 0));
        // `time` is NOT NULL in the CREATE statement, so it is marked true here; the two must
        // agree.
        _columnsHomeItems.put("time", new a_2.a_3("time", "INTEGER", true, 0));
        final HashSet<a_2.b_2> _foreignKeysHomeItems = new HashSet<a_2.b_2>(0);
        final HashSet<a_2.d_2> _indicesHomeItems = new HashSet<a_2.d_2>(0);
        final a_2 _infoHomeItems = new a_2("HomeItems", _columnsHomeItems, _foreignKeysHomeItems, _indicesHomeItems);
        final a_2 _existingHomeItems = a_2.a(_db, "HomeItems");
        if (! _infoHomeItems.equals(_existingHomeItems)) {
          throw new IllegalStateException("Migration didn't properly handle HomeItems(com.lanvera.banglabrowser.data.local.browserhomeitems.HomeItem).\n"
                  + " Expected:\n" + _infoHomeItems + "\n"
                  + " Found:\n" + _existingHomeItems);
        }
        final HashMap<String, a_2.a_3> _columnsSharedData = new HashMap<String, a_2.a_3>(10);
        _columnsSharedData.put("uid", new a_2.a_3("uid", "INTEGER", false, 1));
        _columnsSharedData.put("saved_page_url", new a_2.a_3("saved_page_url", "TEXT", false, 0));
        _columnsSharedData.put("createDate", new a_2.a_3("createDate", "INTEGER", false, 0));
        _columnsSharedData.put("dirname", new a_2.a_3("dirname", "TEXT", false, 0));
        _columnsSharedData.put("keywords", new a_2.a_3("keywords", "TEXT", false, 0));
        _columnsSharedData.put("sharedDataType", new a_2.a_3("sharedDataType", "TEXT", false, 0));
        _columnsSharedData.put("title", new a_2.a_3("title", "TEXT", false, 0));
        _columnsSharedData.put("servingUrl", new a_2.a_3("servingUrl", "TEXT", false, 0));
        _columnsSharedData.put("MeshID", new a_2.a_3("MeshID", "TEXT", false, 0));
        _columnsSharedData.put("deviceName", new a_2.a_3("deviceName", "TEXT", false, 0));
        final HashSet<a_2.b_2> _foreignKeysSharedData = new HashSet<a_2.b_2>(0);
        // The expected index name, uniqueness and column must match the CREATE UNIQUE INDEX for
        // SharedData exactly, or validation fails.
        final HashSet<a_2.d_2> _indicesSharedData = new HashSet<a_2.d_2>(1);
        _indicesSharedData.add(new a_2.d_2("index_SharedData_saved_page_url", true, Arrays.asList("saved_page_url")));
        final a_2 _infoSharedData = new a_2("SharedData", _columnsSharedData, _foreignKeysSharedData, _indicesSharedData);
        final a_2 _existingSharedData = a_2.a(_db, "SharedData");
        if (! _infoSharedData.equals(_existingSharedData)) {
          throw new IllegalStateException("Migration didn't properly handle SharedData(com.lanvera.banglabrowser.data.local.sharedData.SharedDataModel).\n"
                  + " Expected:\n" + _infoSharedData + "\n"
                  + " Found:\n" + _existingSharedData);
        }
        final HashMap<String, a_2.a_3> _columnsBookmarks = new HashMap<String, a_2.a_3>(4);
        _columnsBookmarks.put("id", new a_2.a_3("id", "INTEGER", false, 1));
        _columnsBookmarks.put("title", new a_2.a_3("title", "TEXT", false, 0));
        _columnsBookmarks.put("url", new a_2.a_3("url", "TEXT", false, 0));
        _columnsBookmarks.put("icon", new a_2.a_3("icon", "TEXT", false, 0));
        final HashSet<a_2.b_2> _foreignKeysBookmarks = new HashSet<a_2.b_2>(0);
        final HashSet<a_2.d_2> _indicesBookmarks = new HashSet<a_2.d_2>(0);
        final a_2 _infoBookmarks = new a_2("Bookmarks", _columnsBookmarks, _foreignKeysBookmarks, _indicesBookmarks);
        final a_2 _existingBookmarks = a_2.a(_db, "Bookmarks");
        if (! _infoBookmarks.equals(_existingBookmarks)) {
          throw new IllegalStateException("Migration didn't properly handle Bookmarks(com.lanvera.banglabrowser.data.local.bookmarks.BookmarksModel).\n"
                  + " Expected:\n" + _infoBookmarks + "\n"
                  + " Found:\n" + _existingBookmarks);
        }
        final HashMap<String, a_2.a_3> _columnsDownloadHistory = new HashMap<String, a_2.a_3>(5);
        _columnsDownloadHistory.put("id", new a_2.a_3("id", "INTEGER", false, 1));
        _columnsDownloadHistory.put("url", new a_2.a_3("url", "TEXT", false, 0));
        _columnsDownloadHistory.put("filename", new a_2.a_3("filename", "TEXT", false, 0));
        _columnsDownloadHistory.put("time", new a_2.a_3("time", "INTEGER", true, 0));
        _columnsDownloadHistory.put("download_directory", new a_2.a_3("download_directory", "TEXT", false, 0));
        final HashSet<a_2.b_2> _foreignKeysDownloadHistory = new HashSet<a_2.b_2>(0);
        final HashSet<a_2.d_2> _indicesDownloadHistory = new HashSet<a_2.d_2>(0);
        final a_2 _infoDownloadHistory = new a_2("DownloadHistory", _columnsDownloadHistory, _foreignKeysDownloadHistory, _indicesDownloadHistory);
        final a_2 _existingDownloadHistory = a_2.a(_db, "DownloadHistory");
        if (! _infoDownloadHistory.equals(_existingDownloadHistory)) {
          throw new IllegalStateException("Migration didn't properly handle DownloadHistory(com.lanvera.banglabrowser.data.local.download_history.DownloadHistoryItem).\n"
                  + " Expected:\n" + _infoDownloadHistory + "\n"
                  + " Found:\n" + _existingDownloadHistory);
        }
        final HashMap<String, a_2.a_3> _columnsSavedPassword = new HashMap<String, a_2.a_3>(7);
        _columnsSavedPassword.put("id", new a_2.a_3("id", "INTEGER", false, 1));
        _columnsSavedPassword.put("url", new a_2.a_3("url", "TEXT", false, 0));
        _columnsSavedPassword.put("userNameOrEmail", new a_2.a_3("userNameOrEmail", "TEXT", false, 0));
        _columnsSavedPassword.put("password", new a_2.a_3("password", "TEXT", false, 0));
        _columnsSavedPassword.put("formName", new a_2.a_3("formName", "TEXT", false, 0));
        _columnsSavedPassword.put("formId", new a_2.a_3("formId", "TEXT", false, 0));
        _columnsSavedPassword.put("formClass", new a_2.a_3("formClass", "TEXT", false, 0));
        final HashSet<a_2.b_2> _foreignKeysSavedPassword = new HashSet<a_2.b_2>(0);
        final HashSet<a_2.d_2> _indicesSavedPassword = new HashSet<a_2.d_2>(1);
        // Mirrors index_SavedPassword_url; renaming either the index or its column means changing
        // both the statement and this entry.
        _indicesSavedPassword.add(new a_2.d_2("index_SavedPassword_url", true, Arrays.asList("url")));
        final a_2 _infoSavedPassword = new a_2("SavedPassword", _columnsSavedPassword, _foreignKeysSavedPassword, _indicesSavedPassword);
        final a_2 _existingSavedPassword = a_2.a(_db, "SavedPassword");
        if (! _infoSavedPassword.equals(_existingSavedPassword)) {
          throw new IllegalStateException("Migration didn't properly handle SavedPassword(com.lanvera.banglabrowser.data.local.saved_password.SavedPasswordModel).\n"
                  + " Expected:\n" + _infoSavedPassword + "\n"
                  + " Found:\n" + _existingSavedPassword);
        }
      }
    }, "d3766e29cadc86fef48cdb383354708e", "4862b1ee1816db467c7d328e97357aeb");
    // Combines configuration.b, configuration.c and the helper above into one config for
    // configuration.a.
    final c_2.b_2 _sqliteConfig = c_2.b_2.a(configuration.b)
            .a(configuration.c)
            .a(_openHelper)
            .a();
    return configuration.a.a(_sqliteConfig);
  }

  @Override
  protected android.arch.b.b.d_2 c() {
    // Lists every data table; a new table has to be added here as well as to the create, drop and
    // check blocks.
    return new android.arch.b.b.d_2(this, "History","HomeItems","SharedData","Bookmarks","DownloadHistory","SavedPassword");
  }

  /**
   * Lock-free read once set; otherwise creates under a lock on this database, which all six
   * getters share.
   */
  @Override
  public HistoryDao historyDao() {
    if (_historyDao != null) {
      return _historyDao;
    } else {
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
          _savedPasswordDao = new SavedPasswordDaoImpl(this);
        }
        return _savedPasswordDao;
      }
    }
  }
}
