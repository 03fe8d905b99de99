/*
 * Declares the operations on the History table: insert; delete by entity, by id or all; and
 * lookups by id, title text, date, url plus date, recent rows and latest id per host.
 */
package com.lanvera.banglabrowser.data.history;

import io.reactivex.Flowable;

import java.util.List;

public interface HistoryDao {

    long insert(HistoryEntry historyEntry);

    int delete(HistoryEntry historyEntry);

    int deleteAll();

    int deleteById(long id);

    List<HistoryEntry> getAll();

    List<HistoryEntry> searchByTitle(String searchText);

    List<HistoryEntry> getRecent();

    HistoryEntry findById(long id);

    List<Long> getLatestIdPerHost();

    String getIconById(long id);

    /**
     * Returns a Flowable, unlike the other methods, which hand back their results directly.
     */
    Flowable<List<String>> getDistinctDates();

    List<HistoryEntry> findByDate(String date);

    int countVisits(String url, String date);

    long findIdByUrlAndDate(String url, String date);


    HistoryEntry findByUrlAndDate(String url, String date);
}
