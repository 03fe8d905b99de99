/*
 * Custom EditText that reports each key event to an optional listener before the input method
 * handles it, then lets normal handling continue. Callers register the listener through
 * setKeyImeChangeListener.
 */
package com.lanvera.banglabrowser.ui.help;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class SearchEditText extends AppCompatEditText {
    private KeyImeChangeListener keyImeChangeListener;

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyImeChangeListener(KeyImeChangeListener listener) {
        keyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // This runs before the soft keyboard handles the key, for example Back while the keyboard
        // is open; with no listener set the event simply passes through.
        if (keyImeChangeListener != null) {
            keyImeChangeListener.onPreImeKey(keyCode, event);
        }

        /*
         * Return false so the event still goes on to its normal handling.
         */
        return false;
    }

    public interface KeyImeChangeListener {
        public void onPreImeKey(int keyCode, KeyEvent event);
    }
}
