/*
 * Serializable value for one circular push zone. Its full-field equals lets two zone lists be
 * compared item by item.
 */
package fr.zenberel.modules.notifications.core.model;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;

/**
 * Circular push zone: a local notification is shown on entering and on leaving it. Equal when
 * every field is equal, so a changed zone list makes GeofenceManager register its fences again.
 */
public class Zone implements Serializable
{
    private long id;
    private double latitude;
    private double longitude;
    private float radius;
    private String entryMessage;
    private String exitMessage;

    //-- GETTERS

    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    @Nullable
    public String getEntryMessage() {
        return entryMessage;
    }

    @Nullable
    public String getExitMessage() {
        return exitMessage;
    }

    //-- UTILS

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Because the classes must match exactly, an instance of a subclass is never equal to a
        // plain Zone.
        if (o == null || getClass() != o.getClass())
            return false;
        Zone zone = (Zone) o;
        // Coordinates and radius are compared exactly with ==, with no tolerance.
        return id == zone.id && latitude == zone.latitude && longitude == zone.longitude && radius == zone.radius
                && StringUtils.equals(entryMessage, zone.entryMessage) && StringUtils.equals(exitMessage, zone.exitMessage);
    }

    @Override
    public int hashCode() {
        // Only id is hashed; this agrees with equals, since equal zones always share an id. For
        // example, id 4294967297 gives (int) (4294967297 ^ 1) = (int) 4294967296 = 0.
        return (int) (id ^ (id >>> 32));
    }
}
