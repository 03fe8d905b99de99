/*
 * Stores and reads SharedData rows in the SharedData table through Room. The constructor builds
 * two reusable adapters on the given database: one for insert-or-replace and one for delete by
 * uid. insert and delete each run their adapter inside a transaction. findByPageUrl queries at
 * once on the calling thread. loadAll wraps the same row-to-object mapping in a Flowable that
 * queries only when subscribed. Columns map to fields by name: uid to id, saved_page_url to url,
 * MeshID to meshId, and the rest one to one.
 */
package com.lanvera.banglabrowser.data.shareddata;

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

public class SharedDataDaoImpl implements SharedDataDao {
    private final RoomDatabase database;

    /**
     * Declared as a raw type, but the anonymous subclass fixes the element type to SharedData. Any
     * other object passed to it fails its cast when bind is called.
     */
    private final EntityInsertionAdapter insertionAdapter;

    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    public SharedDataDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<SharedData>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, SharedData value) {
                // Binds values in the column order of createQuery, starting at 1. The Long fields
                // id and createDate use bindNull when null rather than being unboxed, and
                // createDate is stored as an integer.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.id);
                }
                if (value.url == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.url);
                }
                if (value.createDate == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.createDate);
                }
                if (value.dirname == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.dirname);
                }
                if (value.keywords == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.keywords);
                }
                if (value.sharedDataType == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.sharedDataType);
                }
                if (value.title == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.title);
                }
                if (value.servingUrl == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.servingUrl);
                }
                if (value.meshId == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.meshId);
                }
                if (value.deviceName == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.deviceName);
                }
            }

            @Override
            public String createQuery() {
                // Field url goes to column saved_page_url and meshId to MeshID. A row whose values
                // clash with a uniqueness constraint replaces the existing row.
                return "INSERT OR REPLACE INTO `SharedData`(`uid`,`saved_page_url`,`createDate`,`dirname`,`keywords`,`sharedDataType`,`title`,`servingUrl`,`MeshID`,`deviceName`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Only the key is bound, so deletion ignores every other field of the record passed in.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SharedData>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, SharedData value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.id);
                }
            }

            @Override
            public String createQuery() {
                // With a null id, the bound NULL makes uid = ? never true in SQL, so nothing is
                // deleted and the count is 0.
                return "DELETE FROM `SharedData` WHERE `uid` = ?";
            }
        };
    }

    @Override
    public long insert(SharedData sharedData) {
        // Commits only when insertAndReturnId returns normally. An exception skips
        // setTransactionSuccessful, and endTransaction then rolls the row back.
        database.beginTransaction();
        try {
            long _result = insertionAdapter.insertAndReturnId(sharedData);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int delete(SharedData sharedData) {
        // handle returns the number of rows whose uid matched. That number is passed back
        // unchanged, so 0 means no row had this id.
        int total = 0;
        database.beginTransaction();
        try {
            total += deletionAdapter.handle(sharedData);
            database.setTransactionSuccessful();
            return total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<SharedData> findByPageUrl(String url) {
        // The query object comes from Room's shared pool and must be released after use; the
        // finally block below does this. Rows are sorted by createDate ascending, and SQLite sorts
        // NULL dates first. The match is exact, so the caller must pass the same string that was
        // stored, such as the output of SharedDataHelper.pageKey.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM SharedData WHERE saved_page_url = ? ORDER BY createDate", 1);
        // A null url binds NULL, and saved_page_url = NULL is never true, so the result is an
        // empty list.
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws
            // IllegalArgumentException if a named column is absent from the result.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("saved_page_url");
            final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
            final int _cursorIndexOfDirname = _cursor.getColumnIndexOrThrow("dirname");
            final int _cursorIndexOfKeywords = _cursor.getColumnIndexOrThrow("keywords");
            final int _cursorIndexOfSharedDataType
                    = _cursor.getColumnIndexOrThrow("sharedDataType");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfServingUrl = _cursor.getColumnIndexOrThrow("servingUrl");
            final int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("MeshID");
            final int _cursorIndexOfDeviceName = _cursor.getColumnIndexOrThrow("deviceName");
            // Sized to the row count up front, so adding the rows never grows the list.
            final List<SharedData> _result = new ArrayList<SharedData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SharedData _item;
                _item = new SharedData();
                // getLong returns 0 for a NULL column. Checking isNull first keeps a missing id or
                // date as null instead of 0.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.id = null;
                } else {
                    _item.id = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                if (_cursor.isNull(_cursorIndexOfCreateDate)) {
                    _item.setCreateDate(null);
                } else {
                    _item.setCreateDate(_cursor.getLong(_cursorIndexOfCreateDate));
                }
                _item.setDirname(_cursor.getString(_cursorIndexOfDirname));
                _item.setKeywords(_cursor.getString(_cursorIndexOfKeywords));
                _item.setSharedDataType(_cursor.getString(_cursorIndexOfSharedDataType));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                // These three fields have no setters, so they are assigned directly.
                _item.servingUrl = _cursor.getString(_cursorIndexOfServingUrl);
                _item.meshId = _cursor.getString(_cursorIndexOfMeshId);
                _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement goes back to the pool. Both steps run even
            // when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Flowable<List<SharedData>> loadAll() {
        // Acquired once when loadAll is called, not once per subscription. Every subscriber to the
        // returned Flowable reuses this same statement.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM SharedData", 0);
        // fromCallable runs the query on each subscription, emits one list and completes. It does
        // not query again when the table later changes, so a caller must subscribe again to get
        // fresh rows.
        return Flowable.fromCallable(new Callable<List<SharedData>>() {
            @Override
            public List<SharedData> call() throws Exception {
                // Runs on the thread chosen by the subscriber's scheduler; without subscribeOn,
                // that is the subscribing thread.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("uid");
                    final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("saved_page_url");
                    final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
                    final int _cursorIndexOfDirname = _cursor.getColumnIndexOrThrow("dirname");
                    final int _cursorIndexOfKeywords = _cursor.getColumnIndexOrThrow("keywords");
                    final int _cursorIndexOfSharedDataType
                            = _cursor.getColumnIndexOrThrow("sharedDataType");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfServingUrl = _cursor.getColumnIndexOrThrow("servingUrl");
                    final int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("MeshID");
                    final int _cursorIndexOfDeviceName = _cursor.getColumnIndexOrThrow("deviceName");
                    final List<SharedData> _result = new ArrayList<SharedData>(_cursor.getCount());
                    // Same mapping as findByPageUrl, but the query has no ORDER BY, so rows arrive
                    // in whatever order SQLite returns.
                    while (_cursor.moveToNext()) {
                        final SharedData _item;
                        _item = new SharedData();
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _item.id = null;
                        } else {
                            _item.id = _cursor.getLong(_cursorIndexOfId);
                        }
                        _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
                            _item.setCreateDate(null);
                        } else {
                            _item.setCreateDate(_cursor.getLong(_cursorIndexOfCreateDate));
                        }
                        _item.setDirname(_cursor.getString(_cursorIndexOfDirname));
                        _item.setKeywords(_cursor.getString(_cursorIndexOfKeywords));
                        _item.setSharedDataType(_cursor.getString(_cursorIndexOfSharedDataType));
                        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                        _item.servingUrl = _cursor.getString(_cursorIndexOfServingUrl);
                        _item.meshId = _cursor.getString(_cursorIndexOfMeshId);
                        _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. The statement is kept so later subscriptions
                    // can run it again.
                    _cursor.close();
                }
            }

            // The pooled statement is returned only when this callable is garbage collected. When
            // that happens depends on the collector, not on any subscription ending.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
