/*
 * Carries a page's id, name and like count; long likes reads 0 when absent, unlike the -1 in
 * NetworkInfos.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

/**
 * A Facebook page with its likes.
 */
public class FacebookAccountInfoDTO {

    private String id;

    private String name;

    private long likes;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getLikes() {
        return likes;
    }
}
