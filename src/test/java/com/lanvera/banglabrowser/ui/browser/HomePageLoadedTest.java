/*
 * Checks that finishing the home page's load with the default bookmarks hides the progress bar and
 * tells the page to show its items through showHomeItems().
 */
package com.lanvera.banglabrowser.ui.browser;

import android.view.View;

import com.lanvera.banglabrowser.AppTestBase;
import com.lanvera.util.common.PreferenceStore;
import com.lanvera.util.lib.behe.BrowserController;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomePageLoadedTest extends AppTestBase {

    /** src/main/res/raw/default_bookmarks holds nine bookmarks; only eight become tiles. */
    @Test
    public void homePageWithNineDefaultBookmarksPostsPageLoaded() {
        startBrowser(null);
        // Turns off the password-saving preference by its literal key before the page finishes.
        PreferenceStore.putBoolean("save_password_key", false);
        BrowserController home = ActiveWebViewHolder.getCurrentTab();
        // Forced visible so the test shows that onPageFinished hides it.
        BrowserActivity.progressBar.setVisibility(View.VISIBLE);

        shadowOf(home).getWebViewClient().onPageFinished(home, home.getUrl());
        idle();

        assertEquals(View.GONE, BrowserActivity.progressBar.getVisibility());
        assertEquals("showHomeItems()", shadowOf(home).getLastEvaluatedJavascript());
    }
}
