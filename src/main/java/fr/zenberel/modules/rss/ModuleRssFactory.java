/*
 * Registers the RSS module under the key rss and builds its list screen, dashboard widgets and
 * customization entry points from a Source configuration. The list fragment and the number widget
 * both turn the source's filter value into a RssTemporalityType, passing PAST as the default to
 * EnumUtils.fromKey. The widget adapter is picked from the holder's render view. Customization
 * reads the user's chosen category ids for the source and opens the category picker.
 */
package fr.zenberel.modules.rss;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.category.CategoryUserPreferenceManager_;
import fr.zenberel.modules.common.category.picker.CategoryPickerActivity_;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.WidgetCustomizationItem;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.EnumUtils;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.rss.core.model.RssTemporalityType;
import fr.zenberel.modules.rss.ui.RssListFragment_;
import fr.zenberel.modules.rss.ui.widget.FlippingRssWidgetAdapter_;
import fr.zenberel.modules.rss.ui.widget.NumberWidgetAdapter_;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.builder.IntentBuilder;

public class ModuleRssFactory extends BaseModuleFactory {

    @NonNull
    @Override
    public String getKey() {
        return "rss";
    }

    @Override
    protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        // Same lookup as getRssTemporalityType; changing one without the other would make the list
        // screen and the number widget read filter differently.
        RssTemporalityType type = EnumUtils.fromKey(RssTemporalityType.values(), source.getString("filter"), RssTemporalityType.PAST);

        return RssListFragment_.builder().type(type);
    }

    @Override
    protected BaseWidgetAdapter buildDynamicWidgetAdapter(@NonNull Context context, @NonNull WidgetHolder widgetHolder) {
        // Render view 2 selects NumberWidgetAdapter_ set up with the temporality; any other value
        // falls through to the flipping adapter.
        if (widgetHolder.getRenderView() == 2) {
            NumberWidgetAdapter_ numberWidgetAdapter = NumberWidgetAdapter_.getInstance_(context);
            numberWidgetAdapter.setType(getRssTemporalityType(widgetHolder.getSource()));
            return numberWidgetAdapter;
        }

        FlippingRssWidgetAdapter_ flippingWidgetAdapter = FlippingRssWidgetAdapter_.getInstance_(context);
        // displayTitle stays off unless the source sets it.
        flippingWidgetAdapter.setDisplayTitle(widgetHolder.getSource().getBoolean("displayTitle", false));
        return flippingWidgetAdapter;
    }

    @Override
    protected IntentBuilder<? extends ActivityIntentBuilder<?>> buildCustomizableIntentBuilder(@NonNull Context context, @NonNull Source source) {
        return CategoryPickerActivity_.intent(context);
    }

    @Nullable
    @Override
    public List<WidgetCustomizationItem> getWidgetCustomizationInformation(@NonNull Context context, @NonNull WidgetHolder widgetHolder) {
        // Selected category ids are stored per source id, so widgets on the same source share one
        // selection.
        Set<String> categoryKeys = CategoryUserPreferenceManager_.getInstance_(context).getCategoriesIdentifiers(widgetHolder.getSource().getId());
        if (CollectionUtils.hasItems(categoryKeys)) {
            List<WidgetCustomizationItem> items = new ArrayList<>();
            for (String categoryKey : categoryKeys) {
                items.add(new WidgetCustomizationItem("zenberel.CATEGORY.RSS", categoryKey));
            }
            return items;
        }

        // Returns null rather than an empty list when the user chose no categories.
        return null;
    }

    /**
     * Keys are the enum constant names, FUTURE or PAST, via RssTemporalityType.getKey.
     */
    private RssTemporalityType getRssTemporalityType(@NonNull Source source) {
        return EnumUtils.fromKey(RssTemporalityType.values(), source.getString("filter"), RssTemporalityType.PAST);
    }
}
