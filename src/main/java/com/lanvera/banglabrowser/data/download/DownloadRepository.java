/*
 * Static pass-through that forwards each call unchanged to the download DAO obtained from
 * AppDatabaseUtil.instance, fetched again on every call, with no caching or extra logic.
 */
package com.lanvera.banglabrowser.data.download;

import com.lanvera.banglabrowser.data.helper.AppDatabaseUtil;

import java.util.List;

public class DownloadRepository {

    public static long insert(DownloadEntry downloadEntry) {
        return AppDatabaseUtil.instance.downloadHistoryDao()
                .insert(downloadEntry);
    }

    public static List<DownloadEntry> findDownloads(String url, String filename) {
        return AppDatabaseUtil.instance.downloadHistoryDao()
                .findDownloads(url, filename);
    }
}
