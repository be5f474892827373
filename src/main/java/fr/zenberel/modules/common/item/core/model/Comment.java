/*
 * Holds one comment entry: an id, a string in the field fisrt and a new flag bound from JSON, with
 * getters only.
 */
package fr.zenberel.modules.common.item.core.model;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Comment implements Serializable{

    private long id;

    private String fisrt;

    @JsonProperty("new")
    private boolean newComment;

    public Comment() {
    }

    public long getId() {
        return id;
    }

    @Nullable
    public String getFisrt() {
        return fisrt;
    }

    public boolean getNewComment() {
        return newComment;
    }

}
