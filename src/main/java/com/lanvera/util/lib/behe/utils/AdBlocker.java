/*
 * Blocks requests to listed ad hosts. init fills a static lowercase host set once, isBlocked walks
 * a url's host up through its parent domains against that set, and emptyResponse gives the empty
 * reply to stand in for a blocked request. init and isBlocked both lock the class, so a check
 * never sees a half-filled set.
 */
package com.lanvera.util.lib.behe.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Answers whether a request goes to a listed ad host. The list is the bundled asset ad_hosts.txt,
 * one host a line; blank lines and lines starting with # are skipped.
 */
public class AdBlocker {

    private static final String AD_HOSTS_FILE = "ad_hosts.txt";
    private static final Set<String> AD_HOSTS = new HashSet<>();
    private static boolean loaded = false;

    /**
     * Reads the host list once; later calls do nothing.
     */
    public static synchronized void init(Context context) {
        if (loaded) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(AD_HOSTS_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    // Lowercased here and in isBlocked, so hosts match whatever their case.
                    AD_HOSTS.add(line.toLowerCase(Locale.ROOT));
                }
            }
            reader.close();
        } catch (IOException e) {
            Log.e("AdBlocker", "Can't read " + AD_HOSTS_FILE, e);
        }
        // Set even after a read error, so a failed load is not retried and checks run against
        // whatever was read, possibly nothing.
        loaded = true;
    }

    /**
     * True when the url's host or one of its parent domains is listed.
     */
    public static synchronized boolean isBlocked(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        while (true) {
            if (AD_HOSTS.contains(host)) {
                return true;
            }
            // Each pass drops the leftmost label: a.b.c is tried as a.b.c, then b.c, then c, and a
            // single label with no dot ends the loop.
            int dot = host.indexOf('.');
            if (dot < 0) {
                return false;
            }
            host = host.substring(dot + 1);
        }
    }

    public static WebResourceResponse emptyResponse() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}
