/*
 * Image helpers: a rounded letter icon, Drawable to Bitmap conversion, sharing an image URL, and
 * downloading images through the system DownloadManager. shareImage asks Dexter for storage write
 * permission, loads the image with Glide once it is granted, writes it as a PNG into the public
 * Downloads folder via saveBitmapToDownloads and sends that file Uri through an ACTION_SEND
 * chooser. downloadImage and downloadImageTo queue a DownloadManager request and record a
 * DownloadEntry in DownloadRepository for each queued request.
 */
package com.lanvera.util.common;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.download.DownloadEntry;
import com.lanvera.banglabrowser.data.download.DownloadRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    private static ImageUtils instance;

    // Builds a text drawable showing the given letter.
    public static Drawable createLetterIcon(String letter) {
        // White bold uppercase text at size 30 on a dark grey rectangle with corner radius 10. No
        // width or height is set here; toBitmap, for example, falls back to 96 pixels when a
        // drawable reports no positive intrinsic size.
        return TextDrawable.builder()
                .beginConfig()
                .textColor(Color.WHITE)
                .useFont(Typeface.DEFAULT)
                .fontSize(30)
                .bold()
                .toUpperCase()
                .endConfig()
                .buildRoundRect(letter, Color.DKGRAY, 10);

    }

    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own backing bitmap is returned, not a new one.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth();
        // Drawables such as plain colors report -1; any size that is not positive becomes 96
        // pixels, so an intrinsic -1 by 40 yields a 96 by 40 bitmap.
        width = width > 0 ? width : 96;
        int height = drawable.getIntrinsicHeight();
        height = height > 0 ? height : 96;

        // ARGB_8888 keeps the transparency around the drawn shape.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; the default empty bounds would paint nothing.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Returns at once; the chooser opens only after permission is granted and Glide has delivered
     * the bitmap.
     */
    public static void shareImage(String url, Activity activity) {

        com.karumi.dexter.listener.single.PermissionListener permissionlistener = new com.karumi.dexter.listener.single.PermissionListener() {
            @Override
            public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {

                Glide
                        .with(activity)
                        .load(url)
                        .asBitmap()
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap saveImage, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("image/*");
                                // If saving failed the stream extra is a null Uri and the chooser
                                // still opens.
                                sendIntent.putExtra(Intent.EXTRA_STREAM, saveBitmapToDownloads(saveImage, activity));
                                activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share_image)));
                            }
                        });
            }

            @Override
            public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permission, com.karumi.dexter.PermissionToken token) {
                // Goes straight to the system prompt without showing a rationale.
                token.continuePermissionRequest();
            }

            // Denial is ignored: no image is loaded or shared.
            @Override
            public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
            }
        };


        // Requesting WRITE_EXTERNAL_STORAGE permission
        com.karumi.dexter.Dexter.withActivity(activity)
                .withPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                .withListener(permissionlistener)
                .check();
    }

    /**
     * Save the image to external storage.
     *
     * @param bm      The bitmap to save.
     * @param context The context to use.
     * @return The Uri of the saved image.
     */
    public static Uri saveBitmapToDownloads(Bitmap bm, Context context) {
        Uri saveUri = null;
        try {
            // Every call writes a new file named by the current millisecond, e.g.
            // share_image_12345.png.
            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream fOut = new FileOutputStream(f);
            // PNG is lossless, so the quality value 90 has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.close();
            // Only reached after a successful write; on IOException null is returned.
            saveUri = Uri.fromFile(f);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return saveUri;
    }


    /**
     * directory names a public external storage folder; the file name is guessed from the URL,
     * with image/jpeg as the fallback type when the URL gives no usable name.
     */
    public static void downloadImage(String url, String directory, Context context) {
        // An invalid URL only shows a toast; nothing is queued or recorded.
        if (URLUtil.isValidUrl(url)) {
            Uri sourceUri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(sourceUri);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(directory, URLUtil.guessFileName(url, null, "image/jpeg"));
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // When the download service is unavailable nothing is queued or recorded and a toast
            // asks to retry.
            if (dm != null) {
                dm.enqueue(request);

                // add download entry
                DownloadEntry downloadEntry = new DownloadEntry();
                // Guessed with the same arguments as the request destination, so it names the same
                // file DownloadManager writes.
                downloadEntry.setFilename(URLUtil.guessFileName(url, null, "image/jpeg"));
                downloadEntry.setUrl(url);
                downloadEntry.setTime(System.currentTimeMillis());
                // The entry path is external root, then directory, then the guessed name, matching
                // setDestinationInExternalPublicDir; directory Pictures and name cat.jpg give the
                // root path plus /Pictures/cat.jpg. The entry is stored as soon as the request is
                // queued, before the download finishes.
                downloadEntry.setDownloadDirectory(Environment.getExternalStorageDirectory().getPath() + "/" + directory + "/" + URLUtil.guessFileName(url, null, "image/jpeg"));

                DownloadRepository.insert(downloadEntry);
            } else {
                Toast.makeText(context, "Download failed, try again.", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(context, "Couldn't download image.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as downloadImage, but the destination is the caller's Uri instead of a public
     * folder.
     */
    public static void downloadImageTo(String url, Uri uri, Context context) {
        if (URLUtil.isValidUrl(url)) {
            Uri sourceUri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(sourceUri);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationUri(uri);
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm != null) {
                dm.enqueue(request);

                // add download entry
                DownloadEntry downloadEntry = new DownloadEntry();
                downloadEntry.setFilename(URLUtil.guessFileName(url, null, "image/jpeg"));
                downloadEntry.setUrl(url);
                downloadEntry.setTime(System.currentTimeMillis());
                // The stored path comes from uri, while the stored file name is still guessed from
                // the URL and may differ from uri's last segment.
                downloadEntry.setDownloadDirectory(uri.getPath());

                DownloadRepository.insert(downloadEntry);
            } else {
                Toast.makeText(context, "Download failed, try again.", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(context, "Couldn't download image.", Toast.LENGTH_LONG).show();
        }
    }
}
