/*
 * Payload that Jackson serializes to tell the backend which zone ids the device is in.
 * GeofenceManager builds it from the registration id, the user uid and the stored in-zone ids.
 */
package fr.zenberel.modules.notifications.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LocalizePush
{
    @JsonProperty private String deviceUid;
    @JsonProperty private String uid;
    @JsonProperty private List<Long> zones;

    //-- GETTERS

    public String getDeviceUid() {
        return deviceUid;
    }

    public String getUid() {
        return uid;
    }

    public List<Long> getZones() {
        return zones;
    }

    /**
     * These getters hold no state, so lat and lng are always written as null and platform as the
     * fixed string ANDROID.
     */
    @JsonProperty
    public Double getLat() {
        return null;
    }

    @JsonProperty
    public Double getLng() {
        return null;
    }

    @JsonProperty
    public String getPlatform() {
        return "ANDROID";
    }

    //-- INIT

    public LocalizePush(String deviceUid, String uid, List<Long> zones) {
        this.deviceUid = deviceUid;
        this.uid = uid;
        this.zones = zones;
    }
}
