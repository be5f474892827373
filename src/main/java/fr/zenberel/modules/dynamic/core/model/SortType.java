/*
 * Five sort orders a category list can use; the menu picks among the last four.
 */
package fr.zenberel.modules.dynamic.core.model;

/**
 * Order of a category's items; the JSON "sort" value is the constant's name.
 */
public enum SortType {
    NORMAL,
    ALPHABETICAL,
    DISTANCE,
    START_EVENT_DATE_ASC,
    START_EVENT_DATE_DESC
}
