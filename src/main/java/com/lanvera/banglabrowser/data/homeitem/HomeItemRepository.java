/*
 * Static entry points that fetch the database through AppDatabaseUtil.getInstance(context) on each
 * call and forward to the home-item DAO; the two methods take the context at opposite argument
 * positions.
 */
package com.lanvera.banglabrowser.data.homeitem;

import android.content.Context;

import com.lanvera.banglabrowser.data.helper.AppDatabaseUtil;

public class HomeItemRepository {

    public static long insert(HomeItem homeItem, Context context) {
        return AppDatabaseUtil.getInstance(context).homeItemsDao()
                .insert(homeItem);
    }

    public static int deleteById(Context context, long id) {
        return AppDatabaseUtil.getInstance(context).homeItemsDao()
                .deleteById(id);
    }
}
