/*
 * Holds the social-plus configuration as a list of entries, each describing one network link with
 * its id, title, icon URLs, network type, colors, url and key. Both classes are Serializable
 * holders with getters only; nothing here sets the fields.
 */
package fr.zenberel.modules.socialplus.core.model;

import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

/**
 * Social plus configuration
 */
public class SocialPlusConfiguration implements Serializable {

    /**
     * A static nested class, so each Entry holds no reference to an enclosing configuration
     * and can be created and serialized on its own.
     */
    public static class Entry implements Serializable {
        private int id;
        private String title;
        private String iconURL;
        private String tileIconURL;
        /**
         * Stored as given; unlike Network.Type.fromName, no OTHER fallback applies, so this can be
         * null.
         */
        private Network.Type type;
        private int tileBackgroundColor;
        private int textColor;
        private String url;
        private String key;

        public int getId() {
            return id;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public String getIconURL() {
            return iconURL;
        }

        @Nullable
        public String getTileIconURL() {
            return tileIconURL;
        }

        @Nullable
        public Network.Type getType() {
            return type;
        }

        @ColorInt
        public int getTileBackgroundColor() {
            return tileBackgroundColor;
        }

        @ColorInt
        public int getTextColor() {
            return textColor;
        }

        @Nullable
        public String getUrl() {
            return url;
        }

        @Nullable
        public String getKey() {
            return key;
        }
    }

    /**
     * Null until set; getEntries returns this list itself rather than a copy, so callers share it.
     */
    private List<Entry> entries;


    @Nullable
    public List<Entry> getEntries() {
        return entries;
    }

}
