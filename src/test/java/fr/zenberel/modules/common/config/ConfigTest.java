/*
 * Loads the bundled data_3783.xml into a fresh Config and checks what it builds from it: typed and
 * localized source values, the top and bottom bars, the menus, the dashboard, its widgets, and the
 * theme. Only the module types registered with stub factories before loading are kept. Sources of
 * any other type are left out, along with the menu entries and widgets that point at them. Each
 * test reads the Config built in load, and one test changes the default locale, which resetLocale
 * puts back.
 */
package fr.zenberel.modules.common.config;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;

import fr.zenberel.app.AppRun;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.dashboard.data.DashboardCustomization;
import fr.zenberel.modules.common.menu.MenuHolder;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.androidannotations.api.builder.FragmentBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Config reading the app's bundled configuration. The module factories are not in the build yet:
 * the test registers plain ones under some of the modules' keys, and leaves the others out.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Config config;

    /**
     * A factory needs only a key for Config to accept sources of that type. Its fragment builder
     * returns null because no test opens a module.
     */
    private static BaseModuleFactory factory(final String key) {
        return new BaseModuleFactory() {
            @Override
            public String getKey() {
                return key;
            }

            @Override
            protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
                return null;
            }
        };
    }

    /**
     * The order matters. The process is reset and a new Config created, then the client config is
     * set, then factories are registered, and only then is the data loaded. Loading before
     * registering would leave all the typed sources out.
     */
    @Before
    public void load() throws Exception {
        // Without the app's Application and its factories.
        AppRun.newProcess();
        config = Config.newInstance();
        // The client id 3783 matches the asset name data_3783.xml that is opened below.
        ClientConfig.set(new ClientConfig(3783, "http://127.0.0.1:1/cms/api", ClientConfig.CUSTOMER_MOUNTAIN, 0, ClientConfig.SKI_RESORT_AREA_EU,
                false, ClientConfig.UNIT_MEASUREMENT_METERS, ClientConfig.UNIT_TEMPERATURE_CELSIUS, ClientConfig.MODE_APP, false));
        for (String key : new String[] {"slidingmenu", "dashboard", "article", "favourites", "rss", "socialplus", "video", "settings"}) {
            config.registerModuleFactory(factory(key));
        }
        // try-with-resources closes the asset stream once loadData returns.
        try (InputStream data = context.getAssets().open("data_3783.xml")) {
            config.loadData(data, context);
        }
    }

    @After
    public void resetLocale() {
        // sourcesKeepTheirTypedValues switches the default locale to French. This puts Locale.US
        // back for the next test.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void sourcesKeepTheirTypedValuesAndOnlyRegisteredTypes() {
        assertTrue(config.isInitialized());
        // getLong returns a boxed Long, so the expected value is boxed as well.
        assertEquals(Long.valueOf(1), config.getSource(101).getLong("article"));
        Source rss = config.getSource(105);
        assertEquals("News", rss.getName());
        assertEquals("PAST", rss.getString("filter"));
        // The default is false, so a true result shows that the value comes from the data.
        assertTrue(rss.getBoolean("displayTitle", false));
        assertTrue(rss.isCustomizable());
        assertEquals(2, rss.getMaxTiles());
        List<ConfigArray> networks = config.getSource(107).getArray("networks");
        assertEquals(4, networks.size());
        assertEquals("twitter", networks.get(1).getString("type"));
        // Network entries are ConfigArray objects that have their own typed and localized getters.
        assertEquals("Twitter", networks.get(1).getLocalizedString("name").get());
        LocalizedString message = config.getSource(103).getLocalizedString("message");
        assertEquals("No favourites", message.get());
        Locale.setDefault(Locale.FRENCH);
        // The same LocalizedString object changes its answer with Locale.setDefault, so the text
        // is picked when get is called, not when the string is built.
        assertEquals("Aucun favori", message.get());
        // Types with no registered factory are left out, and so is what points at them.
        assertNull(config.getSource(106));
        assertNull(config.getSource(111));
        // Two of the loaded sources have the "video" factory.
        assertEquals(2, config.getSources(config.getModuleFactory("video")).size());
    }

    @Test
    public void navigationBarsAndStartModule() {
        // Source 100 is also the target of the "Home" menu entry.
        assertEquals(100, config.getLaunchOnStartup().getId());
        Config.Bar top = config.getTopBar();
        // The first top icon is the sliding-menu source, and there is no icon at index 1, so
        // getIcon gives null rather than throwing.
        assertEquals(Config.Bar.SLIDING_MENU_SOURCE_ID, top.getIcon(0).getSource().getId());
        assertNull(top.getIcon(1));
        Config.Bar bottom = config.getBottomBar();
        assertEquals(4, bottom.getIconNumber());
        // The bottom bar's second icon opens source 105, the rss source checked above.
        assertEquals(105, bottom.getIcon(1).getSource().getId());
        // contains takes a module key, not a source id.
        assertTrue(bottom.contains("favourites"));
        assertFalse(bottom.contains("notification"));
    }

    @Test
    public void menusHaveSectionsEntriesAndShortcuts() {
        assertEquals(MenuDisplayType.SLIDE_LEFT, config.getMenuDisplayType());
        List<MenuHolder> menu = config.getMenuHolders();
        // A section heading comes first, and the "Home" entry sits under it.
        assertTrue(menu.get(0).isSection());
        assertEquals("Discover", menu.get(0).getTitle());
        assertEquals("Home", menu.get(1).getTitle());
        assertEquals(100, menu.get(1).getSource().getId());
        for (MenuHolder holder : menu) {
            // No menu entry leads to source 102 or 110.
            assertFalse(holder.getSource().getId() == 102 || holder.getSource().getId() == 110);
        }
        assertEquals("Settings", config.getMenuShortcutHolders().get(0).getTitle());
    }

    @Test
    public void dashboardWidgetsAndTheme() {
        DashboardConfiguration dashboard = config.getDefaultDashboard();
        assertEquals(1, dashboard.id);
        assertEquals(DashboardCustomization.EDIT, dashboard.customization);
        assertEquals("Home", dashboard.name);
        List<WidgetHolder> widgets = dashboard.getWidgetHolders();
        // Widgets 6 and 7 point at dynamic and runwaymap sources, which are not registered.
        assertEquals(6, widgets.size());
        assertEquals("Headline", widgets.get(0).getTitle());
        // The sixth widget uses the static render view and stays off the dashboard, yet it still
        // counts in the six.
        assertEquals(WidgetHolder.STATIC_RENDER_VIEW_ID, widgets.get(5).getRenderView());
        assertFalse(widgets.get(5).showOnDashboard());
        assertEquals(1, config.getDashboards().size());
        assertEquals(Color.WHITE, config.getTheme().getMenuBackgroundColor());
        // The full URL carries the header's version as a query parameter.
        assertEquals("http://127.0.0.1:8080/images/banner.png?version=1", config.getTheme().menuHeader.getFullUrl());
    }
}
