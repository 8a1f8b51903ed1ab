/*
 * Robolectric unit tests of AlarmSpec on its own. They cover the serialize and parse round trip,
 * including an older text form, and the next start date for each repeat kind. They also cover how
 * a repeat ends by count or by date, and the day markers computed for one month.
 */
package com.dalrarex.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AlarmSpec rules that reminders rest on. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSpecTest {

    /**
     * clear() zeroes every field first, so the result carries no minutes, seconds or milliseconds
     * from the current time; month is the zero-based Calendar constant.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, 0);
        return c.getTimeInMillis();
    }

    /**
     * Advances a one-time spec by a single occurrence and formats the new start as year-month-day
     * with a one-based month, e.g. 2035-2-1. Tuesday and ordinal 2 are set for the by-weekday
     * kind.
     */
    private static String next(char frequency, long start) {
        AlarmSpec spec = new AlarmSpec(start);
        spec.frequency = frequency;
        spec.weekdayNumber = Calendar.TUESDAY;
        spec.weekOrdinal = 2;
        assertTrue(spec.advanceToNextOccurrence(false));
        Calendar c = spec.getStartTime();
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void parsesWhatItSerializes() {
        AlarmSpec spec = new AlarmSpec(at(2035, Calendar.JANUARY, 31, 10), at(2035, Calendar.JANUARY, 31, 11));
        spec.state = AlarmSpec.stateScheduled;
        spec.frequency = AlarmSpec.frequencyWeekly;
        spec.interval = 2;
        spec.reminderAmount = 15;
        spec.endType = AlarmSpec.endAfterCount;
        spec.occurrenceCount = 5;
        String text = spec.serialize();

        AlarmSpec parsed = new AlarmSpec(text);
        // Serializing the parsed spec must give back the same text, so no field is lost or changed
        // along the way.
        assertEquals(text, parsed.serialize());
        assertEquals(AlarmSpec.stateScheduled, parsed.state);
        assertEquals(2, parsed.interval);
        assertEquals(5, parsed.occurrenceCount);
        assertEquals(15 * 60000L, parsed.getReminderOffset());

        // an hourly reminder unit is read back as minutes
        String[] parts = text.split(":");
        // Replaces the fourth colon-separated field; the parser is expected to turn that unit into
        // minutes, with an amount of 120.
        parts[3] = "22";
        AlarmSpec hourly = new AlarmSpec(String.join(":", parts));
        assertEquals(AlarmSpec.frequencyMinutely, hourly.reminderUnit);
        assertEquals(120, hourly.reminderAmount);

        // the old form: three flags and a bare start time, ending a year later
        AlarmSpec old = new AlarmSpec("010" + at(2035, Calendar.MARCH, 1, 9));
        assertEquals(at(2035, Calendar.MARCH, 1, 9), old.getStartTime().getTimeInMillis());
        assertEquals(at(2036, Calendar.MARCH, 1, 9), old.getCalendar(AlarmSpec.refUntil).getTimeInMillis());
    }

    @Test
    public void nextOccurrenceOfEachRepeatKind() {
        // The start is a Wednesday at 10:00. Daily moves it one day and weekly seven days; yearly
        // moves it one year and keeps the day of month.
        long wednesday = at(2035, Calendar.JANUARY, 31, 10);
        assertEquals("2035-2-1", next(AlarmSpec.frequencyDaily, wednesday));
        assertEquals("2035-2-7", next(AlarmSpec.frequencyWeekly, wednesday));
        // February has no 31st: the next one is in March
        assertEquals("2035-3-31", next(AlarmSpec.frequencyMonthlyByMonthDay, wednesday));
        assertEquals("2036-1-31", next(AlarmSpec.frequencyYearly, wednesday));
        // Mon-Fri skips the weekend
        assertEquals("2035-2-5", next(AlarmSpec.frequencyWeekdays, at(2035, Calendar.FEBRUARY, 2, 10)));
        // the second Tuesday of the next month
        assertEquals("2035-2-13", next(AlarmSpec.frequencyMonthlyByWeekday, at(2035, Calendar.JANUARY, 9, 10)));
    }

    /**
     * Ten days of daily repeats have already used up a count of 3, so advancing fails; with a
     * count of 20 it succeeds and lands after now.
     */
    @Test
    public void repeatEndsAfterCountOrOnDate() {
        Calendar tenDaysAgo = Calendar.getInstance();
        tenDaysAgo.add(Calendar.DATE, -10);
        AlarmSpec counted = new AlarmSpec(tenDaysAgo.getTimeInMillis());
        counted.frequency = AlarmSpec.frequencyDaily;
        counted.endType = AlarmSpec.endAfterCount;
        counted.occurrenceCount = 3;
        assertFalse(counted.advanceToNextOccurrence(false));

        counted = new AlarmSpec(tenDaysAgo.getTimeInMillis());
        counted.frequency = AlarmSpec.frequencyDaily;
        counted.endType = AlarmSpec.endAfterCount;
        counted.occurrenceCount = 20;
        assertTrue(counted.advanceToNextOccurrence(false));
        assertTrue(counted.isInFuture());

        // With a future start, the start itself counts as the first of 3 occurrences: two advances
        // succeed and the third fails.
        AlarmSpec firedOnTime = new AlarmSpec(at(2035, Calendar.JANUARY, 1, 10));
        firedOnTime.frequency = AlarmSpec.frequencyDaily;
        firedOnTime.endType = AlarmSpec.endAfterCount;
        firedOnTime.occurrenceCount = 3;
        assertTrue(firedOnTime.advanceToNextOccurrence(false));
        assertTrue(firedOnTime.advanceToNextOccurrence(false));
        assertFalse(firedOnTime.advanceToNextOccurrence(false));

        AlarmSpec until = new AlarmSpec(at(2035, Calendar.JANUARY, 31, 10));
        until.frequency = AlarmSpec.frequencyDaily;
        until.endType = AlarmSpec.endUntilDate;
        // The until time is set through the Calendar that getCalendar returns, so the test relies
        // on it being the spec's own object.
        until.getCalendar(AlarmSpec.refUntil).setTimeInMillis(at(2035, Calendar.JANUARY, 31, 12));
        // The next daily start, the following day at 10:00, is past the until time of 12:00 on the
        // start day.
        assertFalse(until.advanceToNextOccurrence(false));
        until.getCalendar(AlarmSpec.refUntil).setTimeInMillis(at(2035, Calendar.FEBRUARY, 5, 12));
        assertTrue(until.advanceToNextOccurrence(false));
    }

    @Test
    public void marksTheDaysOfTheMonth() {
        // The array is indexed by day of month. A span from the 5th at 10:00 to the 8th at 11:00
        // marks the 5th as first, the 6th and 7th as middle and the 8th as last, with its
        // neighbours left at 0.
        int[] span = new AlarmSpec(at(2035, Calendar.MARCH, 5, 10), at(2035, Calendar.MARCH, 8, 11))
                .getOccurrenceDays(Calendar.MARCH, 2035);
        assertEquals(0, span[4]);
        assertEquals(AlarmSpec.occurrenceFirst, span[5]);
        assertEquals(AlarmSpec.occurrenceMiddle, span[6]);
        assertEquals(AlarmSpec.occurrenceMiddle, span[7]);
        assertEquals(AlarmSpec.occurrenceLast, span[8]);
        assertEquals(0, span[9]);

        AlarmSpec weekly = new AlarmSpec(at(2035, Calendar.MARCH, 5, 10), at(2035, Calendar.MARCH, 5, 11));
        weekly.frequency = AlarmSpec.frequencyWeekly;
        int[] april = weekly.getOccurrenceDays(Calendar.APRIL, 2035);
        // A weekly one-day event that starts on Monday the 5th of March falls on the 2nd, 9th,
        // 16th, 23rd and 30th of April, the days where day % 7 is 2.
        for (int day = 1; day <= 30; day++) {
            assertEquals("April " + day, (day % 7 == 2) ? AlarmSpec.occurrenceOne : 0, april[day]);
        }
    }
}
