/*
 * Serializable response model carrying only the configuration title, which may be null.
 */
package fr.zenberel.modules.common.category.core.model;

import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * Configuration
 */
public class Configuration implements Serializable {

    private String title;

    @Nullable
    public String getTitle() {
        return title;
    }
}
