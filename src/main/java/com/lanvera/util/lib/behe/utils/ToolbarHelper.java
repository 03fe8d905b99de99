/*
 * A class built from an activity; its constructor keeps nothing and it has no other members.
 */
package com.lanvera.util.lib.behe.utils;

import android.app.Activity;

/**
 * Made with the activity whose toolbar it serves.
 */
public class ToolbarHelper {

    public ToolbarHelper(Activity activity) {
    }
}
