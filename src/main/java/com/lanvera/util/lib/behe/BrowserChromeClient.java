/*
 * Handles WebView chrome events for one browser tab and passes them to the surrounding activity.
 * Load progress drives a shared progress bar, received favicons are stored for history entries or
 * for a bookmark being edited, and new-window requests open new tabs. Camera, microphone, location
 * and file-chooser requests first obtain Android runtime permissions through Dexter. After that
 * they either ask the user per site through askSite or launch a chooser whose callback is kept in
 * BrowserActivity's static fields. Fullscreen video is shown by moving the page's custom view into
 * BrowserActivity.customViewContainer in onShowCustomView and removed again in onHideCustomView;
 * both update isFullscreen and notify the optional FullscreenListener.
 */
package com.lanvera.util.lib.behe;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import androidx.test.internal.runner.junit4.statement.UiThreadStatement;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.bookmark.Bookmark;
import com.lanvera.banglabrowser.data.bookmark.BookmarkRepository;
import com.lanvera.banglabrowser.data.history.HistoryEntry;
import com.lanvera.banglabrowser.data.history.HistoryRepository;
import com.lanvera.banglabrowser.ui.bookmarks.BookmarksActivity;
import com.lanvera.banglabrowser.ui.browser.BrowserActivity;
import com.lanvera.util.common.FaviconStorage;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;
import com.lanvera.util.lib.behe.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BrowserChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * Tab whose events this client receives; it is checked for active and home state, its title
     * and settings are read, and it is used to inject JavaScript.
     */
    private BrowserController tab;
    private ProgressBar progressBar;
    private BrowserActivity activity;

    /**
     * Set only by onShowCustomView and cleared by onHideCustomView; onHideCustomView tears down
     * the container only while this is true, so a hide without a prior show does nothing beyond
     * the superclass call.
     */
    private boolean isFullscreen;
    private FrameLayout fullscreenFrame;
    /**
     * Callback received with the custom view, kept so onHideCustomView can report the view as
     * hidden; it is null whenever the client is not fullscreen.
     */
    private CustomViewCallback customViewCallback;
    private View videoProgressView;
    private ViewGroup videoContainer;
    /**
     * Optional single observer, told true on entering fullscreen and false on leaving it; when
     * null, nobody is notified.
     */
    private FullscreenListener fullscreenListener;

    /**
     * Dotted file extensions that onShowFileChooser compares for exact equality against the page's
     * accept types.
     */
    private List<String> imageExtensions = new ArrayList<>();


    public BrowserChromeClient(ProgressBar progressBar, BrowserController tab, BrowserActivity activity) {
        this.tab = tab;
        this.progressBar = progressBar;
        this.activity = activity;

        imageExtensions.clear();
        imageExtensions.add(".jpg");
        imageExtensions.add(".png");
        imageExtensions.add(".bmp");
        imageExtensions.add(".gif");
        imageExtensions.add(".jpeg");
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Only the active tab drives the shared progress bar, so background tabs that are loading
        // at the same time do not move it.
        if (tab.isActive()) {
            Log.d("progress","newProgress: "+newProgress);
            Log.d("progress","onProgressView: "+view.getProgress());
            // Below 100 the bar shows the WebView's own current progress value; at 100 it is reset
            // to 0 and hidden, so the next load starts from an empty bar. For example, 40 shows 40
            // and 100 hides the bar.
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(view.getProgress());
            } else {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onReceivedIcon(final WebView view, final Bitmap icon) {
        super.onReceivedIcon(view, icon);
        //the edit bookmark of bookmarks activity has been clicked anc this is the edit bookmark icon
        if (BookmarksActivity.bookmarkEdited && BookmarksActivity.editedBookmark != null) {
            BookmarksActivity.bookmarkEdited = false;
            Bookmark bookmark = BookmarksActivity.editedBookmark;
            // The icon is written out by FaviconStorage, and the bookmark keeps the value that
            // call returns.
            bookmark.setIcon(FaviconStorage.saveFavicon(activity, icon));

            BookmarkRepository.update(bookmark);
            BookmarksActivity.editedBookmark = null;

            // The plain string "update" is posted on the default EventBus. Then the current tab,
            // taken from ActiveWebViewHolder rather than this client's tab, steps back one page
            // when it has history.
            org.greenrobot.eventbus.EventBus.getDefault().post("update");
            if (ActiveWebViewHolder.getCurrentTab().canGoBack()) {
                ActiveWebViewHolder.getCurrentTab().goBack();
            }
        }
        //if the tab is not newTab page then its fine to setup the icon
        else if (tab.isActive()) {
            // Pages are skipped when the tab reports home or its title begins with "Home", so no
            // history icon is stored for them.
            if (!tab.isHome() && !tab.getTitle().startsWith("Home")) {

                try {
                    // The history update runs through UiThreadStatement.runOnUiThread; any
                    // Throwable that call raises is caught and only printed.
                    UiThreadStatement.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Today's date as zero-padded month-day-year in the default locale,
                            // the key under which the history entry for this URL is looked up.
                            String todaysDateString = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault()).format(new Date());

                            HistoryEntry entry = HistoryRepository.findByUrlAndDate(view.getUrl(),
                                    todaysDateString);

                            // The entry's previous favicon file is deleted before the new one is
                            // saved, so each entry keeps one stored icon instead of piling up
                            // files.
                            FaviconStorage.deleteFavicon(activity, entry.getIcon());
                            entry.setIcon(FaviconStorage.saveFavicon(activity, icon));

                            HistoryRepository.insert(entry);
                        }
                    });
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        // A title change in any tab, active or not, is reported through
        // ActiveWebViewHolder.notifyTabsChanged.
        ActiveWebViewHolder.notifyTabsChanged();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Alerts, prompts and console messages are only logged under the WebCamTest tag; the
        // superclass decides how they are handled.
        Log.d("WebCamTest", "onJsAlert: " + message);
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Log.d("WebCamTest", "onJsPrompt: " + message);
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The new tab's URL is whatever getExtra returns for the last hit test, such as a link
        // target under the user's touch; after opening the tab, the superclass result is returned
        // and resultMsg is not used here.
        WebView.HitTestResult result = view.getHitTestResult();
        String data = result.getExtra();
        activity.openNewTab(false, data);
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d("WebCamTest", "onConsoleMessage: " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }


    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {

        // Web resources are translated into Android runtime permissions. Video capture needs
        // CAMERA, audio capture needs RECORD_AUDIO and MODIFY_AUDIO_SETTINGS, and any other
        // resource adds nothing to the list.
        final List<String> permissions = new ArrayList<>();

        for (String permission : request.getResources()) {
            Log.d("WebCamTest", "Permission: " + permission);

            switch (permission) {
                case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                    permissions.add(Manifest.permission.CAMERA);
                    break;
                case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                    permissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
                    break;
            }
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Dexter requests any permissions in the list that are still missing and reports
                // once for all of them.
                com.karumi.dexter.Dexter.withActivity(activity)
                        .withPermissions(permissions)
                        .withListener(new com.karumi.dexter.listener.multi.MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // The site is asked about only once the app holds what it needs.
                                if (report.areAllPermissionsGranted()) {
                                    Log.d("WebCamTest", "Permission Granted");
                                    askSite(request.getOrigin().toString(), "camera or microphone", allowed -> {
                                        // On Allow the page receives every resource it asked for,
                                        // including ones that mapped to no Android permission; on
                                        // Block the request is denied.
                                        if (allowed) request.grant(request.getResources()); else request.deny();
                                    });
                                } else {
                                    // If any Android permission is refused, the whole web request
                                    // is denied without showing the site dialog.
                                    request.deny();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<com.karumi.dexter.listener.PermissionRequest> list, PermissionToken token) {
                                // No rationale is shown; the system prompt simply continues.
                                token.continuePermissionRequest();
                            }
                        })
                        .check();
            }
        });

    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        super.onPermissionRequestCanceled(request);
    }


    @Override
    public boolean onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        // Stays false unless an accept type matches, in which case the chooser offers images only.
        boolean isImageTypeFile = false;
        // Accept types are read only on Lollipop and later; on older versions every file type is
        // offered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            for (String acceptType : acceptTypes) {
                Log.d("FileChooser", acceptType);
                // Matching is exact and case-sensitive against the dotted list: an accept type of
                // ".png" matches, while "image/png" or ".PNG" does not.
                if (imageExtensions.contains(acceptType)) {
                    isImageTypeFile = true;
                }
            }
        }

        launchFileChooser(filePathCallback, isImageTypeFile);
        // Returning true tells WebView that filePathCallback will be answered, which
        // launchFileChooser arranges through BrowserActivity.fileChooserCallback.
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // Without fine location permission the app first asks for it. Once it is granted, the
        // origin is allowed and remembered (third invoke argument true) without showing the
        // askSite dialog.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            com.karumi.dexter.Dexter.withActivity(activity).withPermission(Manifest.permission.ACCESS_FINE_LOCATION).withListener(new com.karumi.dexter.listener.single.PermissionListener() {
                @Override
                public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                    callback.invoke(origin, true, true);
                }

                @Override
                public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
                    response.getRequestedPermission();

                }

                @Override
                public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permission, PermissionToken token) {

                }
            }).check();
        } else {
            // When the permission is already held, the user decides per site; the answer is passed
            // on with retain set to false, so WebView asks again next time.
            askSite(origin, "location", allowed -> callback.invoke(origin, allowed, false));
        }
    }

    /** Asks the user whether the site may use what it requested; the answer goes to onAnswer. */
    private void askSite(String origin, String what, final ValueCallback<Boolean> onAnswer) {
        // The answer is delivered only from a button press: Allow passes true to onAnswer and
        // Block passes false.
        new android.support.v7.app.AlertDialog.Builder(activity)
                .setMessage(origin + " wants to use your " + what)
                .setPositiveButton("Allow", (dialog, which) -> onAnswer.onReceiveValue(true))
                .setNegativeButton("Block", (dialog, which) -> onAnswer.onReceiveValue(false))
                .show();
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The orientation hint is ignored and handling goes through the two-argument form.
        onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        Log.d("YoutubePlay", "onShow custom view called");
        // Only a FrameLayout custom view enters fullscreen; any other view is left unhandled and
        // no state changes.
        if (view instanceof FrameLayout) {
            // The container is the activity's static customViewContainer, read again on every show
            // and hide.
            videoContainer = BrowserActivity.customViewContainer;
            FrameLayout frame = (FrameLayout) view;
            View focus = frame.getFocusedChild();

            this.isFullscreen = true;
            this.fullscreenFrame = frame;
            this.customViewCallback = callback;

            // The frame is stretched to fill the container, which is then made visible.
            videoContainer.addView(this.fullscreenFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoContainer.setVisibility(View.VISIBLE);

            // A native VideoView is wired to this class so that when playback completes,
            // onCompletion leaves fullscreen.
            if (focus instanceof VideoView) {
                VideoView video = (VideoView) focus;
                video.setOnPreparedListener(this);
                video.setOnCompletionListener(this);
                video.setOnErrorListener(this);
            } else if (tab != null && tab.getSettings().getJavaScriptEnabled() && focus instanceof SurfaceView) {

                // Hooks the HTML5 video's end event so the page reports when playback finishes
                String js = "javascript:";
                // The script runs in the page because it is loaded as a javascript: URL.
                // Redeclaring _ytrp_html5_video_last with var keeps its earlier value, so the
                // first video element is hooked only once, and a page with no video element gets
                // no listener.
                js += "var _ytrp_html5_video_last;";
                js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                {
                    js += "_ytrp_html5_video_last = _ytrp_html5_video;";
                    js += "function _ytrp_html5_video_ended() {";
                    {
                        js += "_VideoEnabledWebView.notifyVideoEnd();";
                    }
                    js += "}";
                    js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                }
                js += "}";

                // The ended handler calls _VideoEnabledWebView.notifyVideoEnd(), so the end of
                // playback only reaches the app if an object of that name exists in the page.
                tab.loadUrl(js);
            }

            // Observers hear about fullscreen only after the frame is already in the container.
            if (this.fullscreenListener != null) {
                this.fullscreenListener.onFullscreenChanged(true);
            }
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Inflated once on the first request; the same view is returned afterwards.
        if (videoProgressView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            videoProgressView = inflater.inflate(R.layout.video_progress, null);
        }
        return videoProgressView;
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();

        if (isFullscreen) {
            Log.d("TestActivityTag", "isFull screen true");
            // Hiding removes every child of the shared container, not just the frame added
            // earlier, and leaves the container INVISIBLE rather than GONE.
            videoContainer = BrowserActivity.customViewContainer;
            videoContainer.setVisibility(View.INVISIBLE);
            videoContainer.removeAllViews();

            // onCustomViewHidden is skipped when the callback's class name contains ".chromium.",
            // so only other callback implementations receive it.
            if (this.customViewCallback != null && !this.customViewCallback.getClass().getName().contains(".chromium.")) {
                this.customViewCallback.onCustomViewHidden();
            }

            // Resetting the state makes a second hide a no-op and lets a later show start clean.
            this.isFullscreen = false;
            this.fullscreenFrame = null;
            this.customViewCallback = null;

            if (this.fullscreenListener != null) {
                this.fullscreenListener.onFullscreenChanged(false);
            }
        }
    }

    /**
     * Teardown goes through onHideCustomView, so the container, state and listener are reset the
     * same way as when WebView hides the view.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Make sure we exit fullscreen
        onHideCustomView();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false reports the error as not handled, in which case MediaPlayer goes on to
        // call onCompletion, which leaves fullscreen.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }

    /**
     * Only one listener is held; a later call replaces the earlier one, and null removes it.
     */
    void setFullscreenListener(FullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    private void launchFileChooser(final ValueCallback<Uri[]> filePathCallback, final boolean isImageTypeFile) {
        // CAMERA and WRITE_EXTERNAL_STORAGE are requested together before the chooser opens.
        com.karumi.dexter.Dexter.withActivity(activity)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new com.karumi.dexter.listener.multi.MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {

                        // A callback still pending from an earlier chooser is answered with null
                        // before being replaced, so the earlier request is closed before the new
                        // one takes its slot.
                        if (BrowserActivity.fileChooserCallback != null) {
                            BrowserActivity.fileChooserCallback.onReceiveValue(null);
                        }
                        BrowserActivity.fileChooserCallback = filePathCallback;

                        Log.e("FileCooserParams => ", filePathCallback.toString());
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The photo file is set up only when some app can handle image capture.
                        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = null;
                            try {
                                // createImageFile may throw IOException; the failure is printed
                                // and photoFile stays null.
                                photoFile = FileUtils.createImageFile();
                            } catch (IOException ex) {
                                // Error occurred while creating the File
                                ex.printStackTrace();
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // From Lollipop on, the photo is exposed through the
                                    // FileProvider whose authority is the file_provider_authority
                                    // string; earlier versions use a plain file: URI.
                                    BrowserActivity.fileChooserUri = FileProvider.getUriForFile(activity, activity.getResources().getString(R.string.file_provider_authority), photoFile);
                                } else {
                                    BrowserActivity.fileChooserUri = Uri.parse("file:" + photoFile.getAbsolutePath());
                                }
                                // The same URI is stored in BrowserActivity.fileChooserUri and
                                // placed in both the PhotoPath extra and EXTRA_OUTPUT, which tells
                                // the camera app where to write the photo.
                                takePictureIntent.putExtra("PhotoPath",
                                        BrowserActivity.fileChooserUri);
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        BrowserActivity.fileChooserUri);
                            } else {
                                // Without a file there is no camera option, and the chooser offers
                                // only the content picker.
                                takePictureIntent = null;
                            }
                        }

                        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                        if (isImageTypeFile) {
                            //for images
                            contentSelectionIntent.setType("image/*");
                        } else {
                            //for all file types
                            contentSelectionIntent.setType("*/*");
                        }

                        // The camera intent, when present, is offered beside the content picker as
                        // an initial intent.
                        Intent[] intentArray;
                        if (takePictureIntent != null) {
                            intentArray = new Intent[]{takePictureIntent};
                        } else {
                            intentArray = new Intent[0];
                        }

                        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Select File");
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                        // The result comes back to the activity tagged with
                        // BrowserActivity.fileChooserRequestCode.
                        activity.startActivityForResult(Intent.createChooser(chooserIntent, "Select images"), BrowserActivity.fileChooserRequestCode);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<com.karumi.dexter.listener.PermissionRequest> list, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    /**
     * Implemented by whoever registers through setFullscreenListener; it receives true after
     * entering fullscreen and false after leaving it.
     */
    public interface FullscreenListener {
        void onFullscreenChanged(boolean enterFullscreen);
    }
}
