/*
 * Implemented by enums that EnumUtils.fromKey looks up by key.
 */
package fr.zenberel.modules.common.utils;

/**
 * An enum whose constants are matched on the key the web service sends.
 */
public interface EnumFromWS {

    String getKey();
}
