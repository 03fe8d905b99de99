/*
 * The actions the tab list presenter can ask of its screen: close a given tab, or finish.
 */
package com.lanvera.banglabrowser.ui.tablist;

import com.lanvera.banglabrowser.ui.base.BaseView;
import com.lanvera.util.lib.behe.BrowserController;

public interface TabListView extends BaseView {
    void closeTab(boolean finishActivity, BrowserController currentTab);

    void finishActivity();
}
