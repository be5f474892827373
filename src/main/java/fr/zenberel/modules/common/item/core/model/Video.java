/*
 * Describes a video with title, description, thumbnail, URL and a DynamicType resolved from a
 * string key.
 */
package fr.zenberel.modules.common.item.core.model;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.utils.EnumUtils;

import java.io.Serializable;

public class Video implements Serializable{

    private String title;

    private String description;

    private String thumbnail;

    private String url;

    private DynamicType type;

    public Video() {
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public String getThumbnail() {
        return thumbnail;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    @Nullable
    public DynamicType getType() {
        return type;
    }

    /**
     * Unlike AssociatedArticle.setType, replaces the type on every call with whatever
     * EnumUtils.fromKey returns for the key.
     */
    public void setType(String type) {
        this.type = EnumUtils.fromKey(DynamicType.values(), type);
    }
}
