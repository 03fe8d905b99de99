/*
 * Search results screen for the query passed in the SEARCH_QUERY extra. initViews fills the
 * address field, sets up a single ALL tab holding a SearchResultFragment, and starts a 30-second
 * check. If the fragment has counted no matches into resultCount by then, a not-found message
 * appears. While resumed the activity listens on the EventBus: a Link switches search engine, a
 * String reports a received file, and a boolean loads the typed text in the current tab. Pressing
 * Go in the address field restarts this screen with the new query.
 */
package com.lanvera.banglabrowser.ui.search_result;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.page.Link;
import com.lanvera.banglabrowser.databinding.OnboardingBinding;
import com.lanvera.banglabrowser.ui.base.BaseActivity;
import com.lanvera.banglabrowser.ui.browser.BrowserActivity;
import com.lanvera.util.common.BrowserEvents;
import com.lanvera.util.common.KeyboardUtils;
import com.lanvera.util.common.NetworkHelper;
import com.lanvera.util.common.PrefKeys;
import com.lanvera.util.common.PreferenceStore;
import com.lanvera.util.common.StoragePaths;
import com.lanvera.util.common.ToastUtil;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;
import com.lanvera.util.lib.file_explorer.activities.ExplorerActivity;

import org.greenrobot.eventbus.ThreadMode;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, SearchResultView {

    OnboardingBinding binding;
    LinearLayout searchButton;
    TabPagerAdapter pagerAdapter;
    EditText urlInput;
    ImageView engineIcon;
    String query;
    /**
     * The Handler is created with the activity, so posted runnables run on the main thread; here
     * it carries only the no-result timeout.
     */
    final Handler handler = new Handler();
    /**
     * SearchResultFragment increments this once per match, and the 30-second check reads it.
     */
    int resultCount = 0;
    boolean loading = false;
    private ImageView cancelButton;


    @Override
    protected void releaseResources() {
        loading = false;
        // Removing all callbacks keeps the pending 30-second check from touching views after
        // release.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected SearchResultPresenter createPresenter() {
        return new SearchResultPresenter(this);
    }

    @Override
    protected void initViews() {

        query = getIntent().getStringExtra("SEARCH_QUERY");
        binding = (OnboardingBinding) getBinding();
        KeyboardUtils.hideKeyboard(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        urlInput = binding.toolbar.findViewById(R.id.urlContainer);
        urlInput.setText(query);
        // Places the cursor after the last character of the query.
        urlInput.setSelection(urlInput.length());
        urlInput.setOnEditorActionListener(this);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new SearchResultFragment(), "ALL", "all");

        binding.pager.setAdapter(pagerAdapter);
        binding.tabs.setupWithViewPager(binding.pager);

        binding.progressBar.setVisibility(View.VISIBLE);

        searchButton = binding.toolbar.findViewById(R.id.search);
        searchButton.setOnClickListener(this);
        cancelButton = binding.toolbar.findViewById(R.id.cancel_loading);
        cancelButton.setOnClickListener(this);

        engineIcon = binding.toolbar.findViewById(R.id.searchEngine);
        engineIcon.setOnClickListener(this);

        // Fires once after 30,000 ms; if any match was counted before then, the runnable does
        // nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (resultCount == 0) {
                    ToastUtil.logDebug("No result found :(");
                    binding.progressBar.setVisibility(View.GONE);

                    binding.noResultContainer.setVisibility(View.VISIBLE);

                    // The query is inserted into the format string, and the result is rendered as
                    // HTML.
                    String msg = String.format(getString(R.string.file_not_found_mesh), query);
                    binding.cantFind.setText(Html.fromHtml(msg));
                }
            }
        }, 30 * 1000);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The activity is registered only between onResume and onPause, so events posted while
        // another screen is in front are not delivered here.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_loading:
                urlInput.setText("");
                urlInput.setHint(R.string.home);
                break;
            case R.id.search:
                // Steps back through the current tab's history until none is left, which returns
                // the tab to its first page.
                while (ActiveWebViewHolder.getCurrentTab().canGoBack()) {
                    ActiveWebViewHolder.getCurrentTab().goBack();
                }
                break;
            case R.id.searchEngine:
                // The picked option is stored as the home page stores it, and onEvent(Link) below
                // switches to that engine.
                PopupMenu engines = new PopupMenu(this, engineIcon);
                engines.getMenuInflater().inflate(R.menu.menu_search_engine, engines.getMenu());
                engines.setOnMenuItemClickListener(item -> {
                    String option = item.getItemId() == R.id.searchOptionMesh ? PrefKeys.searchOptionMesh
                            : item.getItemId() == R.id.searchOptionLocal ? PrefKeys.searchOptionLocal
                            : PrefKeys.searchOptionGlobal;
                    PreferenceStore.putString(PrefKeys.searchOption, option);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new Link(option));
                    return true;
                });
                engines.show();
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(boolean back) {
        // Runs the address field text as a query in the current tab, then leaves this screen.
        ActiveWebViewHolder.getCurrentTab().loadQuery(urlInput.getText().toString());
        onBackPressed();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        if (message.equals(BrowserEvents.fileReceivedViaMesh)) {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle("View")
                    .setMessage("File has been saved")
                    .setPositiveButton(R.string.dialog_action_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The default download folder opens only if some activity handles the
                            // resource/folder type; otherwise the tap just closes the dialog.
                            Uri uri = Uri.parse(StoragePaths.defaultDownloadDir);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "resource/folder");
                            if (intent.resolveActivityInfo(getPackageManager(), 0) != null) {
                                startActivity(intent);
                            }
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Link link) {
        // The Link url carries a search option key, not a web address.
        if (link.getUrl().equals(PrefKeys.searchOptionMesh)) {
            engineIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_mesh));

        } else if (link.getUrl().equals(PrefKeys.searchOptionLocal)) {
            engineIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_local));
            //Move to explorer activity
            Intent intent = new Intent(this, ExplorerActivity.class);
            // Hands the typed text to the file explorer under its name extra.
            intent.putExtra(ExplorerActivity.EXTRA_NAME, urlInput.getText().toString());
            startActivity(intent);

        } else if (link.getUrl().equals(PrefKeys.searchOptionGlobal)) {
            engineIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_global));

            // Turns Wi-Fi on, marks a reconnect as pending and stores the typed text in
            // BrowserActivity's static fields before going back.
            NetworkHelper.getInstance(this).setWifiEnabled(true);

            BrowserActivity.reconnectPending = true;
            BrowserActivity.pendingUrl = urlInput.getText().toString();
            onBackPressed();
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        switch (view.getId()) {
            case R.id.urlContainer:
                KeyboardUtils.showKeyboard(urlInput, this);
                // Only the Go action restarts the screen; any other action just shows the
                // keyboard. The method returns true in every case, so the event is always
                // consumed.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // Reuses this activity's own intent with the new query. CLEAR_TOP and zero
                    // transitions around finish make the swap appear in place.
                    Intent search = getIntent();
                    search.putExtra("SEARCH_QUERY", view.getText().toString());
                    search.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    this.overridePendingTransition(0, 0);
                    finish();
                    this.overridePendingTransition(0, 0);
                    startActivity(search);
                }
                break;
        }

        return true;
    }
}
