package com.lanvera.banglabrowser.data.password;

import android.arch.b.b.f;

public class SavedPasswordDaoImpl implements SavedPasswordDao { 
private final f database;

  private final android.arch.b.b.c_2<SavedPassword> insertionAdapter;


  public SavedPasswordDaoImpl(f database) {
    this.database = database;
    this.insertionAdapter = new android.arch.b.b.c_2<SavedPassword>(database) { 
      @Override
      public void a(android.arch.b.a.f stmt, SavedPassword value) {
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
        if (value.getUserNameOrEmail() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getUserNameOrEmail());
        }
        if (value.getPassword() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getPassword());
        }
        if (value.getFormName() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getFormName());
        }
        if (value.getFormId() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getFormId());
        }
        if (value.getFormClass() == null) {
          stmt.a(7);
        } else {
          stmt.a(7, value.getFormClass());
        }
      }

      @Override
      public String a() {
        return "INSERT OR REPLACE INTO `SavedPassword`(`id`,`url`,`userNameOrEmail`,`password`,`formName`,`formId`,`formClass`) VALUES (?,?,?,?,?,?,?)";
      }
    };
  }

  @Override
  public long insert(SavedPassword savedPassword) {
    database.f();
    try {
      long _result = insertionAdapter.a(savedPassword);
      database.h();
      return _result;
    } finally {
      database.g();
    }
  }
}
