/*
 * Adds a home item, and removes one by its row id.
 */
package com.lanvera.banglabrowser.data.homeitem;

public interface HomeItemDao {

    long insert(HomeItem homeItem);

    int deleteById(long id);
}
