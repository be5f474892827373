/*
 * Three kinds of way, slope, lift or link, and toString returns the constant name.
 */
package fr.zenberel.components.runwaymap.model;

public enum WayType {

    SLOPE,
    LIFT,
    LINK;


    @Override
    public String toString() {
        return name();
    }

}
