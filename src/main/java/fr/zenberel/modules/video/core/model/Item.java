/*
 * Base for playlists and videos: identity, texts, published date, thumbnails keyed by quality, and
 * the platform the item comes from. The platform is set only through a constructor and has no
 * setter. getBestThumbnail picks a picture for a given screen width from the thumbnail map.
 */
package fr.zenberel.modules.video.core.model;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * What playlists and videos share: id, title, description, date, thumbnails and platform.
 */
public abstract class Item implements Serializable {

    private String id;
    private String title;
    private String description;
    private DateTime publishedDate;
    /**
     * Starts empty, so an item built without thumbnails yields null from getBestThumbnail instead
     * of throwing.
     */
    private Map<Thumbnail.Quality, Thumbnail> thumbnails = new HashMap<>();
    /**
     * Platform name given by the subclass; Video compares it with "dailymotion" to build its URL.
     */
    private String plateforme;

    /**
     * Leaves every other field to its setter; used by Video's no-argument constructor.
     */
    Item(String plateforme) {
        this.plateforme = plateforme;
    }

    Item(String id, String title, String description, DateTime publishedAt, Map<Thumbnail.Quality, Thumbnail> thumbnails, String plateforme) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.publishedDate = publishedAt;
        // The map passed in is kept as the same object, not copied.
        this.thumbnails = thumbnails;
        this.plateforme = plateforme;
    }

    /**
     * The narrowest thumbnail with a URL that is at least deviceWidth wide, else the widest one;
     * null when there is none.
     */
    @Nullable
    public Thumbnail getBestThumbnail(int deviceWidth) {
        // Entries without a URL are skipped, so one that can't be loaded is never chosen.
        Thumbnail best = null;
        for (Thumbnail thumbnail : thumbnails.values()) {
            if (thumbnail == null || thumbnail.getUrl() == null) {
                continue;
            }
            // While the best so far is narrower than the device, any wider one replaces it; once
            // it is wide enough, only a narrower one that still fits replaces it. For widths 120,
            // 320, 480 and 640 with deviceWidth 400, the result is 480 in any iteration order, and
            // on equal widths the first one seen stays.
            if (best == null
                    || (best.getWidth() < deviceWidth ? thumbnail.getWidth() > best.getWidth()
                    : thumbnail.getWidth() >= deviceWidth && thumbnail.getWidth() < best.getWidth())) {
                best = thumbnail;
            }
        }
        return best;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DateTime getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(DateTime publishedDate) {
        this.publishedDate = publishedDate;
    }

    public Map<Thumbnail.Quality, Thumbnail> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(Map<Thumbnail.Quality, Thumbnail> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getPlateforme() {
        return plateforme;
    }
}
