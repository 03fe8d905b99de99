/*
 * Loads and deletes bookmarks for the bookmarks screen. Loading reads every bookmark from the
 * repository on an I/O thread and passes the list to the attached view on the main thread.
 * Deleting removes the saved favicon and the row, then reloads when a row was removed.
 */
package com.lanvera.banglabrowser.ui.bookmarks;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;

import com.lanvera.BanglaBrowser;
import com.lanvera.banglabrowser.data.bookmark.Bookmark;
import com.lanvera.banglabrowser.data.bookmark.BookmarkRepository;
import com.lanvera.banglabrowser.ui.base.BasePresenter;
import com.lanvera.util.common.FaviconStorage;

public class BookmarksPresenter extends BasePresenter<BookmarksView> {

    @SuppressLint("CheckResult")
    public void loadBookmarks() {
        // If the view was detached before the result arrived, the list is dropped.
        BookmarkRepository.getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bookmarks -> {
                    if (getView() != null)
                        getView().showBookmarks(bookmarks);
                });
    }

    /**
     * The favicon file goes first, then the row; the list reloads only when delete reports at
     * least one removed row.
     */
    public void deleteBookmark(Bookmark bookmark) {
        if (bookmark.getIcon() != null)
            FaviconStorage.deleteFavicon(BanglaBrowser.getAppContext(), bookmark.getIcon());
        if (BookmarkRepository.delete(bookmark) > 0)
            loadBookmarks();
    }
}
