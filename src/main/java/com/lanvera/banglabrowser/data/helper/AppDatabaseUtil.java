/*
 * Keeps one Room database for the whole process, built on the first getInstance call. It holds
 * history, bookmarks, home items, shared data, downloads and saved passwords, with one DAO getter
 * for each.
 */
package com.lanvera.banglabrowser.data.helper;

import android.arch.persistence.room.Room;
import android.content.Context;

import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.bookmark.BookmarkDao;
import com.lanvera.banglabrowser.data.homeitem.HomeItemDao;
import com.lanvera.banglabrowser.data.download.DownloadDao;
import com.lanvera.banglabrowser.data.history.HistoryDao;
import com.lanvera.banglabrowser.data.password.SavedPasswordDao;
import com.lanvera.banglabrowser.data.shareddata.SharedDataDao;
import com.lanvera.util.lib.roomdb.AppDatabase;

public abstract class AppDatabaseUtil extends AppDatabase {
    /**
     * Volatile, so a thread that passes the unlocked null check sees a fully built database.
     */
    public static volatile AppDatabaseUtil instance;

    public static AppDatabaseUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabaseUtil.class) {
                if (instance == null) {
                    // The second null check inside the lock stops two first callers from both
                    // building a database. The database file is named by the app_name string. A
                    // version change with no migration drops and recreates the tables.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabaseUtil.class, context.getString(R.string.app_name))
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract HistoryDao historyDao();

    public abstract BookmarkDao bookmarksDao();

    public abstract HomeItemDao homeItemsDao();

    public abstract SharedDataDao sharedDataDao();

    public abstract DownloadDao downloadHistoryDao();

    public abstract SavedPasswordDao savedPasswordDao();
}
