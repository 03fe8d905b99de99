/*
 * Wraps one WebView per tab. The constructor turns on JavaScript and DOM storage, keeps the
 * WebView's own user agent, and wires up the view, chrome and download handlers plus the
 * activity's context menu. Addresses enter through loadUrl, which runs javascript: addresses as
 * scripts, and through loadQuery, which picks the search target from the stored search option.
 * ActiveWebViewHolder flips the current-tab flag, and the desktop, image and error fields hold
 * per-tab state set from outside.
 */
package com.lanvera.util.lib.behe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.WebSettings;

import com.github.ksoichiro.android.observablescrollview.ObservableWebView;
import com.lanvera.banglabrowser.ui.browser.BrowserActivity;
import com.lanvera.banglabrowser.ui.help.SearchEditText;
import com.lanvera.banglabrowser.ui.search_result.SearchResultActivity;
import com.lanvera.util.common.AssetUrls;
import com.lanvera.util.common.PrefKeys;
import com.lanvera.util.common.PreferenceStore;
import com.lanvera.util.lib.behe.utils.AnimatedProgressBar;
import com.lanvera.util.lib.file_explorer.activities.ExplorerActivity;

/**
 * One browser tab: a WebView with its clients, its incognito flag and its per-tab modes.
 */
public class BrowserController extends ObservableWebView {

    private static final String INCOGNITO_INDEX_URL = "file:///android_asset/incognito_index.html";
    private static final String SEARCH_URL = "https://www.google.com/search?q=";
    private static final String JAVASCRIPT_SCHEME = "javascript:";
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    private BrowserActivity activity;
    private boolean incognito;
    private boolean currentTab = false;
    private boolean desktopMode = false;
    private boolean noImage = false;
    private String defaultUserAgent;
    private String errorText;
    private String errorUrl;

    public BrowserController(Context context, BrowserActivity activity, AnimatedProgressBar progressBar, boolean incognito, SearchEditText urlField) {
        super(context);
        this.activity = activity;
        this.incognito = incognito;

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Captured before any change, so switching desktop mode off restores the WebView's
        // original agent.
        defaultUserAgent = settings.getUserAgentString();

        // History is saved for normal tabs only.
        setWebViewClient(new BrowserWebViewClient(urlField, activity, !incognito, this));
        setWebChromeClient(new BrowserChromeClient(progressBar, this, activity));
        setDownloadListener(new DownloadHandler(activity, this));
        // Registering makes a long press on the page open the activity's context menu for this
        // view.
        activity.registerForContextMenu(this);
    }

    /**
     * Opens the tab's start page.
     */
    public void initialize() {
        loadHomePage();
    }

    /**
     * A javascript: address runs as a script on the page shown, so the tab's address stays the
     * page's.
     */
    @Override
    public void loadUrl(String url) {
        if (url != null && url.startsWith(JAVASCRIPT_SCHEME)) {
            // The scheme is cut off first: javascript:foo() is evaluated as foo(), with no result
            // callback.
            evaluateJavascript(url.substring(JAVASCRIPT_SCHEME.length()), null);
        } else {
            super.loadUrl(url);
        }
    }

    public void loadHomePage() {
        // Incognito tabs start on their own bundled page, never on the normal index.
        loadUrl(incognito ? INCOGNITO_INDEX_URL : AssetUrls.indexUrl);
    }

    public boolean isHome() {
        // True on either start page, whatever the tab's incognito flag; a tab that hasn't loaded
        // anything yet has no url and gives false.
        return AssetUrls.indexUrl.equals(getUrl()) || INCOGNITO_INDEX_URL.equals(getUrl());
    }

    /**
     * Follows the search option: mesh opens the search results screen, local the file explorer,
     * and global (also when unset) loads a web search.
     */
    public void loadQuery(String query) {
        String searchOption = PreferenceStore.getString(PrefKeys.searchOption);
        // Compared against the stored value, so any option other than mesh or local, including
        // global, falls through to the web search.
        if (searchOption.equals(PrefKeys.searchOptionMesh)) {
            Intent intent = new Intent(activity, SearchResultActivity.class);
            intent.putExtra("SEARCH_QUERY", query);
            activity.startActivity(intent);
        } else if (searchOption.equals(PrefKeys.searchOptionLocal)) {
            Intent intent = new Intent(activity, ExplorerActivity.class);
            intent.putExtra(ExplorerActivity.EXTRA_NAME, query);
            activity.startActivity(intent);
        } else {
            // Uri.encode escapes spaces and reserved characters, so a b&c is sent as q=a%20b%26c.
            loadUrl(SEARCH_URL + Uri.encode(query));
        }
    }

    public boolean isIncognito() {
        return incognito;
    }

    /**
     * Only the current tab drives the shared address field and history.
     */
    public boolean isActive() {
        return currentTab;
    }

    public void setIsCurrentTab(boolean currentTab) {
        this.currentTab = currentTab;
    }

    public boolean isDesktopMode() {
        return desktopMode;
    }

    public void setDesktopMode(boolean desktopMode) {
        this.desktopMode = desktopMode;
        // The new user agent only applies to new requests, so the page is reloaded right away to
        // show the other version.
        getSettings().setUserAgentString(desktopMode ? DESKTOP_USER_AGENT : defaultUserAgent);
        reload();
    }

    public boolean isNoImage() {
        return noImage;
    }

    public void setNoImage(boolean noImage) {
        this.noImage = noImage;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public String getErrorUrl() {
        return errorUrl;
    }

    public void setErrorUrl(String errorUrl) {
        this.errorUrl = errorUrl;
    }

    /**
     * The index of the page shown in the tab's back-forward list.
     */
    public int getCurrentLinkIndex() {
        // Copies the list on each call, so the index reflects only the moment of the call.
        return copyBackForwardList().getCurrentIndex();
    }

    /**
     * The tab as it looks now.
     */
    public Drawable getScreenshot() {
        // Before layout the view measures 0 by 0, and createBitmap throws for a zero side, so each
        // side is at least 1 pixel.
        int width = getWidth() > 0 ? getWidth() : 1;
        int height = getHeight() > 0 ? getHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return new BitmapDrawable(getResources(), bitmap);
    }

    public BrowserActivity getActivity() {
        return activity;
    }
}
