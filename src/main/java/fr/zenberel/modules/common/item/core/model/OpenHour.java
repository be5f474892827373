/*
 * Describes one opening-hours period: an id, Joda start and end dates, a list of day strings and
 * two free texts, comment and summary. It has only getters, so its values are set by field
 * binding.
 */
package fr.zenberel.modules.common.item.core.model;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class OpenHour implements Serializable{

    private long id;

    private DateTime startDate;

    private DateTime endDate;

    /**
     * Day entries as strings; null rather than empty when absent.
     */
    private ArrayList<String> days;

    private String comment;

    private String summary;

    public OpenHour() {
    }

    public long getId() {
        return id;
    }

    @Nullable
    public DateTime getStartDate() {
        return startDate;
    }

    @Nullable
    public DateTime getEndDate() {
        return endDate;
    }

    @Nullable
    public ArrayList<String> getDays() {
        return days;
    }

    @Nullable
    public String getComment() {
        return comment;
    }

    @Nullable
    public String getSummary() {
        return summary;
    }

}
