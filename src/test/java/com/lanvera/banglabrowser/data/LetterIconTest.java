/*
 * Checks that a finished page's history entry gets a generated icon: the title's first letter
 * drawn on a dark gray square. A shadow for WebView replaces Robolectric's title with one the test
 * sets, so each page can have its own title. The test then loads two pages and waits for their
 * history rows, which are written off the main thread. It then loads each stored icon and checks
 * its pixels. Native graphics mode is needed so the bitmaps hold real drawn pixels.
 */
package com.lanvera.banglabrowser.data;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.WebView;

import com.lanvera.banglabrowser.AppTestBase;
import com.lanvera.banglabrowser.data.history.HistoryEntry;
import com.lanvera.banglabrowser.data.history.HistoryRepository;
import com.lanvera.util.common.FaviconStorage;
import com.lanvera.util.lib.behe.BrowserController;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Applying TitledWebView here makes every WebView in this test use it, including the browser's
 * tabs.
 */
@Config(shadows = LetterIconTest.TitledWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LetterIconTest extends AppTestBase {

    /** Robolectric's WebView gives its url as the title; a loaded page has a title of its own. */
    @Implements(WebView.class)
    public static class TitledWebView extends ShadowWebView {
        /**
         * Set by the test before a load. It stays null until then, so getTitle returns null.
         */
        String title;

        @Implementation
        protected String getTitle() {
            return title;
        }
    }

    @Test
    public void historyIconIsTheTitlesFirstLetter() throws Exception {
        startBrowser(null);
        Bitmap apple = iconOfFinishedPage("https://apple.example/", "Apple");
        Bitmap wolf = iconOfFinishedPage("https://wolf.example/", "wolf");

        assertNotNull(apple);
        // A pixel 2 rows down at the horizontal middle is above the letter, so it shows the
        // background color.
        assertEquals(Color.DKGRAY, apple.getPixel(apple.getWidth() / 2, 2));
        int letterPixels = 0;
        for (int x = 0; x < apple.getWidth(); x++) {
            for (int y = 0; y < apple.getHeight(); y++) {
                // Counts bright pixels. The dark gray background has a low red channel, so only
                // the drawn letter should pass 200.
                letterPixels += Color.red(apple.getPixel(x, y)) > 200 ? 1 : 0;
            }
        }
        assertTrue(letterPixels > 20);
        // Different letters ("A" and "w") must give different bitmaps. The lowercase title checks
        // that a lowercase first letter still produces an icon.
        assertFalse(apple.sameAs(wolf));
    }

    private Bitmap iconOfFinishedPage(final String url, String title) throws Exception {
        BrowserController tab = ActiveWebViewHolder.getCurrentTab();
        ((TitledWebView) Shadow.extract(tab)).title = title;
        tab.loadUrl(url);
        shadowOf(tab).getWebViewClient().onPageFinished(tab, url);
        final String today = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault()).format(new Date());
        // Polls until today's row for this address exists, because it is inserted on a background
        // thread.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HistoryRepository.findByUrlAndDate(url, today) != null;
            }
        });
        HistoryEntry entry = HistoryRepository.findByUrlAndDate(url, today);
        // The row holds only the icon's stored name, and the bitmap is read back from storage by
        // that name.
        return FaviconStorage.loadFavicon(RuntimeEnvironment.getApplication(), entry.getIcon());
    }
}
