/*
 * Declares the Bookmarks table operations that BookmarkDaoImpl runs; int results count the rows
 * changed or matched.
 */
package com.lanvera.banglabrowser.data.bookmark;

import io.reactivex.Flowable;

import java.util.List;

public interface BookmarkDao {

    long insert(Bookmark bookmark);

    int update(Bookmark bookmark);

    int delete(Bookmark bookmark);

    Flowable<List<Bookmark>> getAll();

    int countByUrl(String url);

    /**
     * Returns the first bookmark with exactly this url, or null.
     */
    Bookmark findByUrl(String url);
}
