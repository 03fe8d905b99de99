/*
 * Before each test, registers the external storage documents provider and creates the Download
 * folder in external storage. It then stores that folder's tree Uri as the default download
 * directory, serves one page from a local HttpServer and starts the browser. savePage saves that
 * page as the app does, runs the service the save started, and waits for its SharedData record.
 * The tests check the saved copy, a second save replacing the first, a mesh search finding and
 * opening the copy, the 30 second no-result message, and Explorer opening on the chosen folder.
 * The server is stopped after each test.
 */
package com.lanvera.banglabrowser.ui.search_result;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.externalstorage.ExternalStorageProvider;
import com.karumi.dexter.DexterActivity;
import com.lanvera.banglabrowser.AppTestBase;
import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.helper.PageSaveUtil;
import com.lanvera.banglabrowser.data.shareddata.SharedData;
import com.lanvera.banglabrowser.data.shareddata.SharedDataHelper;
import com.lanvera.banglabrowser.ui.browser.BrowserActivity;
import com.lanvera.util.common.PrefKeys;
import com.lanvera.util.common.PreferenceStore;
import com.lanvera.util.lib.behe.BrowserController;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;
import com.lanvera.util.lib.file_explorer.activities.ExplorerActivity;
import com.lanvera.util.lib.webcontentsaver.SaveService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pages saved for offline reading under the chosen download folder, found again by a mesh search,
 * and the download folder opened in Explorer.
 */
public class SavedPagesTest extends AppTestBase {

    /**
     * Served for every path. Its title differs from the title passed when saving, and the saved
     * record keeps the passed title.
     */
    private static final String PAGE = "<html><head><title>Mango Pickle</title></head><body>Recipe</body></html>";

    private HttpServer server;
    private String pageUrl;
    private File downloads;
    private BrowserActivity browser;

    @Before
    public void chooseDownloadFolderAndServePage() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageProvider.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
        downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        // mkdirs returns false if the folder already exists, so each test must start without it.
        assertTrue(downloads.mkdirs());
        PreferenceStore.putString(PrefKeys.defaultDownloadDirectory,
                DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:Download").toString());

        // Port 0 takes any free port and backlog 0 takes the system default. The real port is read
        // after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = PAGE.getBytes("UTF-8");
                // Every request gets status 200 and the exact body length.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        pageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/pickle.html";
        browser = startBrowser(null);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Saves the page as the app does, and runs the service it starts as the system would. */
    private SharedData savePage() throws Exception {
        PageSaveUtil.savePage(browser, pageUrl, "Mango Pickle Recipe");
        // The save only starts SaveService. Building the service with that intent and sending a
        // start command with flags 0 and start id 1 runs the work inside the test.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(SaveService.class, intent).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until exactly one record exists for the page URL.
                return SharedDataHelper.findByUrl(pageUrl).size() == 1;
            }
        });
        return SharedDataHelper.findByUrl(pageUrl).get(0);
    }

    private static String read(String fileUrl) throws IOException {
        // The serving URL is a file URL. Its path is read back as UTF-8.
        return new String(Files.readAllBytes(new File(Uri.parse(fileUrl).getPath()).toPath()), "UTF-8");
    }

    @Test
    public void savingWritesTheCopyAndItsRecordAndSavingAgainReplacesThem() throws Exception {
        SharedData first = savePage();
        assertEquals(PAGE, read(first.getServingUrl()));
        assertEquals("Mango Pickle Recipe", first.getTitle());

        SharedData second = savePage();

        // Saving again replaces rather than adds: there is still one record, and the www folder
        // holds a single entry.
        assertEquals(1, SharedDataHelper.findByUrl(pageUrl).size());
        assertEquals(PAGE, read(second.getServingUrl()));
        assertEquals(1, new File(downloads, "banglabrowser/www").list().length);
    }

    @Test
    public void meshSearchListsTheSavedPageAndOpensItsCopy() throws Exception {
        SharedData saved = savePage();
        // With the mesh option set, a query from the tab starts SearchResultActivity as the
        // browser's next started activity.
        PreferenceStore.putString(PrefKeys.searchOption, PrefKeys.searchOptionMesh);
        BrowserController tab = ActiveWebViewHolder.getCurrentTab();
        tab.loadQuery("pickle");
        final SearchResultActivity results = start(SearchResultActivity.class, shadowOf(browser).getNextStartedActivity());
        final RecyclerView list = results.findViewById(R.id.list_results);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        View item = list.getChildAt(0);
        assertEquals("Mango Pickle Recipe", ((TextView) item.findViewById(R.id.fileName)).getText().toString());

        // Advancing the main looper by 31 seconds passes the 30 second limit. With a result
        // listed, the no-result container stays GONE.
        shadowOf(results.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.GONE, results.findViewById(R.id.noResultContainer).getVisibility());

        item.performClick();
        // Tapping the result loads the saved copy into the tab and finishes the results screen.
        assertEquals(saved.getServingUrl(), shadowOf(tab).getLastLoadedUrl());
        assertTrue(results.isFinishing());
    }

    @Test
    public void searchWithNoMatchShowsCantFindAfter30Seconds() throws Exception {
        savePage();
        // Started directly with a SEARCH_QUERY that matches no saved page.
        Intent intent = new Intent(browser, SearchResultActivity.class).putExtra("SEARCH_QUERY", "durian");
        SearchResultActivity results = start(SearchResultActivity.class, intent);

        shadowOf(results.getMainLooper()).idleFor(Duration.ofSeconds(31));

        assertEquals(View.VISIBLE, results.findViewById(R.id.noResultContainer).getVisibility());
        // The message quotes the query.
        assertEquals("Could not find \"durian\" on nearby devices.",
                ((TextView) results.findViewById(R.id.cantFind)).getText().toString());
    }

    @Test
    public void downloadsEntryOpensExplorerOnTheChosenFolder() throws Exception {
        assertTrue(new File(downloads, "notes.txt").createNewFile());
        browser.findViewById(R.id.optionToolbar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.downloads).performClick();
        // These are granted before Dexter's activity starts, so it completes without a prompt and
        // the browser then starts Explorer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        start(DexterActivity.class, shadowOf(browser).getNextStartedActivity());

        ExplorerActivity explorer = start(ExplorerActivity.class, shadowOf(browser).getNextStartedActivity());

        ListView list = explorer.findViewById(R.id.explorer_list);
        // Download holds only notes.txt, since no page is saved in this test.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("notes.txt", list.getAdapter().getItem(0));
    }
}
