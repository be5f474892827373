/*
 * Holds one image of an item: its URL and its size in pixels, all fixed at construction.
 */
package fr.zenberel.modules.video.core.model;

import java.io.Serializable;

/**
 * One picture of a playlist or video, with its size in pixels.
 */
public class Thumbnail implements Serializable {

    /**
     * Keys of Item's thumbnail map, one entry per size the source offers.
     */
    public enum Quality { DEFAULT_QUALITY, MEDIUM, HIGH, STANDARD, MAX_RES }

    private final String url;
    private final int width;
    private final int height;

    /**
     * Nothing is checked here; Item skips thumbnails whose URL is null.
     */
    public Thumbnail(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
