package com.lanvera.banglabrowser.data.download;

import android.arch.b.b.f;
import android.arch.b.b.i;
import android.arch.b.b.j;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class DownloadDaoImpl implements DownloadDao {
  private final f database;

  private final android.arch.b.b.c_2<DownloadEntry> insertAdapter;

  private final j deleteAdapter;

  public DownloadDaoImpl(f database) {
    this.database = database;
    this.insertAdapter = new android.arch.b.b.c_2<DownloadEntry>(database) {
      @Override
      public String a() {
        // OR REPLACE: an entry whose id already exists overwrites that row instead of failing. The
        // column order here must match bind positions 1 to 5 below.
        return "INSERT OR REPLACE INTO `DownloadHistory`(`id`,`url`,`filename`,`time`,`download_directory`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void a(android.arch.b.a.f stmt, DownloadEntry value) {
        // id is a boxed Long, so an entry that has not been saved can be inserted without one.
        if (value.id == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.id);
        }
        if (value.getUrl() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getUrl());
        }
        if (value.getFilename() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getFilename());
        }
        // time is a primitive long, so it is always bound and has no null branch.
        stmt.a(4, value.getTime());
        if (value.getDownloadDirectory() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getDownloadDirectory());
        }
      }
    };
    this.deleteAdapter = new j(database) {
      @Override
      public String a() {
        return "DELETE FROM DownloadHistory WHERE url = ? AND filename = ?";
      }
    };
  }

  @Override
  public long insert(DownloadEntry download) {
    database.f();
    try {
      long _result = insertAdapter.a(download);
      // This call is reached only if the insert did not throw. The finally call runs on every
      // path, so keep this order.
      database.h();
      return _result;
    } finally {
      database.g();
    }
  }

  @Override
  public List<DownloadEntry> findDownloads(String url, String filename) {
    // The count passed with the SQL equals its number of ? placeholders, two here, and each one is
    // bound below.
    final i _sql = i.a("SELECT * FROM DownloadHistory WHERE url = ? AND filename = ?", 2);
    int _argIndex = 1;
    if (url == null) {
      _sql.a(_argIndex);
    } else {
      _sql.a(_argIndex, url);
    }
    _argIndex = 2;
    if (filename == null) {
      _sql.a(_argIndex);
    } else {
      _sql.a(_argIndex, filename);
    }
    final Cursor _cursor = database.a(_sql);
    try {
      // Columns are looked up by name, so a missing column throws IllegalArgumentException instead
      // of reading the wrong field.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfDownloadDirectory = _cursor.getColumnIndexOrThrow("download_directory");
      // getCount() only sizes the list up front. When no row matches, the result is an empty list,
      // never null.
      final List<DownloadEntry> _result = new ArrayList<DownloadEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadEntry _item;
        _item = new DownloadEntry();
        // getLong alone cannot report NULL, so isNull keeps a NULL id as null instead of a number.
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
      // The cursor is closed on every path, including when a column lookup throws.
      _cursor.close();
      _sql.b();
    }
  }
}
