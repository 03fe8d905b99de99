/*
 * Static wrapper over the default SharedPreferences; init must run before any get or put, since
 * every other method uses the static prefs field, which stays null until then.
 */
package com.lanvera.util.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

public class PreferenceStore {

    private static SharedPreferences prefs;

    public static void init(Context context) {

        // Later calls are ignored, so the first context passed decides the instance.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }


    public static boolean putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public static boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static String getString(String key) {
        // A missing key reads as an empty string.
        return prefs.getString(key, "");
    }

    public static boolean getBoolean(String key) {
        // A missing key reads as true, so an unset flag counts as on.
        return prefs.getBoolean(key, true);
    }

    public static boolean putUri(String key, Uri value) {
        // Stored in its string form; a null value throws NullPointerException.
        return prefs.edit().putString(key, value.toString()).commit();
    }


    public static String readString(String key) {

        // Same lookup and default as getString.
        return prefs.getString(key, "");
    }
}
