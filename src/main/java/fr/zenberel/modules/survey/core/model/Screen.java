/*
 * Holds one survey screen as the app reads it: its texts, image, theme, progress, where navigation
 * leads and the options answered on it. The nested Option carries both what the server sends
 * (title, note, icon, allowed values, next screen) and what the user does (answer, selected).
 * FieldType is set on the screen and on each option, so a screen of one kind can mix option kinds.
 * Nothing here checks values: the setters store what they are given, and the getters hand back the
 * same objects, including the options list.
 */
package fr.zenberel.modules.survey.core.model;

import android.support.annotation.Nullable;

import java.util.List;

/**
 * One screen of a survey: texts, navigation, and the options answered on it.
 */
public class Screen {

    /** Position of the screen the survey opens on. */
    public static final String POSITION_START = "START";

    /**
     * How a screen or an option is answered; built from the server's constant names.
     */
    public enum FieldType {
        /**
         * The names must match the server's names exactly, letter for letter, because getValue
         * compares them with name().
         */
        SINGLE_SELECT, MULTI_SELECT, MIXED, NUMBER, EMAIL, DROP_DOWN, TEXT, DATE;

        /**
         * Null for a missing or unknown name: the screen or option then asks nothing.
         */
        @Nullable
        public static FieldType getValue(@Nullable String name) {
            // Linear scan over the eight constants: "TEXT" gives TEXT, while "text" or " TEXT"
            // give null, since the match is case-sensitive and exact.
            for (FieldType type : values()) {
                // Calling equals on the constant's name keeps a null argument from throwing; it
                // simply never matches.
                if (type.name().equals(name))
                    return type;
            }
            // Reached for null, empty and unknown names alike, so callers can't tell these apart.
            return null;
        }
    }

    /**
     * Screen id as the server gives it.
     */
    private long id;
    private Theme theme;
    private boolean navigationEnabled;
    private String navigationLabel;
    /**
     * An int, while ids are long; screen ids used for navigation must fit in an int.
     */
    private int navigationScreenId;
    /**
     * May be null when the server's name was missing or unknown, so callers must check before
     * switching on it.
     */
    private FieldType fieldType;
    /**
     * Compared with POSITION_START to find the first screen; other values are kept as the server
     * sends them.
     */
    private String position;
    private String title;
    private String description;
    private String screenLabel;
    private String screenImageURL;
    /**
     * Backs isValidate.
     */
    private boolean validate;
    /**
     * Read as given; nothing clamps it to the 0 to 1 range.
     */
    private float progressValue;
    /**
     * May be null if never set; the same list object is shared with whoever set it.
     */
    private List<Option> options;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public boolean isNavigationEnabled() {
        return navigationEnabled;
    }

    public void setNavigationEnabled(boolean navigationEnabled) {
        this.navigationEnabled = navigationEnabled;
    }

    public String getNavigationLabel() {
        return navigationLabel;
    }

    public void setNavigationLabel(String navigationLabel) {
        this.navigationLabel = navigationLabel;
    }

    /**
     * The screen shown next, or 0 when this screen ends the survey.
     */
    public int getNavigationScreenId() {
        return navigationScreenId;
    }

    public void setNavigationScreenId(int navigationScreenId) {
        this.navigationScreenId = navigationScreenId;
    }

    @Nullable
    public FieldType getFieldType() {
        return fieldType;
    }

    public void setFieldType(@Nullable FieldType fieldType) {
        this.fieldType = fieldType;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getScreenLabel() {
        return screenLabel;
    }

    public void setScreenLabel(String screenLabel) {
        this.screenLabel = screenLabel;
    }

    public String getScreenImageURL() {
        return screenImageURL;
    }

    public void setScreenImageURL(String screenImageURL) {
        this.screenImageURL = screenImageURL;
    }

    /**
     * True when the screen can't be left without an answer.
     */
    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    /**
     * Share of the survey done once on this screen, from 0 to 1.
     */
    public float getProgressValue() {
        return progressValue;
    }

    public void setProgressValue(float progressValue) {
        this.progressValue = progressValue;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    /**
     * A possible answer; it holds what the user chose or typed.
     */
    public static class Option {
        /**
         * Option id as the server gives it.
         */
        private long id;
        /**
         * Takes precedence over the screen's navigation target when it is not 0.
         */
        private int navigationScreenId;
        /**
         * Per-option kind, which lets one screen show fields of different kinds; null when the
         * name was unknown.
         */
        private FieldType fieldType;
        private String title;
        private String note;
        private String icon;
        /**
         * What the user typed or picked for this option, as text.
         */
        private String answer;
        /**
         * Allowed values for the answer; the same list object is stored and returned.
         */
        private List<String> values;
        private int order;
        private boolean mark;
        /**
         * Whether the user picked this option; kept apart from answer, so a select option can be
         * marked without any text.
         */
        private boolean selected;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * The screen shown next when this option is chosen; 0 keeps the screen's own.
         */
        public int getNavigationScreenId() {
            return navigationScreenId;
        }

        public void setNavigationScreenId(int navigationScreenId) {
            this.navigationScreenId = navigationScreenId;
        }

        @Nullable
        public FieldType getFieldType() {
            return fieldType;
        }

        public void setFieldType(@Nullable FieldType fieldType) {
            this.fieldType = fieldType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        /**
         * The values an answer may take; empty when any answer is allowed.
         */
        public List<String> getValues() {
            return values;
        }

        public void setValues(List<String> values) {
            this.values = values;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setMark(boolean mark) {
            this.mark = mark;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
