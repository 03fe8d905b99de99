/*
 * Contract through which the history presenter hands the view a map of date keys to entry lists.
 */
package com.lanvera.banglabrowser.ui.history;

import com.lanvera.banglabrowser.data.history.HistoryEntry;
import com.lanvera.banglabrowser.ui.base.BaseView;

import java.util.List;
import java.util.Map;

public interface HistoryView extends BaseView {
    void showHistory(Map<String, List<HistoryEntry>> historyByDate);
}
