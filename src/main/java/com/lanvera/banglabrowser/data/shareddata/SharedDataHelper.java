package com.lanvera.banglabrowser.data.shareddata;

import com.lanvera.banglabrowser.data.helper.AppDatabaseUtil;
import com.lanvera.util.common.StringUtils;

import java.util.List;

public class SharedDataHelper {

    public static List<SharedData> findByUrl(String url) {
        // Drop the scheme and "www." prefix before looking up the page
        String strippedUrl = StringUtils.stripTrailingSlash(url.replaceAll("^http://www.|www.|https://www.|http://|https://", ""));
        return AppDatabaseUtil.appDatabase.sharedDataDao().findByPageUrl(strippedUrl);
    }

    public static void insert(SharedData sharedData){
        AppDatabaseUtil.appDatabase.sharedDataDao().insert(sharedData);
    }

    public static int delete(SharedData sharedData){
        return AppDatabaseUtil.appDatabase.sharedDataDao().delete(sharedData);
    }

    public static a.b.a_2<List<SharedData>> loadAll(){
        return AppDatabaseUtil.appDatabase.sharedDataDao().loadAll();
    }
}
