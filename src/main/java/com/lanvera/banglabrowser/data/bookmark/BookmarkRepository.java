/*
 * Gives callers static access to the bookmark DAO held by AppDatabaseUtil, forwarding each call
 * and its result unchanged.
 */
package com.lanvera.banglabrowser.data.bookmark;

import com.lanvera.banglabrowser.data.helper.AppDatabaseUtil;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Static pass-throughs to AppDatabaseUtil.instance.bookmarksDao().
 */
public class BookmarkRepository {

    /**
     * Reads AppDatabaseUtil.instance directly, unlike HomeItemRepository's getInstance(context),
     * so the database must be opened before any of these calls; while the field is null each call
     * throws NullPointerException.
     */
    public static long insert(Bookmark bookmark) {
        return AppDatabaseUtil.instance.bookmarksDao()
                .insert(bookmark);
    }

    public static int update(Bookmark bookmark) {
        return AppDatabaseUtil.instance.bookmarksDao()
                .update(bookmark);
    }

    public static int delete(Bookmark bookmark) {
        return AppDatabaseUtil.instance.bookmarksDao()
                .delete(bookmark);
    }

    public static Flowable<List<Bookmark>> getAll() {
        return AppDatabaseUtil.instance.bookmarksDao()
                .getAll();
    }

    public static int countByUrl(String url) {
        return AppDatabaseUtil.instance.bookmarksDao()
                .countByUrl(url);
    }

    public static Bookmark findByUrl(String url) {
        return AppDatabaseUtil.instance.bookmarksDao()
                .findByUrl(url);
    }
}
