/*
 * Holds typed references to the history screen's views: appBar, toolbar, listHistory,
 * clearHistoryButton and layoutNoHistory, which are found by id in the constructor. No variables
 * are bound. A single dirty flag is set by invalidateAll and cleared by executeBindings, and both
 * do this under the instance lock that hasPendingBindings also takes.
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
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvera.banglabrowser.R;

public class HistoryBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each id its slot in the mapBindings array, with slot 0 for the root. The list's id is
     * list_hisotry, and the listHistory field depends on that exact id.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.list_hisotry, 3);
        sViewsWithIds.put(R.id.btnClearHistory, 4);
        sViewsWithIds.put(R.id.layoutNoHistory, 5);
    }

    public final AppBarLayout appBar;
    /**
     * Filled from slot 4, which holds the view with id btnClearHistory.
     */
    public final Button clearHistoryButton;
    public final LinearLayout layoutNoHistory;
    public final RecyclerView listHistory;
    private long mDirtyFlags = -1;
    public final Toolbar toolbar;
    private final CoordinatorLayout rootLayout;

    public HistoryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 6 is the five mapped ids plus the root. The casts below must agree with these
        // slots.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.appBar = (AppBarLayout) bindings[1];
        this.clearHistoryButton = (Button) bindings[4];
        this.layoutNoHistory = (LinearLayout) bindings[5];
        this.listHistory = (RecyclerView) bindings[3];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        // Clears the root's plain tag before setRootTag stores this binding on it.
        this.rootLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[2];
        setRootTag(root);
        // Sets the flag to 1 so that hasPendingBindings reports true until the first
        // executeBindings.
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

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
