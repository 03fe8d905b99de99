/*
 * Seeds HistoryRepository directly with entries carrying a title, URL, host, a saved 4 by 4
 * favicon and a date string, then opens HistoryActivity and reads its RecyclerView. Each row is
 * read as text, either a date header's text or an entry's address, so the tests compare plain
 * lists of strings. After each action the rows are awaited with waitFor rather than read at once.
 * The tests cover grouping by date, search, deleting one entry and clearing everything.
 */
package com.lanvera.banglabrowser.ui.history;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvera.banglabrowser.AppTestBase;
import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.history.HistoryEntry;
import com.lanvera.banglabrowser.data.history.HistoryRepository;
import com.lanvera.util.common.FaviconStorage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HistoryScreenTest extends AppTestBase {

    /**
     * Dates are stored as month-day-year strings. The screen shows them in the form "Mar 14,
     * 2024".
     */
    private static final String OLDER = "03-14-2024";
    private static final String NEWER = "03-15-2024";

    @Test
    public void showsEachDateWithItsOwnEntriesAndIcons() throws Exception {
        visit("News", "https://news.example/", OLDER);
        visit("Wiki", "https://wiki.example/", NEWER);
        visit("Mail", "https://mail.example/", NEWER);
        HistoryActivity activity = open();

        // The newest date comes first. Within a date, the entry stored later comes first, so Mail
        // precedes Wiki.
        assertEquals(Arrays.asList("Mar 15, 2024", "https://mail.example/", "https://wiki.example/",
                "Mar 14, 2024", "https://news.example/"), rows(activity));
        for (View row : children(activity)) {
            ImageView icon = row.findViewById(R.id.siteIcon);
            // Date headers have no siteIcon. Each entry shows the 4 pixel wide bitmap that visit
            // saved.
            assertTrue(icon == null || ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 4);
        }
    }

    @Test
    public void searchFiltersEntriesByAddress() throws Exception {
        visit("Wiki", "https://wiki.example/", OLDER);
        visit("Mail", "https://mail.example/", NEWER);
        HistoryActivity activity = open();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The leading space and upper case still match the mail entry. The result is its date
        // header plus one row.
        search.setQuery(" MAIL", false);
        waitFor(() -> rows(activity).size() == 2);
        assertEquals(Arrays.asList("Mar 15, 2024", "https://mail.example/"), rows(activity));

        search.setQuery("", false);
        // An empty query brings back both headers and both entries.
        waitFor(() -> rows(activity).size() == 4);
    }

    @Test
    public void deleteButtonRemovesOneEntryAndItsIcon() throws Exception {
        visit("Wiki", "https://wiki.example/", NEWER);
        String icon = visit("Mail", "https://mail.example/", NEWER);
        HistoryActivity activity = open();

        // Child 1 is the first entry under the single header, which is the Mail row.
        children(activity).get(1).findViewById(R.id.itemDelete).performClick();
        waitFor(() -> rows(activity).size() == 2);

        assertEquals(Arrays.asList("Mar 15, 2024", "https://wiki.example/"), rows(activity));
        assertEquals(1, HistoryRepository.getAll().size());
        // Deleting also removes that entry's icon file from the favicon folder.
        assertFalse(new File(FaviconStorage.getFaviconDir(activity), icon).exists());
    }

    @Test
    public void clearHistoryEmptiesTheListOnlyAfterYes() throws Exception {
        visit("Wiki", "https://wiki.example/", OLDER);
        visit("Mail", "https://mail.example/", NEWER);
        HistoryActivity activity = open();

        activity.findViewById(R.id.btnClearHistory).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining leaves both entries stored.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, HistoryRepository.getAll().size());

        activity.findViewById(R.id.btnClearHistory).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After yes, the wait ends once the no-history layout is visible.
        waitFor(() -> activity.findViewById(R.id.layoutNoHistory).getVisibility() == View.VISIBLE);

        assertTrue(HistoryRepository.getAll().isEmpty());
        assertTrue(rows(activity).isEmpty());
    }

    /** Stores a visit as the browser does: a row with its icon file saved by FaviconStorage. */
    private static String visit(String title, String url, String date) throws Exception {
        Thread.sleep(2); // the icon file is named by the millisecond
        HistoryEntry entry = new HistoryEntry();
        entry.setTitle(title);
        entry.setUrl(url);
        entry.setHost(Uri.parse(url).getHost());
        // saveFavicon returns the file name that the entry keeps as its icon and that visit
        // returns.
        entry.setIcon(FaviconStorage.saveFavicon(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        entry.setDate(date);
        HistoryRepository.insert(entry);
        return entry.getIcon();
    }

    private HistoryActivity open() throws Exception {
        HistoryActivity activity = start(HistoryActivity.class, null);
        // open() returns only once at least one row shows, so every test must store an entry
        // first.
        waitFor(() -> !rows(activity).isEmpty());
        return activity;
    }

    private static List<View> children(HistoryActivity activity) {
        RecyclerView list = activity.findViewById(R.id.list_hisotry);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> children = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            children.add(list.getChildAt(i));
        }
        return children;
    }

    /** The shown rows: a date header's text or an entry's address. */
    private static List<String> rows(HistoryActivity activity) {
        List<String> rows = new ArrayList<>();
        for (View row : children(activity)) {
            // Header rows carry txtDate. Any other row is read by its siteUrl.
            TextView text = row.findViewById(R.id.txtDate);
            if (text == null) {
                text = row.findViewById(R.id.siteUrl);
            }
            rows.add(text.getText().toString());
        }
        return rows;
    }
}
