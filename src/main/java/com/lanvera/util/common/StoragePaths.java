/*
 * Builds absolute paths under external storage as interface constants, evaluated once when the
 * interface is first used.
 */
package com.lanvera.util.common;

import android.os.Environment;

import java.io.File;

public interface StoragePaths {

    String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

    /**
     * externalRoot already ends with a separator, so these paths contain a double slash, which
     * file APIs treat as one.
     */
    String avatarDir = externalRoot + "/MyApp/.avatar/";

    String appDir = externalRoot + "/MyApp/";

    String tempDir = externalRoot + "/MyApp/.temp/";

    String captureDir = externalRoot + "/MyApp/capture/";

    /**
     * Read at initialization, so PreferenceStore.init must have run first, and later changes to
     * the preference are not picked up.
     */
    String defaultDownloadDir = PreferenceStore.readString(PrefKeys.defaultDownloadDirectory);

    String wwwDir = defaultDownloadDir + "/www/";

    String ethereumDir = externalRoot + "/.ethereum/";

    // Database directory
    String databasesDir = externalRoot + "/databases/";

}
