/*
 * Pairs a tile reference with its list of customization items, keeping the numeric reference as
 * its decimal string, so 42 is stored and returned as "42".
 */
package fr.zenberel.modules.common.dashboard;

import java.util.List;

/**
 * Define additional information relative to the dashboard.
 */
public class WidgetCustomizationInformation {
    private String tileReference;
    private List<WidgetCustomizationItem> values;

    public WidgetCustomizationInformation(long tileReference, List<WidgetCustomizationItem> values) {
        this.tileReference = String.valueOf(tileReference);
        this.values = values;
    }

    public String getTileReference() {
        return tileReference;
    }

    public List<WidgetCustomizationItem> getValues() {
        return values;
    }
}
