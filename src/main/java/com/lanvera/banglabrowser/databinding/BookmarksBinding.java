/*
 * Holds typed references to the bookmarks screen's views: appBar, toolbar, listBookmarks and
 * layoutNoBookmarks, which are looked up by id once in the constructor. No variables are bound, so
 * the only state is a dirty flag. invalidateAll sets the flag, requestRebind leads to
 * executeBindings, executeBindings clears the flag, and hasPendingBindings reports it.
 */
package com.lanvera.banglabrowser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvera.banglabrowser.R;

public class BookmarksBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to a slot in the array that mapBindings returns, with slot 0 kept for the
     * root, so list_bookmarks ends up in bindings[3].
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.list_bookmarks, 3);
        sViewsWithIds.put(R.id.layoutNoBookmarks, 4);
    }

    public final AppBarLayout appBar;
    public final LinearLayout layoutNoBookmarks;
    public final RecyclerView listBookmarks;
    /**
     * Starts at -1, which is non-zero, so the binding counts as dirty even before invalidateAll
     * runs.
     */
    private long mDirtyFlags = -1;
    public final Toolbar toolbar;
    private final CoordinatorLayout rootLayout;

    public BookmarksBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 5 is the four mapped ids plus the root at slot 0. Each cast below must match a slot
        // number in sViewsWithIds, and a view of another type fails with ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.appBar = (AppBarLayout) bindings[1];
        this.layoutNoBookmarks = (LinearLayout) bindings[4];
        this.listBookmarks = (RecyclerView) bindings[3];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        // Clears the root view's plain tag. setRootTag then records this binding on the root so it
        // can be looked up from the view.
        this.rootLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        // No bound variables; only the dirty flags are cleared.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * No variables are declared, so every variable id is refused with false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
