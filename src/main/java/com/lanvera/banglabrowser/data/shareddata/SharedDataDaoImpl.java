package com.lanvera.banglabrowser.data.shareddata;

import android.arch.b.b.b_2;
import android.arch.b.b.c_2;
import android.arch.b.b.f;
import android.arch.b.b.i;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SharedDataDaoImpl implements SharedDataDao {
    private final f database;

    private final c_2 insertionAdapter;

    private final b_2 deletionAdapter;

    public SharedDataDaoImpl(f database) {
        this.database = database;
        this.insertionAdapter = new c_2<SharedData>(database) {
            @Override
            public void a(android.arch.b.a.f stmt, SharedData value) {
                if (value.id == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.id);
                }
                if (value.url == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.url);
                }
                if (value.createDate == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.createDate);
                }
                if (value.dirname == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.dirname);
                }
                if (value.keywords == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.keywords);
                }
                if (value.sharedDataType == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.sharedDataType);
                }
                if (value.title == null) {
                    stmt.a(7);
                } else {
                    stmt.a(7, value.title);
                }
                if (value.servingUrl == null) {
                    stmt.a(8);
                } else {
                    stmt.a(8, value.servingUrl);
                }
                if (value.meshId == null) {
                    stmt.a(9);
                } else {
                    stmt.a(9, value.meshId);
                }
                if (value.deviceName == null) {
                    stmt.a(10);
                } else {
                    stmt.a(10, value.deviceName);
                }
            }

            @Override
            public String a() {
                return "INSERT OR REPLACE INTO `SharedData`(`uid`,`saved_page_url`,`createDate`,`dirname`,`keywords`,`sharedDataType`,`title`,`servingUrl`,`MeshID`,`deviceName`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deletionAdapter = new b_2<SharedData>(database) {
            @Override
            public void a(android.arch.b.a.f stmt, SharedData value) {
                if (value.id == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.id);
                }
            }

            @Override
            public String a() {
                return "DELETE FROM `SharedData` WHERE `uid` = ?";
            }
        };
    }

    @Override
    public long insert(SharedData sharedData) {
        database.f();
        try {
            long _result = insertionAdapter.a(sharedData);
            database.h();
            return _result;
        } finally {
            database.g();
        }
    }

    @Override
    public int delete(SharedData sharedData) {
        int total = 0;
        database.f();
        try {
            total += deletionAdapter.a(sharedData);
            database.h();
            return total;
        } finally {
            database.g();
        }
    }

    @Override
    public List<SharedData> findByPageUrl(String url) {
        final i _statement = i.a("SELECT * FROM SharedData WHERE saved_page_url = ? ORDER BY createDate", 1);
        if (url == null) {
            _statement.a(1);
        } else {
            _statement.a(1, url);
        }
        final Cursor _cursor = database.a(_statement);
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
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public a.b.a_2<List<SharedData>> loadAll() {
        final i _statement = i.a("SELECT * FROM SharedData", 0);
        return ((a.b.a_2) null).a(new Callable<List<SharedData>>() {
            @Override
            public List<SharedData> call() throws Exception {
                final Cursor _cursor = database.a(_statement);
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
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.b();
            }
        });
    }
}
