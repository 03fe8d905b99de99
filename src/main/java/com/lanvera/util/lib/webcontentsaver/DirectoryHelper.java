/*
 * Builds folders and files inside a storage tree the user granted through the Storage Access
 * Framework, and deletes document trees. The tree URI is read from a saved preference. Both
 * builders walk the same find-or-create chain: a "banglabrowser" folder at the tree root, then
 * either "www" with one folder per second-resolution timestamp, or "media" with named files.
 */
package com.lanvera.util.lib.webcontentsaver;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.lanvera.util.common.PreferenceStore;
import com.lanvera.util.common.PrefKeys;

import android.support.v4.provider.DocumentFile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DirectoryHelper {
    /**
     * The fixed US locale keeps the digits ASCII whatever the device language, so folder names
     * stay predictable; two calls in the same second give the same name.
     */
    public static String currentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
    }

    public static DocumentFile createTimestampDirectory(Context context){

        String path = PreferenceStore.readString(PrefKeys.defaultDownloadDirectory);
        Log.e("DirectoryHelper", "path: "+path);
        Log.e("DirectoryHelper", "treeUri: "+Uri.parse(path));
        Uri treeUri = Uri.parse(path);
        DocumentFile pickedDir = DocumentFile.fromTreeUri(context, treeUri);
        Log.e("DirectoryHelper", "pickedDir: "+pickedDir.getUri());


        // First ensure "banglabrowser" directory
        DocumentFile wormholeDirectory = pickedDir.findFile("banglabrowser");
        if (wormholeDirectory == null) {
            wormholeDirectory = pickedDir.createDirectory("banglabrowser");
        }

        // Ensure 'www' directory
        DocumentFile wwwDirectory = wormholeDirectory.findFile("www");
        if (wwwDirectory == null) {
            wwwDirectory = wormholeDirectory.createDirectory("www");
        }

        // Ensure timestamp directory
        String timestamp = currentTimestamp();
        // Reusing a folder that is already there means two saves in the same second share one
        // folder instead of creating a second one.
        DocumentFile timestampDirectory = wwwDirectory.findFile(timestamp);
        if (timestampDirectory == null) {
            timestampDirectory = wwwDirectory.createDirectory(timestamp);
        }


        Log.e("DirectoryHelper", "Directory: "+timestampDirectory.getUri());
        return timestampDirectory;
    }

    public static DocumentFile getMediaDirectory(Context context, String name, String mimeType){
        String path = PreferenceStore.readString(PrefKeys.defaultDownloadDirectory);

        Uri treeUri = Uri.parse(path);
        DocumentFile pickedDir = DocumentFile.fromTreeUri(context, treeUri);

        // First ensure "banglabrowser" directory
        DocumentFile wormholeDirectory = pickedDir.findFile("banglabrowser");
        if (wormholeDirectory == null) {
            wormholeDirectory = pickedDir.createDirectory("banglabrowser");
        }

        // Ensure 'media' directory
        DocumentFile mediaDirectory = wormholeDirectory.findFile("media");
        if (mediaDirectory == null) {
            mediaDirectory = wormholeDirectory.createDirectory("media");
        }

        // Ensure the file inside 'media' (created with the given MIME type if missing)
        DocumentFile mediaFile = mediaDirectory.findFile(name);
        if (mediaFile == null) {
            mediaFile = mediaDirectory.createFile(mimeType, name);
        }


        Log.e("DirectoryHelper", "Directory: "+mediaFile.getUri());
        return mediaFile;
    }

    public static void deleteRecursively(DocumentFile file) {
        // Returning early lets the recursion skip entries that are already gone.
        if (!file.exists()) {
            return;
        }

        // Children go first, depth-first, so each directory is empty by the time its own delete
        // runs.
        if (file.isDirectory()) {
            DocumentFile[] childs = file.listFiles();
            for (DocumentFile childFile : childs) {
                deleteRecursively(childFile);
            }
        }

        file.delete();
    }
}
