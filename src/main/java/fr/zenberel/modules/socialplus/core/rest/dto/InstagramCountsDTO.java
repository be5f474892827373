/*
 * Only followed_by is read, as a long, giving the account's follower count.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The counts of an Instagram user.
 */
public class InstagramCountsDTO {

    @JsonProperty("followed_by")
    private long followedBy;

    public long getFollowedBy() {
        return followedBy;
    }
}
