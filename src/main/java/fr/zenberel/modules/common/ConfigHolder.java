/*
 * Base holder of the settings that configured elements share. Id and source are fixed at
 * construction, while title, visibility and order can change later through the setters; subclasses
 * add their own data on top.
 */
package fr.zenberel.modules.common;

import android.support.annotation.NonNull;

import fr.zenberel.modules.common.config.Source;

/**
 * Configured element (menu entry, dashboard tile) tied to a source, with its title, visibility
 * and order.
 */
public abstract class ConfigHolder {

    private final int id;
    private String title;
    private boolean visible;
    /**
     * This is a sort key with no range check; any int, negatives included, is accepted.
     */
    private int order;
    /**
     * It is marked non-null but not checked at runtime, so a null passed in is returned by
     * getSource as is.
     */
    @NonNull
    private final Source source;

    /**
     * Visible, with order 0.
     */
    public ConfigHolder(int id, String title, @NonNull Source source) {
        this(id, title, true, 0, source);
    }

    public ConfigHolder(int id, String title, boolean visible, int order, @NonNull Source source) {
        this.id = id;
        this.title = title;
        this.visible = visible;
        this.order = order;
        this.source = source;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @NonNull
    public Source getSource() {
        return source;
    }
}
