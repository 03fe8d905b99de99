/*
 * Sets up process-wide state when the application starts. The application context is kept in a
 * static field for getAppContext and is handed to the database helper and the shared utility
 * holders. A default device name is stored when none is set, and onTerminate passes cleanup to
 * ActiveWebViewHolder.
 */
package com.lanvera;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.lanvera.banglabrowser.data.helper.AppDatabaseUtil;
import com.lanvera.util.common.AppContextHolder;
import com.lanvera.util.common.PrefKeys;
import com.lanvera.util.common.PreferenceStore;
import com.lanvera.util.common.ToastUtil;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;

public class BanglaBrowser extends MultiDexApplication {
    /**
     * Stays null until onCreate runs, so getAppContext returns null before then.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        AppDatabaseUtil.getInstance(appContext);

        initLibraries(appContext);
        initExtras(appContext);

        // PreferenceStore is read only after initLibraries has called its init. The
        // manufacturer-and-model name is written only while the stored value is empty, so a
        // non-empty name is never overwritten.
        if (PreferenceStore.getString(PrefKeys.deviceName).equals("")) {
            PreferenceStore.putString(PrefKeys.deviceName, Build.MANUFACTURER + " " + Build.MODEL);
        }
    }

    private void initLibraries(Context appContext) {
        AppContextHolder.setContext(appContext);
        ToastUtil.setContext(appContext);
        PreferenceStore.init(appContext);
    }

    private void initExtras(Context appContext) {
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ActiveWebViewHolder.release();
    }
}
