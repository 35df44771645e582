/*
 * Computes age from a one-based birth year, month and day. Completed years and months come from
 * arithmetic on Calendar fields. Days, weeks and the localized next-birthday countdown instead
 * parse both dates to midnight through parse and today, then take a rounded difference in
 * daysBetween.
 */
package com.tellatra.agecalc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Age arithmetic for a birth date given as year, one-based month and day, measured up to today.
 */
public class Utils {

    /**
     * Milliseconds in one day, 86,400,000, used as the divisor in daysBetween.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public int getIntervalYear(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        int years = today.get(Calendar.YEAR) - year;
        int todayMonth = today.get(Calendar.MONTH) + 1;
        // Takes one year off when this year's birthday is still ahead: born 2000-10-15, on
        // 2024-10-14 this gives 24 - 1 = 23.
        if (todayMonth < month || (todayMonth == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
            years--;
        }
        return years;
    }

    public int getIntervalMonth(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1; the same dates give 24 * 12 + 10 - 10 =
        // 288, then 287 because day 14 is before day 15.
        int months = (today.get(Calendar.YEAR) - year) * 12 + today.get(Calendar.MONTH) + 1 - month;
        if (today.get(Calendar.DAY_OF_MONTH) < day) {
            months--;
        }
        return months;
    }

    public int getIntervalDay(int year, int month, int day) throws ParseException {
        return daysBetween(parse(year, month, day), today());
    }

    public int getIntervalWeek(int year, int month, int day) throws ParseException {
        // Integer division drops the partial week: 20 days give 2.
        return getIntervalDay(year, month, day) / 7;
    }

    public String getNextbirthDay(int year, int month, int day) throws ParseException {
        Date today = today();
        Calendar now = Calendar.getInstance();
        Date next = parse(now.get(Calendar.YEAR), month, day);
        // A birthday falling on today is not before today, so the countdown is 0 rather than a
        // year.
        if (next.before(today)) {
            next = parse(now.get(Calendar.YEAR) + 1, month, day);
        }
        int days = daysBetween(today, next);
        if (Locale.getDefault().getLanguage().equals("zh")) {
            return "你距离下一次生日\n" + days + "天";
        }
        return "Your next birthday\n" + days + "Day";
    }

    private Date parse(int year, int month, int day) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(year + "-" + month + "-" + day);
    }

    private Date today() throws ParseException {
        Calendar now = Calendar.getInstance();
        // Rebuilt from the date fields so the time of day is dropped and differences count whole
        // days.
        return parse(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    /** Rounded, so an hour gained or lost to daylight saving does not change the count. */
    private int daysBetween(Date from, Date to) {
        return (int) Math.round((to.getTime() - from.getTime()) / (double) DAY_MILLIS);
    }
}
