/*
 * An entry point rather than a check. It resolves the app's launcher activity from its manifest
 * the way a home screen would. It then runs that splash screen to completion and starts the
 * browser with whatever intent the splash launched. Finally it prints the current tab's address
 * and the tab count. It has no assertions and no cleanup, so the static tab state it leaves behind
 * is not reset.
 */
package com.lanvera.banglabrowser;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.lanvera.banglabrowser.ui.browser.BrowserActivity;
import com.lanvera.banglabrowser.ui.splashScree.SplashScreenActivity;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as the launcher does and prints what the browser shows.
 * Run with the README's start command; it is the start, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Looks up the activity that answers MAIN/LAUNCHER for this package, so the start follows
        // the manifest rather than a named class.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);

        // The resolved class is treated as SplashScreenActivity, and the cast fails if the
        // manifest names a different launcher.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        // The intent the splash screen started, which is handed on unchanged to the browser below.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Robolectric.buildActivity(BrowserActivity.class, next).setup();

        System.out.println("Address: " + ActiveWebViewHolder.getCurrentTab().getUrl());
        System.out.println("Tabs: " + ActiveWebViewHolder.getTabs().size());
    }
}
