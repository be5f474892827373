package fr.zenberel.modules.rss.ui;

import android.support.annotation.NonNull;

import org.joda.time.Interval;

public class DateIntervalFilter {

    /**
     * The {@link Interval} of this filter.
     */
    @NonNull
    public final Interval interval;

    /**
     * The label associated to the {@link Interval}.
     */
    @NonNull
    public final String label;

    DateIntervalFilter(@NonNull Interval interval, @NonNull String label) {
        this.interval = interval;
        this.label = label;
    }

    /**
     * Returns the label so the filter can be shown directly in adapters using toString.
     */
    @Override
    public String toString() {
        return label;
    }
}
