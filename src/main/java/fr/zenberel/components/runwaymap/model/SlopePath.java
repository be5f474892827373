package fr.zenberel.components.runwaymap.model;

import android.graphics.PointF;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable path of a slope; points and gps have no setters, so they stay null unless filled by
 * deserialization, which is why their getters are nullable.
 */
public class SlopePath implements Serializable {
    private long id;
    private ArrayList<PointF> points;
    private long start;
    private long end;
    /**
     * Each gps entry pairs a geographic location with a map position; getClosestPointFromLocation
     * in StationSlope reads only this list, not points.
     */
    private ArrayList<SlopePathPoint> gps;

    public SlopePath() {
    }

    /**
     * Getter for the id property.
     */
    public long getId() {
        return id;
    }

    /**
     * Getter for the start property.
     */
    public long getStart() {
        return start;
    }

    /**
     * Getter for the end property.
     */
    public long getEnd() {
        return end;
    }

    /**
     * Getter for the gps property.
     */
    @Nullable
    public ArrayList<SlopePathPoint> getGps() {
        return gps;
    }

    /**
     * Getter for the points property.
     */
    @Nullable
    public ArrayList<PointF> getPoints() {
        return points;
    }
}
