/*
 * Holds a survey as it is shown to the user: id, title, the window in which it is open, its theme,
 * its ordered screens and the type it was asked with. It is a plain holder: the setters store
 * values as given and the getters return the same objects.
 */
package fr.zenberel.modules.survey.core.model;

import java.util.List;

/**
 * A survey as shown to the user: open between its start and end dates (milliseconds), with its
 * screens and the type it was asked with ("NORMAL", "PUSH"...).
 */
public class Survey {
    private long id;
    private String title;
    /**
     * Compared with the current time in milliseconds; an end date before the start date is not
     * rejected here.
     */
    private long startDate;
    private long endDate;
    private Theme theme;
    /**
     * Screens in the order they come; the list object is shared with whoever set it.
     */
    private List<Screen> screens;
    /**
     * Free text, not an enum, so an unknown type is kept as it is.
     */
    private String type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public List<Screen> getScreens() {
        return screens;
    }

    public void setScreens(List<Screen> screens) {
        this.screens = screens;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
