/*
 * One titled text block of a SlidingContent section; both strings are nullable and have only
 * getters.
 */
package fr.zenberel.modules.common.item.core.model;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class SlidingContentItem implements Serializable {

    private String title;

    private String content;

    public SlidingContentItem() {
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getContent() {
        return content;
    }

}
