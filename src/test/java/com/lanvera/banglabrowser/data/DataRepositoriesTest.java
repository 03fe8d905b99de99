/*
 * Checks the data layer's rules directly against a real database: history dedup per day and its
 * recent/search/latest-per-host queries, bookmark lookup by exact address with update and delete
 * by id, one row per address for saved pages and passwords, and download lookup by exact address
 * and file name. Most tests only open the database, through database(). The history test instead
 * drives a browser tab's WebViewClient so that the app's own page-finished handling writes the
 * rows.
 */
package com.lanvera.banglabrowser.data;

import android.database.Cursor;
import android.webkit.WebViewClient;

import com.lanvera.banglabrowser.AppTestBase;
import com.lanvera.banglabrowser.data.bookmark.Bookmark;
import com.lanvera.banglabrowser.data.bookmark.BookmarkRepository;
import com.lanvera.banglabrowser.data.download.DownloadEntry;
import com.lanvera.banglabrowser.data.download.DownloadRepository;
import com.lanvera.banglabrowser.data.helper.AppDatabaseUtil;
import com.lanvera.banglabrowser.data.history.HistoryEntry;
import com.lanvera.banglabrowser.data.history.HistoryRepository;
import com.lanvera.banglabrowser.data.password.SavedPassword;
import com.lanvera.banglabrowser.data.password.SavedPasswordHelper;
import com.lanvera.banglabrowser.data.shareddata.SharedData;
import com.lanvera.banglabrowser.data.shareddata.SharedDataHelper;
import com.lanvera.util.lib.behe.BrowserController;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DataRepositoriesTest extends AppTestBase {

    @Test
    public void finishedPageKeepsOneHistoryRowPerDay() {
        startBrowser(null);
        BrowserController tab = ActiveWebViewHolder.getCurrentTab();
        WebViewClient client = shadowOf(tab).getWebViewClient();
        String url = "https://a.example/";
        // A row dated in the past for the same address, which must survive and not be merged with
        // today's visit.
        HistoryRepository.insert(entry(url, "a.example", "A", "01-01-2020"));

        tab.loadUrl(url);
        // Two finish callbacks for one load, which must still give only one row for today.
        client.onPageFinished(tab, url);
        client.onPageFinished(tab, url);
        idle();

        // Same pattern as the stored dates, for example "03-14-2024", so the count query matches.
        String today = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault()).format(new Date());
        assertEquals(1, HistoryRepository.countVisits(url, today));
        assertEquals(1, HistoryRepository.countVisits(url, "01-01-2020"));
    }

    @Test
    public void historyRecentSearchAndLatestPerHost() {
        database();
        // Sized 11 so the id can be indexed by day (1–10). Index 0 is unused.
        long[] ids = new long[11];
        for (int day = 1; day <= 10; day++) {
            // Odd days go to a.example and even days to b.example, so b's newest is day 10 and a's
            // is day 9.
            String host = day % 2 == 0 ? "b.example" : "a.example";
            // Dates run 03-01-2024 to 03-10-2024. Only day 4 has a distinct title, so the searches
            // below have exactly one match.
            ids[day] = HistoryRepository.insert(entry("https://" + host + "/" + day, host,
                    day == 4 ? "Daily News Feed" : "Page " + day, String.format("03-%02d-2024", day)));
        }

        List<HistoryEntry> recent = HistoryRepository.getRecent();
        // getRecent is expected to cap at 8 and order newest first, giving days 10 down to 3.
        assertEquals(8, recent.size());
        for (int i = 0; i < 8; i++) {
            assertEquals(String.format("03-%02d-2024", 10 - i), recent.get(i).getDate());
        }
        assertEquals("Daily News Feed", HistoryRepository.searchByTitle("news").get(0).getTitle());
        // Searches are case-insensitive: "news" and "DAILY" both find the day-4 title.
        assertEquals(1, HistoryRepository.searchByTitle("DAILY").size());
        // One id per host, the newest row for each, listed newest first: b's day 10, then a's day
        // 9.
        assertEquals(Arrays.asList(ids[10], ids[9]), HistoryRepository.getLatestIdPerHost());
    }

    @Test
    public void bookmarksFoundByExactUrlAndChangedById() {
        database();
        Bookmark first = bookmark("A", "https://a.example/");
        // The id from insert is stored on the object so that update and delete below find the same
        // row.
        first.id = BookmarkRepository.insert(first);
        BookmarkRepository.insert(bookmark("A page", "https://a.example/page"));
        assertEquals(1, BookmarkRepository.countByUrl("https://a.example/"));
        // Lookup needs the exact text: the address without its final slash finds nothing.
        assertNull(BookmarkRepository.findByUrl("https://a.example"));
        assertEquals("A", BookmarkRepository.findByUrl("https://a.example/").getTitle());

        first.setTitle("B");
        first.setUrl("https://b.example/");
        // update returns the number of rows changed. The old address then has no rows left.
        assertEquals(1, BookmarkRepository.update(first));
        assertEquals(0, BookmarkRepository.countByUrl("https://a.example/"));
        assertEquals("B", BookmarkRepository.findByUrl("https://b.example/").getTitle());

        assertEquals(1, BookmarkRepository.delete(first));
        assertNull(BookmarkRepository.findByUrl("https://b.example/"));
        // Only the "A page" bookmark remains. getAll is a stream, and blockingFirst takes its
        // current list.
        assertEquals(1, BookmarkRepository.getAll().blockingFirst().size());
    }

    @Test
    public void secondSavedPageOrPasswordForAUrlReplacesTheFirst() {
        database();
        // Two saved pages with the same address: the second replaces the first, so the list holds
        // only "/saved/2".
        SharedDataHelper.insert(savedPage("/saved/1"));
        SharedDataHelper.insert(savedPage("/saved/2"));
        List<SharedData> pages = SharedDataHelper.findByUrl("https://www.example.com/news/");
        assertEquals(1, pages.size());
        assertEquals("/saved/2", pages.get(0).getDirname());

        SavedPasswordHelper.insert(password("first"));
        SavedPasswordHelper.insert(password("second"));
        // A raw query, because the test needs the row count and stored value, not a helper's view
        // of them.
        Cursor cursor = AppDatabaseUtil.instance.query("SELECT password FROM SavedPassword", null);
        try {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("second", cursor.getString(0));
        } finally {
            cursor.close();
        }
    }

    @Test
    public void downloadsFoundOnlyByExactUrlAndFileName() {
        database();
        String url = "https://a.example/img/cat.png";
        DownloadEntry download = new DownloadEntry();
        download.setUrl(url);
        download.setFilename("cat.png");
        download.setTime(System.currentTimeMillis());
        download.setDownloadDirectory("/storage/Pictures/cat.png");
        DownloadRepository.insert(download);

        // Both address and file name must match exactly. A different extension or only the folder
        // address gives no result.
        assertEquals(1, DownloadRepository.findDownloads(url, "cat.png").size());
        assertEquals(0, DownloadRepository.findDownloads(url, "cat.jpg").size());
        assertEquals(0, DownloadRepository.findDownloads("https://a.example/img/", "cat.png").size());
    }

    private static void database() {
        // Opens the shared database instance without starting any activity. resetAppState closes
        // it afterwards.
        AppDatabaseUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    private static HistoryEntry entry(String url, String host, String title, String date) {
        HistoryEntry entry = new HistoryEntry();
        entry.setUrl(url);
        entry.setHost(host);
        entry.setTitle(title);
        entry.setIcon("favicon.png");
        entry.setDate(date);
        return entry;
    }

    private static Bookmark bookmark(String title, String url) {
        Bookmark bookmark = new Bookmark();
        bookmark.setTitle(title);
        bookmark.setUrl(url);
        return bookmark;
    }

    /** A saved page as SaveService records it: the address without scheme, www. and end slash. */
    private static SharedData savedPage(String dirname) {
        SharedData page = new SharedData();
        page.setUrl("example.com/news");
        page.setCreateDate(System.currentTimeMillis());
        page.setDirname(dirname);
        page.setTitle("News");
        return page;
    }

    private static SavedPassword password(String password) {
        SavedPassword saved = new SavedPassword();
        // All passwords use the same address, so the second insert collides with the first.
        saved.setUrl("https://a.example/login");
        saved.setUserNameOrEmail("user");
        saved.setPassword(password);
        return saved;
    }
}
