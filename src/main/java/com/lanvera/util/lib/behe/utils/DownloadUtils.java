/*
 * Checks a url's scheme with URLUtil; file, data or ftp addresses give false.
 */
package com.lanvera.util.lib.behe.utils;

import android.webkit.URLUtil;

public class DownloadUtils {

    /**
     * True for http and https addresses.
     */
    public static boolean isDownloadable(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }
}
