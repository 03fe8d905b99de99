/*
 * Maps a Storage Access Framework DocumentFile back to a plain java.io.File, and deletes
 * directories one level deep. getDocumentFile splits the document id into a storage id and a
 * relative path: primary storage resolves under the external storage directory, and any other id
 * is matched against volume UUIDs fetched by reflection from StorageManager and cached in a static
 * array. getDocumentUri wraps the result as a file Uri.
 */
package com.lanvera.util.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("WeakerAccess")
public class FileUtils {
    /**
     * Volume objects from getVolumeList, fetched on the first non-primary lookup and reused
     * afterwards; the array is never refreshed.
     */
    private static Object[] storageVolumes;

    /**
     * Deletes only the direct children and then the directory; a child directory that still has
     * contents is not removed, the parent delete then fails too, and results are ignored. A
     * non-directory argument is left untouched.
     */
    public static void deleteRecursively(File file) {

        if (file.isDirectory()) {

            String[] children = file.list();

            for (int i = 0; i < children.length; i++) {

                File currentFile = new File(file, children[i]);
                currentFile.delete();
            }

            file.delete();
        }
    }

    public static Uri getDocumentUri(Activity activity, DocumentFile documentFile) throws NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        File file = getDocumentFile(activity, documentFile);
        if (file != null) {
            return Uri.fromFile(file);
        } else
            return null;
    }

    public static File getDocumentFile(Context context, DocumentFile documentFile) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        String documentId = DocumentsContract.getDocumentId(documentFile.getUri());
        // A document id has the form storageId:relativePath, e.g. primary:Download/a.txt gives
        // primary and Download/a.txt; the -1 limit keeps an empty tail, so primary: resolves to
        // the storage root. The id must contain a colon, or split[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] split = documentId.split(":", -1);
        String storageId = split[0];

        if (storageId.equalsIgnoreCase("primary")) {
            return new File(Environment.getExternalStorageDirectory(), split[1]);
        } else {
            if (storageVolumes == null) {
                StorageManager mStorageManager =
                        (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                Method getVolumeList;
                // The volume methods are looked up by name, so NoSuchMethodException and the other
                // reflective exceptions propagate to the caller.
                getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
                storageVolumes = (Object[]) getVolumeList.invoke(mStorageManager);
            }

            for (Object volume : storageVolumes) {
                Method getUuid = volume.getClass().getMethod("getUuid");
                String uuid = (String) getUuid.invoke(volume);
                // UUIDs compare case-insensitively, and volumes without a UUID are skipped.
                if (uuid != null && uuid.equalsIgnoreCase(storageId)) {
                    Method getPath = volume.getClass().getMethod("getPath");
                    String path = (String) getPath.invoke(volume);
                    return new File(path, split[1]);
                }
            }
        }

        // Reached when no volume's UUID matches the storage id.
        return null;
    }
}
