/*
 * Holds one item as received from the REST layer, which ItemConverter reads into a BaseItem along
 * with its optional embedded article. Object fields are nullable, while the primitive fields
 * default to 0, 0.0 or false if never set.
 */
package fr.zenberel.modules.common.item.core.rest.dto;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.item.core.model.Params;

import java.util.List;

public class BaseItemDTO {

    private String androidAppLink;
    /**
     * Null for items without an article. When present, ArticleConverter converts it, and the
     * result may still be null.
     */
    private ArticleDTO article;
    private List<String> categories;
    private long estimatedRefreshTime;
    private String icon;
    /**
     * The id is a String here, unlike the long id of ArticleDTO.
     */
    private String id;
    private boolean refreshEnabled;
    private List<String> subTitles;
    private String title;
    private String type;
    private String webLink;
    private String description;
    /**
     * Primitive coordinates, so an item with no position reads as 0.0, 0.0 and cannot be told
     * apart from that point.
     */
    private double latitude;
    private double longitude;
    private String bgURL;
    private Params params;

    @Nullable
    public String getAndroidAppLink() {
        return androidAppLink;
    }

    @Nullable
    public ArticleDTO getArticle() {
        return article;
    }

    @Nullable
    public List<String> getCategories() {
        return categories;
    }

    public long getEstimatedRefreshTime() {
        return estimatedRefreshTime;
    }

    @Nullable
    public String getIcon() {
        return icon;
    }

    @Nullable
    public String getId() {
        return id;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    @Nullable
    public List<String> getSubTitles() {
        return subTitles;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getType() {
        return type;
    }

    @Nullable
    public String getWebLink() {
        return webLink;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Nullable
    public String getBgURL() {
        return bgURL;
    }

    @Nullable
    public Params getParams() {
        return params;
    }
}
