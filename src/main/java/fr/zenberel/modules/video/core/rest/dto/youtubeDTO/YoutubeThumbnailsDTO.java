/*
 * Receives an item's YouTube thumbnails, one field per quality name in the JSON.
 */
package fr.zenberel.modules.video.core.rest.dto.youtubeDTO;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The thumbnails of an item by quality; any of them may be missing.
 */
public class YoutubeThumbnailsDTO {

    /**
     * "default" is a Java keyword, so the field has another name and the JSON name is mapped onto
     * it.
     */
    @JsonProperty(value = "default")
    private YoutubeThumbnailDTO defaultRes;

    private YoutubeThumbnailDTO medium;

    private YoutubeThumbnailDTO high;

    private YoutubeThumbnailDTO standard;

    /**
     * Largest size; often the one missing.
     */
    private YoutubeThumbnailDTO maxres;

    public YoutubeThumbnailDTO getDefaultRes() {
        return defaultRes;
    }

    public YoutubeThumbnailDTO getMedium() {
        return medium;
    }

    public YoutubeThumbnailDTO getHigh() {
        return high;
    }

    public YoutubeThumbnailDTO getStandard() {
        return standard;
    }

    public YoutubeThumbnailDTO getMaxres() {
        return maxres;
    }
}
