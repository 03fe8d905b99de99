/*
 * Helpers that pull the host out of a URL string, share a link through the system chooser and copy
 * it to the clipboard.
 */
package com.lanvera.util.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lanvera.banglabrowser.R;

import java.net.MalformedURLException;
import java.net.URL;

public final class ShareUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());


    public static String extractHost(String link) {
        URL url = null;
        try {
            url = new URL(link);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return url != null ? url.getHost() : null;
    }


    public static void shareLink(String link, Context context) {
        // Plain-text ACTION_SEND wrapped in a chooser, so the user picks the target app each time.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_link)));
    }


    public static void copyLink(String link, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label describes the clip to the system; only link is the copied text.
        ClipData clip = ClipData.newPlainText("Copied link", link);
        // The toast appears only when the clipboard service was found.
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            ToastUtil.showToast("Link copied");
        }
    }
}
