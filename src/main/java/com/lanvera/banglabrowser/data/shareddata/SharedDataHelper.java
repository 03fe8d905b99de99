package com.lanvera.banglabrowser.data.shareddata;

import com.lanvera.banglabrowser.data.helper.AppDatabaseUtil;
import com.lanvera.util.common.StringUtils;

import io.reactivex.Flowable;

import java.util.List;

public class SharedDataHelper {

    public static List<SharedData> findByUrl(String url) {
        // Drop the scheme and "www." prefix before looking up the page
        String strippedUrl = StringUtils.stripTrailingSlash(url.replaceAll("^(https?://)?(www\\.)?", ""));
        return AppDatabaseUtil.instance.sharedDataDao().findByPageUrl(strippedUrl);
    }

    public static void insert(SharedData sharedData){
        AppDatabaseUtil.instance.sharedDataDao().insert(sharedData);
    }

    public static int delete(SharedData sharedData){
        return AppDatabaseUtil.instance.sharedDataDao().delete(sharedData);
    }

    public static Flowable<List<SharedData>> loadAll(){
        return AppDatabaseUtil.instance.sharedDataDao().loadAll();
    }
}
