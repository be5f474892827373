/*
 * Id, name and follower count; the count sits under likes, which gives it the same shape as
 * FacebookAccountInfoDTO.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

/**
 * A Twitter account as the CMS gives it; likes is its followers count.
 */
public class TwitterAccountDTO {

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
