/*
 * Shapes the body sent back once a survey is answered: the type the survey was asked with, the
 * user who answers and the answered survey itself. It is a plain holder; the nested UserDTO names
 * the answering user by uid and by the token used for notifications.
 */
package fr.zenberel.modules.survey.core.rest.dto;

/**
 * Body of a survey's answers: the survey type, who answers, and the survey with its screens and
 * options as answered.
 */
public class SurveyResultDTO {
    private String type;
    private UserDTO user;
    private SurveyDTO survey;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UserDTO getUser() {
        return user;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }

    public SurveyDTO getSurvey() {
        return survey;
    }

    public void setSurvey(SurveyDTO survey) {
        this.survey = survey;
    }

    /**
     * Who answered: the uid, plus the token the device receives notifications on.
     */
    public static class UserDTO {
        private String notificationToken;
        /**
         * User id as a string.
         */
        private String uid;

        public String getNotificationToken() {
            return notificationToken;
        }

        public void setNotificationToken(String notificationToken) {
            this.notificationToken = notificationToken;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
