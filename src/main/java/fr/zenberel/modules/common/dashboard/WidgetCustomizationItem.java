package fr.zenberel.modules.common.dashboard;

/**
 * Define additional information relative to the dashboard.
 */
public class WidgetCustomizationItem {
    public String type;
    public String id;

    /**
     * Pairs a customization type with the id chosen for it.
     */
    public WidgetCustomizationItem(String type, String id) {
        this.type = type;
        this.id = id;
    }
}
