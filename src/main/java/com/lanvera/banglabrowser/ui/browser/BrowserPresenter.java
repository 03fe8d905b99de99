/*
 * Turns address-bar input into a URL or a search, saves images, and fetches history for the
 * attached BrowserView. navigateTo classifies the input and hands it to openUrl. showSuggestions
 * and showHistory query HistoryRepository and pass the entries on. downloadImage resolves a
 * document Uri for the media directory, then either offers the public Downloads directory or, once
 * write permission is granted, queues the image with DownloadManager to that Uri.
 */
package com.lanvera.banglabrowser.ui.browser;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;
import android.util.Log;

import com.karumi.dexter.PermissionToken;
import com.lanvera.banglabrowser.data.history.HistoryRepository;
import com.lanvera.banglabrowser.ui.base.BasePresenter;
import com.lanvera.util.common.AlertDialogs;
import com.lanvera.util.common.FileUtils;
import com.lanvera.util.common.ImageUtils;
import com.lanvera.util.common.PermissionDialogs;
import com.lanvera.util.lib.webcontentsaver.DirectoryHelper;

import java.lang.reflect.InvocationTargetException;

public class BrowserPresenter extends BasePresenter<BrowserView> {

    Context context;
    boolean loading = false;

    public BrowserPresenter(Context context) {
        this.context = context;
    }

    //region Browser
    public void navigateTo( String url, boolean fromSuggestionView ) {

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append( url );

        // Input with spaces, or without a scheme, "www" or a dot, is treated as a search query
        boolean shouldSearch = true;
        if ( !urlBuilder.toString().contains( " " ) ) {
            if ( urlBuilder.toString().contains( "http://" ) ||
                    urlBuilder.toString().contains( "https://" ) ) {
                shouldSearch = false;
            } else if ( urlBuilder.toString().contains( "www" ) ) {
                urlBuilder.insert( 0, "http://" );
                shouldSearch = false;
            } else if ( urlBuilder.toString().contains( "." ) ) {
                urlBuilder.insert( 0, "http://" );
                shouldSearch = false;
            }
        }
        // Input from the suggestion view is classified but never opened.
        if ( !fromSuggestionView )
            getView().openUrl( urlBuilder.toString(), shouldSearch );

    }

    /**
     * Saves the image into the media directory resolved for fileName and mimeType; if no document
     * Uri is obtained, offers the public Downloads directory instead.
     */
    public void downloadImage( final android.support.v7.app.AppCompatActivity activity, String fileName, String mimeType, final String imageUrl ) {

        // Stays null when any of the three reflective exceptions below is caught, which leads to
        // the Downloads-directory prompt.
        Uri uri = null;
        try {
            DocumentFile mediaDir = DirectoryHelper.getMediaDirectory( activity, fileName, mimeType );
            uri = FileUtils.getDocumentUri( activity, mediaDir );
            mediaDir.delete();
        } catch ( NoSuchMethodException e ) {
            e.printStackTrace();
            Log.e( "getDocumentFileRealPath", "NoSuchMethodException: " + e.getMessage() );
        } catch ( InvocationTargetException e ) {
            e.printStackTrace();
            Log.e( "getDocumentFileRealPath", "InvocationTargetException: " + e.getMessage() );
        } catch ( IllegalAccessException e ) {
            e.printStackTrace();
            Log.e( "getDocumentFileRealPath", "IllegalAccessException: " + e.getMessage() );
        }

        // With no destination Uri, Yes hands the URL to ImageUtils with the public Downloads
        // directory, and No does nothing.
        if ( uri == null ) {
            AlertDialogs.showAlert( activity, "Download Path", "Can't Download image in " + "Bangla Browser" + " directory, Do you want to download it in device download directory?", "Yes", "No", new AlertDialogs.AlertActions() {
                @Override
                public void onPositive() {
                    ImageUtils.downloadImage( imageUrl, Environment.DIRECTORY_DOWNLOADS, activity );
                }

                @Override
                public void onNegative() {

                }
            } );
        } else {
            // A final copy, so the anonymous listener can capture it.
            final Uri destinationUri = uri;
            // The request is only queued from onPermissionGranted.
            com.karumi.dexter.Dexter.withActivity( activity ).withPermission( "android.permission.WRITE_EXTERNAL_STORAGE" ).withListener( new com.karumi.dexter.listener.single.PermissionListener() {
                @Override
                public void onPermissionGranted( com.karumi.dexter.listener.PermissionGrantedResponse response ) {
                    // The media scanner may index the file, and the notification stays visible
                    // while running and after completion.
                    DownloadManager.Request request = new DownloadManager.Request( Uri.parse( imageUrl ) );
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility( DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED );
                    request.setDestinationUri( destinationUri );
                    ( ( DownloadManager ) activity.getSystemService( Context.DOWNLOAD_SERVICE ) ).enqueue( request );
                }

                @Override
                public void onPermissionDenied( com.karumi.dexter.listener.PermissionDeniedResponse response ) {
                    // Denial queues nothing and shows the permission dialog.
                    PermissionDialogs.showPermissionDialog( activity );
                }

                @Override
                public void onPermissionRationaleShouldBeShown( com.karumi.dexter.listener.PermissionRequest request, PermissionToken token ) {
                    // Goes straight to the system prompt without a rationale screen.
                    token.continuePermissionRequest();
                }
            } ).check();
        }

    }

    public void showSuggestions( String word ) {
        getView().showSuggestions( HistoryRepository.searchByTitle( word ) );
    }

    public void showHistory() {
        // Skips the lookup when no view is attached.
        if ( getView() != null )
            getView().showHistory( HistoryRepository.getRecent() );

    }
    //endregion
}
