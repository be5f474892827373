/*
 * Receives one video as Dailymotion returns it, filled by Jackson, and exposes the fields
 * read-only. Missing text fields stay null and missing numbers stay 0.
 */
package fr.zenberel.modules.video.core.rest.dto.dailymotionDTO;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Video fields as returned by Dailymotion; the video's title is read as its name.
 */
public class DailymotionVideoDTO {

    /**
     * Seconds since the epoch.
     */
    @JsonProperty(value = "created_time")
    private long createdTime;

    /**
     * Dailymotion's video id.
     */
    private String id;

    @JsonProperty(value = "title")
    private String name;

    private String description;

    /**
     * Length in seconds.
     */
    private long duration;

    /**
     * Four thumbnail sizes are read; any of them may be null.
     */
    @JsonProperty(value = "thumbnail_120_url")
    private String thumbnail120Url;

    @JsonProperty(value = "thumbnail_240_url")
    private String thumbnail240Url;

    @JsonProperty(value = "thumbnail_360_url")
    private String thumbnail360Url;

    @JsonProperty(value = "thumbnail_480_url")
    private String thumbnail480Url;

    /**
     * 0 when the field is absent, since the value is a primitive.
     */
    public long getCreatedTime() {
        return createdTime;
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    /**
     * 0 when absent, which reads the same as an empty video.
     */
    public long getDuration() {
        return duration;
    }

    @Nullable
    public String getThumbnail120Url() { return thumbnail120Url; }

    @Nullable
    public String getThumbnail240Url() { return thumbnail240Url; }

    @Nullable
    public String getThumbnail360Url() { return thumbnail360Url; }

    @Nullable
    public String getThumbnail480Url() { return thumbnail480Url; }
}
