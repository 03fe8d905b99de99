/*
 * A plain ProgressBar subclass whose attribute-set constructor lets layouts inflate it from XML by
 * its class name.
 */
package com.lanvera.util.lib.behe.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The page-load progress bar under the browser toolbar.
 */
public class AnimatedProgressBar extends ProgressBar {

    public AnimatedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
