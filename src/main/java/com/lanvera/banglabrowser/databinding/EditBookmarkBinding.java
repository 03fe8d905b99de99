/*
 * Holds typed references to the edit-bookmark form's views, such as the app bar, toolbar, two
 * TextInputLayouts, two TextInputEditTexts and the btnDone button. These are found by id once when
 * the binding is constructed. No variables are bound. The only state is the dirty flag, which the
 * constructor marks through invalidateAll and executeBindings clears.
 */
package com.lanvera.banglabrowser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import com.lanvera.banglabrowser.R;

public class EditBookmarkBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers for mapBindings, with slot 0 taken by the root. Some field names differ from
     * their ids, so the mapping is what ties them together.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.inputTitle, 3);
        sViewsWithIds.put(R.id.edit_input_title, 4);
        sViewsWithIds.put(R.id.input_layout_name, 5);
        sViewsWithIds.put(R.id.input_website, 6);
        sViewsWithIds.put(R.id.btnDone, 7);
    }

    public final AppBarLayout appBar;
    public final Button btnDone;
    /**
     * Takes slot 4, which holds the view with id edit_input_title.
     */
    public final TextInputEditText editTitle;
    public final TextInputLayout inputLayoutName;
    /**
     * Takes slot 3, which holds the view with id inputTitle. inputLayoutName instead comes from
     * input_layout_name in slot 5.
     */
    public final TextInputLayout inputTitleLayout;
    public final TextInputEditText inputWebsite;
    private long mDirtyFlags = -1;
    public final Toolbar toolbar;
    private final ConstraintLayout rootLayout;

    public EditBookmarkBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 8 is the seven mapped ids plus the root. Each cast below must match its slot's view
        // type or a ClassCastException is thrown.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.appBar = (AppBarLayout) bindings[1];
        this.btnDone = (Button) bindings[7];
        this.editTitle = (TextInputEditText) bindings[4];
        this.inputLayoutName = (TextInputLayout) bindings[5];
        this.inputTitleLayout = (TextInputLayout) bindings[3];
        this.inputWebsite = (TextInputEditText) bindings[6];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's plain tag so that setRootTag can record this binding on the root view.
        this.rootLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[2];
        setRootTag(root);
        // Sets the flag to 1 and asks for a rebind. hasPendingBindings stays true until
        // executeBindings resets the flag.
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
