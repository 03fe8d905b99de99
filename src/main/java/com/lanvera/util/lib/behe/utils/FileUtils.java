/*
 * Creates empty image files in the shared pictures folder for a camera to fill.
 */
package com.lanvera.util.lib.behe.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * Makes a new, time-stamped .jpg file in the public pictures folder, for the camera to write.
     */
    public static File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        storageDir.mkdirs();
        // createTempFile adds a unique number after the prefix, so two pictures in the same second
        // get different names; it throws IOException if the folder can't be written.
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }
}
