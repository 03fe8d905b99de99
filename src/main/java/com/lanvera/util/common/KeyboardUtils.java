/*
 * Hides or shows the soft keyboard through InputMethodManager.
 */
package com.lanvera.util.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {

        View view = activity.getCurrentFocus();

        // With nothing focused, a new unattached View stands in; its window token is null.
        if (view == null) {
            view = new View(activity);
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.
                INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The view is made focusable and focused first, because showSoftInput acts on the view that
     * holds focus.
     */
    public static void showKeyboard(EditText view, Context context) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager)context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }
}
