/*
 * Runs the browser's main screen: a toolbar with the address field, tab counter, option and voice
 * buttons sits above a container that shows the current tab's web view inside a swipe-to-refresh
 * layout. Tabs live in ActiveWebViewHolder. This activity reads the current tab from it, attaches
 * that tab to the container and switches the toolbar among home, search and URL looks as pages
 * load and the user types. Page, scroll and network events arrive over EventBus only between
 * onResume and onPause, while folder pickers, voice search and the page upload chooser report back
 * through onActivityResult. Long-pressing a link or image opens a context menu whose choices open
 * tabs, share, or download through PageSaveUtil, ImageUtils and the presenter.
 */
package com.lanvera.banglabrowser.ui.browser;

import android.Manifest;
import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.PermissionToken;
import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.download.DownloadEntry;
import com.lanvera.banglabrowser.data.download.DownloadRepository;
import com.lanvera.banglabrowser.data.helper.PageSaveUtil;
import com.lanvera.banglabrowser.data.history.HistoryEntry;
import com.lanvera.banglabrowser.data.receiver.ConnectivityReceiver;
import com.lanvera.banglabrowser.databinding.BrowserBinding;
import com.lanvera.banglabrowser.ui.base.BaseActivity;
import com.lanvera.banglabrowser.ui.base.BasePresenter;
import com.lanvera.banglabrowser.ui.help.SearchEditText;
import com.lanvera.banglabrowser.ui.settings.SettingsActivity;
import com.lanvera.banglabrowser.ui.tablist.TabListActivity;
import com.lanvera.util.common.AlertDialogs;
import com.lanvera.util.common.AssetUrls;
import com.lanvera.util.common.BrowserEvents;
import com.lanvera.util.common.FileUtils;
import com.lanvera.util.common.ImageUtils;
import com.lanvera.util.common.KeyboardUtils;
import com.lanvera.util.common.LogUtils;
import com.lanvera.util.common.NetworkHelper;
import com.lanvera.util.common.NetworkState;
import com.lanvera.util.common.PermissionDialogs;
import com.lanvera.util.common.PrefKeys;
import com.lanvera.util.common.PreferenceStore;
import com.lanvera.util.common.RecyclerItemClickListener;
import com.lanvera.util.common.ShareUtils;
import com.lanvera.util.common.ToastUtil;
import com.lanvera.util.lib.behe.BrowserController;
import com.lanvera.util.lib.behe.JsBridge;
import com.lanvera.util.lib.behe.WebViewScripts;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;
import com.lanvera.util.lib.behe.utils.AnimatedProgressBar;
import com.lanvera.util.lib.behe.utils.ToolbarHelper;
import com.lanvera.util.lib.webcontentsaver.DirectoryHelper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the address field's text watcher, touch listener and editor-action listener, as the
 * presenter's BrowserView, and as the AlertActions handler behind the image download prompt.
 * Several fields are static so that other code can reach the address field, the progress bar, the
 * upload callback and the live instance without holding an activity reference.
 */
public class BrowserActivity extends BaseActivity implements TextWatcher, View.OnTouchListener, TextView.OnEditorActionListener, BrowserView, AlertDialogs.AlertActions {

    /**
     * Read only in the upload branch of onActivityResult. The length of the file at its path
     * decides whether the result comes from the returned intent or from this URI alone, and it is
     * also the fallback when the intent carries no data.
     */
    public static Uri fileChooserUri;
    /**
     * Answered exactly once per chooser in onActivityResult, with the picked URIs on success or
     * null on cancel, and set to null straight after so it cannot be answered twice.
     */
    public static ValueCallback<Uri[]> fileChooserCallback;
    /**
     * Matched in onActivityResult after the fixed codes 101, 102, 902, 903 and 0, so it has to
     * stay different from all of them or a result would be routed to the wrong branch.
     */
    public static int fileChooserRequestCode = 904;
    /**
     * Set to true when URIs were delivered to the callback and to false when the chooser was
     * cancelled.
     */
    public static boolean fileChooserResultSent = false;
    /**
     * Static address field, handed to every BrowserController at creation. The toolbar modes,
     * refreshWebView and the text watcher methods all read or write its text.
     */
    public static SearchEditText urlEditText;
    /**
     * Static reference to the page progress bar, assigned in initViews. It is hidden when the
     * pageLoaded event arrives.
     */
    public static AnimatedProgressBar progressBar;

    /**
     * Set in initViews to the latest created activity. retryErrorLink posts onto its UI thread, so
     * that static method needs initViews to have run first.
     */
    public static BrowserActivity instance;

    /**
     * Captured when the context menu opens and read again when an item is chosen, and later in
     * onPositive and onNegative. A download therefore acts on the element that was long-pressed,
     * even after dialogs and pickers have come and gone.
     */
    private static WebView.HitTestResult hitTestResult;
    /**
     * Static handle to the blur mask view; the instance code itself works through
     * binding.blurrMasker.
     */
    public static View blurMaskView;
    public static FrameLayout customViewContainer;

    /**
     * Static values kept so they are still there when onActivityResult handles request 903.
     */
    public static String downloadUrl, downloadFileName, downloadMimeType;

    public Toolbar toolbar;
    public ImageView optionButton;
    public ImageView cancelButton;
    public ImageView voiceButton;
    public BrowserBinding binding;
    RelativeLayout addressBar;
    RelativeLayout nestedLayout;
    TextView tabCountView;
    LinearLayout tabLayout;

    /**
     * Tab currently on screen. onResume, createWebView, resetWebView and refreshWebView re-read it
     * from ActiveWebViewHolder, and its incognito flag picks the toolbar colour in every
     * show*Toolbar method.
     */
    BrowserController currentWebView;
    /**
     * Replaced by a new layout each time resetWebView or refreshWebView wraps the current tab
     * again. The instance made in initViews is the one createWebView fills.
     */
    SwipeRefreshLayout swipeRefresh;

    ToolbarHelper toolbarHelper;
    OptionMenuDialog optionsMenu;

    /**
     * Modes passed to setToolbarState. They are final with constant initialisers, which lets them
     * serve as switch case labels.
     */
    public final int modeHome = 1;
    public final int modeUrl = 2;
    public final int modeTabs = 3;

    /**
     * Stays null until a connected start, a connected NetworkState event, or onResume with
     * reconnectPending set creates it.
     */
    ProgressDialog reconnectDialog = null;
    Uri intentUri;
    SuggestionAdapter suggestionAdapter;
    /**
     * showHomeToolbar clears this flag, and so do the blur mask click and both back handlers after
     * they close the overlay.
     */
    boolean searchOverlayOpen = false;
    /**
     * False from a pageLoading event until the pageLoaded event. onTextChanged shows the cancel
     * button only while it is true.
     */
    public boolean pageLoaded = false;
    /**
     * True when the activity was launched to view a URI other than the default-browser check. Back
     * then removes the tab and finishes the activity instead of replacing the tab with a new home
     * tab.
     */
    boolean fromExternalIntent = false;
    /**
     * Registered in onStart and unregistered in releaseResources.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    long lastClickTime = 0;
    /**
     * Backing list shared with suggestionAdapter. showSuggestions and showHistory replace its
     * contents in place, so the adapter keeps the same list object.
     */
    ArrayList<HistoryEntry> suggestions = new ArrayList<>();
    /**
     * Set when the recognizer is launched and cleared when a spoken result arrives.
     */
    private boolean voiceSearchActive;

    /**
     * Byte length of the file behind fileChooserUri, read for each upload result. Zero means the
     * URIs come from the returned intent.
     */
    private long fileChooserSize = 0;
    /**
     * Query waiting for the network. The NetworkState handler loads it once the connection is back
     * and the reconnect dialog is showing, then sets it to null so it loads only once.
     */
    public static String pendingUrl;
    /**
     * Read and cleared at the next onResume.
     */
    public static boolean reconnectPending = false;

    @Override
    protected int getToolbarId() {
        return R.id.home_toolbar;
    }

    /**
     * Delegates to createBrowserPresenter, which is protected, so a subclass can supply a
     * different presenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createBrowserPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Binds the toolbar views and listeners, then decides how the first tab appears: a launch
     * carrying a data URI opens it in a new tab, and otherwise createWebView reuses the current
     * tab or creates one. The static fields are assigned here, so any code that uses instance,
     * urlEditText or progressBar depends on this having run.
     */
    @Override
    protected void initViews() {

        instance = this;
        // setStatusBarColor only applies when the window draws system bar backgrounds and is not
        // translucent, which is why both flags are changed first, and only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }
        binding = (BrowserBinding) getBinding();
        toolbar = (Toolbar) binding.toolbar;
        setSupportActionBar(toolbar);
        toolbarHelper = new ToolbarHelper(this);

        addressBar = toolbar.findViewById(R.id.addressBar);
        nestedLayout = toolbar.findViewById(R.id.nestedLayout);
        tabLayout = toolbar.findViewById(R.id.tab_layout);
        tabCountView = toolbar.findViewById(R.id.tabNumber);
        optionButton = toolbar.findViewById(R.id.optionToolbar);
        cancelButton = toolbar.findViewById(R.id.cancel_loading);
        voiceButton = toolbar.findViewById(R.id.voice_search);
        urlEditText = toolbar.findViewById(R.id.urlContainer);
        // Lets a touch give the field focus. setToolbarState in URL mode later makes it
        // non-focusable.
        urlEditText.setFocusableInTouchMode(true);
        customViewContainer = findViewById(R.id.customViewContainer);
        tabLayout.setOnClickListener(this);
        progressBar = binding.progressBar;

        // The reconnect dialog is created only if the network is up at start. The NetworkState
        // handler or onResume creates it later otherwise.
        if (NetworkHelper.isNetworkConnected(this)) {
            // The message shown while the app waits for the connection to come back.
            reconnectDialog = PermissionDialogs.createProgressDialog(this, "Please wait until we re-establish the connection...");
        }

        blurMaskView = binding.blurrMasker;
        binding.blurrMasker.setOnClickListener(this);
        // Created here because createWebView, called later in this method, puts the tab inside
        // this layout.
        swipeRefresh = new SwipeRefreshLayout(this);

        cancelButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        urlEditText.setOnEditorActionListener(this);
        urlEditText.setOnClickListener(this);

        urlEditText.setOnTouchListener(this);
        // Catches the back key while the keyboard is up, before the IME uses it. With no history
        // on a home page it closes the overlay or sends the task to the background. With history
        // it does not navigate: it restores the URL toolbar showing the current address and hides
        // the cancel button and the suggestions.
        urlEditText.setKeyImeChangeListener(new SearchEditText.KeyImeChangeListener() {
            @Override
            public void onPreImeKey(int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    // When the tab has no history and is not on a home page, this listener does
                    // nothing.
                    if (!ActiveWebViewHolder.getCurrentTab().canGoBack()) {
                        if (ActiveWebViewHolder.getCurrentTab().getUrl().equals(AssetUrls.indexUrl) || ActiveWebViewHolder.getCurrentTab().getUrl().equals("file:///android_asset/incognito_index.html")) {
                            if (searchOverlayOpen) {
                                stopAndHideBlur();
                                searchOverlayOpen = false;
                            } else {
                                moveTaskToBack(true);
                            }

                        }
                    } else {
                        // enableTransitionType exists from Jelly Bean on. It animates the address
                        // bar's size change as the toolbar switches look.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            addressBar.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                        }
                        showUrlToolbar();
                        urlEditText.setText(ActiveWebViewHolder.getCurrentTab().getUrl());
                        cancelButton.setVisibility(View.GONE);
                        binding.listSuggestion.setVisibility(View.GONE);

                    }
                }
            }
        });
        // Makes sure a banglabrowser folder exists at the root of external storage; mkdirs also
        // creates any missing parent folders.
        File file = new File(Environment.getExternalStorageDirectory(), "banglabrowser");
        if (!file.exists()) {
            file.mkdirs();
        }

        if (getIntent().getData() != null) {
            intentUri = getIntent().getData();
            // A launch carrying default_browser_link while SettingsActivity.defaultBrowserCheck is set is a check
            // rather than a page to open. It reports success if the link now resolves to this
            // package, and the activity finishes either way.
            if (intentUri.toString().equals(getString(R.string.default_browser_link))
                    && SettingsActivity.defaultBrowserCheck) {
                // Asks the package manager which activity would open the link by default;
                // MATCH_DEFAULT_ONLY limits the answer to activities in the default category.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.default_browser_link)));
                ResolveInfo info = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

                if (info.activityInfo.packageName.equals(getPackageName())) {
                    SettingsActivity.defaultBrowserCheck = true;
                    ToastUtil.showToast(getString(R.string.default_browser_success_message));
                }
                finish();
                // Clearing the flag makes a later launch with the same link count as an ordinary
                // external URL, which sets fromExternalIntent.
                SettingsActivity.defaultBrowserCheck = false;
            } else {
                fromExternalIntent = true;
            }

        }
        // A normal launch reuses the holder's tabs, while an external URL always gets a new
        // non-incognito tab.
        if (!fromExternalIntent) {
            createWebView();
        } else {
            openNewTab(false, intentUri.toString());
        }

        // Dialog shown from the option button.
        optionsMenu = new OptionMenuDialog(instance);

        // Stores the global search option when none is saved. The NetworkState handler calls
        // equals on this value, so it needs to be filled in.
        if (TextUtils.isEmpty(PreferenceStore.getString(PrefKeys.searchOption))) {
            PreferenceStore.putString(PrefKeys.searchOption, PrefKeys.searchOptionGlobal);
        }
        suggestionAdapter = new SuggestionAdapter(suggestions, this);
        binding.listSuggestion.setLayoutManager(new LinearLayoutManager(this));
        binding.listSuggestion.setAdapter(suggestionAdapter);
        binding.listSuggestion.setVisibility(View.GONE);

        // Both a tap and a long press only hide the list and the keyboard; the position is not
        // read here.
        binding.listSuggestion.addOnItemTouchListener(new RecyclerItemClickListener(binding.listSuggestion, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                binding.listSuggestion.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboard(BrowserActivity.this);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                binding.listSuggestion.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboard(BrowserActivity.this);
            }
        }));

        // Added last. From then on every edit updates the cancel and voice buttons and runs the
        // lookups in afterTextChanged.
        urlEditText.addTextChangedListener(this);
    }

    /**
     * With no tab history: on a home page back closes the search overlay or sends the task to the
     * background. Elsewhere, an external launch drops its tab and finishes, and a normal launch
     * replaces the tab with a new home tab. With history it goes back and shows the toolbar, and
     * an external launch that has gone back to link index zero on an http page drops its tab and
     * finishes.
     */
    @Override
    public void onBackPressed() {

        if (binding.listSuggestion.getVisibility() == View.VISIBLE) {
            binding.listSuggestion.setVisibility(View.GONE);
        }
        if (!ActiveWebViewHolder.getCurrentTab().canGoBack()) {
            // The emptiness check keeps a null URL away from equals; a tab without a URL takes the
            // else branch.
            if (!TextUtils.isEmpty(ActiveWebViewHolder.getCurrentTab().getUrl()) &&
                    (ActiveWebViewHolder.getCurrentTab().getUrl().equals(AssetUrls.indexUrl) ||
                    ActiveWebViewHolder.getCurrentTab().getUrl().equals("file:///android_asset/incognito_index.html"))) {
                if (searchOverlayOpen) {
                    stopAndHideBlur();
                    searchOverlayOpen = false;
                } else {
                    moveTaskToBack(true);
                }
            } else {
                if (fromExternalIntent) {
                    // The only tab is dropped by clearing the list. Otherwise the current tab's
                    // history is cleared, the tab is removed, the counter is updated and the first
                    // remaining tab becomes current before the activity finishes.
                    if (ActiveWebViewHolder.getTabs().size() == 1) {
                        ActiveWebViewHolder.getTabs().clear();
                    } else {
                        LogUtils.logError("url: " + ActiveWebViewHolder.getCurrentTab().getUrl());
                        ActiveWebViewHolder.getCurrentTab().clearHistory();
                        ActiveWebViewHolder.removeTab(ActiveWebViewHolder.getCurrentTab());
                        updateTabCount();
                        ActiveWebViewHolder.setCurrentTab(ActiveWebViewHolder.getTabs().get(0));
                        LogUtils.logError("Tab remove call");
                    }
                    LogUtils.logError("Go back call");

                    finish();
                } else {
                    // A lone tab on the error page is replaced by a new home tab in the same
                    // incognito mode. The flag is read before the list is cleared.
                    if (ActiveWebViewHolder.getTabs().size() == 1 && ActiveWebViewHolder.getCurrentTab().getUrl().equals("file:///android_asset/error_index.html")) {
                        boolean incognito = ActiveWebViewHolder.getCurrentTab().isIncognito();
                        ActiveWebViewHolder.getTabs().clear();
                        openNewTab(incognito, null);
                    } else {
                        // After removeTab, getCurrentTab is read again to choose the incognito
                        // mode of the new home tab.
                        ActiveWebViewHolder.removeTab(ActiveWebViewHolder.getCurrentTab());
                        openNewTab(ActiveWebViewHolder.getCurrentTab().isIncognito(), null);
                    }
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                addressBar.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
            }
            // The toolbar may have been hidden by a webviewScrollUp event; going back brings it
            // back.
            if (toolbar.getVisibility() == View.GONE) {
                toolbar.setVisibility(View.VISIBLE);
            }

            // The URL and link index are read after goBack, so they describe the page that was
            // returned to.
            BrowserController controller = ActiveWebViewHolder.getCurrentTab();
            controller.goBack();
            if (controller.getUrl() != null) {
                if (controller.getUrl().startsWith("http")) {
                    if (controller.getCurrentLinkIndex() == 0) {
                        if (!fromExternalIntent) {
                            showHomeToolbar();
                        } else {
                            if (ActiveWebViewHolder.getTabs().size() == 1) {
                                ActiveWebViewHolder.getTabs().clear();
                            } else {
                                LogUtils.logError("url: " + ActiveWebViewHolder.getCurrentTab().getUrl());
                                ActiveWebViewHolder.getCurrentTab().clearHistory();
                                ActiveWebViewHolder.removeTab(ActiveWebViewHolder.getCurrentTab());
                                updateTabCount();
                                ActiveWebViewHolder.setCurrentTab(ActiveWebViewHolder.getTabs().get(0));
                                LogUtils.logError("Tab remove call");
                            }
                            LogUtils.logError("Go back call");
                            finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * unregisterReceiver throws when the receiver is not registered; catching the exception keeps
     * teardown going in that case.
     */
    @Override
    protected void releaseResources() {
        Log.d("stopui", "stop ui");
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only RESULT_OK runs the request branches. A cancel only tidies up after voice search or
     * answers the upload callback with null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request codes: 101 picks the SD card root, 102 picks a download folder for a link
            // 902 and 903 pick one for images, 0 is voice search, and
            // fileChooserRequestCode is the page upload chooser.
            if (requestCode == 101) {
                // Returns the tree the user picked. Only the log line depends on putUri's result;
                // the permission below is taken either way.
                Uri rootUri = data.getData();
                if (PreferenceStore.putUri(PrefKeys.sdcardRootDirectory, rootUri)) {
                    Log.e("DirectoryHelper", "SDCARD_ROOT_DIRECTORY: " + rootUri.toString());
                }
                // Keeps only the read and write grant bits from the result.
                // takePersistableUriPermission, available from KitKat, keeps access to the tree
                // after the app restarts.
                int takeFlags = data.getFlags()
                        & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getContentResolver().takePersistableUriPermission(rootUri, takeFlags);
                }
            } else if (requestCode == 102) {
                Uri downloadDirectoryUri = data.getData();
                if (downloadDirectoryUri != null) {
                    // Once the folder is saved, OptionMenuDialog.downloadCurrentPage runs with it.
                    if (PreferenceStore.putUri(PrefKeys.defaultDownloadDirectory, downloadDirectoryUri)) {
                        Log.e("DirectoryHelper", "DEFAULT_DOWNLOAD_DIRECTORY" + downloadDirectoryUri.toString());
                        OptionMenuDialog.downloadCurrentPage(this);
                    }
                }
            } else if (requestCode == 902) {
                Uri downloadDirectoryUri = data.getData();
                if (downloadDirectoryUri != null) {
                    if (PreferenceStore.putUri(PrefKeys.defaultDownloadDirectory, downloadDirectoryUri)) {
                        // The same Yes/No prompt that an image download shows when a folder is
                        // already saved. Its answer leads to onPositive or onNegative of this
                        // activity.
                        AlertDialogs.showAlert(this, "Download Path", "Download image in Bangla Browser directory?", "Yes", "No");
                    }
                }
            } else if (requestCode == 903) {
                Uri downloadDirectoryUri = data.getData();
                if (downloadDirectoryUri != null) {
                    // Request 903 relies on the static downloadFileName, downloadMimeType and downloadUrl
                    // being set before the picker was opened.
                    if (PreferenceStore.putUri(PrefKeys.defaultDownloadDirectory, downloadDirectoryUri)) {
                        ((BrowserPresenter) presenter).downloadImage(this, downloadFileName, downloadMimeType, downloadUrl);
                    }
                }
            } else if (requestCode == 0) {

                // The recognizer puts its matches in EXTRA_RESULTS, best first, and only the first
                // one is used.
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String spokenText = results.get(0);
                // Shows the address bar before navigating, and makes the blur mask clickable again
                // after startVoiceSearch turned that off.
                addressBar.setVisibility(View.VISIBLE);
                ((BrowserPresenter) presenter).navigateTo(spokenText, false);
                binding.blurrMasker.setClickable(true);
                voiceSearchActive = false;
                LogUtils.logError("blur mask click true");
            } else if (requestCode == fileChooserRequestCode) {
                // Result of the file chooser opened for a web page upload

                // Reset first, so a size from an earlier upload never outlives a failed read here.
                fileChooserSize = 0;
                // File.length returns 0 when the path names no existing file. That sends the code
                // down the branch that reads URIs from the returned intent.
                try {
                    fileChooserSize = new File(fileChooserUri.getPath()).length();
                } catch (Exception e) {
                    Log.e("Error!", "Error while opening image file" + e.getLocalizedMessage());
                }

                // Goes on when either the intent or the stored URI is present.
                if (data != null || fileChooserUri != null) {
                    ClipData clipData = null;
                    try {
                        clipData = data.getClipData();
                    } catch (Exception e) {
                        Log.e("Error!", e.getLocalizedMessage());
                    }
                    Uri[] results = new Uri[clipData == null && data != null && data.getDataString() != null ? data.getDataString().length() : clipData != null ? clipData.getItemCount() : 0];

                    // Zero size: an intent without clip data gives its single data string; clip
                    // data gives one entry per item, so three picked files fill three slots; with
                    // neither, the intent's data, if any, replaces fileChooserUri, which is then
                    // sent alone. A non-zero size sends fileChooserUri alone.
                    if (fileChooserSize == 0) {
                        if (data != null && data.getClipData() == null) {
                            results = new Uri[]{Uri.parse(data.getDataString())};
                        } else {
                            if (clipData != null) {
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    ClipData.Item item = clipData.getItemAt(i);
                                    results[i] = item.getUri();
                                }
                            } else if (fileChooserUri != null) {
                                if (data != null) {
                                    fileChooserUri = data.getData();
                                }
                                results = new Uri[]{fileChooserUri};
                            }
                        }
                    } else {
                        if (fileChooserUri != null) {
                            results = new Uri[]{fileChooserUri};
                        }
                    }

                    // Sets the flag, delivers the array, then drops the callback so it is never
                    // answered twice.
                    fileChooserResultSent = true;
                    fileChooserCallback.onReceiveValue(results);
                    fileChooserCallback = null;
                }
            }
        } else if (requestCode == 0) {
            // Cancelled voice search: hides the suggestions and makes the blur mask clickable
            // again.
            binding.listSuggestion.setVisibility(View.GONE);
            binding.blurrMasker.setClickable(true);
            LogUtils.logError("blur mask click true from cancel");
        } else if (requestCode == fileChooserRequestCode) {
            // WebView expects the chooser callback to be answered even when nothing was chosen,
            // and null tells it that no files were picked.
            fileChooserResultSent = false;
            fileChooserCallback.onReceiveValue(null);
            fileChooserCallback = null;
        }
    }

    /**
     * EventBus delivers these string events on the main thread, and only while the activity is
     * registered, from onResume to onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //onEvent Receiver
    public void onEvent(String s) {
        if (s.equals(BrowserEvents.pageLoading)) {
            updateTabCount();
            // Switches to URL mode, which writes the new address into the field unless the page is
            // one of the bundled pages.
            setToolbarState(modeUrl);
            binding.listSuggestion.setVisibility(View.GONE);
            pageLoaded = false;
            cancelButton.setVisibility(View.GONE);
        } else if (s.equals(BrowserEvents.pageLoaded)) {
            pageLoaded = true;
            progressBar.setVisibility(View.GONE);
        } else if (s.equals(BrowserEvents.showAddressBar)) {
            // Here searchOverlayOpen marks the search overlay as open over the home page. While it is set,
            // back and the IME back key close the overlay instead of sending the task to the
            // background.
            searchOverlayOpen = true;
            // Opens the search overlay: the search toolbar, an empty field, the voice button, the
            // blur mask and the keyboard.
            showSearchToolbar();
            // The field is cleared only when it has text; every setText call runs this activity's
            // text watcher.
            if (!TextUtils.isEmpty(urlEditText.getText().toString())) {
                urlEditText.setText("");
            }
            cancelButton.setVisibility(View.GONE);
            voiceButton.setVisibility(View.VISIBLE);
            binding.blurrMasker.setVisibility(View.VISIBLE);
            KeyboardUtils.showKeyboard(urlEditText, this);
        } else if (s.equals(BrowserEvents.hideAddressBar)) {
            showHomeToolbar();
            KeyboardUtils.hideKeyboard(this);
        } else if (s.equals(BrowserEvents.showVoiceSearch)) {
            startVoiceSearch();
        } else if (s.equals(BrowserEvents.webviewScrollUp)) {
            // Scrolling up hides the toolbar and scrolling down shows it again; back also shows
            // it.
            if (toolbar.getVisibility() == View.VISIBLE) {
                toolbar.setVisibility(View.GONE);
            }
        } else if (s.equals(BrowserEvents.webviewScrollDown)) {
            if (toolbar.getVisibility() == View.GONE) {
                toolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The connectivity receiver is registered here and unregistered in releaseResources.
     */
    @Override
    protected void onStart() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
        super.onStart();

    }

    /**
     * Creates the reconnect dialog on a connected event if it does not exist yet. With the global
     * search option, a connected event while the dialog is showing hides it, expands the page's
     * address bar by script and loads pendingUrl into the current tab once. hide keeps the dialog
     * object, so onResume can show the same instance again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //onEvent Receiver
    public void onEvent(NetworkState networkState) {
        if (networkState.isConnected() && reconnectDialog == null) {
            reconnectDialog = PermissionDialogs.createProgressDialog(this, "Please wait until we re-establish the connection...");
        }

        if (PreferenceStore.getString(PrefKeys.searchOption).equals(PrefKeys.searchOptionGlobal)) {
            if (networkState.isConnected() && reconnectDialog.isShowing()) {
                reconnectDialog.hide();
                if (pendingUrl != null && !pendingUrl.isEmpty()) {
                    WebViewScripts.expandAddressBar(currentWebView);
                    ActiveWebViewHolder.getCurrentTab().loadQuery(BrowserActivity.pendingUrl);
                    pendingUrl = null;
                }
            }
        }
    }

    /**
     * Cancel clears the field, shows the home hint and the voice button, hides the tab and option
     * buttons and opens the keyboard, which leaves a bare search field. The tab counter opens the
     * tab list with a fade, and a tap on the blur mask closes the overlay.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_loading:
                urlEditText.setText("");
                urlEditText.setHint(R.string.home);
                cancelButton.setVisibility(View.GONE);
                voiceButton.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
                optionButton.setVisibility(View.GONE);
                KeyboardUtils.showKeyboard(urlEditText, this);
                break;
            case R.id.optionToolbar:
                optionsMenu.show();
                break;
            case R.id.tab_layout:
                startActivity(new Intent(this, TabListActivity.class));
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;

            case R.id.voice_search:
                startVoiceSearch();
                break;

            case R.id.blurrMasker:
                LogUtils.logError("Blurmask click");
                stopAndHideBlur();
                searchOverlayOpen = false;
                break;
        }
    }


    /**
     * Closes the search overlay: home toolbar, no suggestions and no mask, the page's address bar
     * hidden by script, and the keyboard closed. showHomeToolbar already clears searchOverlayOpen,
     * and callers clear it again afterwards.
     */
    private void stopAndHideBlur() {
        showHomeToolbar();
        binding.listSuggestion.setVisibility(View.GONE);
        binding.blurrMasker.setVisibility(View.GONE);
        WebViewScripts.hideAddressBar(currentWebView);
        KeyboardUtils.hideKeyboard(this);
    }

    /**
     * Registers for events and resumes the tabs' web views, then reads the current tab from the
     * holder again, so a tab chosen while this activity was paused is the one shown.
     */
    @Override
    protected void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);
        ActiveWebViewHolder.resumeTabs();

        currentWebView = ActiveWebViewHolder.getCurrentTab();
        // A tab with no URL yet, or one on either bundled home page, gets loadHomePage again on
        // every resume.
        if (currentWebView.getUrl() == null) {
            currentWebView.loadHomePage();
        } else {
            if (currentWebView.getUrl().equals(AssetUrls.indexUrl) || currentWebView.getUrl().equals("file:///android_asset/incognito_index.html")) {
                currentWebView.loadHomePage();
            }
        }

        // More than one tab gives the URL toolbar, one tab the home toolbar. refreshWebView may
        // then override that: a single tab on an ordinary page ends with the URL toolbar, because
        // its URL is not the index page.
        if (ActiveWebViewHolder.getTabs().size() > 1) {
            setToolbarState(modeTabs);
        } else {
            setToolbarState(modeHome);
        }
        updateTabCount();
        refreshWebView();

        // Back from a global search picked on the search results screen: the dialog waits for the
        // connection, and onEvent(NetworkState) then loads pendingUrl.
        if (reconnectPending) {
            reconnectPending = false;
            if (reconnectDialog == null) {
                reconnectDialog = PermissionDialogs.createProgressDialog(this, "Please wait until we re-establish the connection...");
            }
            reconnectDialog.show();
        }
    }

    /**
     * The reverse of onResume: no more events, and the tabs' web views are paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        ActiveWebViewHolder.pauseTabs();
    }

    //AppbarState
    private void setToolbarState(int mode) {
        // Home and tabs modes only change the toolbar's look. URL mode calls equalsIgnoreCase on
        // the tab's URL, so that URL must not be null. On the index, incognito or error page it
        // leaves the toolbar as it is; on any other page it fills the field and shows the URL
        // toolbar.
        switch (mode) {
            case modeHome:
                showHomeToolbar();
                break;
            case modeUrl:

                String url = ActiveWebViewHolder.getCurrentTab().getUrl();
                if (!url.equalsIgnoreCase(AssetUrls.indexUrl) &&
                        !url.equalsIgnoreCase("file:///android_asset/incognito_index.html") &&
                        !url.equalsIgnoreCase("file:///android_asset/error_index.html")) {
                    urlEditText.setFocusable(false);
                    urlEditText.setText(url);
                    showUrlToolbar();
                }
                break;
            case modeTabs:
                showUrlToolbar();
                break;
        }
    }

    /**
     * Builds the presenter with this activity as its view; onActivityResult and the text and
     * editor callbacks cast presenter to this type.
     */
    protected BrowserPresenter createBrowserPresenter() {
        return new BrowserPresenter(this);
    }

    /**
     * Every editor action hides the blur mask and is consumed by returning true. Only
     * IME_ACTION_GO from the address field navigates: typing news and pressing Go calls navigateTo
     * with news and false, then shows the URL toolbar and closes the suggestions and the keyboard.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        binding.blurrMasker.setVisibility(View.GONE);
        if (v.getId() == R.id.urlContainer) {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                ((BrowserPresenter) presenter).navigateTo(v.getText().toString(), false);
                showUrlToolbar();
                binding.listSuggestion.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboard(this);
            }
        }
        return true;
    }

    /**
     * When the finger lifts on the address field, shows the search toolbar, the cancel button if
     * there is text or the voice button if not, the suggestions and the keyboard. Returning false
     * lets the field also handle the touch for focus and the cursor.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.urlContainer) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showSearchToolbar();
                if (!TextUtils.isEmpty(urlEditText.getText())) {
                    cancelButton.setVisibility(View.VISIBLE);
                    voiceButton.setVisibility(View.GONE);
                } else {
                    cancelButton.setVisibility(View.GONE);
                    voiceButton.setVisibility(View.VISIBLE);
                }

                binding.listSuggestion.setVisibility(View.VISIBLE);
                KeyboardUtils.showKeyboard(urlEditText, this);

            }
        }
        return false;
    }

    /**
     * Puts the current tab on screen. It creates and registers the first tab when the holder is
     * empty, otherwise takes the current tab, then adds the JavaScript bridge, fills the container
     * and wraps the tab in swipeRefresh.
     */
    public void createWebView() {

        if (ActiveWebViewHolder.getTabs().isEmpty()) {
            currentWebView = new BrowserController(this, this, binding.progressBar, false, urlEditText);
            ActiveWebViewHolder.addTab(currentWebView);
            ActiveWebViewHolder.setCurrentTab(currentWebView);

        } else {
            currentWebView = ActiveWebViewHolder.getCurrentTab();
            // A view that still has a parent cannot be added to another one. removeAllViews
            // empties that whole parent, not just the tab.
            ViewGroup v = (ViewGroup) currentWebView.getParent();
            if (v != null) {
                v.removeAllViews();
            }
        }


        ViewGroup v = (ViewGroup) currentWebView.getParent();
        if (v != null) {
            v.removeAllViews();
        }

        // Page scripts reach the bridge under the name Android.
        currentWebView.addJavascriptInterface(new JsBridge(this, currentWebView), "Android");
        currentWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        currentWebView.setIsCurrentTab(true);

        ActiveWebViewHolder.setCurrentTab(currentWebView);
        currentWebView = ActiveWebViewHolder.getCurrentTab();
        swipeRefresh.addView(currentWebView);
        binding.webViewContainer.addView(swipeRefresh);
    }

    /**
     * Called from openNewTab. It wraps the current tab in a new SwipeRefreshLayout whose pull
     * reloads after a delay, swaps it into the container and shows the URL toolbar unless the tab
     * is on the index page. Unlike refreshWebView it leaves the address field's text alone.
     */
    public void resetWebView() {

        pageLoaded = false;
        currentWebView = ActiveWebViewHolder.getCurrentTab();

        currentWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipeRefresh = new SwipeRefreshLayout(this);

        ViewGroup v = (ViewGroup) currentWebView.getParent();
        if (v != null) {
            v.removeAllViews();
        }
        swipeRefresh.addView(currentWebView);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onRefresh() {
                // The reload runs one second later, and it reloads whichever tab is current at
                // that moment, not the tab that was wrapped.
                swipeRefresh.setRefreshing(true);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActiveWebViewHolder.getCurrentTab().reload();
                        swipeRefresh.setRefreshing(false);
                    }
                }, 1000);
            }
        });


        // Removes non-GridView children as the loop reaches them and skips GridView children,
        // before the new wrapper is added.
        if ((binding.webViewContainer.getChildCount() > 0)) {
            for (int i = 0; i < binding.webViewContainer.getChildCount(); i++) {
                if (!(binding.webViewContainer.getChildAt(i) instanceof GridView)) {
                    View v2 = binding.webViewContainer.getChildAt(i);
                    binding.webViewContainer.removeView(v2);
                }
            }
        }

        binding.webViewContainer.addView(swipeRefresh);
        if (currentWebView.getUrl() != null) {
            if (!currentWebView.getUrl().equalsIgnoreCase(AssetUrls.indexUrl)) {
                showUrlToolbar();
            }
        }
    }

    /**
     * Does the same wrapping and container swap as resetWebView, then writes the address into the
     * field. It is called from onResume.
     */
    public void refreshWebView() {
        pageLoaded = false;
        currentWebView = ActiveWebViewHolder.getCurrentTab();

        currentWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipeRefresh = new SwipeRefreshLayout(this);

        ViewGroup v = (ViewGroup) currentWebView.getParent();
        if (v != null) {
            v.removeAllViews();
        }
        swipeRefresh.addView(currentWebView);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(true);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActiveWebViewHolder.getCurrentTab().reload();
                        swipeRefresh.setRefreshing(false);
                    }
                }, 1000);
            }
        });


        if ((binding.webViewContainer.getChildCount() > 0)) {
            for (int i = 0; i < binding.webViewContainer.getChildCount(); i++) {
                if (!(binding.webViewContainer.getChildAt(i) instanceof GridView)) {
                    View v2 = binding.webViewContainer.getChildAt(i);
                    binding.webViewContainer.removeView(v2);
                }
            }
        }

        binding.webViewContainer.addView(swipeRefresh);
        // On the error page the field shows getErrorUrl, the address that failed, instead of the
        // bundled error page. Otherwise it shows the current URL, and a null URL leaves the field
        // empty.
        if (currentWebView.getUrl() != null && currentWebView.getUrl().equals("file:///android_asset/error_index.html")) {
            urlEditText.setText(currentWebView.getErrorUrl());
            Log.d("WebViewError", "Link: " + currentWebView.getErrorUrl());
        } else {
            urlEditText.setText(currentWebView.getUrl());
        }
        if (currentWebView.getUrl() != null) {
            if (!currentWebView.getUrl().equalsIgnoreCase(AssetUrls.indexUrl)) {
                showUrlToolbar();
            }
        }
    }


    /**
     * Counts only the tabs whose incognito flag matches the current tab: with three normal and two
     * incognito tabs and an incognito tab current, the counter shows 2.
     */
    public void updateTabCount() {
        int tabCount = 0;
        boolean currentTabIncognito = ActiveWebViewHolder.getCurrentTab().isIncognito();
        if (!currentTabIncognito) {
            for (BrowserController controller : ActiveWebViewHolder.getTabs()) {
                if (!controller.isIncognito()) {
                    tabCount++;
                }
            }
        } else {
            for (BrowserController controller : ActiveWebViewHolder.getTabs()) {
                if (controller.isIncognito()) {
                    tabCount++;
                }
            }
        }
        tabCountView.setText(String.valueOf(tabCount));
    }

    /**
     * Builds the tab on the application context, adds the bridge, loads url or the home page when
     * url is null, and registers the tab as current before resetWebView. Order matters:
     * resetWebView reads the current tab from the holder.
     */
    public void openNewTab(boolean incognito, String url) {
        BrowserController webView = new BrowserController(getApplicationContext(), this, binding.progressBar, incognito, urlEditText);
        webView.addJavascriptInterface(new JsBridge(this, webView), "Android");
        if (url == null) {
            webView.loadHomePage();
        } else {
            webView.loadUrl(url);
        }
        ActiveWebViewHolder.addTab(webView);
        ActiveWebViewHolder.setCurrentTab(webView);
        ActiveWebViewHolder.notifyTabsChanged();

        resetWebView();
        updateTabCount();
    }

    /**
     * WebView methods have to run on the UI thread, so the load is posted there. It targets the
     * currentWebView field as it is when the runnable runs.
     */
    @Override
    public void openUrl(String url, boolean shouldSearch) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // False loads url as an address; true hands it to loadQuery.
                if (!shouldSearch) {
                    currentWebView.loadUrl(url);
                } else {
                    currentWebView.loadQuery(url);
                }
            }
        });
    }

    /**
     * A non-empty list replaces the shared suggestions, refreshes the adapter and brings the list
     * above the web view. An empty list only hides it, and the old entries stay in the backing
     * list.
     */
    @Override
    public void showSuggestions(List<HistoryEntry> list) {
        if (list.size() > 0) {
            suggestions.clear();
            suggestions.addAll(list);
            suggestionAdapter.notifyDataSetChanged();
            binding.listSuggestion.setVisibility(View.VISIBLE);
            binding.listSuggestion.bringToFront();
        } else {
            binding.listSuggestion.setVisibility(View.GONE);
        }
    }

    /**
     * Same handling as showSuggestions, fed from history instead.
     */
    @Override
    public void showHistory(List<HistoryEntry> list) {
        if (list.size() > 0) {
            suggestions.clear();
            suggestions.addAll(list);
            suggestionAdapter.notifyDataSetChanged();
            binding.listSuggestion.setVisibility(View.VISIBLE);
            binding.listSuggestion.bringToFront();
        } else {
            binding.listSuggestion.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);


        hitTestResult = ActiveWebViewHolder.getCurrentTab().getHitTestResult();
        if (hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {

            if (!Objects.requireNonNull(hitTestResult.getExtra()).contains("file://")) {
                MenuInflater menuInflater = getMenuInflater();
                menuInflater.inflate(R.menu.menu_context, menu);

                menu.setHeaderTitle(hitTestResult.getExtra());

                // Links show the first five items, images the next four
                if (hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    // The link branch leaves item 9 visible, while the image branch hides it along
                    // with items 0 to 4.
                    menu.getItem(5).setVisible(false);
                    menu.getItem(6).setVisible(false);
                    menu.getItem(7).setVisible(false);
                    menu.getItem(8).setVisible(false);
                } else {
                    menu.getItem(0).setVisible(false);
                    menu.getItem(1).setVisible(false);
                    menu.getItem(2).setVisible(false);
                    menu.getItem(3).setVisible(false);
                    menu.getItem(4).setVisible(false);
                    menu.getItem(9).setVisible(false);
                }
            }
        }
    }

    /**
     * Every choice works on the URL saved when the menu opened.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        String downloadLink = hitTestResult.getExtra();
        switch (item.getItemId()) {
            // For LINKS

            case R.id.newTab:
                // Link choices open it in a normal or incognito tab, save it, share it or copy it.
                openNewTab(false, downloadLink);
                return true;
            case R.id.incognitoTab:
                openNewTab(true, downloadLink);
                return true;
            case R.id.downloadLink:
                // With no saved folder the user is asked to pick one first: a document tree from
                // Lollipop on, or any openable content before that. Request 102 saves it and then
                // runs OptionMenuDialog.downloadCurrentPage.
                if (PreferenceStore.readString(PrefKeys.defaultDownloadDirectory).isEmpty()) {
                    AlertDialogs.showAlert(this, "Select a Download Directory", "Choose a Download Directory First!!!", "SELECT", "CANCEL", new AlertDialogs.AlertActions() {
                        @Override
                        public void onPositive() {
                            Intent intent;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                            } else {
                                intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("*/*");
                            }
                            startActivityForResult(intent, 102);
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                } else {
                    // Only a URL that URLUtil accepts is saved, under a name taken from its host;
                    // anything else gets a toast.
                    if (URLUtil.isValidUrl(downloadLink)) {
                        PageSaveUtil.savePage(this, downloadLink, ShareUtils.extractHost(downloadLink));
                    } else {
                        Toast.makeText(this, "Couldn't download link.", Toast.LENGTH_LONG).show();
                    }
                }
                return true;
            case R.id.shareLink:
                ShareUtils.shareLink(downloadLink, this);
                return true;
            case R.id.copyLink:
                ShareUtils.copyLink(downloadLink, this);
                return true;

            //For Images
            case R.id.newTabImage:
                openNewTab(false, downloadLink);
                return true;
            case R.id.downloadImage:
                // With no saved folder the picker answers with 902, which saves the folder and
                // then shows the Download Path prompt.
                if (PreferenceStore.readString(PrefKeys.defaultDownloadDirectory).isEmpty()) {
                    AlertDialogs.showAlert(this, "Select a Download Directory", "Choose a Download Directory First!!!", "SELECT", "CANCEL", new AlertDialogs.AlertActions() {
                        @Override
                        public void onPositive() {
                            Intent intent;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                            } else {
                                intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("*/*");
                            }
                            startActivityForResult(intent, 902);
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                } else {
                    // The prompt is the form with no listener; this activity implements
                    // AlertActions, and its onPositive and onNegative both download the image.
                    AlertDialogs.showAlert(this, "Download Path", "Download image in Bangla Browser directory?", "Yes", "No");

                }
                return true;
            case R.id.shareImage:
                ImageUtils.shareImage(downloadLink, this);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Yes on the download prompt. Guesses a JPEG file name and asks DirectoryHelper for a document
     * named by the part before the first dot, so cat.jpg gives cat and a.b.jpg gives a. It
     * resolves that document's URI, deletes the document, and downloads to the URI. With no URI it
     * offers the device Downloads folder instead.
     */
    @Override
    public void onPositive() {
        String fileName = URLUtil.guessFileName(hitTestResult.getExtra(), null, "image/jpeg");
        android.support.v4.provider.DocumentFile mediaFile = DirectoryHelper.getMediaDirectory(BrowserActivity.this, fileName.split("\\.")[0], "image/jpeg");
        ArrayList<DownloadEntry> downloadEntries = new ArrayList<>();

        // Earlier downloads matching this URL and file name.
        downloadEntries.addAll(DownloadRepository.findDownloads(hitTestResult.getExtra(), fileName));

        Uri uri = null;
        try {
            // mediaFile.delete() runs only when getDocumentUri succeeded, since both share this try block.
            uri = FileUtils.getDocumentUri(this, mediaFile);
            mediaFile.delete();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.e("getDocumentFileRealPath", "NoSuchMethodException: " + e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log.e("getDocumentFileRealPath", "InvocationTargetException: " + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e("getDocumentFileRealPath", "IllegalAccessException: " + e.getMessage());
        }

        if (uri != null) {

            if (downloadEntries.size() > 0) {
                // Only the first match is checked. If its folder is gone the image downloads
                // without asking; if it still exists the user confirms downloading again.
                if (!new File(downloadEntries.get(0).getDownloadDirectory()).exists()) {
                    ImageUtils.downloadImageTo(hitTestResult.getExtra(), uri, BrowserActivity.this);
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(BrowserActivity.this, R.style.DefaultAlertDialogStyle).create();

                    dialog.setTitle(getString(R.string.txt_already_downloaded));
                    dialog.setMessage(Html.fromHtml("<font color='#757575'>" + getString(R.string.txt_want_to_download_again) + "</font>"));

                    Uri finalUri = uri;

                    dialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.txt_download), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ImageUtils.downloadImageTo(hitTestResult.getExtra(), finalUri, BrowserActivity.this);
                        }
                    });

                    dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            } else {
                Uri finalUri = uri;

                // With no earlier download, storage permission is requested first. A rationale
                // request simply continues, and a denial shows the permission dialog.
                com.karumi.dexter.Dexter.withActivity(BrowserActivity.this).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new com.karumi.dexter.listener.single.PermissionListener() {


                    @Override
                    public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse report) {
                        ImageUtils.downloadImageTo(hitTestResult.getExtra(), finalUri, BrowserActivity.this);
                    }

                    @Override
                    public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse report) {
                        PermissionDialogs.showPermissionDialog(BrowserActivity.this);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest perm, PermissionToken token) {
                        token.continuePermissionRequest();
                    }


                }).check();
            }

        } else {
            AlertDialogs.showAlert(this, "Download Path", "Can't Download image in Bangla Browser directory, Do you want to download it in device download directory?", "Yes", "No", new AlertDialogs.AlertActions() {
                @Override
                public void onPositive() {
                    ImageUtils.downloadImage(hitTestResult.getExtra(), Environment.DIRECTORY_DOWNLOADS, BrowserActivity.this);
                }

                @Override
                public void onNegative() {

                }
            });
        }
    }

    /**
     * No on the download prompt saves the image to the public Downloads folder once write
     * permission is granted. It uses the same saved hit test, so a context menu must have opened
     * before.
     */
    @Override
    public void onNegative() {
        com.karumi.dexter.Dexter.withActivity(BrowserActivity.this).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new com.karumi.dexter.listener.single.PermissionListener() {


            @Override
            public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse report) {
                ImageUtils.downloadImage(hitTestResult.getExtra(), Environment.DIRECTORY_DOWNLOADS, BrowserActivity.this);
            }

            @Override
            public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse report) {
                PermissionDialogs.showPermissionDialog(BrowserActivity.this);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest perm, PermissionToken token) {
                token.continuePermissionRequest();
            }


        }).check();


    }

    /**
     * Static entry that reloads the current tab's failed address on the UI thread of instance; it
     * does nothing when there is no current tab.
     */
    public static void retryErrorLink() {

        instance.runOnUiThread(() -> {
            if (ActiveWebViewHolder.getCurrentTab() != null) {
                Log.d("WebViewError", "Retry link called url:  " + ActiveWebViewHolder.getCurrentTab().getErrorUrl());
                ActiveWebViewHolder.getCurrentTab().loadUrl(ActiveWebViewHolder.getCurrentTab().getErrorUrl());
            }
        });
    }

    /**
     * The text home is ignored. Empty text shows the voice button. Any other text hides the voice
     * button and shows cancel only after a page has loaded, so typing g on a loaded page shows
     * cancel and hides voice.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!String.valueOf(s).equalsIgnoreCase("home")) {
            if ("".equals(String.valueOf(s))) {
                cancelButton.setVisibility(View.GONE);
                voiceButton.setVisibility(View.VISIBLE);
            } else {
                if (pageLoaded) {
                    cancelButton.setVisibility(View.VISIBLE);
                    Log.e("is_loading_call", "alex: " + pageLoaded);
                }
                voiceButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().equals("home") || s.toString().equals(AssetUrls.indexUrl) || s.toString().equals("file:///android_asset/incognito_index.html")) {
            LogUtils.logError("Blur view gone");
            showHomeToolbar();
            binding.listSuggestion.setVisibility(View.GONE);
        } else if (!s.toString().equals("")) {
            if (!URLUtil.isValidUrl(s.toString())) {
                ((BrowserPresenter) presenter).showSuggestions(s.toString());
            }
        } else {
            if (!TextUtils.isEmpty(currentWebView.getUrl())) {
                if (!currentWebView.getUrl().contains("android_asset")) {
                    ((BrowserPresenter) presenter).showHistory();
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    /**
     * Starts free-form speech recognition with request code 0. The blur mask stops taking clicks
     * until onActivityResult makes it clickable again on success or cancel.
     */
    private void startVoiceSearch() {
        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(i, 0);
        binding.blurrMasker.setClickable(false);
        voiceSearchActive = true;
        LogUtils.logError("blur mask click false");
    }

    /**
     * Home look: white or, for incognito, ash toolbar, no address bar, a dark tab counter and
     * option icon, and no cancel button. It needs currentWebView to be set and also closes the
     * overlay flag.
     */
    public void showHomeToolbar() {
        Log.d("WebViewError", "Home toolbar call");
        if (currentWebView.isIncognito()) {
            setToolbarColor(R.color.ash_color2);
        } else {
            setToolbarColor(R.color.white);
        }
        addressBar.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        tabCountView.setBackgroundResource(R.drawable.border_dark);
        tabCountView.setTextColor(getResources().getColor(R.color.dark_color));
        optionButton.setVisibility(View.VISIBLE);
        optionButton.setImageResource(R.drawable.ic_toolbar_option_dark);
        cancelButton.setVisibility(View.GONE);
        searchOverlayOpen = false;
    }

    /**
     * Search look: only the address bar remains, with the primary colour or ash for incognito. The
     * cancel and voice buttons are left for callers to set.
     */
    public void showSearchToolbar() {
        if (currentWebView.isIncognito()) {
            setToolbarColor(R.color.ash_color2);
        } else {
            setToolbarColor(R.color.primary);
        }
        addressBar.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
        optionButton.setVisibility(View.GONE);
    }

    /**
     * URL look: address bar, tab counter and option button together, with a white counter and
     * option icon on the primary or incognito colour.
     */
    public void showUrlToolbar() {
        if (currentWebView.isIncognito()) {
            setToolbarColor(R.color.ash_color2);
        } else {
            setToolbarColor(R.color.primary);
        }

        addressBar.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        tabCountView.setBackgroundResource(R.drawable.border_white);
        tabCountView.setTextColor(getResources().getColor(R.color.white));
        optionButton.setVisibility(View.VISIBLE);
        optionButton.setImageResource(R.drawable.ic_toolbar_option);
    }

    private void setToolbarColor(int color) {
        // Nothing happens when getSupportActionBar() returns null.
        if (getSupportActionBar() != null) {
            // color is a colour resource id, resolved to a value before it is painted as the
            // action bar background.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(color)));
        }
    }

}
