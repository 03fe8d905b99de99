/*
 * Saves a web page offline by passing its URL and title to SaveService. If SharedData records
 * already exist for that URL, their directories and rows are deleted first, so the new save
 * replaces them.
 */
package com.lanvera.banglabrowser.data.helper;

import android.content.Context;
import android.content.Intent;
import android.webkit.URLUtil;

import com.lanvera.banglabrowser.data.shareddata.SharedData;
import com.lanvera.banglabrowser.data.shareddata.SharedDataHelper;
import com.lanvera.util.common.FileUtils;
import com.lanvera.util.lib.webcontentsaver.SaveService;

import java.io.File;
import java.util.List;

public class PageSaveUtil {
    public static void savePage(Context context, String url, String title) {
        // Both branches start the service; only the already-saved case removes the old copies
        // first.
        if (isPageSaved(url)) {
            List<SharedData> oldShared = SharedDataHelper.findByUrl(url);
            for (SharedData sharedData : oldShared) {
                // Each record's directory tree is deleted before its row is removed.
                File dir = new File(sharedData.getDirname());
                FileUtils.deleteRecursively(dir);
                SharedDataHelper.delete(sharedData);
            }
            startSaveService(context, url, title);
        } else {
            startSaveService(context, url, title);
        }
    }

    public static void startSaveService(Context context, String url, String title) {
        Intent intent = new Intent(context, SaveService.class);
        if(!(url.contains("http://") || url.contains("https://"))) {
            if (url.contains("www")) {
                url = "http://" + url;
            } else {
                url = "https://www." + url;
            }
        }
        // A URL that is still invalid is dropped without error, and no service starts.
        if (URLUtil.isValidUrl(url)) {
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.putExtra("title", title);
            context.startService(intent);
        }
    }

    public static boolean isPageSaved(String url) {
        // True when at least one SharedData row matches the url.
        return SharedDataHelper.findByUrl(url).size() > 0;
    }
}
