/*
 * Holds the URL of the index page bundled in the app's assets.
 */
package com.lanvera.util.common;

public class AssetUrls {
    public static String indexUrl = "file:///android_asset/index.html";
}
