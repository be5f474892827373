/*
 * A plain serializable model for what every article shares: an id, a type, a name and description,
 * a position with an address, a main picture, a publish date and raw dynamic data. Each field is
 * written and read through its own accessor with no checks, and every getter marked @Nullable
 * returns null until its setter has been called. Serializing an instance also serializes each
 * non-null field, so their types must be Serializable for that to succeed.
 */
package fr.zenberel.modules.common.item.core.model;

import android.support.annotation.Nullable;

import org.joda.time.DateTime;

import fr.zenberel.modules.common.DynamicType;

import java.io.Serializable;

/**
 * Fields shared by every article type: identity, texts, location and main picture.
 */
public class BaseArticle implements Serializable {

    private long id;

    private DynamicType type;

    private String name;

    private String description;

    /**
     * Latitude then longitude.
     */
    private double[] position;

    private Address address;

    private ArticlePicture picture;

    private DateTime publishDate;

    /**
     * Kept as the raw string it was set with; nothing here parses it.
     */
    private String dynamicData;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Nullable
    public DynamicType getType() {
        return type;
    }

    public void setType(DynamicType type) {
        this.type = type;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Nullable
    public double[] getPosition() {
        return position;
    }

    /**
     * Keeps the array it is given, not a copy, so later changes to that array show through
     * getPosition and hasPosition.
     */
    public void setPosition(double[] position) {
        this.position = position;
    }

    /**
     * The converter always sets a position from the received coordinates, so 0,0 counts as none.
     */
    public boolean hasPosition() {
        // A non-null array needs at least two elements; for example {0, 2.35} counts as a position
        // while {0, 0} does not.
        return position != null && (position[0] != 0 || position[1] != 0);
    }

    @Nullable
    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    @Nullable
    public ArticlePicture getPicture() {
        return picture;
    }

    public void setPicture(ArticlePicture picture) {
        this.picture = picture;
    }

    public void setPublishDate(DateTime publishDate) {
        this.publishDate = publishDate;
    }

    public void setDynamicData(String dynamicData) {
        this.dynamicData = dynamicData;
    }
}
