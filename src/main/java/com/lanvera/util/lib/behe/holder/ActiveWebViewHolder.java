/*
 * Static registry of the open tabs and the current one, shared by every screen in the process.
 * setCurrentTab and notifyTabsChanged keep each tab's active flag equal to tab == currentTab.
 * addTab and removeTab only edit the list, so callers follow them with setCurrentTab or
 * notifyTabsChanged when the flags or the counter must change.
 */
package com.lanvera.util.lib.behe.holder;

import com.lanvera.banglabrowser.ui.browser.BrowserActivity;
import com.lanvera.util.lib.behe.BrowserController;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open tabs and the current one for the whole app.
 */
public class ActiveWebViewHolder {

    private static final List<BrowserController> tabs = new ArrayList<>();
    private static BrowserController currentTab;

    /**
     * The live list of open tabs.
     */
    public static List<BrowserController> getTabs() {
        // Edits made through the returned list change the holder's tabs directly.
        return tabs;
    }

    public static BrowserController getCurrentTab() {
        return currentTab;
    }

    /**
     * Makes the tab current and the only active one.
     */
    public static void setCurrentTab(BrowserController tab) {
        currentTab = tab;
        notifyTabsChanged();
    }

    public static void addTab(BrowserController tab) {
        tabs.add(tab);
    }

    /**
     * Removes the tab from the list; the current tab stays as it is until another is set.
     */
    public static void removeTab(BrowserController tab) {
        tabs.remove(tab);
    }

    /**
     * Brings every tab's active flag in line with the current tab and the browser's tab counter
     * in step.
     */
    public static void notifyTabsChanged() {
        for (BrowserController tab : tabs) {
            tab.setIsCurrentTab(tab == currentTab);
        }
        // The counter is refreshed only while a browser screen exists and a tab is current.
        if (BrowserActivity.instance != null && currentTab != null) {
            BrowserActivity.instance.updateTabCount();
        }
    }

    public static void pauseTabs() {
        for (BrowserController tab : tabs) {
            tab.onPause();
        }
    }

    public static void resumeTabs() {
        for (BrowserController tab : tabs) {
            tab.onResume();
        }
    }

    /**
     * Destroys every tab and empties the list.
     */
    public static void release() {
        // Each tab is destroyed before the list is cleared, so no WebView is dropped without
        // destroy.
        for (BrowserController tab : tabs) {
            tab.destroy();
        }
        tabs.clear();
        currentTab = null;
    }
}
