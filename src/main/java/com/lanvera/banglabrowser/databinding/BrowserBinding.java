/*
 * Holds typed references to the browser screen's views: toolbar, progressBar, listSuggestion,
 * webViewContainer, blurrMasker, customViewContainer and the root ConstraintLayout, which are
 * found by id once in the constructor. No variables are bound. The only state is mDirtyFlags,
 * which the constructor sets through invalidateAll and executeBindings clears under the instance
 * lock.
 */
package com.lanvera.banglabrowser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvera.banglabrowser.R;
import com.lanvera.util.lib.behe.utils.AnimatedProgressBar;

public class BrowserBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each id its slot in the mapBindings array, with slot 0 reserved for the root. For
     * example, webViewContainer maps to 4, so bindings[4] is cast to FrameLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.progressBar, 2);
        sViewsWithIds.put(R.id.listSuggestion, 3);
        sViewsWithIds.put(R.id.webViewContainer, 4);
        sViewsWithIds.put(R.id.blurrMasker, 5);
        sViewsWithIds.put(R.id.customViewContainer, 6);
    }

    public final View blurrMasker;
    public final FrameLayout customViewContainer;
    public final RecyclerView listSuggestion;
    /**
     * Starts non-zero and is set to 1 by the constructor's invalidateAll. It returns to 0 only in
     * executeBindings.
     */
    private long mDirtyFlags = -1;
    public final AnimatedProgressBar progressBar;
    public final View toolbar;
    public final FrameLayout webViewContainer;
    /**
     * Unlike the other views it is the root itself, taken from slot 0 rather than from an id in
     * sViewsWithIds.
     */
    public final ConstraintLayout rootLayout;

    public BrowserBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Array size 7 is the six mapped ids plus the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.blurrMasker = (View) bindings[5];
        this.customViewContainer = (FrameLayout) bindings[6];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.listSuggestion = (RecyclerView) bindings[3];
        this.progressBar = (AnimatedProgressBar) bindings[2];
        // Typed as a plain View, so any view class at the toolbar id is accepted without a cast
        // failure.
        this.toolbar = (View) bindings[1];
        this.webViewContainer = (FrameLayout) bindings[4];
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
        // Reports dirty while any flag is set. executeBindings() resets the flags under the same
        // lock.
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
