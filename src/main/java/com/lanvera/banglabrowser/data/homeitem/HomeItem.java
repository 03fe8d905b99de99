/*
 * Row data for HomeItemDaoImpl, which reads the package-private fields directly.
 */
package com.lanvera.banglabrowser.data.homeitem;

/**
 * One HomeItems row; time is the moment the item was added.
 */
public class HomeItem {

    public Long id;

    String homeItemUrl;

    String title;

    /**
     * Set when the object is built, not when it is inserted.
     */
    long time = System.currentTimeMillis();

    public void setHomeItemUrl(String homeItemUrl) {
        this.homeItemUrl = homeItemUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
