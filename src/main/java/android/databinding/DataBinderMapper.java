/*
 * Maps layouts to their generated binding classes and back: DataBindingUtil reads a root view's
 * tag, turns it into a layout id with getLayoutId, then asks getDataBinder for the binding of that
 * id. convertBrIdToString names the binding ids used for change notifications. Every lookup
 * answers null or 0 for anything it doesn't know, so the caller gets no binding rather than an
 * error.
 */
package android.databinding;

import android.view.View;

import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.databinding.BookmarksBinding;
import com.lanvera.banglabrowser.databinding.BrowserBinding;
import com.lanvera.banglabrowser.databinding.EditBookmarkBinding;
import com.lanvera.banglabrowser.databinding.HistoryBinding;
import com.lanvera.banglabrowser.databinding.OnboardingBinding;
import com.lanvera.banglabrowser.databinding.TabListBinding;

/**
 * The app's own part of the data binding library: DataBindingUtil asks it for the binding class
 * of a layout. Layouts without a binding (the splash screen) give null.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 21;

    /**
     * Builds a new binding on each call; any layout id not listed falls through to null.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_browser:
                return new BrowserBinding(bindingComponent, view);
            case R.layout.activity_bookmarks:
                return new BookmarksBinding(bindingComponent, view);
            case R.layout.activity_history:
                return new HistoryBinding(bindingComponent, view);
            case R.layout.activity_tablist:
                return new TabListBinding(bindingComponent, view);
            case R.layout.activity_search_result:
                return new OnboardingBinding(bindingComponent, view);
            case R.layout.fragment_bookmark_edit:
                return new EditBookmarkBinding(bindingComponent, view);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // No bound layout has a merge root.
        return null;
    }

    /**
     * Tags have the form layout/<name>_0 and sit on a layout's root view; for example
     * layout/activity_history_0 gives R.layout.activity_history. A null or unknown tag gives 0,
     * which is never a resource id.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_browser_0":
                return R.layout.activity_browser;
            case "layout/activity_bookmarks_0":
                return R.layout.activity_bookmarks;
            case "layout/activity_history_0":
                return R.layout.activity_history;
            case "layout/activity_tablist_0":
                return R.layout.activity_tablist;
            case "layout/activity_search_result_0":
                return R.layout.activity_search_result;
            case "layout/fragment_bookmark_edit_0":
                return R.layout.fragment_bookmark_edit;
        }
        return 0;
    }

    /**
     * sKeys holds one entry, so only id 0 is valid and gives _all; -1 or 1 give null instead of
     * throwing.
     */
    String convertBrIdToString(int id) {
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    private static class InnerBrLookup {
        static String[] sKeys = new String[]{
                "_all"};
    }
}
