/*
 * Static entry points that forward each call unchanged to the history DAO returned by
 * AppDatabaseUtil.instance, fetched again on every call. No caching, threading or validation is
 * added here, so each method takes on the DAO's behaviour as is. In HistoryDaoImpl every call
 * queries at once except getDistinctDates, whose Flowable defers its work until subscription.
 */
package com.lanvera.banglabrowser.data.history;

import com.lanvera.banglabrowser.data.helper.AppDatabaseUtil;

import io.reactivex.Flowable;

import java.util.List;

public class HistoryRepository {

    public static long insert(HistoryEntry historyEntry) {
        return AppDatabaseUtil.instance.historyDao()
                .insert(historyEntry);
    }

    public static List<HistoryEntry> getAll() {
        return AppDatabaseUtil.instance.historyDao()
                .getAll();
    }

    public static List<HistoryEntry> getRecent() {
        return AppDatabaseUtil.instance.historyDao()
                .getRecent();
    }

    public static HistoryEntry findById(long id) {
        return AppDatabaseUtil.instance.historyDao()
                .findById(id);
    }

    public static List<Long> getLatestIdPerHost() {
        return AppDatabaseUtil.instance.historyDao()
                .getLatestIdPerHost();
    }

    public static String getIconById(long id) {
        return AppDatabaseUtil.instance.historyDao()
                .getIconById(id);
    }

    /**
     * The Flowable comes back unsubscribed; HistoryDaoImpl runs the query only when a subscriber
     * attaches.
     */
    public static Flowable<List<String>> getDistinctDates() {
        return AppDatabaseUtil.instance.historyDao()
                .getDistinctDates();
    }

    /**
     * todayDate is compared for exact equality with stored date values, so it must use the same
     * form as the dates stored on insert.
     */
    public static int countVisits(String url, String todayDate) {
        return AppDatabaseUtil.instance.historyDao()
                .countVisits(url, todayDate);
    }

    /**
     * HistoryDaoImpl returns 0 when no row has this url and date.
     */
    public static long findIdByUrlAndDate(String url, String todayDate) {
        return  AppDatabaseUtil.instance.historyDao()
                .findIdByUrlAndDate(url, todayDate);
    }

    /**
     * HistoryDaoImpl returns null when no row matches, and the first returned row when several do.
     */
    public static HistoryEntry findByUrlAndDate(String url, String todayDate) {
        return  AppDatabaseUtil.instance.historyDao()
                .findByUrlAndDate(url, todayDate);
    }

    /**
     * Returns the number of rows removed, 0 if the id was absent.
     */
    public static int deleteById(long id) {
        return  AppDatabaseUtil.instance.historyDao()
                .deleteById(id);
    }

    public static List<HistoryEntry> findByDate(String date) {
        return  AppDatabaseUtil.instance.historyDao()
                .findByDate(date);
    }

    /**
     * The title is used as a substring pattern in HistoryDaoImpl, so % and _ in it act as
     * wildcards.
     */
    public static List<HistoryEntry> searchByTitle(String title) {
        return  AppDatabaseUtil.instance.historyDao()
                .searchByTitle(title);
    }

    /**
     * Removes every history row and returns how many were deleted.
     */
    public static int deleteAll() {
        return  AppDatabaseUtil.instance.historyDao()
                .deleteAll();
    }

    /**
     * HistoryDaoImpl deletes by the entry's id only, so an entry with a null id removes nothing.
     */
    public static int delete(HistoryEntry historyEntry) {
        return  AppDatabaseUtil.instance.historyDao()
                .delete(historyEntry);
    }
}
