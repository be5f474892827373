/*
 * Checks the filter lists that DateIntervalFilterDelegate builds for the RSS list's date menu:
 * false gives the past list, true the coming one. Every expected boundary is computed in the test
 * from the clock, as a whole number of months from the first day of the current month.
 */
package fr.zenberel.modules.rss.ui;

import android.content.Context;

import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The month filters of the RSS list and their labels, for past and coming events.
 */
@RunWith(RobolectricTestRunner.class)
public class DateIntervalFilterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Midnight on the first day of the current month, in the default time zone.
     */
    private final DateTime thisMonth = new DateTime().withMillisOfDay(0).withDayOfMonth(1);

    @Test
    public void pastListsGoBackTwelveMonthsBetweenBeforeAndAfter() {
        List<DateIntervalFilter> filters = DateIntervalFilterDelegate.createFilters(context, false);
        // 15 entries: "All dates", "Before", the current month and the eleven before it, then
        // "After".
        assertEquals(15, filters.size());
        assertEquals("All dates", filters.get(0).label);
        // Before the earliest listed month, after the current one: no overlap with the months.
        DateTime earliest = thisMonth.minusMonths(11);
        // "Before" ends exactly where the earliest month starts, so the two filters never overlap.
        assertEquals(earliest.getMillis(), filters.get(1).interval.getEndMillis());
        assertEquals("Before " + earliest.toString("MMMM yyyy"), filters.get(1).label);
        // The months run newest first: index 2 is the current month, index 3 the month before it,
        // and so on down to index 13.
        assertEquals(thisMonth.minusMonths(1).getMillis(), filters.get(3).interval.getStartMillis());
        DateTime nextMonth = thisMonth.plusMonths(1);
        // "After" starts where the current month ends.
        assertEquals(nextMonth.getMillis(), filters.get(14).interval.getStartMillis());
        assertEquals("After " + nextMonth.toString("MMMM yyyy"), filters.get(14).label);
    }

    @Test
    public void comingListsAddTodayTheWeekAndTheWeekend() {
        List<DateIntervalFilter> filters = DateIntervalFilterDelegate.createFilters(context, true);
        // 18 entries: "All dates", today, the week, the weekend, "Before", twelve months from the
        // current one onwards, then "After".
        assertEquals(18, filters.size());
        assertEquals("Today", filters.get(1).label);
        assertTrue(filters.get(1).interval.containsNow());
        // Adding one millisecond before counting whole days lets a week that ends one millisecond
        // before its eighth day count as seven days.
        assertEquals(7, filters.get(2).interval.toDuration().plus(1).getStandardDays());
        assertEquals("This weekend", filters.get(3).label);
        // In Joda-Time, day 6 is Saturday, so the weekend starts on Saturday.
        assertEquals(6, filters.get(3).interval.getStart().getDayOfWeek());
        assertEquals("Before " + thisMonth.toString("MMMM yyyy"), filters.get(4).label);
        // The coming months run oldest first: index 5 is the current month and index 6 the next.
        assertEquals(thisMonth.plusMonths(1).getMillis(), filters.get(6).interval.getStartMillis());
        // The last listed month is eleven months ahead, so "After" names the month twelve ahead.
        assertEquals("After " + thisMonth.plusMonths(12).toString("MMMM yyyy"), filters.get(17).label);
    }
}
