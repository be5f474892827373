/*
 * Jackson target that reads the dashboard id from the JSON key defaultdashboardId.
 */
package fr.zenberel.modules.notifications.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MobileUser
{
    @JsonProperty("defaultdashboardId")
    private int defaultDashboardId;

    public int getDefaultDashboardId() {
        return defaultDashboardId;
    }
}
