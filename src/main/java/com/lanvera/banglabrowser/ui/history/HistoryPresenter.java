/*
 * Loads, deletes and clears browsing history and asks the view to redraw. loadHistory fetches the
 * distinct dates on an IO thread, then builds the date-to-entries map on the main thread and
 * passes it to showHistory. deleteItem and clearAll call loadHistory again after rows are removed.
 */
package com.lanvera.banglabrowser.ui.history;

import android.annotation.SuppressLint;

import com.lanvera.BanglaBrowser;
import com.lanvera.banglabrowser.data.history.HistoryEntry;
import com.lanvera.banglabrowser.data.history.HistoryRepository;
import com.lanvera.banglabrowser.ui.base.BasePresenter;
import com.lanvera.util.common.FaviconStorage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryPresenter extends BasePresenter<HistoryView> {

    @SuppressLint("CheckResult")
    public void loadHistory() {

        HistoryRepository.getDistinctDates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // One repository query per distinct date; each date key maps to that date's
                    // entries.
                    Map<String, List<HistoryEntry>> historyByDate = new HashMap<>();
                    for (int i = 0; i < list.size(); i++) {
                        historyByDate.put(list.get(i), HistoryRepository.findByDate(list.get(i)));

                    }
                    getView().showHistory(historyByDate);

                });

    }

    public void deleteItem(HistoryEntry item) {
        // The list reloads only when the repository reports at least one deleted row. The favicon
        // file is removed either way, and a failure there is only printed.
        int result = HistoryRepository.delete(item);
        if (result > 0)
            loadHistory();

        try {
            FaviconStorage.deleteFavicon(BanglaBrowser.getAppContext(), item.getIcon());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearAll() {
        // Entries are read before deleteAll so their icon names are still available for removing
        // the favicon files.
        List<HistoryEntry> list = HistoryRepository.getAll();

        for (HistoryEntry entry : list) {
            // Remove files
            FaviconStorage.deleteFavicon(BanglaBrowser.getAppContext(), entry.getIcon());
        }

        int result = HistoryRepository.deleteAll();
        if (result > 0)
            loadHistory();
    }
}
