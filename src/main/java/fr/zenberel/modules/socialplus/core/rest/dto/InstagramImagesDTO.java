/*
 * Only the standard_resolution rendition is mapped; getStandardResolution returns null when the
 * JSON lacks it.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The renditions of an Instagram media.
 */
public class InstagramImagesDTO {

    @JsonProperty("standard_resolution")
    private InstagramImageDTO standardResolution;

    public InstagramImageDTO getStandardResolution() {
        return standardResolution;
    }
}
