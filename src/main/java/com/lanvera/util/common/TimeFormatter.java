/*
 * Formats a millisecond timestamp as a date, prefixed with Today or Yesterday when it falls on the
 * current or previous calendar day in the default time zone.
 */
package com.lanvera.util.common;

import android.text.format.DateFormat;

import java.util.Calendar;

public class TimeFormatter {

    private static String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatRelativeDate(long timeMillis) {

        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(timeMillis);

        Calendar endDate = Calendar.getInstance();
        Calendar yesterday = (Calendar) endDate.clone();
        // Calendar arithmetic rolls across year ends, so on January 1 a timestamp from December 31
        // of the year before still reads Yesterday.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        boolean sameYear = endDate.get(Calendar.YEAR) == startDate.get(Calendar.YEAR);

        // A timestamp later than now still reads Today if it falls on today's date.
        if (sameYear && endDate.get(Calendar.DAY_OF_YEAR) == startDate.get(Calendar.DAY_OF_YEAR)) {
            return "Today" + " - " + DateFormat.format("MMM d, yyyy", startDate);
        } else if (yesterday.get(Calendar.YEAR) == startDate.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == startDate.get(Calendar.DAY_OF_YEAR)) {
            return "Yesterday" + " - " + DateFormat.format("MMM d, yyyy", startDate);
        } else if (endDate.get(Calendar.YEAR) == startDate.get(Calendar.YEAR)) {
            return DateFormat.format("MMM d, yyyy", startDate).toString();
        }

        return DateFormat.format("MMM d, yyyy", startDate).toString();
    }
}
