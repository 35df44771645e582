/*
 * Unit tests for Utils that place birth dates relative to today, so the expected ages hold on
 * whichever day they run. One helper checks all five results for each date.
 */
package com.tellatra.agecalc.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Locale;

public class UtilsTest {

    private final Utils utils = new Utils();

    /**
     * The week count is checked as the day count divided by 7, truncated.
     */
    private void assertAge(LocalDate birth, int years, int months, int days, String next) throws Exception {
        int y = birth.getYear(), m = birth.getMonthValue(), d = birth.getDayOfMonth();
        assertEquals(years, utils.getIntervalYear(y, m, d));
        assertEquals(months, utils.getIntervalMonth(y, m, d));
        assertEquals(days, utils.getIntervalDay(y, m, d));
        assertEquals(days / 7, utils.getIntervalWeek(y, m, d));
        assertEquals(next, utils.getNextbirthDay(y, m, d));
    }

    @Test
    public void birthdayLaterEarlierAndToday() throws Exception {
        // getNextbirthDay reads the default locale, so the test sets it here and restores it in
        // finally.
        Locale defaultLocale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ENGLISH);
            LocalDate today = LocalDate.now();
            // Birthday tomorrow: one year short of the anniversary, one month short of the month count.
            LocalDate birth = today.plusDays(1).minusYears(24);
            // 24 years less a day: 24 * 12 = 288 months, minus 1 for the day not yet reached,
            // gives 287.
            assertAge(birth, 23, 287, (int) (today.toEpochDay() - birth.toEpochDay()), "Your next birthday\n1Day");
            // Birthday yesterday: the next one is a year away.
            birth = today.minusDays(1).minusYears(24);
            // Yesterday was the 24th birthday, so the next one is the 25th, about a year ahead.
            int toNext = (int) (birth.plusYears(25).toEpochDay() - today.toEpochDay());
            assertAge(birth, 24, 288, (int) (today.toEpochDay() - birth.toEpochDay()),
                    "Your next birthday\n" + toNext + "Day");
            // Birthday today, in Chinese.
            Locale.setDefault(Locale.CHINESE);
            birth = today.minusYears(4);
            // Exactly 4 years gives 48 months and a countdown of 0.
            assertAge(birth, 4, 48, (int) (today.toEpochDay() - birth.toEpochDay()), "你距离下一次生日\n0天");
        } finally {
            Locale.setDefault(defaultLocale);
        }
    }
}
