/*
 * Drives the browser activity under Robolectric through a tab's long-press context menu and the
 * page's download listener, then checks the intents, services, clipboard, preferences and
 * DownloadManager requests that follow. setUp registers an external storage documents provider,
 * builds a tree URI for the Download folder, grants storage permission and starts the browser, so
 * each test shares one activity, one DownloadManager and one expected media folder. The helpers
 * are meant to be used in order: longPress builds a menu, select fires an item and idles the
 * looper, click answers the latest dialog, pickFolder answers the tree picker, and destination
 * reads a recorded download request.
 */
package com.lanvera.banglabrowser.ui.browser;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v7.app.AlertDialog;
import android.view.ContextMenu;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.externalstorage.ExternalStorageProvider;
import com.lanvera.banglabrowser.AppTestBase;
import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.download.DownloadRepository;
import com.lanvera.util.common.PrefKeys;
import com.lanvera.util.common.PreferenceStore;
import com.lanvera.util.lib.behe.BrowserController;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;
import com.lanvera.util.lib.webcontentsaver.SaveService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The context menu of a long-pressed link or image, downloads a page starts, and the
 * download-folder pickers. Dexter's classes carry no stack map frames, so Robolectric must
 * instrument them (which computes the frames) for them to load.
 */
public class ContextMenuAndDownloadsTest extends AppTestBase {

    /**
     * An https link gets the full link menu; the first test shows that a file: link gets an empty
     * one.
     */
    private static final String LINK = "https://example.com/news/page.html";
    private static final String IMAGE = "https://example.com/img/photo.jpg";

    private BrowserActivity activity;
    private DownloadManager downloads;
    /**
     * Tree document URI for primary:Download on the registered provider; tests either store it as
     * the default download folder or hand it back from the picker.
     */
    private Uri tree;
    /**
     * Where downloads are expected when the tree is the chosen folder:
     * Download/banglabrowser/media under external storage, never created here.
     */
    private File media;

    @Before
    public void setUp() {
        // The provider is registered under its authority with MANAGE_DOCUMENTS as both read and
        // write permission, so the tree URIs built below resolve to a provider inside the test.
        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageProvider.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        ContentProviderController.of(new ExternalStorageProvider()).create(info);
        File folder = new File(Environment.getExternalStorageDirectory(), "Download");
        // Creates the external Download folder that the document ID primary:Download names; a
        // false result when it already exists is ignored.
        folder.mkdirs();
        media = new File(folder, "banglabrowser/media");
        tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:Download");
        // Granted before the activity starts, so the browser starts with write access to external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = startBrowser(null);
        downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** Long-presses the current tab on a hit of the given type: the tab builds its context menu. */
    private ContextMenu longPress(int type, String extra) throws Exception {
        // The hit test result goes on the tab's shadow before the menu is built, because the type
        // and the extra decide which items the tab makes visible.
        BrowserController tab = ActiveWebViewHolder.getCurrentTab();
        shadowOf(tab).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        // The framework's menu builder class is internal, so it is loaded and constructed by
        // reflection with the activity as its Context.
        ContextMenu menu = (ContextMenu) Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
                .getConstructor(Context.class).newInstance(activity);
        tab.createContextMenu(menu);
        return menu;
    }

    private void select(ContextMenu menu, int id) {
        // Failing here on a hidden item keeps a test from running a handler the user could not
        // reach; idle then runs the work the handler posted.
        assertTrue(menu.findItem(id).isVisible());
        activity.onContextItemSelected(menu.findItem(id));
        idle();
    }

    private static AlertDialog dialog() {
        // Casts whatever dialog was shown last, so it only works while the latest dialog is a
        // support AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** The user picks the download folder in the document tree picker the app opened. */
    private void pickFolder(int requestCode, Uri folder) {
        // Consumes the next activity started for a result, checks it is a tree picker with the
        // expected request code, then returns RESULT_OK with the folder as the data URI.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(folder));
        idle();
    }

    private Uri destination(int request) {
        // The index is zero-based and the count must equal index plus one, so destination(1) also
        // proves no third request was queued.
        assertEquals(request + 1, shadowOf(downloads).getRequestCount());
        return shadowOf(shadowOf(downloads).getRequest(request)).getDestination();
    }

    @Test
    public void linkAndImageOpenInNewTabs() throws Exception {
        // A file: link on the device yields a menu with no items at all.
        assertEquals(0, longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "file:///sdcard/a.html").size());
        ContextMenu menu = longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK);
        assertFalse(menu.findItem(R.id.newTabImage).isVisible());
        // The starting tab plus the normal tab plus the incognito tab makes three; the normal one
        // sits at index 1 and the incognito one becomes current.
        select(menu, R.id.newTab);
        select(menu, R.id.incognitoTab);
        assertEquals(3, ActiveWebViewHolder.getTabs().size());
        assertEquals(LINK, shadowOf(ActiveWebViewHolder.getTabs().get(1)).getLastLoadedUrl());
        assertTrue(ActiveWebViewHolder.getCurrentTab().isIncognito());
        assertEquals(LINK, shadowOf(ActiveWebViewHolder.getCurrentTab()).getLastLoadedUrl());

        // An image hit swaps the link items for the image items, so newTab is hidden and
        // newTabImage is shown.
        menu = longPress(WebView.HitTestResult.IMAGE_TYPE, IMAGE);
        assertFalse(menu.findItem(R.id.newTab).isVisible());
        select(menu, R.id.newTabImage);
        assertEquals(IMAGE, shadowOf(ActiveWebViewHolder.getCurrentTab()).getLastLoadedUrl());
    }

    @Test
    public void linkSharedAndCopied() throws Exception {
        ContextMenu menu = longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK);
        select(menu, R.id.shareLink);
        // Sharing starts a chooser that wraps the send intent, and the link travels as its
        // EXTRA_TEXT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(LINK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        select(menu, R.id.copyLink);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Request 102: the picked folder is stored and the current page saved; then the link's page is saved. */
    @Test
    public void linkPageSavedAfterFolderPicked() throws Exception {
        // Loaded first so that the page saved right after the pick is this URL rather than the
        // link.
        ActiveWebViewHolder.getCurrentTab().loadUrl("https://example.org/");
        ContextMenu menu = longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK);
        select(menu, R.id.downloadLink);
        // With no folder stored, the positive answer leads to the tree picker with request code
        // 102.
        click(AlertDialog.BUTTON_POSITIVE);
        pickFolder(102, tree);
        assertEquals(tree.toString(), PreferenceStore.readString(PrefKeys.defaultDownloadDirectory));
        Intent save = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SaveService.class.getName(), save.getComponent().getClassName());
        assertEquals("https://example.org/", save.getStringExtra(Intent.EXTRA_TEXT));

        // Now that a folder is stored, the same item goes straight to the save service with no
        // dialog or picker, and this time carries the link.
        select(menu, R.id.downloadLink);
        assertEquals(LINK, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imageDownloadedIntoChosenFolderAndRepeatAsksFirst() throws Exception {
        // A folder stored in advance means no picker is opened.
        PreferenceStore.putUri(PrefKeys.defaultDownloadDirectory, tree);
        ContextMenu menu = longPress(WebView.HitTestResult.IMAGE_TYPE, IMAGE);
        select(menu, R.id.downloadImage);
        click(AlertDialog.BUTTON_POSITIVE);
        File image = new File(media, "photo.jpg");
        // The tree primary:Download maps to the external Download folder, then
        // banglabrowser/media, then the name from the URL's last path segment, photo.jpg.
        assertEquals(Uri.fromFile(image), destination(0));
        assertEquals(image.getPath(), DownloadRepository.findDownloads(IMAGE, "photo.jpg").get(0).getDownloadDirectory());

        // The download completed (the file is there): a repeat asks before downloading again.
        assertTrue(image.createNewFile());
        // The repeat shows one confirmation, then a second dialog whose positive button reads
        // txt_download, and no request is queued until that second answer.
        select(menu, R.id.downloadImage);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(activity.getString(R.string.txt_download), dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        // The existing file pushes the new name to photo (1).jpg, and the repository now keeps two
        // records for the same URL and name.
        assertEquals(Uri.fromFile(new File(media, "photo (1).jpg")), destination(1));
        assertEquals(2, DownloadRepository.findDownloads(IMAGE, "photo.jpg").size());
    }

    /** Request 902: the picked folder is stored, then "No" downloads into the device's Downloads folder. */
    @Test
    public void imageFolderPickedFirstThenDeviceDownloads() throws Exception {
        // An image inside a link also offers downloadImage; with no folder stored the positive
        // answer opens the picker with request code 902.
        select(longPress(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, IMAGE), R.id.downloadImage);
        click(AlertDialog.BUTTON_POSITIVE);
        pickFolder(902, tree);
        assertEquals(tree.toString(), PreferenceStore.readString(PrefKeys.defaultDownloadDirectory));
        // After the pick another dialog appears, and its negative answer chooses the device's
        // public Downloads folder instead of the tree.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(destination(0).getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/photo.jpg"));
        assertEquals(1, DownloadRepository.findDownloads(IMAGE, "photo.jpg").size());
    }

    @Test
    public void imageShared() throws Exception {
        // A 4 by 4 PNG is built in memory and served from a loopback server on port 0, so the
        // system picks a free port that is read back below.
        BufferedImage picture = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cat.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cat.png";
            select(longPress(WebView.HitTestResult.IMAGE_TYPE, url), R.id.shareImage);
            // The image is fetched over HTTP off the main thread, so the test polls until the
            // chooser has been started; finally stops the server even if waiting fails.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        } finally {
            server.stop(0);
        }
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The chooser wraps a send intent whose stream URI points at a local file, and a length
        // above zero shows the image bytes were written there.
        assertTrue(new File(stream.getPath()).length() > 0);
    }

    @Test
    public void pageDownloadConfirmedGoesToChosenFolder() {
        PreferenceStore.putUri(PrefKeys.defaultDownloadDirectory, tree);
        // The Content-Disposition filename, report.pdf, names the file and titles the dialog
        // instead of the URL's last segment, get.
        shadowOf(ActiveWebViewHolder.getCurrentTab()).getDownloadListener().onDownloadStart("https://example.com/get?id=7",
                "agent", "attachment; filename=\"report.pdf\"", "application/pdf", 2048);
        idle();
        assertEquals("report.pdf", ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The negative answer drops the download, so no request reaches the DownloadManager.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        shadowOf(ActiveWebViewHolder.getCurrentTab()).getDownloadListener().onDownloadStart("https://example.com/get?id=7",
                "agent", "attachment; filename=\"report.pdf\"", "application/pdf", 2048);
        idle();
        // The same start answered with positive queues one request for the original URL into
        // media/report.pdf.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.fromFile(new File(media, "report.pdf")), destination(0));
        assertEquals("https://example.com/get?id=7", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    /** Request 903: with no folder chosen the picker comes first, and the download follows the pick. */
    @Test
    public void pageDownloadPicksFolderFirst() {
        // No Content-Disposition and a size of 0: the name comes from the URL path, doc.pdf.
        shadowOf(ActiveWebViewHolder.getCurrentTab()).getDownloadListener().onDownloadStart("https://example.com/doc.pdf",
                "agent", null, "application/pdf", 0);
        idle();
        // The first positive answer confirms the download and the second agrees to choose a
        // folder, which opens the picker with request code 903.
        click(AlertDialog.BUTTON_POSITIVE);
        click(AlertDialog.BUTTON_POSITIVE);
        pickFolder(903, tree);
        assertEquals(tree.toString(), PreferenceStore.readString(PrefKeys.defaultDownloadDirectory));
        assertEquals(Uri.fromFile(new File(media, "doc.pdf")), destination(0));
    }

    /** Request 101: the picked storage root is stored and its access kept across restarts. */
    @Test
    public void storageRootPickKeepsPermission() {
        // The storage root is primary: with nothing after the colon; the result is delivered
        // directly with read and write grant flags, with no picker started.
        Uri root = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:");
        shadowOf(activity).callOnActivityResult(101, Activity.RESULT_OK, new Intent().setData(root)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals(root.toString(), PreferenceStore.readString(PrefKeys.sdcardRootDirectory));
        // The first persisted permission is the root, so the access outlives the activity.
        assertEquals(root, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }
}
