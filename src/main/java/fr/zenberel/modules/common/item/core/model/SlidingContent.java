/*
 * Holds a titled section of sliding items and an int highlightContent, with getters only, so
 * values arrive through field binding.
 */
package fr.zenberel.modules.common.item.core.model;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

public class SlidingContent implements Serializable {

    private String sectionTitle;

    /**
     * Plain int, 0 when absent; nothing here interprets it.
     */
    private int highlightContent;

    private ArrayList<SlidingContentItem> content;

    public SlidingContent() {
    }

    @Nullable
    public String getSectionTitle() {
        return sectionTitle;
    }

    @Nullable
    public ArrayList<SlidingContentItem> getContent() {
        return content;
    }

    public int getHighlightContent() {
        return highlightContent;
    }

}
