package com.lormevio.accounting.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Whole calendar days from the day of {@code from} to the day of {@code to}, negative when
     * {@code to} is the earlier day; the time of day does not count.
     */
    public static int daysBetween(Date from, Date to) {
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / (24 * 60 * 60 * 1000d));
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
