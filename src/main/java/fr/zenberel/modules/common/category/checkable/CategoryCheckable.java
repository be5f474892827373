/*
 * Holds a category's identity and display data, which never change, plus a selection flag that can
 * be flipped in place.
 */
package fr.zenberel.modules.common.category.checkable;

/**
 * Category shown in a checkable list, with its selection state.
 */
public class CategoryCheckable {

    private final String id;
    private final String name;
    private final String imageUrl;
    /**
     * This is the only mutable field, so changing it affects every holder of this instance.
     */
    private boolean selected;

    public CategoryCheckable(String id, String name, String imageUrl, boolean selected) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
