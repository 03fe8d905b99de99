/*
 * Drives BrowserActivity through its UI and callbacks and checks the effect on the shared tab
 * list, the current tab, and the static address field. Most tests start the browser through the
 * base class. The tests that must pause the browser while another screen is on top instead keep
 * their own controller in browser, which closeBrowser tears down. Page events are simulated by
 * calling the tab's WebViewClient and WebChromeClient directly and by pushing fake history entries
 * into the shadow WebView.
 */
package com.lanvera.banglabrowser.ui.browser;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanvera.banglabrowser.AppTestBase;
import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.ui.search_result.SearchResultActivity;
import com.lanvera.banglabrowser.ui.tablist.TabListActivity;
import com.lanvera.util.common.PrefKeys;
import com.lanvera.util.common.PreferenceStore;
import com.lanvera.util.lib.behe.BrowserController;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browser core (issue 6): address bar, tabs, tab list, options menu, page callbacks, ad blocking, connectivity. */
public class BrowserCoreTest extends AppTestBase {

    /**
     * The bundled home page a normal tab opens with.
     */
    private static final String HOME = "file:///android_asset/index.html";
    /**
     * The search address expected for "two words": the words are joined with %20 after q=.
     */
    private static final String SEARCH = "https://www.google.com/search?q=two%20words";

    /**
     * Set only by tests that build the browser themselves. Those controllers are not in the base
     * class's started list, so closeBrowser must destroy them.
     */
    private ActivityController<BrowserActivity> browser;

    /**
     * JUnit runs this before the base class's resetAppState. It clears the two static fields that
     * would otherwise carry a pending address or reconnect state into the next test.
     */
    @After
    public void closeBrowser() {
        BrowserActivity.pendingUrl = null;
        BrowserActivity.reconnectPending = false;
        if (browser != null) {
            try {
                browser.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already paused or destroyed by the test
            }
        }
    }

    private static BrowserController current() {
        return ActiveWebViewHolder.getCurrentTab();
    }

    private static String loaded(BrowserController tab) {
        return shadowOf(tab).getLastLoadedUrl();
    }

    /** Types into the address field and presses Go on the keyboard. */
    static void go(String text) {
        // urlEditText is static, so this always types into the field of the most recently created
        // browser.
        BrowserActivity.urlEditText.setText(text);
        // Triggers the field's Go action as the keyboard key would, and idle then runs any load it
        // posts.
        BrowserActivity.urlEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
    }

    /** Opens the options menu by its toolbar button and clicks one of its views. */
    private static void menuClick(BrowserActivity activity, int id) {
        activity.optionButton.performClick();
        // The options menu is the latest dialog shown, and the view with the given id is found in
        // it.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    @Test
    public void goOpensAnAddressOrRunsTheSearch() {
        startBrowser(null);
        go("example.com");
        assertEquals("http://example.com", loaded(current()));
        go("two words");
        // Text with a space is treated as a search.
        assertEquals(SEARCH, loaded(current()));
    }

    @Test
    public void newTabsAndTheCounterOfTheCurrentKind() {
        BrowserActivity activity = startBrowser(null);
        TextView counter = activity.findViewById(R.id.tabNumber);

        menuClick(activity, R.id.newTab);
        assertEquals(2, ActiveWebViewHolder.getTabs().size());
        assertFalse(current().isIncognito());
        assertEquals(HOME, loaded(current()));
        // The counter counts tabs of the current kind: two normal tabs here.
        assertEquals("2", counter.getText().toString());

        menuClick(activity, R.id.incognitoTab);
        assertEquals(3, ActiveWebViewHolder.getTabs().size());
        assertTrue(current().isIncognito());
        assertEquals("file:///android_asset/incognito_index.html", loaded(current()));
        // The new incognito tab is the first of its kind, so the counter drops to "1" even though
        // three tabs exist.
        assertEquals("1", counter.getText().toString());
    }

    @Test
    public void tabListClosesAddsAndSwitchesTabs() {
        // Built directly so the test can pause and resume it around the tab list screen.
        browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        BrowserActivity activity = browser.get();
        idle();
        BrowserController home = current();
        // A second, normal tab that becomes current, making two tabs: home at 0 and b.test at 1.
        activity.openNewTab(false, "http://b.test/");
        activity.findViewById(R.id.tab_layout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Paused as it would be while the tab list covers it.
        browser.pause();
        TabListActivity list = start(TabListActivity.class, intent);
        RecyclerView grid = list.findViewById(R.id.currentList);

        // X on the current tab closes it and the first tab becomes current.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cancelTab).performClick();
        idle();
        assertEquals(Collections.singletonList(home), ActiveWebViewHolder.getTabs());
        assertSame(home, current());

        // On the incognito side, add a tab and tap it to switch to it.
        list.findViewById(R.id.incognitoTabText).performClick();
        // The list's add-tab menu item on the incognito side adds an incognito tab after home, at
        // index 1.
        shadowOf(list).clickMenuItem(R.id.action_add_tab);
        idle();
        BrowserController incognito = ActiveWebViewHolder.getTabs().get(1);
        assertTrue(incognito.isIncognito());
        // The incognito grid shows only that tab, at position 0. Tapping it makes it current and
        // closes the list.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.behe).performClick();
        assertTrue(list.isFinishing());
        assertSame(incognito, current());

        browser.resume();
        idle();
        // After resume, the chosen tab is attached inside the browser's web view container, one
        // layout level down.
        assertSame(activity.binding.webViewContainer, incognito.getParent().getParent());
        // One incognito tab exists, so the counter for the current kind reads "1".
        assertEquals("1", ((TextView) activity.findViewById(R.id.tabNumber)).getText().toString());
    }

    @Test
    public void closingTheOnlyNormalTabLeavesAFreshHomeTab() {
        BrowserActivity activity = startBrowser(null);
        BrowserController only = current();
        // An incognito tab becomes current, while the only normal tab stays in the list.
        activity.openNewTab(true, null);
        TabListActivity list = start(TabListActivity.class, new Intent(activity, TabListActivity.class));
        list.findViewById(R.id.normalTabText).performClick();
        idle();
        RecyclerView grid = list.findViewById(R.id.currentList);
        // Closes the only normal tab. The test expects the list to close and a new normal home tab
        // to replace it, leaving incognito plus the fresh tab.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cancelTab).performClick();
        idle();
        assertTrue(list.isFinishing());
        assertEquals(2, ActiveWebViewHolder.getTabs().size());
        assertNotSame(only, current());
        assertFalse(current().isIncognito());
        assertEquals(HOME, loaded(current()));
    }

    @Test
    public void optionsMenuActsOnTheCurrentTab() {
        BrowserActivity activity = startBrowser(null);
        BrowserController other = current();
        activity.openNewTab(false, null);
        BrowserController tab = current();
        ShadowWebView web = shadowOf(tab);
        // Fake history HOME, a.test, b.test. After goBack the tab is at a.test, so forward leads
        // to b.test.
        web.pushEntryToHistory(HOME);
        web.pushEntryToHistory("http://a.test/");
        web.pushEntryToHistory("http://b.test/");
        tab.goBack();
        String userAgent = tab.getSettings().getUserAgentString();

        menuClick(activity, R.id.goForward);
        assertEquals("http://b.test/", tab.getUrl());
        menuClick(activity, R.id.goHome);
        assertEquals(HOME, tab.getUrl());
        menuClick(activity, R.id.reload);
        // Reload is counted by the shadow, and each switch below is expected to add one reload.
        assertEquals(1, web.getReloadInvocations());

        menuClick(activity, R.id.desktopSiteSwitch);
        assertTrue(tab.isDesktopMode());
        // Desktop mode changes this tab's user agent and reloads the page, bringing the count to
        // 2.
        assertNotEquals(userAgent, tab.getSettings().getUserAgentString());
        assertEquals(2, web.getReloadInvocations());

        menuClick(activity, R.id.noImgaeSwitch);
        web.pushEntryToHistory("http://c.test/");
        // The no-image switch takes effect when the next page starts, so a page start is simulated
        // before checking the setting.
        web.getWebViewClient().onPageStarted(tab, "http://c.test/", null);
        assertFalse(tab.getSettings().getLoadsImagesAutomatically());

        // The other tab's modes and reload count stay untouched, so the menu acts only on the
        // current tab.
        assertFalse(other.isDesktopMode() || other.isNoImage());
        assertEquals(0, shadowOf(other).getReloadInvocations());
    }

    @Test
    public void finishedPageUpdatesTheAddressOnlyForTheCurrentTab() {
        BrowserActivity activity = startBrowser(null);
        BrowserController background = current();
        activity.openNewTab(false, null);
        BrowserController tab = current();

        shadowOf(background).pushEntryToHistory("http://background.test/");
        WebViewClient backgroundClient = shadowOf(background).getWebViewClient();
        backgroundClient.onPageStarted(background, "http://background.test/", null);
        // A background tab finishing a page must leave the address field alone.
        backgroundClient.onPageFinished(background, "http://background.test/");
        idle();
        assertNotEquals("http://background.test/", BrowserActivity.urlEditText.getText().toString());

        shadowOf(tab).pushEntryToHistory("https://current.test/");
        // The same callback for the current tab puts its address in the field.
        shadowOf(tab).getWebViewClient().onPageFinished(tab, "https://current.test/");
        idle();
        assertEquals("https://current.test/", BrowserActivity.urlEditText.getText().toString());
    }

    @Test
    public void adHostGetsAnEmptyResponseWhileAdBlockingIsOn() throws Exception {
        startBrowser(null);
        BrowserController tab = current();
        WebViewClient client = shadowOf(tab).getWebViewClient();

        // The ad-block switch is read from this preference key each time a request is checked, so
        // changing it mid-test takes effect at once.
        PreferenceStore.putBoolean("ad_block", true);
        WebResourceResponse blocked = client.shouldInterceptRequest(tab, request("http://ads.doubleclick.net/ad.js"));
        // A blocked request gets a response whose stream is already empty: the first read returns
        // -1.
        assertEquals(-1, blocked.getData().read());
        // null tells the WebView to load the request itself, as for any address that is not
        // blocked.
        assertNull(client.shouldInterceptRequest(tab, request("http://example.com/")));

        PreferenceStore.putBoolean("ad_block", false);
        assertNull(client.shouldInterceptRequest(tab, request("http://ads.doubleclick.net/ad.js")));
    }

    @Test
    public void webSearchPickedOnTheResultsScreenLoadsOnReconnect() {
        // With this search option, a typed search opens the results screen instead of loading a
        // web search.
        PreferenceStore.putString(PrefKeys.searchOption, PrefKeys.searchOptionMesh);
        browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        BrowserActivity activity = browser.get();
        idle();
        go("two words");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        browser.pause();
        SearchResultActivity results = start(SearchResultActivity.class, intent);

        results.findViewById(R.id.searchEngine).performClick();
        // Picking the global option from the search engine popup finishes the results screen and
        // hands the search back to the browser.
        pickFromPopup(results, R.id.searchOptionGlobal);
        assertTrue(results.isFinishing());
        browser.resume();
        idle();
        // On resume, the browser shows the reconnect dialog while the web search waits.
        assertTrue(activity.reconnectDialog.isShowing());

        // A connectivity-change broadcast closes the dialog, loads the waiting search in the
        // current tab, and clears pendingUrl.
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();

        assertFalse(activity.reconnectDialog.isShowing());
        assertEquals(SEARCH, loaded(current()));
        assertNull(BrowserActivity.pendingUrl);
    }
}
