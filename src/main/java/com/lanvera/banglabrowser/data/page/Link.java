/*
 * Immutable holder of one url, passed along as an event object.
 */
package com.lanvera.banglabrowser.data.page;

/**
 * Event carrying a url to SearchResultActivity.
 */
public class Link {

    private String url;

    public Link(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
