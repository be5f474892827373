/*
 * Base of every network's feed posts, with fields for author, text, date and picture, and one
 * abstract getSocialLike that each subclass answers from its own counter. It is serializable so
 * posts can be passed whole, which needs every subclass field to be serializable too.
 */
package fr.zenberel.modules.socialplus.core.model;

import android.support.annotation.Nullable;

import org.joda.time.DateTime;

import java.io.Serializable;

/**
 * One post of a network's feed. The image size is in pixels, or a ViewGroup.LayoutParams constant
 * when the server does not give it.
 */
public abstract class Item implements Serializable {

    private String id;
    private String from;
    private String message;
    private DateTime publishDate;
    private String imageUrl;
    /**
     * Defaults to 0 when never set, which is neither a real size nor a ViewGroup.LayoutParams
     * constant, so code sizing an image from these has that case to handle too.
     */
    private int imageWidth;
    private int imageHeight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * These getters return whatever the setter stored, null when it was never called.
     */
    @Nullable
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Nullable
    public DateTime getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(DateTime publishDate) {
        this.publishDate = publishDate;
    }

    @Nullable
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * The post's likes (favourites on Twitter), shown above its comments.
     */
    public abstract long getSocialLike();
}
