/*
 * Stores favicon bitmaps as PNG files in the app's private favIcons directory and reads or deletes
 * them by file name. saveFavicon returns the generated name, which callers keep and later pass to
 * loadFavicon and deleteFavicon; all three resolve it against getFaviconDir.
 */
package com.lanvera.util.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class FaviconStorage {
    public static String saveFavicon(Context context, Bitmap bitmap) {
        // Names carry the current time in milliseconds, e.g. favicon_12345.png; two saves in the
        // same millisecond write to the same file, the later one replacing the earlier.
        String fileName = "favicon_" + Calendar.getInstance().getTimeInMillis() + ".png";
        File file = new File(getFaviconDir(context), fileName);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            assert out != null;
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The name is returned whether or not the write succeeded.
        return fileName;
    }

    public static Bitmap loadFavicon(Context context, String imageFileName) {
        Bitmap selectedImage;
        try {
            File selectedFile = new File(getFaviconDir(context), imageFileName);
            InputStream in = new FileInputStream(selectedFile);
            // A missing file is caught as IOException and gives null, and decodeStream also
            // returns null for data it cannot decode, so callers must handle null.
            selectedImage = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            selectedImage = null;
        }

        return selectedImage;
    }

    public static boolean deleteFavicon(Context context, String faviconFile) {
        File faviconPath = new File(getFaviconDir(context), faviconFile);
        // Returns false if the file does not exist or cannot be removed.
        return faviconPath.delete();
    }

    public static File getFaviconDir(Context context) {
        ContextWrapper cw = new ContextWrapper(context);
        // getDir creates the directory if it does not exist yet.
        return cw.getDir("favIcons", Context.MODE_PRIVATE);
    }
}
