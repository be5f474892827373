/*
 * Read-only holder of one tweet's text, date, counters, author fields and media, all at the top
 * level. @JsonProperty maps each snake_case key to its camelCase field.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

/**
 * A tweet as the CMS gives it: the status fields with the author and first media flattened.
 */
public class TwitterItemDTO {

    private String id;

    private String text;

    /**
     * TwitterConverter copies this DateTime unchanged into the item's publishDate.
     */
    @JsonProperty("created_at")
    private DateTime createdAt;

    /**
     * The counters are ints that read 0 when the key is missing.
     */
    @JsonProperty("retweet_count")
    private int retweetCount;

    @JsonProperty("favorite_count")
    private int favoriteCount;

    private String name;

    @JsonProperty("screen_name")
    private String screenName;

    @JsonProperty("profile_image_url")
    private String profileImageUrl;

    /**
     * These fields describe at most one media; with no media, the URL stays null and both sizes
     * stay 0.
     */
    @JsonProperty("media_url")
    private String mediaUrl;

    @JsonProperty("media_width")
    private int mediaWidth;

    @JsonProperty("media_height")
    private int mediaHeight;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public int getRetweetCount() {
        return retweetCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public String getName() {
        return name;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public int getMediaWidth() {
        return mediaWidth;
    }

    public int getMediaHeight() {
        return mediaHeight;
    }
}
