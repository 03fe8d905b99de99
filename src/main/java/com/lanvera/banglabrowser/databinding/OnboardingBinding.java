/*
 * Holds typed references to the onboarding screen's views, such as the tabs, pager, footer texts,
 * progress bar and the noResultContainer with its two cantFind texts. All of them are found by id
 * once in the constructor. No variables are bound. The only state is mDirtyFlags: invalidateAll
 * sets it, requestRebind leads to executeBindings, which zeroes it, and hasPendingBindings reads
 * it.
 */
package com.lanvera.banglabrowser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvera.banglabrowser.R;

public class OnboardingBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers for the 11 ids that mapBindings resolves, with slot 0 reserved for the root.
     * For example, cantFind2 maps to 11, the highest slot.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tabs, 2);
        sViewsWithIds.put(R.id.pager, 3);
        sViewsWithIds.put(R.id.footer, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.privacy, 6);
        sViewsWithIds.put(R.id.terms, 7);
        sViewsWithIds.put(R.id.progressBar, 8);
        sViewsWithIds.put(R.id.noResultContainer, 9);
        sViewsWithIds.put(R.id.cantFind, 10);
        sViewsWithIds.put(R.id.cantFind2, 11);
    }

    public final TextView cantFind;
    public final TextView cantFind2;
    public final RelativeLayout footer;
    private long mDirtyFlags = -1;
    public final RelativeLayout noResultContainer;
    public final ViewPager pager;
    public final TextView privacy;
    public final ProgressBar progressBar;
    public final TabLayout tabs;
    public final TextView terms;
    public final TextView title;
    /**
     * Typed as a plain View, so whatever view class carries the toolbar id is accepted.
     */
    public final View toolbar;
    private final RelativeLayout rootLayout;

    public OnboardingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 12 is the 11 mapped ids plus the root at slot 0. A view whose type differs from its
        // cast fails here with ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.cantFind = (TextView) bindings[10];
        this.cantFind2 = (TextView) bindings[11];
        this.footer = (RelativeLayout) bindings[4];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root RelativeLayout's plain tag. setRootTag then records this binding on the
        // root view.
        this.rootLayout.setTag(null);
        this.noResultContainer = (RelativeLayout) bindings[9];
        this.pager = (ViewPager) bindings[3];
        this.privacy = (TextView) bindings[6];
        this.progressBar = (ProgressBar) bindings[8];
        this.tabs = (TabLayout) bindings[2];
        this.terms = (TextView) bindings[7];
        this.title = (TextView) bindings[5];
        this.toolbar = (View) bindings[1];
        setRootTag(root);
        // Sets the flag to 1 and requests the first rebind.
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
