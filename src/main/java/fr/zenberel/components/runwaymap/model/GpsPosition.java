/*
 * Holds one latitude and longitude pair as doubles, with getters only. The empty constructor
 * leaves both at 0.0, and Serializable lets the whole object be stored.
 */
package fr.zenberel.components.runwaymap.model;

import java.io.Serializable;

/**
 * Geographic location of a slope gps point, read from the slope data as lat and lng.
 */
public class GpsPosition implements Serializable {
    private double lat;
    private double lng;

    public GpsPosition() {
    }

    public GpsPosition(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
