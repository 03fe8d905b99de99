/*
 * Forwards adapter events to the attached view, so closing a tab and leaving the screen both run
 * in TabListActivity through getView.
 */
package com.lanvera.banglabrowser.ui.tablist;

import com.lanvera.banglabrowser.ui.base.BasePresenter;
import com.lanvera.util.lib.behe.BrowserController;

public class TabListPresenter extends BasePresenter<TabListView> {
    public void closeTab(boolean finishActivity, BrowserController tab){
        getView().closeTab(finishActivity,tab);
    }

    public void finishActivity(){
        getView().finishActivity();
    }
}
