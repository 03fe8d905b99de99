/*
 * Holds typed references to a bare toolbar layout: an app bar and a toolbar inside a
 * CoordinatorLayout root. These are found by id once when the binding is constructed. No variables
 * are bound. The constructor's invalidateAll sets the dirty flag and requests a rebind,
 * executeBindings resets the flag, and hasPendingBindings reports whether the flag is non-zero.
 */
package com.lanvera.banglabrowser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import com.lanvera.banglabrowser.R;

public class ToolbarBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers for mapBindings, where slot 0 is the root: app_bar goes to 1 and toolbar to 2.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
    }

    public final AppBarLayout appBar;
    private long mDirtyFlags = -1;
    public final Toolbar toolbar;
    private final CoordinatorLayout rootLayout;

    public ToolbarBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 3 is the two mapped ids plus the root. A view whose type differs from its cast
        // fails with ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.appBar = (AppBarLayout) bindings[1];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        // Clears the root's plain tag before setRootTag records this binding on the root.
        this.rootLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[2];
        setRootTag(root);
        // Sets the flag to 1, so the binding stays pending until the first executeBindings.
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
        // The 64-bit flag is read under the same lock that invalidateAll and executeBindings()
        // write under, so a check never sees a torn or half-reset value.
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
