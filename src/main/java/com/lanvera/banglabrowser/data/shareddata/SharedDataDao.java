/*
 * Declares insert, delete by id, lookup by page address, and a stream of all rows for shared
 * items.
 */
package com.lanvera.banglabrowser.data.shareddata;

import io.reactivex.Flowable;

import java.util.List;

public interface SharedDataDao {

    long insert(SharedData sharedData);

    int delete(SharedData sharedData);

    List<SharedData> findByPageUrl(String url);

    Flowable<List<SharedData>> loadAll();

}
