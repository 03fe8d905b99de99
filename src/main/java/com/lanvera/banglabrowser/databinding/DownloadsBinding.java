/*
 * Holds typed references to the downloads screen's views: appBar, toolbar and the listDownloads
 * RecyclerView, looked up once by id in the constructor. With no bound variables, the class only
 * tracks a dirty flag. The constructor's invalidateAll sets it to 1, executeBindings resets it to
 * 0, and hasPendingBindings reports whether it is non-zero.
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

import com.lanvera.banglabrowser.R;

public class DownloadsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each id its mapBindings slot, with slot 0 left for the root. For example,
     * list_downloads maps to 3, which is the index cast to RecyclerView below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.list_downloads, 3);
    }

    public final AppBarLayout appBar;
    public final RecyclerView listDownloads;
    /**
     * -1 is non-zero, so hasPendingBindings() reports dirty even before the constructor finishes.
     */
    private long mDirtyFlags = -1;
    public final Toolbar toolbar;
    private final CoordinatorLayout rootLayout;

    public DownloadsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 4 is the three mapped ids plus the root. A view whose type differs from its cast
        // throws ClassCastException here.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.appBar = (AppBarLayout) bindings[1];
        this.listDownloads = (RecyclerView) bindings[3];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        // Drops the root's plain tag. setRootTag then stores this binding on the root view.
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
        // requestRebind() is called after the lock is released, so the lock is not held during it.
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
