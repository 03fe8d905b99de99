/*
 * Holds typed references to the shared-content screen's views: a toolbar, the listSharedContent
 * RecyclerView and the layoutNoSharedContent layout, all inside a RelativeLayout root. They are
 * found by id once in the constructor. No variables are bound. A dirty flag is set by
 * invalidateAll and cleared by executeBindings under the instance lock.
 */
package com.lanvera.banglabrowser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvera.banglabrowser.R;

public class SharedContentBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each id's slot in the mapBindings array, with slot 0 kept for the root. The toolbar here
     * takes slot 1 directly because there is no app bar.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.list_shared_content, 2);
        sViewsWithIds.put(R.id.layoutNoSharedContent, 3);
    }

    public final LinearLayout layoutNoSharedContent;
    public final RecyclerView listSharedContent;
    private long mDirtyFlags = -1;
    public final Toolbar toolbar;
    private final RelativeLayout rootLayout;

    public SharedContentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 4 is the three mapped ids plus the root. The casts below depend on these slot
        // numbers.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.layoutNoSharedContent = (LinearLayout) bindings[3];
        this.listSharedContent = (RecyclerView) bindings[2];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's plain tag so that setRootTag can attach this binding to it.
        this.rootLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[1];
        setRootTag(root);
        // Sets the flag to 1, so hasPendingBindings returns true until executeBindings clears it.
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
