/*
 * Only the URL of the picture is kept.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

/**
 * A sized Graph API picture.
 */
public class FacebookImageDTO {

    private String url;

    public String getUrl() {
        return url;
    }
}
