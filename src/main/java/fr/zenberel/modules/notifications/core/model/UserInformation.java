/*
 * Immutable holder for a user's uid, notification token and application id. All three fields are
 * final and have no setters.
 */
package fr.zenberel.modules.notifications.core.model;

public class UserInformation
{
    private final String uid;
    private final String notificationToken;
    private final int applicationId;

    //-- GETTERS

    public int getApplicationId() {
        return applicationId;
    }

    public String getNotificationToken() {
        return notificationToken;
    }

    public String getUid() {
        return uid;
    }

    //-- INIT

    public UserInformation(String uid, String notificationToken, int applicationId) {
        this.uid = uid;
        this.notificationToken = notificationToken;
        this.applicationId = applicationId;
    }
}
