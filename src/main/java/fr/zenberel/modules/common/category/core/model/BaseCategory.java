/*
 * Serializable category node with an id, label, icon, refresh settings and nested children, plus a
 * local selection flag. Categories order by id through compareTo, while getName and toString both
 * expose the label. The static factories return Guava predicates for filtering category
 * collections by selection state or by a list of ids.
 */
package fr.zenberel.modules.common.category.core.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.base.Predicate;

import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Base category
 */
public class BaseCategory implements Serializable, Comparable<BaseCategory>, CollectionUtils.AlphaSortable {

    /**
     * The only field with a setter; it starts false and changes only through setSelected.
     */
    private boolean isSelected = false;

    private List<BaseCategory> children;
    private String id;
    private String label;
    private String icon;
    private boolean refreshEnabled;
    private long refreshFrequency;

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    @Override
    public String getLabel() {
        return label;
    }

    @Nullable
    public String getIcon() {
        return icon;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public long getRefreshFrequency() {
        return refreshFrequency;
    }

    @Nullable
    public String getName() {
        return this.getLabel();
    }

    @Nullable
    public List<BaseCategory> getChildren() {
        return children;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public String toString() {
        return this.label;
    }

    /**
     * The identity check returns 0 at once for the same instance; any other category is ordered by
     * comparing ids with StringUtils.compare, not by label.
     */
    @Override
    public int compareTo(@NonNull BaseCategory category) {
        if (this == category) {
            return 0;
        }
        return StringUtils.compare(this.id, category.id);
    }

    public static Predicate<BaseCategory> getPredicateIsSelected() {
        return new Predicate<BaseCategory>() {
            @Override
            public boolean apply(BaseCategory bc) {
                return bc.isSelected();
            }
        };
    }

    /**
     * The list is captured by reference and searched on every apply, so later changes to it change
     * the result. A category whose id is not in ids is rejected.
     */
    public static Predicate<BaseCategory> getPredicateIdIn(final List<String> ids) {
        return new Predicate<BaseCategory>() {
            @Override
            public boolean apply(BaseCategory bc) {
                return ids.contains(bc.getId());
            }
        };
    }

}
