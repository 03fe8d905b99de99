/*
 * Drives the current tab's WebViewClient and WebChromeClient callbacks by hand, as a WebView would
 * call them, and checks the results through Robolectric shadows: evaluated JavaScript, the last
 * loaded URL, started activities, dialogs and database rows. Every test calls open() first, which
 * fills the activity and tab fields that the rest of the test uses. Android permission prompts go
 * through Dexter's own activity, which answerDexter starts and answers. A site's own prompt is an
 * AlertDialog, which answerSite clicks. Both helpers end with idle(), so the next assertion comes
 * after the answer.
 */
package com.lanvera.banglabrowser.ui.browser;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.karumi.dexter.DexterActivity;
import com.lanvera.banglabrowser.AppTestBase;
import com.lanvera.banglabrowser.data.helper.AppDatabaseUtil;
import com.lanvera.util.common.PreferenceStore;
import com.lanvera.util.lib.behe.BrowserController;
import com.lanvera.util.lib.behe.JsBridge;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a page does through the tab's clients: saved logins, permissions, uploads, errors,
 * full-screen video and scrolling, and the jobs that come back to the browser from other apps.
 */
// Dexter's classes are Java 7 bytecode without stack map frames, which today's JVM refuses to
// load as they are; Robolectric rewrites the classes it instruments, frames included.
public class PageJobsTest extends AppTestBase {

    private BrowserActivity activity;
    /**
     * Holds the tab that was current when open() ran. lastUrl() reads the holder afresh, so once
     * another tab becomes current the two can differ, as in the link test.
     */
    private BrowserController tab;

    private void open() {
        activity = startBrowser(null);
        tab = ActiveWebViewHolder.getCurrentTab();
    }

    private String lastUrl() {
        // Gives the last URL the shadow recorded for loadUrl on whichever tab is current now, not
        // on the tab field.
        return shadowOf(ActiveWebViewHolder.getCurrentTab()).getLastLoadedUrl();
    }

    /** Answers the permission dialog that Dexter's own activity raises, as the user would. */
    private void answerDexter(boolean grant, String... permissions) {
        // Dexter asks by starting its own activity, so the application's next started intent must
        // be that one. Reading it also takes it off the shadow's queue, so later reads see only
        // what was started after it.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), started.getComponent().getClassName());
        DexterActivity dexter = start(DexterActivity.class, started);
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        // The request must name exactly these permissions in this order, e.g. CAMERA,
        // MODIFY_AUDIO_SETTINGS, RECORD_AUDIO for the meeting page.
        assertEquals(Arrays.asList(permissions), Arrays.asList(asked.requestedPermissions));
        // Granting on the application before the result is delivered means later permission checks
        // find them held. On a denial nothing is granted.
        if (grant) shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        int[] results = new int[permissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // One result per permission, all alike, sent with the request code Dexter recorded, so
        // Dexter matches the answer to its own request.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        idle();
    }

    @Test
    public void loginFormScriptIsInjectedOnlyWhenSavingIsOnAndTheLoginIsStored() {
        open();
        // With saving off, a finished page gets no injected call to the bridge.
        PreferenceStore.putBoolean("save_password_key", false);
        tab.getWebViewClient().onPageFinished(tab, "https://example.org/login");
        assertFalse(shadowOf(tab).getLastEvaluatedJavascript().contains("Android.insertSavedPassword("));

        // only once the page has finished are its forms there to look at
        PreferenceStore.putBoolean("save_password_key", true);
        // With saving on, a page that has only started still gets nothing.
        tab.getWebViewClient().onPageStarted(tab, "https://example.org/login", null);
        assertFalse(shadowOf(tab).getLastEvaluatedJavascript().contains("Android.insertSavedPassword("));
        tab.getWebViewClient().onPageFinished(tab, "https://example.org/login");
        assertTrue(shadowOf(tab).getLastEvaluatedJavascript().contains("Android.insertSavedPassword("));

        // Calls the bridge method that the injected script names, as the page would. The arguments
        // are the URL, the user name or email, the password, the form name, the form id and the
        // form class, in that order.
        JsBridge bridge = (JsBridge) shadowOf(tab).getJavascriptInterface("Android");
        bridge.insertSavedPassword("https://example.org/login", "rahim@example.org", "secret", "login", "f1", "form");
        // Reads the SavedPassword table straight from the database, so the check does not depend
        // on any screen.
        Cursor c = AppDatabaseUtil.instance.getOpenHelper().getReadableDatabase()
                .query("SELECT url, userNameOrEmail, password, formName, formId, formClass FROM SavedPassword");
        assertTrue(c.moveToFirst());
        // Joining the six columns with spaces checks in one assertion that each argument landed in
        // its own column, in query order.
        assertEquals("https://example.org/login rahim@example.org secret login f1 form",
                c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3) + " " + c.getString(4) + " " + c.getString(5));
        c.close();
    }

    @Test
    public void cameraMicrophoneAndLocationGoOnlyToASiteTheUserAllows() {
        open();
        final List<String> granted = new ArrayList<>();
        // Records the resources granted, or "denied", in call order, so one list shows the outcome
        // of both requests.
        PermissionRequest meet = new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://meet.example.org/"); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
            public void grant(String[] resources) { granted.addAll(Arrays.asList(resources)); }
            public void deny() { granted.add("denied"); }
        };
        // The app holds neither camera nor microphone yet, so the request first goes to Dexter for
        // three permissions. Denying there makes the page's request deny, which adds "denied".
        tab.getWebChromeClient().onPermissionRequest(meet);
        idle();
        answerDexter(false, Manifest.permission.CAMERA, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO);
        // These are granted outside Dexter, so the repeated request below goes straight to the
        // site dialog. Its positive button grants both resources the page asked for.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        tab.getWebChromeClient().onPermissionRequest(meet);
        idle();
        answerSite(DialogInterface.BUTTON_POSITIVE);
        // Expected order: the first request's denial, then the second request's two resources as
        // the page listed them.
        assertEquals(Arrays.asList("denied", PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE), granted);

        final List<String> answers = new ArrayList<>();
        // Records each answer as "origin allow retain".
        GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
            public void invoke(String origin, boolean allow, boolean retain) { answers.add(origin + " " + allow + " " + retain); }
        };
        // Location is not held yet, so Dexter asks for ACCESS_FINE_LOCATION. Granting it there
        // answers this site with allow and retain both true, and no site dialog appears.
        tab.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://maps.example.org", callback);
        answerDexter(true, Manifest.permission.ACCESS_FINE_LOCATION);
        // with location held, the next site is asked before it gets it
        tab.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://other.example.org", callback);
        answerSite(DialogInterface.BUTTON_NEGATIVE);
        // The maps site gets "true true" from the Dexter grant. The other site gets "false false"
        // from the negative button.
        assertEquals("[https://maps.example.org true true, https://other.example.org false false]", answers.toString());
    }

    /**
     * The cast needs the latest dialog to be a support AlertDialog. performClick runs the button's
     * listener as a tap would.
     */
    private static void answerSite(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void uploadChooserHandsThePickedFileOrNothingToThePage() {
        open();
        final List<Object> received = new ArrayList<>();
        // Adds the Uris handed to the page as a list, or null when the page is told nothing was
        // picked.
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) { received.add(value == null ? null : Arrays.asList(value)); }
        };
        // One-file mode for .jpg without capture. The remaining getters return null.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{".jpg"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        Uri picked = Uri.parse("content://com.example.files/photo.jpg");

        // Returning true tells WebView the callback will be answered. This first round asks Dexter
        // for camera and storage.
        assertTrue(tab.getWebChromeClient().onShowFileChooser(tab, callback, params));
        answerDexter(true, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A picked file: the callback receives [picked].
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        // The permissions are held now, so no Dexter prompt comes. Cancelling sends the page null.
        tab.getWebChromeClient().onShowFileChooser(tab, callback, params);
        idle();
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);

        // With a camera app present, the photo taken goes back through the app's FileProvider.
        // (On a device the public folders lie in external storage, and the media store turns the
        // camera's file address into its own; Robolectric has neither.)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Registers MediaStoreStandIn under the media store authority, so calls to that authority
        // get its fixed content Uri.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // An activity that resolves ACTION_IMAGE_CAPTURE makes the chooser carry a capture intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        tab.getWebChromeClient().onShowFileChooser(tab, callback, params);
        idle();
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The capture intent is the first of the EXTRA_INITIAL_INTENTS carried by the intent
        // inside the chooser's EXTRA_INTENT.
        Intent capture = (Intent) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // RESULT_OK with no data, as a camera replies after writing to EXTRA_OUTPUT. The page must
        // therefore be given that output Uri.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);

        // Three answers, one per round: the picked file, null for the cancel, and the photo.
        assertEquals(3, received.size());
        assertEquals(Arrays.asList(Arrays.asList(picked), null), received.subList(0, 2));
        Uri photo = ((List<Uri>) received.get(2)).get(0);
        assertEquals("com.lanvera.banglabrowser.fileprovider", photo.getAuthority());
        assertEquals(photo, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // No camera wrote the file, so the app itself created it in the public Pictures folder
        // under the Uri's last path segment.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photo.getLastPathSegment()).exists());
    }

    @Test
    public void voiceSearchNavigatesToTheFirstResult() {
        open();
        // Tapping voice search starts the speech recognizer for a result.
        activity.findViewById(com.lanvera.banglabrowser.R.id.voice_search).performClick();
        Intent recognizer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("example.org", "example.com")));
        shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK, spoken);
        idle();
        assertEquals("http://example.org", lastUrl());
    }

    @Test
    public void linkFromAnotherAppOpensInANewTabAndBackLeaves() {
        open();
        // An ACTION_VIEW intent to BrowserActivity starts a second activity, which opens the link
        // in a new tab beside the first.
        BrowserActivity linked = startBrowser(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/news"),
                RuntimeEnvironment.getApplication(), BrowserActivity.class));
        assertEquals(2, ActiveWebViewHolder.getTabs().size());
        // lastUrl() reads the current tab, which is now the new one.
        assertEquals("http://example.org/news", lastUrl());

        // Back on the linked activity finishes it and closes its tab, leaving only the original.
        linked.onBackPressed();
        assertTrue(linked.isFinishing());
        assertEquals(Arrays.asList(tab), ActiveWebViewHolder.getTabs());
    }

    @Test
    public void failedLoadShowsTheErrorPageAndRetryLoadsTheAddressAgain() {
        open();
        tab.loadUrl("http://nowhere.example/");
        // Reported through the older onReceivedError, which takes an error code, a description and
        // the failing URL.
        tab.getWebViewClient().onReceivedError(tab, -2, "net::ERR_NAME_NOT_RESOLVED", "http://nowhere.example/");
        // The tab swaps in the bundled error page and keeps the description and the failing
        // address for it.
        assertEquals("file:///android_asset/error_index.html", lastUrl());
        assertEquals("net::ERR_NAME_NOT_RESOLVED", tab.getErrorText());
        assertEquals("http://nowhere.example/", tab.getErrorUrl());
        // When the error page finishes, the address bar shows the failing address, not the asset
        // URL.
        tab.getWebViewClient().onPageFinished(tab, "file:///android_asset/error_index.html");
        assertEquals("http://nowhere.example/", BrowserActivity.urlEditText.getText().toString());

        ((JsBridge) shadowOf(tab).getJavascriptInterface("Android")).retryLink();
        // After retryLink on the bridge, the kept failing address is loaded again.
        idle();
        assertEquals("http://nowhere.example/", lastUrl());
    }

    @Test
    public void fullScreenVideoUsesTheCustomViewContainer() {
        open();
        final List<String> hidden = new ArrayList<>();
        FrameLayout video = new FrameLayout(activity);
        // The video view goes into the activity's static container, which is then shown.
        tab.getWebChromeClient().onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            public void onCustomViewHidden() { hidden.add("hidden"); }
        });
        assertEquals(View.VISIBLE, BrowserActivity.customViewContainer.getVisibility());
        assertEquals(video, BrowserActivity.customViewContainer.getChildAt(0));

        // Hiding empties the container, makes it INVISIBLE rather than GONE, and calls the page's
        // callback once.
        tab.getWebChromeClient().onHideCustomView();
        assertEquals(0, BrowserActivity.customViewContainer.getChildCount());
        assertEquals(View.INVISIBLE, BrowserActivity.customViewContainer.getVisibility());
        assertEquals("[hidden]", hidden.toString());
    }

    @Test
    public void scrollingUpHidesTheToolbarAndDownShowsIt() {
        open();
        tab.getWebViewClient().onPageFinished(tab, "https://example.org/");
        // Visibility is checked only after release() sends the ACTION_UP. An offset of 400 hides
        // the toolbar, and returning to 0 shows it again.
        tab.scrollVerticallyTo(400);
        release(tab);
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        tab.scrollVerticallyTo(0);
        release(tab);
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
    }

    /** Answers the media scan that Android runs on a camera intent's file:// output. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Returns the same content Uri under EXTRA_STREAM, whatever method and arguments are
            // asked.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * onCreate returns true so the provider counts as loaded. Every other operation returns
         * null or 0.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void release(View view) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same instant, at point 10,10 with meta state 0.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0);
        view.onTouchEvent(up);
        // recycle returns the event taken from the pool by obtain. idle() then runs before the
        // caller checks the toolbar.
        up.recycle();
        idle();
    }
}
