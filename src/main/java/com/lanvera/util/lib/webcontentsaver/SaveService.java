/*
 * A background service that downloads one page and records it as a saved page. Each intent runs in
 * turn on the IntentService worker thread. It creates a new timestamp folder, streams the HTTP
 * response body into index.html there, and then builds a SharedData row pointing at that folder
 * and file. Any failure at any step is logged and the intent is dropped, so a half-written folder
 * can be left with no database row.
 */
package com.lanvera.util.lib.webcontentsaver;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.provider.DocumentFile;
import android.util.Log;

import com.lanvera.banglabrowser.data.shareddata.SharedData;
import com.lanvera.banglabrowser.data.shareddata.SharedDataHelper;
import com.lanvera.util.common.ContentTypes;
import com.lanvera.util.common.FileUtils;
import com.lanvera.util.common.PrefKeys;
import com.lanvera.util.common.PreferenceStore;
import com.lanvera.util.common.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves the page at the address in Intent.EXTRA_TEXT as index.html in a new timestamp folder
 * under the download folder, and records it as SharedData.
 */
public class SaveService extends IntentService {

    public SaveService() {
        // The name given to the worker thread.
        super("SaveService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(Intent.EXTRA_TEXT);
        String title = intent.getStringExtra("title");

        try {
            // A fresh folder per save, so saving the same address twice keeps both copies on disk.
            DocumentFile directory = DirectoryHelper.createTimestampDirectory(this);
            // The body is saved under this name and type whatever the server's content type is.
            DocumentFile page = directory.createFile("text/html", "index.html");

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            OutputStream out = getContentResolver().openOutputStream(page.getUri());
            // The body is copied in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            connection.disconnect();

            // The directory is turned into a java.io.File so its absolute path can be stored, and
            // so the serving Uri below can be built from it.
            File folder = FileUtils.getDocumentFile(this, directory);

            SharedData sharedData = new SharedData();
            // The key PageSaveUtil looks saved pages up by.
            sharedData.setUrl(SharedDataHelper.pageKey(url));
            sharedData.setCreateDate(System.currentTimeMillis());
            sharedData.setDirname(folder.getAbsolutePath());
            // Keywords are the title's words split on runs of whitespace, for example "Daily
            // News" gives the parts "Daily" and "News". A missing "title" extra throws here, after
            // the file is written, and ends in the catch.
            sharedData.setKeywords(StringUtils.joinLowercase(title.split("\\s+")));
            sharedData.setSharedDataType(ContentTypes.url);
            sharedData.setTitle(title);
            sharedData.servingUrl = Uri.fromFile(new File(folder, page.getName())).toString();
            sharedData.deviceName = PreferenceStore.getString(PrefKeys.deviceName);
            SharedDataHelper.insert(sharedData);
        } catch (Exception e) {
            // The exception is only logged. The caller is not told and the intent is not retried.
            Log.e("SaveService", "saving " + url + " failed", e);
        }
    }
}
