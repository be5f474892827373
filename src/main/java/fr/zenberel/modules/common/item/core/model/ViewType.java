/*
 * Names three view modes: TILE, LIST and MAP.
 */
package fr.zenberel.modules.common.item.core.model;

public enum ViewType {
    TILE,
    LIST,
    MAP
}
