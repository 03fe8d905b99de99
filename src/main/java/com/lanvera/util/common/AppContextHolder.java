/*
 * Holds one Context in a static, package-visible field, replaced on each setContext call.
 */
package com.lanvera.util.common;

import android.content.Context;

public class AppContextHolder {
    static Context context;

    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }

}
