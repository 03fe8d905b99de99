/*
 * Asks the live BrowserActivity to refresh its tab count after a tab is added elsewhere; with no
 * browser screen open, onTabAdded does nothing.
 */
package com.lanvera.util.lib.behe.utils;

import android.app.Activity;

import com.lanvera.banglabrowser.ui.browser.BrowserActivity;

/**
 * Keeps the browser's tab counter in step with tabs added from another screen.
 */
public class TabHelper {

    public TabHelper(Activity activity) {
    }

    public void onTabAdded() {
        if (BrowserActivity.instance != null) {
            BrowserActivity.instance.updateTabCount();
        }
    }
}
