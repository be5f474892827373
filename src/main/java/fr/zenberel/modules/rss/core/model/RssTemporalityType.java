/*
 * Temporality filter whose key is the constant name, so incoming values must read FUTURE or PAST.
 */
package fr.zenberel.modules.rss.core.model;

import fr.zenberel.modules.common.utils.EnumFromWS;

/**
 * Rss Temporality Type Enum
 */
public enum RssTemporalityType implements EnumFromWS {
    FUTURE,
    PAST;

    @Override
    public String getKey() {
        return name();
    }
}
