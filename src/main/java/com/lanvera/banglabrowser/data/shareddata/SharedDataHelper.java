/*
 * Static entry points that forward shared-item calls to the DAO on AppDatabaseUtil.instance.
 */
package com.lanvera.banglabrowser.data.shareddata;

import com.lanvera.banglabrowser.data.helper.AppDatabaseUtil;
import com.lanvera.util.common.StringUtils;

import io.reactivex.Flowable;

import java.util.List;

public class SharedDataHelper {

    /**
     * The key a saved page is stored and looked up under: its address without the scheme, the
     * "www." prefix and one trailing slash.
     */
    public static String pageKey(String url) {
        return StringUtils.stripTrailingSlash(url.replaceAll("^(https?://)?(www\\.)?", ""));
    }

    /**
     * Rows match only if saved_page_url holds exactly pageKey of the address.
     */
    public static List<SharedData> findByUrl(String url) {
        return AppDatabaseUtil.instance.sharedDataDao().findByPageUrl(pageKey(url));
    }

    /**
     * Stores sharedData.url unchanged and discards the row id the DAO returns.
     */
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
