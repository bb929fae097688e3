/*
 * Builds Calendar values from a year and a month numbered from 1, and formats days as yyyy-MM-dd.
 * The dates counted from today add days to the current time, so they follow the device clock and
 * time zone.
 */
package com.telvefen.qy.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates for the ticket calendar: days as "yyyy-MM-dd", months numbered 1 to 12.
 */
public class CalendarTool {

    public static String getToday() {
        return afterToday(0);
    }

    public static String getTomorrow() {
        return afterToday(1);
    }

    public static String getAfterTomorrow() {
        return afterToday(2);
    }

    /** Number of days in the month. */
    public static int getMonthLastDay(int year, int month) {
        return month(year, month).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Weekday of the day, 0 for Sunday to 6 for Saturday. */
    public static int getWeekdayOfMonth(int year, int month, int day) {
        Calendar c = month(year, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        // Calendar numbers Sunday 1 through Saturday 7, so subtracting 1 gives 0 to 6.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** Last day of the month as "yyyy-MM-dd"; a month past 12 runs on into the next year. */
    public static String getLastDayOfMonth(int year, int month) {
        Calendar c = month(year, month);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(c);
    }

    private static Calendar month(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time of day and other fields, so the result is midnight on the
        // first of the month.
        c.clear();
        // Calendar months start at 0, hence month - 1; the lenient Calendar turns month 13 into
        // January of the following year.
        c.set(year, month - 1, 1);
        return c;
    }

    private static String afterToday(int days) {
        Calendar c = Calendar.getInstance();
        // Adding to DATE rolls over the ends of months and years.
        c.add(Calendar.DATE, days);
        return format(c);
    }

    private static String format(Calendar c) {
        // A fixed locale keeps the output the same whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }
}
