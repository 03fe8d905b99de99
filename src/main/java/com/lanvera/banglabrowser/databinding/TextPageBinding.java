/*
 * Holds typed references to a text page's views: a toolbar, a ScrollView and the title and body
 * TextViews, which sit inside a LinearLayout root. These are looked up by id once in the
 * constructor. No variables are bound. The class tracks only a dirty flag, which invalidateAll
 * sets before asking for a rebind and executeBindings clears.
 */
package com.lanvera.banglabrowser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvera.banglabrowser.R;

public class TextPageBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers for mapBindings, with slot 0 for the root. For example, textViewBody maps to 4,
     * which is the index cast to TextView below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.scroll, 2);
        sViewsWithIds.put(R.id.textViewTitle, 3);
        sViewsWithIds.put(R.id.textViewBody, 4);
    }

    /**
     * Starts at -1, which counts as dirty. The constructor's invalidateAll changes it to 1, and
     * executeBindings brings it to 0.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout rootLayout;
    public final ScrollView scroll;
    public final TextView textViewBody;
    public final TextView textViewTitle;
    public final Toolbar toolbar;

    public TextPageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 5 is the four mapped ids plus the root. The casts must match the slot numbers in
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's plain tag so that setRootTag can record this binding on the root view.
        this.rootLayout.setTag(null);
        this.scroll = (ScrollView) bindings[2];
        this.textViewBody = (TextView) bindings[4];
        this.textViewTitle = (TextView) bindings[3];
        this.toolbar = (Toolbar) bindings[1];
        setRootTag(root);
        // Sets the flag to 1 and requests the first rebind, so hasPendingBindings is true until
        // executeBindings runs.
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
        // The read and the reset share one lock with hasPendingBindings(), so a check never sees a
        // half-done reset.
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
