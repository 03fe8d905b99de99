/*
 * Writes error-level messages to the Android log; the one-argument form and any null tag use the
 * fixed logTag.
 */
package com.lanvera.util.common;

import android.util.Log;

public final class LogUtils {

    private static final String logTag = "com.lanvera.util.a.b";

    private LogUtils() {
    }

    public static void logError(String message) {
        logError(null, message);
    }

    public static void logError(String tag, String message) {
        if (tag == null) {
            tag = logTag;
        }
        Log.e(tag, message);
    }

}
