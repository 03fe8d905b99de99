/*
 * Callbacks the presenter drives: open a URL or search, and show history entries as suggestions or
 * as recent history.
 */
package com.lanvera.banglabrowser.ui.browser;

import com.lanvera.banglabrowser.data.history.HistoryEntry;
import com.lanvera.banglabrowser.ui.base.BaseView;

import java.util.List;

public interface BrowserView extends BaseView {
    void openUrl( String url, boolean shouldSearch );

    void showSuggestions( List<HistoryEntry> historyEntries );

    void showHistory( List<HistoryEntry> historyEntries );
}
