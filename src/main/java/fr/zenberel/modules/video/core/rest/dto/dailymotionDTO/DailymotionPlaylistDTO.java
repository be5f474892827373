/*
 * Jackson-bound single Dailymotion playlist. Snake_case keys are renamed onto camelCase fields,
 * and plain getters expose them to DailymotionConverter.
 */
package fr.zenberel.modules.video.core.rest.dto.dailymotionDTO;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DailymotionPlaylistDTO {

    /**
     * DailymotionConverter reads this value as seconds since the epoch and multiplies it by 1000.
     */
    @JsonProperty(value = "created_time")
    private long createdTime;

    private String id;

    private String name;

    private String description;

    /**
     * JSON videos_total binds here; an absent value leaves 0, which becomes the playlist's video
     * count.
     */
    @JsonProperty(value = "videos_total")
    private int videosCount;

    /**
     * The four URLs are separate fixed-size renditions; any may be null, and the converter stores
     * them unchecked.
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
     * A primitive long, so a missing created_time reads as 0 rather than null.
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

    public int getVideosCount(){ return videosCount; }

    @Nullable
    public String getThumbnail120Url() { return thumbnail120Url; }

    @Nullable
    public String getThumbnail240Url() { return thumbnail240Url; }

    @Nullable
    public String getThumbnail360Url() { return thumbnail360Url; }

    @Nullable
    public String getThumbnail480Url() { return thumbnail480Url; }
}
