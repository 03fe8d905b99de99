/*
 * Mutable holder for one History row; the DAO fills and reads id, url, host, title, icon and date
 * through the public id and the accessors.
 */
package com.lanvera.banglabrowser.data.history;

public class HistoryEntry {

    /**
     * Boxed so an unsaved entry can carry null, which the DAO binds as SQL NULL.
     */
    public Long id;

    String url;

    String host;

    String title;

    String icon;

    String date;

    private int hits = 0;

    private int status = 0;

    private String extra = "";

    public void setStatus(int status) {
        this.status = status;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public void setExtra(String extra) {
        // A null argument is stored as an empty string, so this setter never leaves extra null.
        this.extra = extra == null ? "" : extra;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHost() {
        return host;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIcon() {
        return icon;
    }

    public void setHost(String host) {
        this.host = host;
    }

}
