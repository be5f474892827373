/*
 * Groups associated articles under a named category with its own id; ComplexArticle holds a list
 * of these.
 */
package fr.zenberel.modules.common.item.core.model;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class AssociatedArticleCategory {

    private long id;

    /**
     * Bound from the JSON key "category" rather than "name".
     */
    @JsonProperty("category")
    private String name;

    private ArrayList<AssociatedArticle> articles;

    public AssociatedArticleCategory() {
    }

    public long getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public ArrayList<AssociatedArticle> getArticles() {
        return articles;
    }
}
