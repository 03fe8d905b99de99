/*
 * The shared base for the Robolectric tests. Tests start activities through start so that each
 * controller is recorded, and they drive queued main-thread work with idle or waitFor. Helpers
 * cover popup-menu picks, fake WebView requests, and setting private static fields by reflection.
 * resetAppState runs after every test: it tears down the recorded activities newest first, then
 * releases the tabs, closes the database, and clears cached static state.
 */
package com.lanvera.banglabrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.widget.ListView;

import com.lanvera.banglabrowser.data.helper.AppDatabaseUtil;
import com.lanvera.banglabrowser.ui.browser.BrowserActivity;
import com.lanvera.util.common.PreferenceStore;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests. The app keeps state in static fields (tabs, database, preferences),
 * which outlive a test in Robolectric's sandbox: each test ends by closing what it started and
 * clearing that state, so the next test starts as a fresh launch does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Every controller started through start, kept in start order so resetAppState can destroy
     * them in reverse.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts BrowserActivity as the splash screen does, or with the given intent. */
    protected BrowserActivity startBrowser(Intent intent) {
        // With no intent, a plain explicit intent is used, with no extras and no data.
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        }
        return start(BrowserActivity.class, intent);
    }

    protected <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // A null intent lets Robolectric build its default launch intent for the class.
        ActivityController<T> controller = intent == null
                ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        started.add(controller);
        // setup takes the activity through create, start and resume before the test sees it.
        controller.setup();
        // Runs what onCreate/onResume posted to the main looper, so the returned activity has
        // finished its startup work.
        idle();
        return controller.get();
    }

    /** Runs what is queued on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (work posted from background threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds with an AssertionError rather than hanging the test run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // The short sleep lets background threads make progress, and idle then runs whatever
            // they posted back to the main looper.
            Thread.sleep(20);
            idle();
        }
    }

    /** Picks the item in the popup menu shown last, as a tap in it does. */
    protected static void pickFromPopup(Activity screen, int itemId) {
        ShadowWindowManagerImpl windows = Shadow.extract(screen.getSystemService(Context.WINDOW_SERVICE));
        List<View> shown = windows.getViews();
        // The newest window added is taken to be the popup, and its first ListView is searched
        // depth-first. If none is found, popup is null and the loop throws.
        ListView popup = findList(shown.get(shown.size() - 1));
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            if (((MenuItem) popup.getAdapter().getItem(i)).getItemId() == itemId) {
                // The loop does not stop at the first match, so every item with that id is
                // clicked.
                popup.performItemClick(null, i, i);
            }
        }
        idle();
    }

    /**
     * Depth-first search: returns the first ListView met, checking children in index order, or
     * null if the tree holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @After
    public void resetAppState() throws Exception {
        // Newest first, so an activity opened on top of another is torn down before the one
        // beneath it. One that a test already finished may throw, and that is skipped.
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the test
            }
        }
        ActiveWebViewHolder.release();
        // Closing and nulling the singleton means the next getInstance opens a new database
        // instead of reusing this test's one.
        if (AppDatabaseUtil.instance != null) {
            AppDatabaseUtil.instance.close();
            AppDatabaseUtil.instance = null;
        }
        // The prefs field is private, so it is cleared through setStatic.
        setStatic(PreferenceStore.class, "prefs", null);
        BrowserActivity.instance = null;
    }

    /** A page's request for the address, as the WebView hands it to shouldInterceptRequest. */
    protected static WebResourceRequest request(final String url) {
        // A fixed request: GET, not the main frame, no redirect or gesture, and no headers. Only
        // the address varies.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible allows private fields. A null target works because the field is static.
        field.setAccessible(true);
        field.set(null, value);
    }
}
