/*
 * Exposes methods to page JavaScript through @JavascriptInterface for one tab. These show toasts,
 * store submitted logins, load URLs, manage home-page items, toggle the address and voice search
 * bars through EventBus, and save the search option. WebView calls these methods on a background
 * thread, so anything that builds views or drives the tab is posted with runOnUiThread, while
 * EventBus and storage calls run directly. Results flow back to the page by loading javascript:
 * URLs into the tab, as addNewHomeItem does with newAddHomeItem.
 */
package com.lanvera.util.lib.behe;

import android.app.Dialog;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.Toast;

import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.homeitem.HomeItem;
import com.lanvera.banglabrowser.data.homeitem.HomeItemRepository;
import com.lanvera.banglabrowser.data.password.SavedPassword;
import com.lanvera.banglabrowser.data.password.SavedPasswordHelper;
import com.lanvera.banglabrowser.ui.browser.BrowserActivity;
import com.lanvera.banglabrowser.ui.browser.HomeItemOptionsDialog;
import com.lanvera.util.common.BrowserEvents;
import com.lanvera.util.common.PrefKeys;
import com.lanvera.util.common.PreferenceStore;
import com.lanvera.util.common.ToastUtil;

import debug.log.Logger;

public class JsBridge {

    /**
     * Activity used for dialogs, toasts and UI-thread posting; tab is the page that receives
     * loadUrl calls.
     */
    private BrowserActivity activity;
    private BrowserController tab;

    public JsBridge(BrowserActivity activity, BrowserController tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void insertSavedPassword(String url, String userNameOrEmail,  String password, String formName, String formId, String formClass) {


        // Fields are stored exactly as the page passes them, with no checks for empty or null
        // values.
        SavedPassword savedPassword = new SavedPassword();
        savedPassword.setUrl(url);
        savedPassword.setUserNameOrEmail(userNameOrEmail);
        savedPassword.setPassword(password);
        savedPassword.setFormName(formName);
        savedPassword.setFormId(formId);
        savedPassword.setFormClass(formClass);

        SavedPasswordHelper.insert(savedPassword);

    }

    @JavascriptInterface
    public void loadUrl(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The load is posted to the UI thread, where the tab is driven, rather than run on
                // the bridge thread.
                tab.loadUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void addNewHomeItem(){
        ToastUtil.logDebug("Add new");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is cancelable and built on the UI thread; the OK handler keeps it
                // open and shows a toast when the address cannot be used.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.add_to_home_dialog);

                Button addToHomeCancel = (Button) dialog.findViewById(R.id.addToHomeCancel);
                Button addToHomeok = (Button) dialog.findViewById(R.id.addToHomeok);
                final TextInputEditText input_title = (TextInputEditText) dialog.findViewById(R.id.input_title);
                final TextInputEditText input_website = (TextInputEditText) dialog.findViewById(R.id.input_website);

                addToHomeCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                addToHomeok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String website = input_website.getText().toString();

                        if (!website.contains("http://") && !website.contains("https://")) {
                            if (website.contains("www")) {
                                website = "http://" + website;
                            } else if (website.contains(".")) {
                                website = "http://www." + website;
                            }
                        }

                        // An empty or invalid result, such as "localhost" left unchanged, ends in
                        // the toast and nothing is stored.
                        if (!TextUtils.isEmpty(website)  && URLUtil.isValidUrl(website)) {
                            HomeItem homeItem = new HomeItem();
                            homeItem.setHomeItemUrl(website);
                            homeItem.setTitle(input_title.getText().toString());

                            // The returned id becomes the third argument of newAddHomeItem,
                            // formatted with %d but quoted, so the script receives it as a string.
                            // Backslashes are doubled before quotes are escaped, so O'Neil becomes
                            // O\'Neil without the added backslash being doubled again.
                            long itemId = HomeItemRepository.insert(homeItem, activity);

                            // Escape backslashes and quotes so the values stay inside the JS string literals
                            tab.loadUrl(String.format("javascript:newAddHomeItem('%s','%s','%d')",
                                    input_title.getText().toString().replace("\\", "\\\\").replace("'", "\\'"),
                                    website.replace("\\", "\\\\").replace("'", "\\'"), itemId));
                            dialog.dismiss();
                        } else {
                            Toast.makeText(activity, " Something wrong " , Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                dialog.show();
            }
        });
    }

    @JavascriptInterface
    public void showAddressBarFull(){
        // These three methods only post BrowserEvents values; subscribers on EventBus are the ones
        // that change the bars.
        org.greenrobot.eventbus.EventBus.getDefault().post(BrowserEvents.showAddressBar);
    }

    @JavascriptInterface
    public void showVoiceSearchBar(){
        org.greenrobot.eventbus.EventBus.getDefault().post(BrowserEvents.showVoiceSearch);
    }

    @JavascriptInterface
    public void hideAddressBar(){
        org.greenrobot.eventbus.EventBus.getDefault().post(BrowserEvents.hideAddressBar);
    }

    @JavascriptInterface
    public void setSearchPref(String pref){
       // Matching is case-insensitive and by substring, checked in the order mesh, global, local,
       // so "Global Mesh" selects mesh. With no match, the stored option stays unchanged but
       // searchEngineChanged is still posted.
       if(pref.toLowerCase().contains("mesh")){
            PreferenceStore.putString(PrefKeys.searchOption, PrefKeys.searchOptionMesh);
        }else if (pref.toLowerCase().contains("global")){
            PreferenceStore.putString(PrefKeys.searchOption, PrefKeys.searchOptionGlobal);
        }else if(pref.toLowerCase().contains("local")){
            PreferenceStore.putString(PrefKeys.searchOption, PrefKeys.searchOptionLocal);
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(BrowserEvents.searchEngineChanged);
    }

    @JavascriptInterface
    public void onHomeItemLongPress(final String url, final int id, final long itemId) {
        Logger.log("onHomeItemLongPress called!");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The url, the numeric id and itemId all go to HomeItemOptionsDialog, which is
                // built on the UI thread together with this tab.
                HomeItemOptionsDialog dialog = new HomeItemOptionsDialog(activity, tab, url, id, itemId);
                dialog.show();
            }
        });
    }

    @JavascriptInterface
    public void retryLink() {
        // Handled by a static method of BrowserActivity, so the retry does not go through this
        // bridge's activity or tab.
        BrowserActivity.retryErrorLink();
    }

}
