/*
 * Inserts a saved login through the DAO on AppDatabaseUtil.instance and returns the row id.
 */
package com.lanvera.banglabrowser.data.password;

import com.lanvera.banglabrowser.data.helper.AppDatabaseUtil;

public class SavedPasswordHelper {

    public static long insert(SavedPassword savedPassword){
        return AppDatabaseUtil.instance.savedPasswordDao().insert(savedPassword);
    }

}
