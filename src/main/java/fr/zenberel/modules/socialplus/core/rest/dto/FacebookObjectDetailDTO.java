/*
 * Serializable, unlike the other Facebook DTOs here, so it can be passed along as it is. width and
 * height read 0 when the JSON omits them.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import java.io.Serializable;

/**
 * A Graph API photo: its thumbnail (picture) and its full image (source) with the size.
 */
public class FacebookObjectDetailDTO implements Serializable {

    private String picture;

    private String source;

    private int width;

    private int height;

    public String getPicture() {
        return picture;
    }

    public String getSource() {
        return source;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
