package com.lanvera.banglabrowser.data.shareddata;

import java.util.List;

public interface SharedDataDao {

    long insert(SharedData sharedData);

    int delete(SharedData sharedData);

    List<SharedData> findByPageUrl(String url);

    a.b.a_2<List<SharedData>> loadAll();

}
