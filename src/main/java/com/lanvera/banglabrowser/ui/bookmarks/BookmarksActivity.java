/*
 * Shows the saved bookmarks in a list, filtered live by a SearchView in the toolbar. The presenter
 * loads the bookmarks and calls showBookmarks, which fills the adapter and toggles the empty-state
 * layout. Tapping a row loads its URL in the current browser tab and closes this screen. Tapping a
 * row's menu button opens a popup that either opens EditBookmarkDialog or deletes the bookmark.
 * The list is reloaded when the dialog reports a change or when an "update" string arrives on the
 * EventBus while the activity is started.
 */
package com.lanvera.banglabrowser.ui.bookmarks;

import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;

import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.bookmark.Bookmark;
import com.lanvera.banglabrowser.databinding.BookmarksBinding;
import com.lanvera.banglabrowser.ui.base.BaseActivity;
import com.lanvera.util.lib.behe.BrowserController;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookmarksActivity  extends BaseActivity<BookmarksView, BookmarksPresenter>
        implements EditBookmarkDialog.OnBookmarksChangedListener, BookmarksAdapter.OnBookmarkClickListener, BookmarksView {

    /**
     * Set by EditBookmarkDialog after an edit is saved.
     */
    public static boolean bookmarkEdited;
    public static Bookmark editedBookmark;
    BookmarksBinding binding;
    RecyclerView recyclerView;
    BookmarksAdapter adapter;
    Context context;
    private Toolbar toolbar;

    @Override
    protected BookmarksPresenter createPresenter() {
        return createBookmarksPresenter();
    }

    @Override
    protected  void onResume()
    {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bookmarks;
    }

    @Override
    protected void releaseResources() {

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
    protected void initViews() {

        // Setting the status bar colour needs the system-bar-background flag and has no visible
        // effect while the translucent status flag is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }


        // Requires the data-binding path of BaseActivity to have succeeded, or binding is null
        // here.
        binding = (BookmarksBinding) getBinding();

        context = this;

        recyclerView = binding.listBookmarks;
         toolbar = binding.toolbar;
        // The adapter starts empty and casts the context to its click listener, which this
        // activity implements.
        adapter = new BookmarksAdapter(new ArrayList<Bookmark>(), context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // Runs after the adapter exists, because showBookmarks writes into it.
        presenter.loadBookmarks();
    }

    /**
     * A size of 0 shows the "no bookmarks" layout and hides nothing else.
     */
    private void updateEmptyState(int size) {
        if (size > 0) {
            binding.layoutNoBookmarks.setVisibility(View.GONE);
        } else {
            binding.layoutNoBookmarks.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so "update" events posted while stopped are
        // not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    protected BookmarksPresenter createBookmarksPresenter() {
        return new BookmarksPresenter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the search menu itself and does not call super, so the base class's menu
        // handling is not used for this screen.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Lets the expanded search view take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the SearchView's own submit handling in place.
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filters on every keystroke; the adapter remembers the query for later reloads.
                adapter.getFilter().filter(query);
                return false;
            }
        });
        return true;
    }


    @Override
    public void onBookmarkClick(View view, final Bookmark bookmark) {

        Log.d("check", "Id: " + view.getId());

        // The menu button and the row share this callback, so the clicked view's id decides which
        // action runs.
        if (view.getId() == R.id.itemMenu) {
            PopupMenu popup = new PopupMenu(context, view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.popup_menu, popup.getMenu());
            popup.setGravity(Gravity.END);

            popup.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.edit) {
                    // The dialog is added as a fragment over the content view rather than shown
                    // with show().
                    FragmentTransaction tran = getFragmentManager().beginTransaction();
                    EditBookmarkDialog dialog = new EditBookmarkDialog();
                    Bundle args = new Bundle();
                    // The key must match the one EditBookmarkDialog reads back in onViewCreated.
                    args.putParcelable(EditBookmarkDialog.class.getName(), bookmark);
                    dialog.setArguments(args);
                    // Lets the dialog trigger a list reload after it saves or deletes.
                    dialog.setListener(BookmarksActivity.this);
                    tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    tran.add(android.R.id.content, dialog).commit();
                } else {
                    // Any popup item other than edit deletes the bookmark.
                    presenter.deleteBookmark(bookmark);
                }
                return true;
            });

            popup.show();
        } else {
             // Loads the bookmark in the current tab and finishes, returning to the browser.
             BrowserController browserController = ActiveWebViewHolder.getCurrentTab();
            browserController.loadUrl(bookmark.getUrl());

            finish();
        }



    }


    /**
     * Delivered on the main thread; only the exact string "update" triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String update) {
        if (update.equals("update"))
            presenter.loadBookmarks();
    }


    @Override
    public void showBookmarks(List<Bookmark> bookmarks) {
        // The adapter reapplies any active search, while the empty state follows the full list
        // size.
        adapter.setBookmarks(bookmarks);
        updateEmptyState(bookmarks.size());
    }

    @Override
    public void onBookmarksChanged() {
        // Called by EditBookmarkDialog after a save or delete that changed at least one row.
        presenter.loadBookmarks();
    }
}
