/*
 * Map zone given by a centre and a top-left corner. The bottom-right corner is derived by
 * mirroring the top-left corner through the centre.
 */
package fr.zenberel.modules.dynamic.core.model;

import android.support.annotation.Nullable;

public class Zone {
    private long id;
    private String name;
    private double latitudeCenter;
    private double latitudeTopLeft;
    private double longitudeCenter;
    private double longitudeTopLeft;
    private boolean displayedAtStartup;

    public long getId() {
        return id;
    }

    public @Nullable String getName() {
        return name;
    }

    public double getLatitudeCenter() {
        return latitudeCenter;
    }

    public double getLatitudeTopLeft() {
        return latitudeTopLeft;
    }

    public double getLongitudeCenter() {
        return longitudeCenter;
    }

    public double getLongitudeTopLeft() {
        return longitudeTopLeft;
    }

    /**
     * For example, centre 45.0 and top-left 45.2 give 44.8. The same formula is used for
     * longitude.
     */
    public double getLatitudeBottomRight(){
        return 2*latitudeCenter-latitudeTopLeft;
    }
    public double getLongitudeBottomRight(){
        return 2*longitudeCenter-longitudeTopLeft;
    }

    public boolean isDisplayedAtStartup() {
        return displayedAtStartup;
    }
}
