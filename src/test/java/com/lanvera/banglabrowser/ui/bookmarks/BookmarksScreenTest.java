/*
 * Follows one bookmark through the browser and the bookmarks screen. The page is bookmarked from
 * the options menu, then opened in the list, renamed through the row's popup menu, and deleted. It
 * is then bookmarked again, and the edit dialog's toolbar delete is used. Rows are read from the
 * RecyclerView after forcing a layout pass, and background writes are awaited with waitFor. The
 * assertions check both what is shown and what BookmarkRepository holds after each step.
 */
package com.lanvera.banglabrowser.ui.bookmarks;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvera.banglabrowser.AppTestBase;
import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.bookmark.Bookmark;
import com.lanvera.banglabrowser.data.bookmark.BookmarkRepository;
import com.lanvera.banglabrowser.ui.browser.BrowserActivity;
import com.lanvera.util.lib.behe.BrowserController;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookmarksScreenTest extends AppTestBase {

    /**
     * The page every step acts on, compared against row text and stored rows.
     */
    private static final String PAGE = "https://news.example/today";

    @Test
    public void pageBookmarkedFromMenuIsListedKeepsItsEditAndGoesOnDelete() throws Exception {
        BrowserActivity browser = startBrowser(null);
        BrowserController tab = ActiveWebViewHolder.getCurrentTab();
        tab.loadUrl(PAGE);
        // The tab reports a back entry, as it would after a real page load.
        shadowOf(tab).setCanGoBack(true);
        // Opens the options menu, which appears as a dialog. The same dialog is reused for the
        // later clicks.
        browser.findViewById(R.id.optionToolbar).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.bookmark).performClick();
        assertEquals("Bookmarked", ShadowToast.getTextOfLatestToast());

        menu.findViewById(R.id.bookmarks).performClick();
        // Starts the screen with the exact intent the menu's Bookmarks entry launched.
        BookmarksActivity screen = start(BookmarksActivity.class, shadowOf(browser).getNextStartedActivity());
        waitFor(() -> rows(screen).getChildCount() == 1);
        assertEquals(PAGE, text(screen, R.id.siteUrl));

        choose(screen, R.id.edit);
        ((EditText) screen.findViewById(R.id.edit_input_title)).setText("Today's News");
        screen.findViewById(R.id.btnDone).performClick();
        waitFor(() -> "Today's News".equals(text(screen, R.id.siteTitle)));
        // Editing the title leaves the tab where it was.
        assertEquals(PAGE, shadowOf(tab).getLastLoadedUrl());
        // the edited page's icon arrives and is kept with the bookmark
        shadowOf(tab).getWebChromeClient().onReceivedIcon(tab, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Bookmark stored = BookmarkRepository.findByUrl(PAGE);
        assertEquals("Today's News", stored.getTitle());
        assertNotNull(stored.getIcon());
        // After the icon is stored, the static flag is expected to be cleared.
        assertFalse(BookmarksActivity.bookmarkEdited);

        choose(screen, R.id.delete);
        waitFor(() -> rows(screen).getChildCount() == 0);
        // With no rows left, the empty-state layout is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutNoBookmarks).getVisibility());
        assertEquals(0, BookmarkRepository.countByUrl(PAGE));

        // bookmarked again, the menu entry opens the edit dialog, and its delete removes it
        menu.findViewById(R.id.bookmark).performClick();
        // Clicked twice: the first click adds the bookmark again, and the second, on an
        // already-bookmarked page, opens the edit dialog.
        menu.findViewById(R.id.bookmark).performClick();
        idle();
        // The edit dialog is a fragment placed in the activity's content view, and its toolbar
        // holds the delete action.
        Toolbar bar = browser.getFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(R.id.toolbar);
        bar.getMenu().performIdentifierAction(R.id.action_delete, 0);
        assertEquals(0, BookmarkRepository.countByUrl(PAGE));
    }

    /**
     * Robolectric does not lay views out by itself. Measuring and laying out at 1080×1920 makes
     * the RecyclerView create its visible rows before they are counted or read.
     */
    private static RecyclerView rows(BookmarksActivity screen) {
        RecyclerView list = screen.findViewById(R.id.list_bookmarks);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(BookmarksActivity screen, int id) {
        // Always reads from the first row. A new layout pass runs on each call, so the text
        // reflects the latest adapter data.
        return ((TextView) rows(screen).getChildAt(0).findViewById(id)).getText().toString();
    }

    /** Opens the first row's menu and picks the item. */
    private static void choose(BookmarksActivity screen, int itemId) {
        // Each row has its own menu button, whose popup is then searched by pickFromPopup.
        rows(screen).getChildAt(0).findViewById(R.id.itemMenu).performClick();
        pickFromPopup(screen, itemId);
    }
}
