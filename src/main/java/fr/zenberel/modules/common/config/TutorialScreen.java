/*
 * Immutable, serializable description of one tutorial screen: a language, an image resource name
 * and an image URL.
 */
package fr.zenberel.modules.common.config;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class TutorialScreen implements Serializable {

    private final String language;
    private final String imageResourceName;
    private final String imageUrl;

    /**
     * Tutorial Screen from config; the last four characters (file extension) of the image resource name are dropped
     */
    public TutorialScreen(String language, String imageResourceName, String imageUrl) {
        this.language = language;
        // Only the length is checked, not a dot. "step1.png" becomes "step1", while null or a name
        // of at most four characters such as "a.pn" is kept unchanged.
        if (imageResourceName != null && imageResourceName.length() > 4) {
            this.imageResourceName = imageResourceName.substring(0, imageResourceName.length() - 4);
        } else {
            this.imageResourceName = imageResourceName;
        }
        this.imageUrl = imageUrl;
    }

    public
    @Nullable
    String getLanguage() {
        return language;
    }

    public
    @Nullable
    String getImageResourceName() {
        return imageResourceName;
    }

    public
    @Nullable
    String getImageUrl() {
        return imageUrl;
    }
}
