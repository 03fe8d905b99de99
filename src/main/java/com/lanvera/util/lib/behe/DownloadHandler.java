/*
 * Handles WebView downloads by first asking the user to confirm the file. If no default download
 * directory is stored, it saves the pending download's name, URL and MIME type on BrowserActivity.
 * It then opens a system picker so the user can choose a directory. Otherwise it resolves a
 * destination document in that directory and requests write-storage permission through Dexter.
 * Once permission is granted, it queues the file with DownloadManager. If no destination URI can
 * be resolved, it offers the device Downloads folder instead.
 */
package com.lanvera.util.lib.behe;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.ui.browser.BrowserActivity;
import com.lanvera.util.common.AlertDialogs;
import com.lanvera.util.common.FileUtils;
import com.lanvera.util.common.ImageUtils;
import com.lanvera.util.common.PermissionDialogs;
import com.lanvera.util.common.PrefKeys;
import com.lanvera.util.common.PreferenceStore;
import com.lanvera.util.lib.webcontentsaver.DirectoryHelper;

import java.lang.reflect.InvocationTargetException;

public class DownloadHandler implements DownloadListener {

    private AppCompatActivity activity;
    private WebView webView;

    public DownloadHandler(AppCompatActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition, final String mimeType, long contentLength) {
        // The name is guessed from the URL, Content-Disposition and MIME type. nameParts[0] is the
        // text before the first dot; for example, "report.final.pdf" gives "report".
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        final String[] nameParts = fileName.split("\\.");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String sizeString = "";
        // A content length of zero or less means the size is unknown, and then no size text is
        // shown.
        if (contentLength > 0)
            sizeString = Formatter.formatFileSize(activity, contentLength);
        builder.setTitle(fileName).setMessage("Download" + sizeString + " ?")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty stored directory means none has been chosen yet, so the user is
                        // sent to pick one.
                        if(PreferenceStore.readString(PrefKeys.defaultDownloadDirectory).isEmpty()){
                            AlertDialogs.showAlert(activity, "Select a Download Directory", "Choose a Download Directory First!!!",
                                    "SELECT", "CANCEL", new AlertDialogs.AlertActions() {
                                        @Override
                                        public void onPositive() {
                                            // The pending download is stored in BrowserActivity's
                                            // static fields so it outlives this callback while the
                                            // picker is open.
                                            BrowserActivity.downloadFileName = nameParts[0];
                                            BrowserActivity.downloadUrl = url;
                                            BrowserActivity.downloadMimeType = mimeType;
                                            Intent intent;
                                            // API 21 and above can pick a whole directory tree.
                                            // Older versions fall back to an openable content
                                            // picker of any type. Either way, the result comes
                                            // back to the activity's onActivityResult with request
                                            // code 903.
                                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                            } else {
                                                intent = new Intent(Intent.ACTION_GET_CONTENT);
                                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                                intent.setType("*/*");
                                            }
                                            activity.startActivityForResult(intent, 903);

                                        }

                                        @Override
                                        public void onNegative() {

                                        }
                                    });

                        }else{
                            Uri documentUri = null;
                            try {
                                // A document is created in the chosen directory and its URI is
                                // read. The document is then deleted, leaving only the URI as
                                // DownloadManager's destination.
                                DocumentFile documentFile = DirectoryHelper.getMediaDirectory(activity,nameParts[0],mimeType);

                                documentUri = FileUtils.getDocumentUri(activity,documentFile);

                                documentFile.delete();
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                                Log.e("getDocumentFileRealPath", "NoSuchMethodException: "+e.getMessage());
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                                Log.e("getDocumentFileRealPath", "InvocationTargetException: "+e.getMessage());
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                                Log.e("getDocumentFileRealPath", "IllegalAccessException: "+e.getMessage());
                            }
                            if(documentUri == null){
                                AlertDialogs.showAlert(activity, "Download Path", "Can't Download image in Bangla Browser directory, " +
                                        "Do you want to download it in device download directory?","Yes", "No", new AlertDialogs.AlertActions() {
                                    @Override
                                    public void onPositive() {
                                        ImageUtils.downloadImage(url,Environment.DIRECTORY_DOWNLOADS,activity);

                                    }

                                    @Override
                                    public void onNegative() {

                                    }
                                });
                            }else{


                            // The anonymous listener below needs an effectively final copy,
                            // because documentUri is reassigned inside the try.
                            Uri finalDocumentUri = documentUri;
                            Dexter.withActivity(activity)
                                    .withPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                                    .withListener(new PermissionListener() {
                                        @Override
                                        public void onPermissionGranted(PermissionGrantedResponse response) {

                                            // The notification stays visible during the download
                                            // and after it completes. allowScanningByMediaScanner
                                            // lets the finished file be indexed.
                                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            request.setDestinationUri(finalDocumentUri);

                                            DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                                            dm.enqueue(request);
                                        }

                                        @Override
                                        public void onPermissionDenied(PermissionDeniedResponse response) {
                                            PermissionDialogs.showPermissionDialog(activity);
                                        }

                                        @Override
                                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {token.continuePermissionRequest();}
                                    }).check();

                            }

                        }

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // Show the AlertDialog
        builder.create();
        builder.show();
    }
}
