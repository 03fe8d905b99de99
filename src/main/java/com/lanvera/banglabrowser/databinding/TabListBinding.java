/*
 * Holds typed references to the tab list screen's views: the home toolbar and back button, two
 * ToggleButtons with their bottom lines, the currentList RecyclerView, the addNew layout and a
 * heading. They are found by id once when the binding is built. No variables are bound. The only
 * state is a dirty flag that invalidateAll sets, executeBindings clears and hasPendingBindings
 * reports.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanvera.banglabrowser.R;

public class TabListBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the 11 ids to mapBindings slots 1 to 11, with slot 0 left for the root. For example,
     * currentList maps to 9 and heading to 11.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.home_toolbar, 2);
        sViewsWithIds.put(R.id.backButton, 3);
        sViewsWithIds.put(R.id.layoutNormal, 4);
        sViewsWithIds.put(R.id.normalTabText, 5);
        sViewsWithIds.put(R.id.bottomLine, 6);
        sViewsWithIds.put(R.id.incognitoTabText, 7);
        sViewsWithIds.put(R.id.bottomLine2, 8);
        sViewsWithIds.put(R.id.currentList, 9);
        sViewsWithIds.put(R.id.addNew, 10);
        sViewsWithIds.put(R.id.heading, 11);
    }

    public final RelativeLayout addNew;
    public final AppBarLayout appBar;
    public final ImageButton backButton;
    public final LinearLayout bottomLine;
    public final LinearLayout bottomLine2;
    public final RecyclerView currentList;
    public final TextView heading;
    /**
     * Filled from slot 2, which holds the view with id home_toolbar.
     */
    public final Toolbar homeToolbar;
    /**
     * Holds the view with id incognitoTabText in slot 7, and normalTabText comes from slot 5. Both
     * are cast to ToggleButton, so the layout must use that class at those ids.
     */
    public final ToggleButton incognitoTabText;
    public final RelativeLayout layoutNormal;
    public final ToggleButton normalTabText;
    private long mDirtyFlags = -1;
    private final CoordinatorLayout rootLayout;

    public TabListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 12 is the 11 mapped ids plus the root. Any view whose type differs from its cast
        // throws ClassCastException here.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.addNew = (RelativeLayout) bindings[10];
        this.appBar = (AppBarLayout) bindings[1];
        this.backButton = (ImageButton) bindings[3];
        this.bottomLine = (LinearLayout) bindings[6];
        this.bottomLine2 = (LinearLayout) bindings[8];
        this.currentList = (RecyclerView) bindings[9];
        this.heading = (TextView) bindings[11];
        this.homeToolbar = (Toolbar) bindings[2];
        this.incognitoTabText = (ToggleButton) bindings[7];
        this.layoutNormal = (RelativeLayout) bindings[4];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        // Clears the root CoordinatorLayout's plain tag before setRootTag stores this binding on
        // it.
        this.rootLayout.setTag(null);
        this.normalTabText = (ToggleButton) bindings[5];
        setRootTag(root);
        // Leaves the flag at 1, so the binding counts as pending until executeBindings runs.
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
