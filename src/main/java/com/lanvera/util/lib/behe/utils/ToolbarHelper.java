package com.lanvera.util.lib.behe.utils;

import android.app.Activity;

/**
 * Holds the activity whose toolbar it serves.
 */
public class ToolbarHelper {

    private Activity activity;

    public ToolbarHelper(Activity activity) {
        this.activity = activity;
    }
}
