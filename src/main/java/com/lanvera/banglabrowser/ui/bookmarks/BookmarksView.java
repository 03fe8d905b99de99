/*
 * Receives the bookmark list that BookmarksPresenter loads, on the main thread.
 */
package com.lanvera.banglabrowser.ui.bookmarks;

import com.lanvera.banglabrowser.data.bookmark.Bookmark;
import com.lanvera.banglabrowser.ui.base.BaseView;

import java.util.List;

public interface BookmarksView extends BaseView {

    void showBookmarks(List<Bookmark> bookmarks);
}
