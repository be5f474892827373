/*
 * Describes one picture of an article: numeric id, name, season, content type and URL, plus
 * whether it is the principal picture and whether it is flagged new. Instances come from the full
 * constructor or, through the no-argument constructor, from Jackson binding.
 */
package fr.zenberel.modules.common.item.core.model;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ArticlePicture implements Serializable {

    private long id;

    private String name;

    private String season;

    private boolean principal;

    private String contentType;

    @JsonProperty("new")
    private boolean newPicture;

    private String url;

    public ArticlePicture() {
    }

    public ArticlePicture(long id, String name, String season, boolean principal,
            String contentType, boolean newPicture, String url) {
        this.id = id;
        this.name = name;
        this.season = season;
        this.principal = principal;
        this.contentType = contentType;
        this.newPicture = newPicture;
        this.url = url;
    }

    public long getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getSeason() {
        return season;
    }

    public boolean getPrincipal() {
        return principal;
    }

    @Nullable
    public String getContentType() {
        return contentType;
    }

    public boolean getNewPicture() {
        return newPicture;
    }

    @Nullable
    public String getUrl() {
        return url;
    }
}
