package fr.zenberel.modules.rss.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.rss.R;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Interval;

class DateIntervalFilterDelegate {

    /**
     * Get a list of labeled {@link Interval}.
     * @param context is the Android {@link Context}
     * @param future is <code>true</code> if the filter target events in the future
     * @return a {@link List} of intervals with their labels
     */
    static List<DateIntervalFilter> createFilters(@NonNull Context context, boolean future) {
        List<DateIntervalFilter> filters = new ArrayList<>();
        // Midnight of the current day in the default time zone; every interval below is built from
        // this day start.
        DateTime now = new DateTime().withMillisOfDay(0);

        filters.add(new DateIntervalFilter(
                new Interval(0, Long.MAX_VALUE),
                context.getString(R.string.lp_rss_filter_all)));
        if(future) {
            // Each range ends one millisecond before the next day so the end stays inside the
            // intended days.
            filters.add(new DateIntervalFilter(
                    new Interval(now, now.plusDays(1).minusMillis(1)),
                    context.getString(R.string.lp_rss_filter_today)));

            filters.add(new DateIntervalFilter(
                    new Interval(now, now.plusDays(7).minusMillis(1)),
                    context.getString(R.string.lp_rss_filter_7_next_days)));

            // withDayOfWeek stays in the current Monday-based week, so on a Sunday this gives the
            // day before.
            DateTime nextSaturday = now.withDayOfWeek(DateTimeConstants.SATURDAY);
            filters.add(new DateIntervalFilter(
                    new Interval(nextSaturday, nextSaturday.plusDays(2).minusMillis(1)),
                    context.getString(R.string.lp_rss_filter_this_weekend)));
        }

        // First day of the current month at midnight; the loop steps month by month from here.
        DateTime dateTime = now.withDayOfMonth(1);
        DateTime beforeDate = future ? dateTime : dateTime.minusMonths(11);
        DateTime afterDate = future ? dateTime.plusMonths(12) : dateTime.plusMonths(1);
        // Everything from the epoch up to the start of the earliest listed month.
        filters.add(new DateIntervalFilter(
                new Interval(0, beforeDate.getMillis()),
                context.getString(R.string.lp_rss_filter_before,
                        getListFilterDate(beforeDate))));

        // Twelve one-month intervals, e.g. for future starting in March: March through February of
        // the next year, then dateTime ends on the following March.
        for (int i = 0; i < 12; i++) {
            filters.add(new DateIntervalFilter(
                    new Interval(dateTime, dateTime.plusMonths(1)),
                    StringUtils.toUpperCaseFirstLetter(getListFilterDate(dateTime))));

            if(future) dateTime = dateTime.plusMonths(1);
            else dateTime = dateTime.minusMonths(1);
        }
        // Open-ended interval starting after the latest listed month, so together with the before
        // filter the list covers all dates.
        filters.add(new DateIntervalFilter(
                new Interval(afterDate.getMillis(), Long.MAX_VALUE),
                context.getString(R.string.lp_rss_filter_after,
                        getListFilterDate(afterDate))));

        return filters;
    }

    private static String getListFilterDate(DateTime dateTime) {
        return dateTime.toString("MMMM yyyy");
    }
}
