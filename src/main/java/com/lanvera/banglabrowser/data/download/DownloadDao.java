/*
 * Contract for saving download records and finding them by url and filename.
 */
package com.lanvera.banglabrowser.data.download;

import java.util.List;

public interface DownloadDao {
    long insert(DownloadEntry downloadEntry);

    List<DownloadEntry> findDownloads(String url, String filename);

}
