/*
 * Static toast helper: setContext must be called before showToast, because every toast uses the
 * one stored Context.
 */
package com.lanvera.util.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Context context;

    public static void setContext(Context context) {
        ToastUtil.context = context;
    }

    public static void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void logDebug(String message) {

    }
}
