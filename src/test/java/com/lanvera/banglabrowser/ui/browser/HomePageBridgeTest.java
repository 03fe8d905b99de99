/*
 * Starts the browser and calls the JsBridge that the current tab exposes to its page as "Android",
 * the way the home page's script would, then checks the database, dialogs, preferences, loaded
 * URLs and the script the browser evaluates back. Most bridge calls post their work to the main
 * looper, so each is followed by idle(); one call is made from a separate thread, as a page makes
 * it. idOf reads the HomeItems table directly, so tests can match stored rows with the ids the
 * page receives.
 */
package com.lanvera.banglabrowser.ui.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.speech.RecognizerIntent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.lanvera.banglabrowser.AppTestBase;
import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.helper.AppDatabaseUtil;
import com.lanvera.banglabrowser.data.homeitem.HomeItem;
import com.lanvera.banglabrowser.data.homeitem.HomeItemRepository;
import com.lanvera.banglabrowser.ui.search_result.SearchResultActivity;
import com.lanvera.util.common.PrefKeys;
import com.lanvera.util.common.PreferenceStore;
import com.lanvera.util.lib.behe.BrowserController;
import com.lanvera.util.lib.behe.JsBridge;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;
import com.lanvera.util.lib.file_explorer.activities.ExplorerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home page bridge (issue 8): the page's calls to Android.* on the tab it shows. */
public class HomePageBridgeTest extends AppTestBase {

    private static final String SITE = "http://www.example.org";

    /** The bridge the browser registers on the tab under the page's name "Android". */
    private static JsBridge bridge(BrowserController tab) {
        return (JsBridge) shadowOf(tab).getJavascriptInterface("Android");
    }

    private static int idOf(BrowserActivity activity, String title) {
        // Returns 0 when no row matches the title at SITE, which the removal test relies on; rows
        // that were inserted have positive ids.
        Cursor cursor = AppDatabaseUtil.getInstance(activity).query("SELECT id FROM HomeItems WHERE title = ? AND home_item_url = ?", new Object[]{title, SITE});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void addedHomeItemIsStoredAndSentToThePage() {
        BrowserActivity activity = startBrowser(null);
        BrowserController tab = ActiveWebViewHolder.getCurrentTab();
        // Opens the add dialog; idle lets the posted work show it before the dialog is looked up.
        bridge(tab).addNewHomeItem();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText title = dialog.findViewById(R.id.input_title);
        EditText website = dialog.findViewById(R.id.input_website);

        // No address: the dialog stays and says so.
        title.setText("It's news");
        dialog.findViewById(R.id.addToHomeok).performClick();
        assertTrue(dialog.isShowing());
        // The toast text, spaces included, is matched exactly.
        assertEquals(" Something wrong ", ShadowToast.getTextOfLatestToast());

        website.setText("example.org");
        dialog.findViewById(R.id.addToHomeok).performClick();
        assertFalse(dialog.isShowing());
        int id = idOf(activity, "It's news");
        assertTrue(id > 0);
        // The apostrophe is escaped with a backslash inside the script's string literal and the id
        // is passed quoted; the tab stays on the home asset page.
        assertEquals("newAddHomeItem('It\\'s news','" + SITE + "','" + id + "')", shadowOf(tab).getLastEvaluatedJavascript());
        assertEquals("file:///android_asset/index.html", tab.getUrl());
    }

    @Test
    public void longPressedHomeItemOpensInIncognitoOrIsRemoved() throws Exception {
        BrowserActivity activity = startBrowser(null);
        BrowserController tab = ActiveWebViewHolder.getCurrentTab();
        HomeItem item = new HomeItem();
        item.setTitle("Example");
        item.setHomeItemUrl(SITE);
        long id = HomeItemRepository.insert(item, activity);

        // the page calls the bridge on a thread of its own
        Thread page = new Thread(() -> bridge(tab).onHomeItemLongPress(SITE, 1, id));
        // join, then idle, because the dialog only appears once the main looper runs what the page
        // thread posted.
        page.start();
        page.join();
        idle();
        // Open in incognito makes a new incognito tab current and loads the item's address there.
        ShadowDialog.getLatestDialog().findViewById(R.id.openInIncognito).performClick();
        idle();
        BrowserController incognito = ActiveWebViewHolder.getCurrentTab();
        assertTrue(incognito.isIncognito());
        assertEquals(SITE, shadowOf(incognito).getLastLoadedUrl());

        // Called from the test's own thread this time, so the dialog is looked up without idling
        // first.
        bridge(incognito).onHomeItemLongPress(SITE, 1, id);
        ShadowDialog.getLatestDialog().findViewById(R.id.removeItem).performClick();
        idle();
        // The row is gone and the page is told to redraw its items through removeHomeItems().
        assertEquals(0, idOf(activity, "Example"));
        assertEquals("removeHomeItems()", shadowOf(incognito).getLastEvaluatedJavascript());
    }

    @Test
    public void searchOptionChosenOnThePageSteersGo() {
        BrowserActivity activity = startBrowser(null);
        JsBridge bridge = bridge(ActiveWebViewHolder.getCurrentTab());

        // "mesh" stores searchOptionMesh, so go opens SearchResultActivity with the query instead
        // of loading a page; "local" below opens ExplorerActivity with the query under the
        // explorer's name extra.
        bridge.setSearchPref("mesh");
        assertEquals(PrefKeys.searchOptionMesh, PreferenceStore.getString(PrefKeys.searchOption));
        BrowserCoreTest.go("two words");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("two words", next.getStringExtra("SEARCH_QUERY"));

        bridge.setSearchPref("local");
        BrowserCoreTest.go("notes");
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExplorerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("notes", next.getStringExtra("com.calintat.explorer.EXTRA_NAME"));
    }

    @Test
    public void failedLoadShowsTheErrorPageAndRetryReloadsTheAddress() {
        startBrowser(null);
        BrowserController tab = ActiveWebViewHolder.getCurrentTab();
        WebViewClient client = shadowOf(tab).getWebViewClient();

        // A host lookup failure loads the error asset; finishing that page puts the failed address
        // back in the address bar, and retryLink loads it again.
        client.onReceivedError(tab, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "http://failed.test/");
        assertEquals("file:///android_asset/error_index.html", shadowOf(tab).getLastLoadedUrl());
        client.onPageFinished(tab, "file:///android_asset/error_index.html");
        assertEquals("http://failed.test/", BrowserActivity.urlEditText.getText().toString());

        bridge(tab).retryLink();
        idle();
        assertEquals("http://failed.test/", shadowOf(tab).getLastLoadedUrl());
    }

    @Test
    public void pageOpensTheAddressBarAndVoiceSearchFeedsGo() {
        BrowserActivity activity = startBrowser(null);
        BrowserController tab = ActiveWebViewHolder.getCurrentTab();
        // The address bar starts hidden and the page's call shows it.
        assertEquals(View.GONE, activity.addressBar.getVisibility());
        bridge(tab).showAddressBarFull();
        idle();
        assertEquals(View.VISIBLE, activity.addressBar.getVisibility());

        bridge(tab).showVoiceSearchBar();
        idle();
        // Voice input starts recognition for a result; the first result, "two words", becomes a
        // Google search with the space encoded as %20.
        Intent voice = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("two words", "two birds")));
        shadowOf(activity).receiveResult(voice, Activity.RESULT_OK, spoken);
        idle();
        assertEquals("https://www.google.com/search?q=two%20words", shadowOf(tab).getLastLoadedUrl());
    }
}
