/*
 * Drives the settings screen under Robolectric and checks what it does to the browser. The
 * ad-block switch changes what the current tab's WebViewClient returns for an ad request. The
 * default-browser entry fires a VIEW intent, and when that intent reaches BrowserActivity the
 * check is cleared.
 */
package com.lanvera.banglabrowser.ui.settings;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.lanvera.banglabrowser.AppTestBase;
import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.ui.browser.BrowserActivity;
import com.lanvera.util.lib.behe.BrowserController;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen: its switches steer the browser, and its default-browser check.
 */
public class SettingsTest extends AppTestBase {

    @Test
    public void adBlockSwitchTurnsTheTabsAdBlockingOffAndOn() {
        BrowserActivity browser = startBrowser(null);
        BrowserController tab = ActiveWebViewHolder.getCurrentTab();
        // The client is fetched before settings are opened, so the asserts below show that the
        // switch acts on a client that already exists.
        WebViewClient client = tab.getWebViewClient();
        browser.findViewById(R.id.optionToolbar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.settings).performClick();
        // The settings screen starts from the intent that the menu's settings entry fired, so the
        // path through the options dialog is tested as well.
        SettingsActivity settings = start(SettingsActivity.class, shadowOf(browser).getNextStartedActivity());
        SwitchCompat adBlock = settings.findViewById(R.id.settings_ad_block);
        WebResourceRequest ad = request("https://ads.doubleclick.net/pixel.gif");

        assertTrue(adBlock.isChecked());
        adBlock.performClick();
        // Switched off, shouldInterceptRequest returns null, so the WebView loads the ad itself.
        // Switched on, it returns a non-null response that takes the ad's place.
        assertNull(client.shouldInterceptRequest(tab, ad));
        adBlock.performClick();
        assertNotNull(client.shouldInterceptRequest(tab, ad));
    }

    @Test
    public void defaultBrowserEntryReportsWhenThisAppOpensTheLink() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        settings.findViewById(R.id.settings_default_browser).performClick();
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertTrue(SettingsActivity.defaultBrowserCheck);
        assertEquals(Intent.ACTION_VIEW, view.getAction());

        // Starting the browser with the entry's own intent acts as if Android had sent the link to
        // this app.
        BrowserActivity browser = startBrowser(view);

        assertEquals(settings.getString(R.string.default_browser_success_message), ShadowToast.getTextOfLatestToast());
        assertTrue(browser.isFinishing());
        assertFalse(SettingsActivity.defaultBrowserCheck);
    }
}
