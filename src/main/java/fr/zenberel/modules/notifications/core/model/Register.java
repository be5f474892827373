/*
 * Registration payload that pairs a device uid and a user uid with a platform, a locale, an
 * enabled flag and the ids of the subscribed categories. Every field is set once, in the
 * constructor.
 */
package fr.zenberel.modules.notifications.core.model;

import java.util.List;

public class Register
{
    private String platform;
    private String deviceUid;
    private String uid;
    private String locale;
    private List<Long> registeredCategories;
    private Boolean enabled;

    //-- GETTERS

    public String getPlatform() {
        return platform;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public String getUid() {
        return uid;
    }

    public String getLocale() {
        return locale;
    }

    public List<Long> getRegisteredCategories() {
        return registeredCategories;
    }

    /**
     * Returns the boxed value, which may be null. Unboxing null into a boolean throws
     * NullPointerException.
     */
    public Boolean isEnabled() {
        return enabled;
    }

    //-- INIT

    public Register(String platform, String deviceUid, String uid, String locale, Boolean enabled, List<Long> registeredCategories) {
        this.platform = platform;
        this.deviceUid = deviceUid;
        this.uid = uid;
        this.locale = locale;
        this.enabled = enabled;
        this.registeredCategories = registeredCategories;
    }
}
