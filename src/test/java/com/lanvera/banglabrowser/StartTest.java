/*
 * A check of the startup path: the splash screen hands over to BrowserActivity, which opens with
 * exactly one tab showing the bundled home page.
 */
package com.lanvera.banglabrowser;

import android.content.Intent;

import com.lanvera.banglabrowser.ui.browser.BrowserActivity;
import com.lanvera.banglabrowser.ui.splashScree.SplashScreenActivity;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensBrowserWithOneHomeTab() {
        // A null intent gives the default launch intent, as in a start from the launcher.
        SplashScreenActivity splash = start(SplashScreenActivity.class, null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());

        // Started through the base class, so it is torn down after the test.
        startBrowser(next);

        assertEquals(1, ActiveWebViewHolder.getTabs().size());
        assertEquals("file:///android_asset/index.html", ActiveWebViewHolder.getCurrentTab().getUrl());
    }
}
