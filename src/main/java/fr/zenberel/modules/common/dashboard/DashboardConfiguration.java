/*
 * Holds the settings of one dashboard as read from configuration, plus its widget holders kept in
 * ascending order of getOrder. In kiosk mode, as reported by the ClientConfig singleton,
 * customization is forced to OFF at construction. ClientConfig therefore has to be set up before
 * any dashboard is built. Holders can only be added through addWidgetHolder, and readers get a
 * read-only view.
 */
package fr.zenberel.modules.common.dashboard;

import android.support.annotation.NonNull;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.dashboard.data.DashboardCustomization;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DashboardConfiguration {

    public final int id;

    public final int reference;

    public final DashboardCustomization customization;

    public final boolean dynamic;

    public final boolean customizableOnFirstLaunch;

    public final int padding;

    final String placeHolder;

    final String placeHolderUrl;

    final String widgetPlaceHolderUrl;

    public final String addWidgetBackgroundUrl;

    public final String addWidgetIconUrl;
    public final Integer addWidgetIconColor;
    /**
     * The only non-final field, so the name can change after construction.
     */
    public String name;

    /**
     * Reference to the image to use in portrait mode
     */
    public final @NonNull ImageConfig portraitImage;

    /**
     * Reference to the image to use in landscape mode
     */
    public final @NonNull ImageConfig landscapeImage;

    /**
     * Sorted by order. Only addWidgetHolder writes to it, which keeps the binary search valid.
     */
    private final ArrayList<WidgetHolder> widgetHolders = new ArrayList<>();

    /**
     * @param id             dashboard id (must be unique)
     * @param reference      dashboard reference
     * @param customization  customization type, forced to OFF in kiosk mode
     * @param name           dashboard name
     * @param padding        dashboard padding
     * @param portraitImage  portrait image for this dashboard
     * @param landscapeImage landscape image for this dashboard
     */
    public DashboardConfiguration(int id,
                                  int reference,
                                  DashboardCustomization customization,
                                  boolean dynamic,
                                  boolean customizableOnFirstLaunch,
                                  String placeHolder,
                                  String placeHolderUrl,
                                  String widgetPlaceHolderUrl,
                                  String addWidgetIconUrl,
                                  Integer addWidgetIconColor,
                                  String addWidgetBackgroundUrl,
                                  String name,
                                  int padding,
                                  @NonNull ImageConfig portraitImage,
                                  @NonNull ImageConfig landscapeImage) {
        this.id = id;
        this.reference = reference;
        // The kiosk flag is read once here; later changes to ClientConfig do not affect this
        // dashboard.
        this.customization = ClientConfig.getInstance().kiosk ? DashboardCustomization.OFF : customization;
        this.dynamic = dynamic;
        this.customizableOnFirstLaunch = customizableOnFirstLaunch;
        this.placeHolder = placeHolder;
        this.placeHolderUrl = placeHolderUrl;
        this.widgetPlaceHolderUrl = widgetPlaceHolderUrl;
        this.addWidgetIconUrl = addWidgetIconUrl;
        this.addWidgetIconColor = addWidgetIconColor;
        this.addWidgetBackgroundUrl = addWidgetBackgroundUrl;
        this.name = name;
        this.padding = padding;
        this.portraitImage = portraitImage;
        this.landscapeImage = landscapeImage;
    }

    public
    @NonNull
    List<WidgetHolder> getWidgetHolders() {
        // A live read-only view, so later additions show up in it but callers cannot modify the
        // list.
        return Collections.unmodifiableList(widgetHolders);
    }

    public void addWidgetHolder(WidgetHolder widgetHolder) {
        // Keeps the list sorted by order
        int index = Collections.binarySearch(widgetHolders, widgetHolder, new Comparator<WidgetHolder>() {
            @Override
            public int compare(WidgetHolder first, WidgetHolder second) {
                return first.getOrder() - second.getOrder();
            }
        });
        // A negative result encodes the insertion point as -(point) - 1. With orders [1, 3, 5],
        // adding 4 returns -3, which gives index 2 and the list [1, 3, 4, 5]. On an equal order
        // the new holder goes at the index of whichever equal element was found.
        if (index < 0) {
            index = -1 - index;
        }
        widgetHolders.add(index, widgetHolder);
    }
}
