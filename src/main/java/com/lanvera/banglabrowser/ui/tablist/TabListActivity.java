/*
 * Tab switcher screen that shows the browser's open tabs in a two-column grid, filtered to either
 * normal or incognito ones. Every tab lives in the shared ActiveWebViewHolder list, and the local
 * tabs list is a filtered copy that the adapter displays and edits. That copy is rebuilt with
 * getTabsFor whenever the mode toggles are tapped. The adapter reaches back to this activity only
 * through TabListPresenter, which calls closeTab or finishActivity on the view. The options menu
 * adds tabs and opens history, downloads and settings, and a picked download folder is saved in
 * onActivityResult.
 */
package com.lanvera.banglabrowser.ui.tablist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.databinding.TabListBinding;
import com.lanvera.banglabrowser.ui.base.BaseActivity;
import com.lanvera.banglabrowser.ui.browser.BrowserActivity;
import com.lanvera.banglabrowser.ui.history.HistoryActivity;
import com.lanvera.banglabrowser.ui.settings.SettingsActivity;
import com.lanvera.util.common.AlertDialogs;
import com.lanvera.util.common.PrefKeys;
import com.lanvera.util.common.PreferenceStore;
import com.lanvera.util.lib.behe.BrowserController;
import com.lanvera.util.lib.behe.JsBridge;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;
import com.lanvera.util.lib.behe.utils.TabHelper;
import com.lanvera.util.lib.file_explorer.activities.ExplorerActivity;

import java.util.ArrayList;
import java.util.List;

public class TabListActivity extends BaseActivity<TabListView, TabListPresenter> implements View.OnClickListener,TabListView {

    /* Toolbar views */
    Toolbar toolbar;

    /* Binding */
    TabListBinding binding;

    /**
     * These two toolbar toggles act as a tab strip. The click handler keeps one of them checked,
     * and the change listeners swap the underline bars.
     */
    ToggleButton normalTabButton;
    ToggleButton incognitoTabButton;
    LinearLayout normalBottomLine;
    LinearLayout incognitoBottomLine;
    ImageView backButton;

    /* Adapter helper */
    TabListAdapter adapter;
    /**
     * Used only to report tab additions from the add-tab menu action.
     */
    TabHelper tabHelper;

    /* Tab list */
    ArrayList<BrowserController> tabs = new ArrayList<>();
    /**
     * Current filter mode, where true shows incognito tabs. It is set from the active tab at start
     * and by the toggle clicks, and it also decides which kind of tab the add action creates.
     */
    boolean incognito = false;

    /* Menu item */
    MenuItem historyMenuItem;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        // The status bar color can only be set from Lollipop on. The window must draw the bar
        // background and drop translucency for the color to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }

        binding = (TabListBinding) getBinding();
        tabHelper = new TabHelper(this);

        /* Set toolbar */
        toolbar = binding.homeToolbar;
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        normalTabButton = toolbar.findViewById(R.id.normalTabText);
        incognitoTabButton = toolbar.findViewById(R.id.incognitoTabText);
        normalBottomLine = toolbar.findViewById(R.id.bottomLine);
        incognitoBottomLine = toolbar.findViewById(R.id.bottomLine2);
        backButton = toolbar.findViewById(R.id.backButton);

        // The same text is set for the on and off states so the labels stay fixed instead of
        // showing the ToggleButton's default on/off text.
        normalTabButton.setTextOn(getResources().getString(R.string.normal));
        normalTabButton.setTextOff(getResources().getString(R.string.normal));
        incognitoTabButton.setTextOn(getResources().getString(R.string.incognito));
        incognitoTabButton.setTextOff(getResources().getString(R.string.incognito));

        // This must run before the list is filled, because it sets incognito from the active tab,
        // so the grid opens on the kind of tab the user was viewing. It also runs before the
        // checked-change listeners are attached, so those listeners, which touch historyMenuItem,
        // do not fire here.
        updateTabSelection();

        tabs.addAll(getTabsFor(incognito));

        // The empty-state view starts hidden. It is shown only when the incognito toggle finds no
        // incognito tabs.
        binding.addNew.setVisibility(View.GONE);

        // The adapter holds this same list object. Later clear and addAll calls on tabs therefore
        // change what it shows once it is notified.
        adapter = new TabListAdapter(tabs, this, presenter);

        binding.currentList.setHasFixedSize(true);
        binding.currentList.setLayoutManager(new GridLayoutManager(this, 2));
        binding.currentList.setAdapter(adapter);

        /* Swiping a tab sideways closes it */
        ItemTouchHelper.SimpleCallback swipeToCloseCallback = new ItemTouchHelper.SimpleCallback(
                0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            // Drag-to-reorder is off; only the left and right swipes given above are active.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Uses the same removal path as the close icon. Swiping away the last shown tab
                // therefore goes through presenter.closeTab and leaves the screen.
                adapter.removeTab(viewHolder.getAdapterPosition());
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        new ItemTouchHelper(swipeToCloseCallback).attachToRecyclerView(binding.currentList);

        // The click handlers switch the list, while the checked-change listeners below only update
        // the underlines and the History item.
        normalTabButton.setOnClickListener(this);
        incognitoTabButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        normalTabButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // In normal mode the underline sits under Normal and History is enabled; History
                // is turned off while incognito is shown.
                if(isChecked){
                    normalBottomLine.setVisibility(View.VISIBLE);
                    incognitoBottomLine.setVisibility(View.GONE);
                    // historyMenuItem is set in onCreateOptionsMenu, so this relies on the menu
                    // having been created before the user taps a toggle.
                    historyMenuItem.setEnabled(true);
                }else{
                    normalBottomLine.setVisibility(View.GONE);
                    incognitoBottomLine.setVisibility(View.VISIBLE);
                    historyMenuItem.setEnabled(false);
                }
            }
        });

        incognitoTabButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Mirrors the normal toggle's listener, so whichever toggle fires leaves the same
                // underline and History state.
                if(isChecked){
                    incognitoBottomLine.setVisibility(View.VISIBLE);
                    normalBottomLine.setVisibility(View.GONE);
                    historyMenuItem.setEnabled(false);
                }else{
                    incognitoBottomLine.setVisibility(View.GONE);
                    normalBottomLine.setVisibility(View.VISIBLE);
                    historyMenuItem.setEnabled(true);
                }
            }
        });
    }

    /**
     * Scans all tabs for the active one and checks the matching toggle. If several tabs are active
     * the last one wins; if none is active, neither toggle is checked and incognito stays false.
     */
    private void updateTabSelection() {
        for (BrowserController webView : ActiveWebViewHolder.getTabs()) {
            if(webView.isActive()){
                if(!webView.isIncognito()){
                    normalTabButton.setChecked(true);
                    normalBottomLine.setVisibility(View.VISIBLE);
                    incognito = false;
                }else{
                    incognitoTabButton.setChecked(true);
                    incognitoBottomLine.setVisibility(View.VISIBLE);
                    incognito = true;
                }
            }
        }
    }

    /**
     * {@link BaseActivity#getLayoutId()}
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_tablist;
    }

    /**
     * {@link BaseActivity#getToolbarId()}
     */
    @Override
    protected int getToolbarId() {
        return R.id.home_toolbar;
    }

    /**
     * {@link BaseActivity#createPresenter()}
     */
    @Override
    protected TabListPresenter createPresenter() {
        return new TabListPresenter();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.normalTabText:
                // A tap has already flipped this toggle's checked state before onClick runs, so
                // the branch reads it. If Normal is now checked, Incognito is cleared; if the tap
                // unchecked Normal, Incognito is checked instead. Example: in normal mode, tapping
                // Normal again unchecks it and switches to incognito tabs.
                incognito = false;

                if(normalTabButton.isChecked()){
                    incognitoTabButton.setChecked(false);
                    incognito = false;
                }else{
                    incognitoTabButton.setChecked(true);
                    incognito = true;
                }

                // This branch always shows the grid and hides the empty-state view, whichever mode
                // it ends in.
                binding.addNew.setVisibility(View.GONE);
                binding.currentList.setVisibility(View.VISIBLE);

                // The shared list is refilled in place rather than replaced, since the adapter
                // keeps a reference to this exact object.
                tabs.clear();
                tabs.addAll(getTabsFor(incognito));
                adapter.notifyDataSetChanged();

                break;
            case R.id.incognitoTabText:
                incognito = true;
                if(incognitoTabButton.isChecked()){
                    normalTabButton.setChecked(false);
                    incognito = true;
                }else{
                    normalTabButton.setChecked(true);
                    incognito = false;
                }

                // With no tabs in the chosen mode, the grid is swapped for the add-new view.
                // getTabsFor runs again below to fill the list.
                if (getTabsFor(incognito).size() == 0) {
                    binding.addNew.setVisibility(View.VISIBLE);
                    binding.currentList.setVisibility(View.GONE);
                } else {
                    binding.addNew.setVisibility(View.GONE);
                    binding.currentList.setVisibility(View.VISIBLE);
                }

                tabs.clear();
                tabs.addAll(getTabsFor(incognito));
                adapter.notifyDataSetChanged();

                break;
            case R.id.backButton:
                // Goes straight to the default back handling, which finishes this screen.
                super.onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new list of the holder's tabs whose incognito flag equals the argument, in holder
     * order; an empty holder gives an empty list. Example: for a holder of normal A, incognito B
     * and normal C, passing false gives A and C.
     */
    public List<BrowserController> getTabsFor(boolean incognito) {
        List<BrowserController> matchingTabs = new ArrayList<BrowserController>();
        for (BrowserController tab : ActiveWebViewHolder.getTabs()) {
            if (incognito) {
                if (tab.isIncognito()) {
                    matchingTabs.add(tab);
                }

            } else {
                if (!tab.isIncognito()) {
                    matchingTabs.add(tab);
                }
            }
        }

        return matchingTabs;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tab_list, menu);
        // Kept so the toggle listeners can enable or disable History by mode.
        historyMenuItem = menu.findItem(R.id.action_history);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // createTab adds the new tab to the holder and the adapter adds it to the shown list;
            // it is always of the current mode. In incognito mode the empty-state view is hidden,
            // since the list now has at least one tab.
            case R.id.action_add_tab:
                if(incognito){
                    adapter.addTab(createTab(true));
                    binding.addNew.setVisibility(View.GONE);
                    binding.currentList.setVisibility(View.VISIBLE);
                }else{
                    adapter.addTab(createTab(false));
                }
                tabHelper.onTabAdded();
                // Scrolls to the last item, where addTab appended the new tab; with n items the
                // target is n - 1.
                binding.currentList.smoothScrollToPosition(binding.currentList.getAdapter().getItemCount() - 1);
                return true;
            case R.id.action_history:
                startActivity(new Intent(TabListActivity.this, HistoryActivity.class));
                return true;
            case R.id.action_download:
                // An empty stored directory means none has been chosen yet, so the user is asked
                // to pick one. Otherwise the file explorer opens at that path.
                String defaultDownloadDir = PreferenceStore.readString(PrefKeys.defaultDownloadDirectory);
                if (defaultDownloadDir.isEmpty()) {

                    AlertDialogs.showAlert(TabListActivity.this, "Select a Download Directory",
                            "Choose a Download Directory First!!!", "SELECT", "CANCEL", new AlertDialogs.AlertActions() {
                                @Override
                                public void onPositive() {
                                    Intent intent;

                                    // Lollipop and later can pick a whole folder with the document
                                    // tree picker; older versions fall back to picking any
                                    // openable content.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        intent =  new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                    } else {
                                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                                        intent.setType("*/*");
                                    }

                                    // The result comes back in the 102 branch of onActivityResult,
                                    // which stores the chosen Uri as the default download
                                    // directory.
                                    startActivityForResult(intent, 102);//102 is download location
                                }

                                @Override
                                public void onNegative() {

                                }
                            });

                } else {
                    Intent i = new Intent(TabListActivity.this, ExplorerActivity.class);
                    i.putExtra(ExplorerActivity.EXTRA_PATH, defaultDownloadDir);
                    startActivity(i);
                }

                return true;
            case R.id.action_settings:
                startActivity(new Intent(TabListActivity.this, SettingsActivity.class));
                return true;
        }

        // Items not handled above, such as the home button, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Cancelled pickers are ignored; the intent data is read only when the result is
        // RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) { //Sdcard
                Uri treeUri = intent.getData();
                if (PreferenceStore.putUri(PrefKeys.sdcardRootDirectory, treeUri)) {
                    Log.e("DirectoryHelper", "SDCARD_ROOT_DIRECTORY: " + treeUri.toString());
                }
                // Only the read and write grant bits of the result are kept, because
                // takePersistableUriPermission accepts only those. This keeps access to the tree
                // across restarts.
                int takeFlags = intent.getFlags();
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // takePersistableUriPermission exists only from KitKat on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                }

            } else if (requestCode == 102) { //Download Location
                Uri uri = intent.getData();
                // Stores the picked location, which the download menu action reads back.
                if (PreferenceStore.putUri(PrefKeys.defaultDownloadDirectory, uri)) {
                    Log.e("DirectoryHelper", "DEFAULT_DOWNLOAD_DIRECTORY" + uri.toString());
                }

            }
        }
    }

    @Override
    public void closeTab(boolean finishActivity, BrowserController currentTab) {
        // Counts tabs across both modes. Example: with one tab in total, that tab is the one being
        // closed, so a new normal tab is made current first and hasNormalTabs becomes true. With
        // three tabs, any normal tab other than currentTab sets the flag.
        int tabsAvailableCount = ActiveWebViewHolder.getTabs().size();
        boolean hasNormalTabs = false;
        if (tabsAvailableCount == 1) {
            // Create new normal Tab
            ActiveWebViewHolder.setCurrentTab(createTab(false));
            hasNormalTabs = true;
        } else if (ActiveWebViewHolder.getTabs().size() > 1) {
            for (BrowserController webView : ActiveWebViewHolder.getTabs()) {
                // The tab being closed does not count.
                if (!webView.isIncognito() && webView != currentTab) {
                    hasNormalTabs = true;
                }
            }
        }

        // Removes the closed tab from the shared list and notifies listeners. This happens after
        // any replacement tab was created above.
        if (currentTab != null) {
            ActiveWebViewHolder.removeTab(currentTab);
            ActiveWebViewHolder.notifyTabsChanged();
        }

        // When the screen should finish, the browser must be left with a current tab. That is a
        // fresh normal tab if no other normal tab remains, otherwise the first tab in the holder.
        if(finishActivity && !hasNormalTabs){
            ActiveWebViewHolder.setCurrentTab(createTab(false));
        } else if(finishActivity && hasNormalTabs){
            ActiveWebViewHolder.setCurrentTab(ActiveWebViewHolder.getTabs().get(0));
        }

        // Leaves the screen in every case, whatever value finishActivity has.
        super.onBackPressed();
    }

    /**
     * Builds a tab bound to BrowserActivity's static instance, progress bar and URL field, so
     * BrowserActivity must already exist. The JsBridge is registered under the name Android before
     * initialize runs. The tab is then added to the holder and listeners are notified before it is
     * returned.
     */
    private BrowserController createTab(boolean incognitoTab) {
        BrowserController tab = new BrowserController(BrowserActivity.instance, BrowserActivity.instance, BrowserActivity.progressBar, incognitoTab, BrowserActivity.urlEditText);
        tab.addJavascriptInterface(new JsBridge(BrowserActivity.instance, tab), "Android");
        tab.initialize();

        ActiveWebViewHolder.addTab(tab);
        ActiveWebViewHolder.notifyTabsChanged();
        return tab;
    }

    @Override
    public void finishActivity(){
        // Reached through the presenter when a tab card is tapped, returning to the browser with
        // the chosen tab already current.
        super.onBackPressed();
    }

    @Override
    protected void releaseResources() {

    }
}
