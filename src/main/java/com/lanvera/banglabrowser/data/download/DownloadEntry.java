/*
 * Mutable holder for one DownloadHistory row, filled and read by the DAO through its setters,
 * getters and public id.
 */
package com.lanvera.banglabrowser.data.download;

public class DownloadEntry {

    /**
     * Boxed so an unsaved entry can carry null, which the DAO binds as SQL NULL.
     */
    public Long id;

    String url;

    String filename;

    /**
     * Primitive, so an entry never given a time is stored as 0.
     */
    long time;

    String downloadDirectory;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDownloadDirectory() {
        return downloadDirectory;
    }

    public void setDownloadDirectory(String downloadDirectory) {
        this.downloadDirectory = downloadDirectory;
    }
}
