/*
 * Shows browsing history grouped under date headers, with search, per-entry delete and a clear-all
 * confirmation. initViews attaches an empty adapter and asks the presenter to load history; the
 * presenter calls back showHistory, which orders the dates and hands the map to the adapter. Row
 * taps return through onItemClick, which either deletes through the presenter or opens the URL in
 * the current tab and closes this screen. Every change to the search text is passed to the
 * adapter's filter.
 */
package com.lanvera.banglabrowser.ui.history;

import android.app.SearchManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.history.HistoryEntry;
import com.lanvera.banglabrowser.databinding.HistoryBinding;
import com.lanvera.banglabrowser.ui.base.BaseActivity;
import com.lanvera.util.common.AlertDialogs;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HistoryActivity extends BaseActivity implements HistoryAdapter.ItemClickListener, HistoryView, AlertDialogs.AlertActions {
    RecyclerView historyList;
    HistoryAdapter adapter;
    Context context;
    HistoryEntry selectedItem;
    private Toolbar toolbar;
    private HistoryBinding binding;

    @Override
    protected HistoryPresenter createPresenter() {
        return new HistoryPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        // On Lollipop and later the window draws the status bar itself, and the translucent flag
        // is cleared so the colour from setStatusBarColor shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }

        binding = (HistoryBinding) getBinding();
        context = this;
        historyList = binding.listHistory;
        toolbar = binding.toolbar;
        // The adapter starts on an empty map so the list can be attached before any data arrives;
        // its constructor also takes this activity as its click listener.
        adapter = new HistoryAdapter(new HashMap<String, List<HistoryEntry>>(), context);
        historyList.setHasFixedSize(true);
        historyList.setLayoutManager(new LinearLayoutManager(context));
        historyList.setAdapter(adapter);
        ((HistoryPresenter) presenter).loadHistory();

    }


    /**
     * The no-history layout appears when the count is zero or less; showHistory passes the number
     * of date groups, not the number of entries.
     */
    private void toggleEmptyView(int recyclerViewItems){

        if (recyclerViewItems > 0){
            binding.layoutNoHistory.setVisibility(View.GONE);

        }else {
            binding.layoutNoHistory.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_search;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint(getString(R.string.search_history));

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        AutoCompleteTextView textView = searchView.findViewById(R.id.search_src_text);
        // Set the cursor drawable through the private TextView field
        try {
            // This sets a private TextView field by reflection; any failure is caught and printed,
            // so the menu still appears with the default cursor.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(textView, R.drawable.cursor_color);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both submit and each text change run the adapter filter, so the list narrows as the user
        // types; returning false leaves SearchView's own handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                adapter.getFilter().filter(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                adapter.getFilter().filter(s);
                return false;
            }
        });

        return true;
    }

    @Override
    public void onItemClick(View view, HistoryEntry item) {
        selectedItem = item;
        // The adapter passes the delete button itself for delete taps and the row view for other
        // taps, so the itemDelete id tells the two actions apart.
        if (view.getId() == R.id.itemDelete) {
            ((HistoryPresenter) presenter).deleteItem(item);
        } else {
            // The URL loads in the tab held by ActiveWebViewHolder, and this screen closes so that
            // tab is visible again.
            ActiveWebViewHolder.getCurrentTab().loadUrl(item.getUrl());
            finish();
        }
    }

    /**
     * Asks for confirmation; a Yes answer arrives in onPositive, which clears all history through
     * the presenter.
     */
    public void btnClearHistory(View v) {
        AlertDialogs.showAlert(HistoryActivity.this, "Clear All History", "Are you sure you want to clear all history?",
                "Yes", "No");
    }

    @Override
    public void showHistory(Map<String, List<HistoryEntry>> historyMap) {
        // Keys are sorted in reverse string order. With the adapter's MM-dd-yyyy keys, later
        // months come first within a year: a key starting "11-" comes before one starting "03-".
        Map<String, List<HistoryEntry>> treeMap = new TreeMap<String, List<HistoryEntry>>(
                Collections.reverseOrder());
        treeMap.putAll(historyMap);
        adapter.setData(treeMap);

        toggleEmptyView(treeMap.size());
    }

    @Override
    public void onPositive() {
        ((HistoryPresenter) presenter).clearAll();
    }

    @Override
    public void onNegative() {

    }
}
