/*
 * Read-only holder of a user's id, handle, full name, picture URL and counts.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An Instagram user.
 */
public class InstagramUserDTO {

    private String id;

    private String username;

    @JsonProperty("full_name")
    private String fullname;

    @JsonProperty("profile_picture")
    private String profilePictureUrl;

    /**
     * Null when the JSON does not include counts, so reading getCounts().getFollowedBy() needs a
     * null check first.
     */
    private InstagramCountsDTO counts;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFullname() {
        return fullname;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public InstagramCountsDTO getCounts() {
        return counts;
    }
}
