/*
 * Starts the browser, visits two pages through the current tab, then types into the address field
 * and reads the suggestion list. visit loads a URL and reports it finished as the WebView would.
 * shown lays out the RecyclerView at a fixed size so its rows exist to be read.
 */
package com.lanvera.banglabrowser.ui.browser;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvera.banglabrowser.AppTestBase;
import com.lanvera.banglabrowser.R;
import com.lanvera.util.lib.behe.BrowserController;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Under Robolectric a page's title is its address, so a word of the title is a word of the
 * address here.
 */
public class SuggestionsTest extends AppTestBase {

    private static final String NEWS = "https://news.example/bangla-daily";
    private static final String MAIL = "https://mail.example/inbox";

    @Test
    public void typedTitleWordListsTheVisitedPageAndTapOpensIt() {
        BrowserActivity browser = startBrowser(null);
        BrowserController tab = visit(NEWS);
        visit(MAIL);

        ((EditText) browser.findViewById(R.id.urlContainer)).setText("BANGLA");

        // Upper-case "BANGLA" still matches "bangla-daily" in the news address. The mail address
        // has no such word, so exactly one row shows.
        assertEquals(1, shown(browser).size());
        TextView title = shown(browser).get(0).findViewById(R.id.siteTitle);
        assertEquals(NEWS, title.getText().toString());
        // The tap loads the page into the tab that visited it.
        title.performClick();
        assertEquals(NEWS, shadowOf(tab).getLastLoadedUrl());
    }

    @Test
    public void emptiedFieldOnAWebPageListsRecentHistory() {
        BrowserActivity browser = startBrowser(null);
        visit(NEWS);
        visit(MAIL);
        EditText field = browser.findViewById(R.id.urlContainer);

        // Clearing the field while on a web page lists both visits.
        field.setText("");

        assertEquals(2, shown(browser).size());
    }

    /** The tab loads the page and the WebView reports it finished. */
    private static BrowserController visit(String url) {
        BrowserController tab = ActiveWebViewHolder.getCurrentTab();
        tab.loadUrl(url);
        // Calls the client the shadow holds, then idles so the work queued by the finish runs
        // before the next load.
        shadowOf(tab).getWebViewClient().onPageFinished(tab, url);
        idle();
        return tab;
    }

    private static List<View> shown(BrowserActivity browser) {
        RecyclerView list = browser.findViewById(R.id.listSuggestion);
        List<View> rows = new ArrayList<>();
        // A hidden list yields no rows, so a size check also covers visibility.
        if (list.getVisibility() != View.VISIBLE) {
            return rows;
        }
        // RecyclerView creates its child views only in a layout pass, so the list is measured
        // exactly and laid out by hand. Rows that don't fit into 1920 pixels would not be counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }
}
