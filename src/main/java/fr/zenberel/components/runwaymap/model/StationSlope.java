/*
 * Holds a station's slopes and a data version, with the version read from the JSON field
 * "dataVersion" through Jackson. It offers two lookups over the slopes: the GPS point nearest to a
 * user location, and a slope by id. Both walk the lists as they are and return null when nothing
 * matches or a list is absent.
 */
package fr.zenberel.components.runwaymap.model;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zenberel.modules.common.utils.LocationUtils;

import java.util.List;

public class StationSlope {
    private List<Slope> slopes;
    @JsonProperty("dataVersion")
    private int version;

    @Nullable
    public List<Slope> getSlopes() {
        return slopes;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Scans every GPS point of every sub-path of every slope and skips null lists at each level.
     * Only points that have both a location and a map position count. Because the comparison is
     * strict, on equal distances the first point found wins. If no point qualifies, the result is
     * null.
     */
    @Nullable
    public SlopePathPoint getClosestPointFromLocation(double userLatitude, double userLongitude) {
        SlopePathPoint closestPoint = null;

        float minDistance = Float.MAX_VALUE;
        if (slopes != null) {
            for (Slope slope : slopes) {
                if (slope.getSubPath() != null) {
                    for (SlopePath slopePath : slope.getSubPath()) {
                        if (slopePath.getGps() != null) {
                            for (SlopePathPoint slopePathPoint : slopePath.getGps()) {
                                GpsPosition location = slopePathPoint.getLocation();

                                if (location != null && slopePathPoint.getLocation() != null && slopePathPoint.getPosition() != null) {
                                    if (closestPoint == null) { // no closestPoint already found, use the first one in list to compare
                                        closestPoint = slopePathPoint;
                                        // The first candidate seeds minDistance, so the
                                        // Float.MAX_VALUE start value is never compared against.
                                        minDistance = Math.abs(LocationUtils.distance(userLatitude, userLongitude, location.getLat(), location.getLng()));
                                    } else {
                                        float distance = Math.abs(LocationUtils.distance(userLatitude, userLongitude, location.getLat(), location.getLng()));
                                        if (distance < minDistance) {
                                            closestPoint = slopePathPoint;
                                            minDistance = distance;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return closestPoint;
    }

    /**
     * Linear search on the uuid, returning the first match. It returns null when slopes is null or
     * no uuid equals slopeId.
     */
    @Nullable
    public Slope getSlope(long slopeId) {
        Slope slope = null;

        if (slopes != null) {
            for (Slope slopeTemp : slopes) {
                if (slopeTemp.getUuid() == slopeId) {
                    slope = slopeTemp;
                    break;
                }
            }
        }

        return slope;
    }
}
