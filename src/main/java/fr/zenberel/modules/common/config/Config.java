/*
 * Holds one app's parsed configuration and fills it from an XML data stream: module sources, menus
 * and shortcuts, top and bottom bars, root and sub-dashboards, splash screen, tutorial, ads,
 * versions and theme. loadData clears the previous data, runs the inner DataParser, and sets the
 * initialized flag only once parsing returns. Module factories must be registered before loading,
 * because each source element is matched to a factory by its type key and is dropped if none
 * matches. Menus, bars, widgets and the startup target then look up sources by id. getDataModelUi
 * maps a data model to an intent, fragment builder or fragment, and showUi opens such a result by
 * its runtime type.
 */
package fr.zenberel.modules.common.config;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.util.SparseArray;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.BaseSourceHolderConfiguration;
import fr.zenberel.modules.common.ConfigHolder;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.dashboard.data.DashboardCustomization;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.mediarouter.DataNetwork;
import fr.zenberel.modules.common.menu.MenuHolder;
import fr.zenberel.modules.common.menu.MenuImagePosition;
import fr.zenberel.modules.common.menu.MenuModuleHolder;
import fr.zenberel.modules.common.menu.MenuSectionHolder;
import fr.zenberel.modules.common.ui.FullScreenImageFragment_;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.modules.common.utils.EnumUtils;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class for app configuration.<br>
 * It gathers {@link ModuleFragment}, associated {@link ConfigArray source data}, menu data,
 * data model {@link #showUi(ModuleFragmentListener, Object) user interfaces}.<br>
 * It is populated by the {@link #loadData(InputStream, Context)} method.
 */
public class Config {
    /**
     * A named version with a start date, ordered so that later start dates come first.
     */
    public static class Version implements Comparable<Version> {

        /**
         * Taken from the entry's id attribute, or from the client app id when the attribute is
         * absent.
         */
        public final int id;
        public final String name;
        public final long startDate;

        public Version(int id, long startDate, String name) {
            this.id = id;
            this.startDate = startDate;
            this.name = name;
        }

        @Override
        public int compareTo(@NonNull Version version) {
            // An earlier start date sorts after a later one. For example, a version starting at
            // 100 compared with one starting at 200 returns 1, so a sort puts 200 first and 100
            // second.
            if(startDate < version.startDate) {
                return 1;
            }
            if(startDate > version.startDate) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Fake source to show {@link ModuleFragment} with no config
     */
    public static final Source FAKE_SOURCE = new Source(-100, new BaseModuleFactory() {
        // A placeholder factory keyed "FAKE", used by the source with id -100 and a null title.
        @NonNull
        @Override
        public String getKey() {
            return "FAKE";
        }

        @Override
        public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
            // The placeholder factory builds no fragment.
            return null;
        }
    }, null);

    /**
     * One splash-screen survey. Missing id, date or order attributes default to 0, and
     * parseSplashscreen sorts surveys by ascending order.
     */
    public static class Survey {
        public final int id;
        public final long startDate;
        public final long endDate;
        public final String type;
        public final int order;

        Survey(int id, long startDate, long endDate, String type, int order) {
            this.id = id;
            this.startDate = startDate;
            this.endDate = endDate;
            this.type = type;
            this.order = order;
        }
    }

    /**
     * Splash-screen image url and colors, together with the surveys already sorted by order. The
     * colors come from ColorUtils.parseColor.
     */
    public static class SplashScreen {
        public final String url;
        public final int color;
        final int backgroundColor;
        public final List<Survey> surveys;

        SplashScreen(String url, int color, int backgroundColor, List<Survey> surveys) {
            this.url = url;
            this.color = color;
            this.backgroundColor = backgroundColor;
            this.surveys = surveys;
        }
    }

    /**
     * Bundles the menu and shortcut holders, keyed by menu id, with the search flag and the logo.
     */
    public static class Menu {
        final SparseArray<MenuHolder> menuHolders;
        final SparseArray<MenuHolder> menuShortcutHolders;
        final boolean searchVisible;
        public final String logo;

        private Menu(SparseArray<MenuHolder> menuHolders,
                    SparseArray<MenuHolder> menuShortcutHolders,
                    boolean searchVisible,
                    String logo
        ) {
            this.menuHolders = menuHolders;
            this.menuShortcutHolders = menuShortcutHolders;
            this.searchVisible = searchVisible;
            this.logo = logo;
        }
    }

    public static class Theme {
        /**
         * Key under which the menu background color is stored in colorsMap.
         */
        private final String MENU_BACKGROUND_COLOR = "menuBackgroundColor";

        @Nullable
        public final String navigationBarLogoUrl;
        @Nullable
        public final Theme.MenuImage menuHeader;
        @Nullable
        public final Theme.MenuImage menuFooter;
        @Nullable public final Theme.MenuImage background;
        public final MenuImagePosition backgroundPosition;
        /**
         * Color values from the theme's color elements, keyed by their name attribute. It is null
         * when the document has no theme node.
         */
        private final Map<String, Integer> colorsMap;

        public Theme(@Nullable String navigationBarLogoUrl, @Nullable Theme.MenuImage menuHeader,
                     @Nullable Theme.MenuImage menuFooter, @Nullable Theme.MenuImage background,
                     MenuImagePosition backgroundPosition, Map<String, Integer> colorsMap) {
            this.navigationBarLogoUrl = navigationBarLogoUrl;
            this.menuHeader = menuHeader;
            this.menuFooter = menuFooter;
            this.background = background;
            this.backgroundPosition = backgroundPosition;
            this.colorsMap = colorsMap;
        }

        /**
         * Returns 0 when the map is null, which is the case for the theme built when no theme node
         * exists, or when the key is missing.
         */
        public int getMenuBackgroundColor() {
            Integer color = colorsMap == null ? null : colorsMap.get(MENU_BACKGROUND_COLOR);
            return color == null ? 0 : color;
        }

        /**
         * A header, footer or background image of the menu. link holds the text of each child
         * node, keyed by the child's node name.
         */
        public static class MenuImage {
            public final boolean enabled;
            public final String url;
            public final int version;
            public final LocalizedString link;

            MenuImage(boolean enabled, String url, int version, LocalizedString link) {
                this.enabled = enabled;
                this.url = url;
                this.version = version;
                this.link = link;
            }

            /**
             * Returns an empty string when the url is empty or the image is disabled. Otherwise it
             * appends the version as a query parameter, so url "a.png" with version 3 gives
             * "a.png?version=3".
             */
            public String getFullUrl() {
                if( ! StringUtils.hasLength(url) || ! enabled) {
                    return "";
                }
                return url + "?version=" + version;
            }
        }
    }

    /**
     * Ordered icon slots of a navigation bar. A slot is null when its link names no known source,
     * so slot indexes keep the order of the links in the document.
     */
    public static class Bar {

        public static final int SLIDING_MENU_SOURCE_ID = -1;

        private ArrayList<BarIcon> icons = new ArrayList<>();
        void add(BarIcon icon) {
            icons.add(icon);
        }
        /**
         * Returns null both for an index out of range and for an empty slot.
         */
        @Nullable
        public BarIcon getIcon(int index) {
            if(index < 0 || index >= icons.size()) {
                return null;
            }
            return icons.get(index);
        }
        public int getIconNumber() {
            return icons.size();
        }

        /**
         * Counts as empty when every slot is null, so a bar made only of unresolved links is empty
         * even though getIconNumber is greater than 0.
         */
        public boolean isEmpty() {
            for(BarIcon b : icons) {
                if(b != null) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Matches on the factory key of each non-null slot's source. A null key matches nothing,
         * because String.equals(null) is false.
         */
        public boolean contains(@Nullable String moduleFactoryKey) {
            for(BarIcon b : icons) {
                if(null != b && b.getSource().getFactory().getKey().equals(moduleFactoryKey)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A bar slot that links a source to its icon image.
     */
    public static class BarIcon extends BaseSourceHolderConfiguration {
        @NonNull public final ImageConfig icon;

        BarIcon(@NonNull Source source, @NonNull ImageConfig icon) {
            super(source);
            this.icon = icon;
        }
    }

    /**
     * Creates the shared instance on first use. The method is synchronized, so concurrent first
     * calls still get the same object.
     */
    @NonNull
    public static synchronized Config getInstance() {
        if(instance == null) {
            instance = new Config();
        }
        return instance;
    }

    /**
     * Builds a separate, empty Config that does not replace the shared one. It copies only the
     * shared instance's factory registrations, so it can load its own data with the same module
     * types.
     */
    @NonNull
    public static Config newInstance() {
        Config config = new Config();
        if(instance != null) {
            for(Map.Entry<String, BaseModuleFactory> entry : instance.modulesFactories.entrySet()) {
                config.registerModuleFactory(entry.getValue());
            }
        }
        return config;
    }

    private static Config instance;

    /**
     * Factories keyed by their getKey value. Registering a second factory with the same key
     * replaces the first.
     */
    private final Map<String, BaseModuleFactory> modulesFactories = new HashMap<>();
    /**
     * Parsed sources keyed by source id. Id 0 is never stored, because parseSources skips it.
     */
    private final LongSparseArray<Source> sources = new LongSparseArray<>();
    /**
     * Non-shortcut menu entries keyed by menu id. parseMenus moves an entry flagged as a shortcut
     * into menuShortcutHolders, so one id sits in only one of the two arrays.
     */
    private final SparseArray<MenuHolder> menuHolders = new SparseArray<>();
    private final SparseArray<MenuHolder> menuShortcutHolders = new SparseArray<>();

    /**
     * topBar, bottomBar, appConfig, launchOnStartup, versions and menuDisplayType are not cleared
     * by reset. They change only when the matching node is parsed again.
     */
    private Bar topBar;
    private Bar bottomBar;
    private AppConfig appConfig;
    private Source launchOnStartup;
    private ArrayList<Version> versions;
    private DashboardConfiguration dashboard;
    private final ArrayList<DashboardConfiguration> subDashboards = new ArrayList<>();
    /**
     * Kept as SLIDE_LEFT unless a menus node supplies a known displayType.
     */
    private MenuDisplayType menuDisplayType = MenuDisplayType.SLIDE_LEFT;
    private SplashScreen splashScreen;
    private Tutorial tutorial;
    private AdConfig adConfig;
    /**
     * Parsed from lastVersionAndroid. It stays 0 when that value is missing or not a float.
     */
    private float lastVersion;
    private boolean initialized;
    private Theme theme;

    /**
     * Instances are created only through getInstance and newInstance.
     */
    private Config() {
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Reset the current configuration.
     */
    public void reset() {
        // Clears the parsed data but keeps the registered factories, so the next load can still
        // resolve source types.
        sources.clear();
        menuHolders.clear();
        menuShortcutHolders.clear();
        lastVersion = 0;
        adConfig = null;
        splashScreen = null;
        tutorial = null;
        theme = null;
        initialized = false;
        dashboard = null;
        subDashboards.clear();
    }

    /**
     * Initialize the data from the provided datatream.
     *
     * @param inputStream datastream relative to a data.xml file
     * @param context current context to get resources from.
     * @throws Exception when the content could not be parsed.
     */
    public void loadData(@NonNull InputStream inputStream, Context context) throws Exception {
        Logger.info("Parse data file");
        // Resetting first keeps sources and menus from an earlier load from mixing with the new
        // ones.
        reset();
        new DataParser(context).parseInputStream(inputStream);
        // If parsing throws, this line is skipped and the flag stays false from reset, even though
        // part of the data may already be filled in.
        initialized = true;
    }

    /**
     * Register the {@link ModuleFragment} constructor.
     * @param factory fragment factory
     */
    public void registerModuleFactory(BaseModuleFactory factory) {
        Logger.debug("register " + factory);
        modulesFactories.put(factory.getKey(), factory);
    }

    /**
     * Get the registered {@link BaseModuleFactory Module's fragment factory} associated with the provided key.
     *
     * @param key factory's key.
     */
    @Nullable
    public BaseModuleFactory getModuleFactory(@Nullable String key) {
        return modulesFactories.get(key);
    }

    /**
     * Get {@link Source module source} constructed with the moduleFactory.
     */
    @NonNull
    public ArrayList<Source> getSources(@NonNull BaseModuleFactory moduleFactory) {
        // Walks the sparse array from its last index down. LongSparseArray keeps keys in ascending
        // order, so the result lists matching sources by descending id. Factories are compared by
        // identity, not by key.
        ArrayList<Source> result = new ArrayList<>();
        for(int i = sources.size(); i > 0; --i) {
            Source source = sources.valueAt(i - 1);
            if(source != null && source.getFactory() == moduleFactory) {
                result.add(source);
            }
        }
        return result;
    }

    /**
     * @param id source id.
     * @return matching {@link fr.zenberel.modules.common.config.Source}.
     */
    @Nullable
    public Source getSource(long id) {
        // Returns null for any id that was not parsed, including 0.
        return sources.get(id);
    }

    /**
     * Start the correct module UI associated with the dataModel type, if available.
     * @param dataModel data model
     * @param withToolbar included a toolbar or not
     * @return module child's fragment builder or intent
     */
    @Nullable
    public Object getDataModelUi(@NonNull Context context, @NonNull DataModel dataModel, boolean withToolbar) {
        // Both a non-empty id and a type are required. Without them no UI is produced.
        if ( ! StringUtils.hasLength(dataModel.getId()) || dataModel.getType() == null) {
            return null;
        }
        switch (dataModel.getType()) {
            case ARTICLE_PDF:
                return DataModel.pdf(context, dataModel.getId(), dataModel.getName(), withToolbar);
            // Only DataNetwork instances are handled here. Any other model of this type breaks out
            // of the switch and returns null.
            case NETWORK:
                if(dataModel instanceof DataNetwork) {
                    DataNetwork net = (DataNetwork) dataModel;
                    // A url ending in ".pdf", such as "doc.pdf", opens in the PDF viewer. Every
                    // other url opens in the web view.
                    if(net.getUrl() != null && net.getUrl().endsWith(".pdf")) {
                        return DataModel.pdf(context, net.getUrl(), dataModel.getName(), withToolbar);
                    }
                    return DataModel.web(context, net.getUrl(), dataModel.getName(), withToolbar);
                }
                break;
            case WEB:
                // For WEB models the id holds the url, and the same ".pdf" suffix check chooses
                // the viewer.
                if(dataModel.getId() != null && dataModel.getId().endsWith(".pdf")) {
                    return DataModel.pdf(context, dataModel.getId(), dataModel.getName(), withToolbar);
                }
                return DataModel.web(context, dataModel.getId(), dataModel.getName(), withToolbar);
            case THIRD_PARTY_APPLICATION:
                return IntentUtils.thirdApplication(context, dataModel.getId());
            case PHOTO:
                // Returns the builder itself, unbuilt. showUi builds it later, and the model id
                // serves as the image url.
                return FullScreenImageFragment_.builder()
                        .overrideTitle(dataModel.getName())
                        .url(dataModel.getId());
            default:
                // Asks each registered factory in turn and returns the first non-null UI. HashMap
                // order is not defined, so if two factories handle the same model, which one wins
                // is not fixed.
                for(BaseModuleFactory moduleFactory : modulesFactories.values()) {
                    Object ui = moduleFactory.startModule(context, dataModel, withToolbar);
                    if(ui != null) {
                        return ui;
                    }
                }
                break;
        }
        return null;
    }

    /**
     * Opens the UI without overriding the fragment title.
     */
    public static void showUi(@NonNull ModuleFragmentListener listener, @Nullable Object ui) {
        showUi(listener, ui, null);
    }

    /**
     * Start the ui.
     * @param listener Fragment listener, also used as the activity starting intents.
     * @param ui Intent, {@link FragmentBuilder}, {@link ModuleFragment} or dialog to display
     * @param overrideTitle title overriding the {@link ModuleFragment} one, or {@code null}.
     */
    public static void showUi(@NonNull ModuleFragmentListener listener, @Nullable Object ui, @Nullable String overrideTitle) {
        // A null UI, as returned by getDataModelUi when nothing matches, is ignored.
        if(ui == null) {
            return;
        }
        // Dispatches by runtime type. An Intent is started through the listener, which must then
        // be an AppCompatActivity. A FragmentBuilder is built and opened, a ready fragment is
        // opened, and an AppCompatDialog is shown. Any other object is ignored without notice.
        try {
            AbstractModuleFragment fragment;
            if (ui instanceof Intent) {
                ((AppCompatActivity) listener).startActivity((Intent) ui);
            } else if(ui instanceof FragmentBuilder) {
                // The built fragment must be an AbstractModuleFragment. Otherwise the cast fails
                // and the exception is only logged.
                fragment = (AbstractModuleFragment) ((FragmentBuilder<?, ?>) ui).build();
                if(overrideTitle != null) {
                    fragment.setOverrideTitle(overrideTitle);
                }
                listener.openFragment(fragment);
            } else if(ui instanceof AbstractModuleFragment) {
                fragment = (AbstractModuleFragment) ui;
                if(overrideTitle != null) {
                    fragment.setOverrideTitle(overrideTitle);
                }
                listener.openFragment(fragment);
            } else if (ui instanceof AppCompatDialog) {
                ((Dialog) ui).show();
            }
        } catch (final Throwable e) {
            // Every failure, including a listener that is not an activity, is logged and
            // swallowed, so the caller gets no signal.
            Logger.warn("showUi", e);
        }
    }

    public float getLastVersion() {
        return lastVersion;
    }

    /**
     * @return displayable and visible menu holders
     */
    @NonNull
    public List<MenuHolder> getMenuHolders() {
        // Keeps only non-null, visible entries, then sorts them by ascending order value. For
        // example, orders 3, 1 and 2 come out as 1, 2, 3.
        final List<MenuHolder> entries = visibleList(menuHolders);
        if(entries != null) {
            final List<MenuHolder> result = CollectionUtils.filterNull(entries);
            Collections.sort(result, new Comparator<MenuHolder>() {
                @Override
                public int compare(MenuHolder lhs, MenuHolder rhs) {
                    return lhs.getOrder() - rhs.getOrder();
                }
            });
            return result;
        }
        // Returns an empty list, never null, when the holders cannot be turned into a list.
        return new ArrayList<>();
    }

    @Nullable
    public List<MenuHolder> getMenuShortcutHolders() {
        // Unlike getMenuHolders, this is neither sorted nor replaced by an empty list, so it can
        // return null.
        return visibleList(menuShortcutHolders);
    }

    @Nullable
    public AdConfig getAdConfig() {
        return adConfig;
    }

    @Nullable
    public SplashScreen getSplashScreen() {
        return splashScreen;
    }

    @Nullable
    public Tutorial getTutorial() {
        return tutorial;
    }

    @Nullable
    public Theme getTheme() {
        return theme;
    }

    @Nullable
    public DashboardConfiguration getDashboard(int id) {
        // Checks the root dashboard first, then the sub-dashboards in document order. With
        // duplicate ids the first match wins.
        if (dashboard != null && dashboard.id == id) return dashboard;
        for (DashboardConfiguration d : subDashboards) if (d.id == id) return d;
        return null;
    }

    /**
     * Dashboard used in root view.
     * @return can return null if no dashboard has been fetched
     */
    @Nullable
    public DashboardConfiguration getDefaultDashboard() {
        return dashboard;
    }

    @NonNull
    public ArrayList<DashboardConfiguration> getDashboards() {
        // Returns a new list with the root dashboard, when present, ahead of the sub-dashboards.
        ArrayList<DashboardConfiguration> dashboards = new ArrayList<>();
        if( null != dashboard ) {
            dashboards.add(dashboard);
        }
        dashboards.addAll(subDashboards);
        return dashboards;
    }

    public boolean isModuleAvailable(@Nullable String key) {
        // A null key always gives false. Otherwise every stored source's factory key is compared.
        if(key != null) {
            for(int i = sources.size(); i > 0; --i) {
                if(key.equals(sources.valueAt(i - 1).getFactory().getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    public Source getFirstSourceForKey(@NonNull String key) {
        // Scans from the highest source id down, so "first" means the largest id. For example,
        // with dashboard sources 5 and 9 this returns source 9.
        for(int i = sources.size(); i > 0; --i) {
            Source source = sources.valueAt(i - 1);
            if(key.equals(source.getFactory().getKey())) {
                return source;
            }
        }
        return null;
    }

    @Nullable
    private <E extends ConfigHolder> List<E> visibleList(@Nullable SparseArray<E> holders) {
        // Keeps non-null entries that report themselves visible. It returns null only when
        // CollectionUtils.toList gives null.
        List<E> entries = CollectionUtils.toList(holders);
        if(entries != null) {
            return CollectionUtils.filter(entries, new CollectionUtils.ListFilter<E>() {
                @Override
                public boolean filter(@Nullable E object) {
                    return object != null && object.isVisible();
                }
            });
        }
         return null;
    }

    /**
     * Null until an app node has been parsed. After that the list holds at least one version.
     */
    public ArrayList<Version> getVersions() {
        return versions;
    }

    /**
     * Returns the live registry map, so changes to it change the factories this Config uses.
     */
    public Map<String, BaseModuleFactory> getModulesFactories() {
        return modulesFactories;
    }

    @Nullable
    public Source getLaunchOnStartup() {
        return launchOnStartup;
    }

    public Bar getTopBar() {
        return topBar;
    }

    public Bar getBottomBar() {
        return bottomBar;
    }

    @NonNull
    public MenuDisplayType getMenuDisplayType() {
        return menuDisplayType;
    }

    @Nullable
    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * Writes everything it parses straight into the enclosing Config's fields.
     */
    private class DataParser extends BaseConfigParser {

        DataParser(Context context) {
            super(context, context.getPackageName());
        }

        @Override
        @SuppressWarnings("NullableProblems")
        protected Void parseContent(Element doc) {
            // Sources come first because the app, menu and dashboard steps resolve source ids
            // through getSource. parseMenuTranslations must follow parseMenus, since it rewrites
            // the titles of the holders parseMenus created.
            parseSources(doc);
            parseApp(doc);
            parseMenus(doc);
            parseMenuTranslations(doc);
            dashboard = parseDashboard(getXNode(doc, "/data/dashboard"));
            NodeList subDashboards = getXNodes(doc, "/data/sub-dashboard");
            if (subDashboards != null) {
                int count = subDashboards.getLength();
                for (int i = 0; i < count; ++i) {
                    // Each sub-dashboard node is appended in document order. reset has already
                    // emptied the list.
                    Config.this.subDashboards.add(parseDashboard(subDashboards.item(i)));
                }
            }
            parseTheme(doc);
            return null;
        }

        /**
         * Returns early when there is no app node. In that case versions, appConfig, adConfig,
         * lastVersion, the splash screen, the startup source and both bars are left as they were.
         */
        private void parseApp(Element doc) {
            Node appNode = getXNode(doc, "/data/app");
            if (appNode == null) {
                return;
            }

            // Versions
            {
                NodeList entries = getXNodes(appNode, "multipleVersions/entry");
                versions = new ArrayList<>();
                if (entries != null) {
                    // parseTranslation keys entries as "id_name", with id 0 when the i18n node has
                    // no id. An entry named "v2" is therefore looked up as "0_v2". Entries without
                    // a translation are skipped.
                    final HashMap<String, LocalizedString> translations = parseTranslation(appNode, "multipleVersions/translations/i18n");
                    int count = entries.getLength();
                    for (int i = 0; i < count; ++i) {
                        Node node = entries.item(i);
                        LocalizedString name = translations.get("0_" + getAttributeByName(node, "name"));
                        if (name != null) {
                            versions.add(new Version(
                                    getAttributeIntegerByName(node, "id", ClientConfig.getInstance().appId),
                                    getAttributeLongByName(node, "startDate", 0l),
                                    name.get()
                            ));
                        }
                    }
                }
                // Adds a fallback version with the client app id, start date 0 and an empty name,
                // so the list is never empty after parsing.
                if (versions.size() == 0) {
                    versions.add(new Version(ClientConfig.getInstance().appId, 0, ""));
                }
            }

            // Others
            {
                boolean beacon = getAttributeBooleanByName(appNode, "beaconSupport", false);
                boolean favorites = getAttributeBooleanByName(appNode, "favorites", false);
                // Boolean.valueOf gives true only for "true", ignoring case. The empty default
                // gives false.
                boolean geopush = Boolean.valueOf(getNodeContent(appNode, "geopush", ""));
                LocalizedString geoPushAlertMessage = null;
                {
                    NodeList nested = getXNodes(appNode, "messages/translations/i18n");
                    if (nested != null) {
                        geoPushAlertMessage = new LocalizedString();
                        int count = nested.getLength();
                        Node node;
                        for (int i = 0; i < count; ++i) {
                            node = nested.item(i);
                            // Only messages named NSLocationWhenInUseUsageDescription are
                            // collected, keyed by their lang attribute.
                            if ("NSLocationWhenInUseUsageDescription".equals(getAttributeByName(node, "name"))) {
                                geoPushAlertMessage.put(getAttributeByName(node, "lang"), node.getTextContent());
                            }
                        }
                        // Set back to null when nothing matched, so an absent message stays
                        // distinguishable from an empty one.
                        if (geoPushAlertMessage.isEmpty()) {
                            geoPushAlertMessage = null;
                        }
                    }
                }
                appConfig = new AppConfig(beacon, favorites, geopush, geoPushAlertMessage);
            }

            // AdConfig
            {
                // An AdConfig always exists once the app node is parsed. Without an ad node it
                // keeps its constructor defaults.
                adConfig = new AdConfig();
                Node adNode = getXNode(doc, "/data/app/ad");
                if (adNode != null) {
                    adConfig.setUrl(getNodeContent(adNode, "url"));
                    adConfig.setLink(getNodeContent(adNode, "link"));
                    // Each ad field is parsed with 0 or false passed as the fallback for a missing
                    // or malformed value.
                    adConfig.setStartDate(parseLong(getNodeContent(adNode, "startDate"), 0));
                    adConfig.setEndDate(parseLong(getNodeContent(adNode, "endDate"), 0));
                    adConfig.setDisplayingTime(parseLong(getNodeContent(adNode, "displayingTime"), 0));
                    adConfig.setBackInAppEnabled(parseBoolean(getNodeContent(adNode, "backInAppEnabled"), false));
                    adConfig.setVersion(parseInteger(getNodeContent(adNode, "version"), 0));
                    adConfig.setMinDisplayInterval(parseLong(getNodeContent(adNode, "minDisplayInterval"), 0));

                }
            }

            // Last version
            {
                String content = getNodeContent(appNode, "lastVersionAndroid");
                if (content != null) {
                    try {
                        // A value such as "2.5" becomes 2.5f. A parse failure is logged, and
                        // lastVersion keeps 0 from reset.
                        lastVersion = Float.parseFloat(content);
                        Logger.debug("Last version parsed " + lastVersion + ", was " + content + " in data.xml");
                    } catch (NumberFormatException nfe) {
                        Logger.debug("Can't parse last version " + content);
                    }
                }
            }
            parseSplashscreen(doc);

            {
                Node nav = getXNode(doc, "/data/app/navigation");
                // The launchOnStartup id defaults to 0, and no source is ever stored under 0.
                // Without a valid id the fallback is the dashboard source with the largest id, or
                // null if there is none.
                launchOnStartup = getSource(getAttributeIntegerByName(nav, "launchOnStartup", 0));
                if (launchOnStartup == null) {
                    launchOnStartup = getFirstSourceForKey("dashboard");
                }

                // parseBar returns a Bar object even when its node is missing, in which case the
                // bar has no slots.
                topBar = parseBar(getXNode(nav, "topBar"));
                bottomBar = parseBar(getXNode(nav, "bottomBar"));
            }
        }

        /**
         * Adds one slot per link element, null slots included, so slot positions follow the order
         * of the links.
         */
        private Bar parseBar(@Nullable Node barNode) {
            Bar bar = new Bar();
            if ( null != barNode ) {
                NodeList links = getXNodes(barNode, "link");
                if ( null != links ) {
                    for (int i = 0, count = links.getLength(); i < count; ++i) {
                        bar.add(parseBarIcon(links.item(i)));
                    }
                }
            }
            return bar;
        }

        @Nullable
        private BarIcon parseBarIcon(Node linkNode) {
            // An id of 0, or an id with no parsed source, yields a null slot.
            long sourceId = getAttributeLongByName(linkNode, "id", 0L);
            if (0 != sourceId) {
                Source source = getSource(sourceId);
                if (null != source) {
                    return new BarIcon(
                            source,
                            new ImageConfig(
                                    getAttributeByName(linkNode, "iconUrl"),
                                    getDrawableRef(getAttributeByName(linkNode, "icon"))
                            )
                    );
                }
            }
            return null;
        }

        /**
         * Without a splashscreen node, both splashScreen and tutorial stay null, as reset left
         * them.
         */
        private void parseSplashscreen(Element doc) {
            Node splashscreenNode = getXNode(doc, "/data/app/splashscreen");
            if (null == splashscreenNode) return;
            String url = getNodeContent(splashscreenNode, "url");
            int color = ColorUtils.parseColor(getNodeContent(splashscreenNode, "color"));
            int backgroundColor = ColorUtils.parseColor(getNodeContent(splashscreenNode, "backgroundColor"));
            // Surveys
            {
                NodeList surveysNodes = getXNodes(doc, "/data/app/splashscreen/surveys/survey");
                final List<Survey> surveys = new ArrayList<>();
                if (surveysNodes != null) {
                    Node node;
                    for (int i = 0, length = surveysNodes.getLength(); i < length; ++i) {
                        node = surveysNodes.item(i);
                        surveys.add(new Survey(
                                getAttributeIntegerByName(node, "id", 0),
                                getAttributeLongByName(node, "startDate", 0l),
                                getAttributeLongByName(node, "endDate", 0l),
                                getAttributeByName(node, "type"),
                                getAttributeIntegerByName(node, "order", 0))
                        );
                    }
                    // Sorts by ascending order. Collections.sort is stable, so equal orders keep
                    // document order; orders 2, 0, 1 become 0, 1, 2.
                    Collections.sort(surveys, new Comparator<Survey>() {
                        @Override
                        public int compare(Survey lhs, Survey rhs) {
                            return lhs.order < rhs.order ? -1 : (lhs.order > rhs.order) ? 1 : 0 ;
                        }
                    });
                }
                // Cleared again so that a splash screen without a tutorial element leaves no
                // tutorial behind.
                tutorial = null;
                Node tutoNode = getNode(splashscreenNode, "tutorial");
                if (tutoNode != null) {
                    NodeList screensNode = getNodes(tutoNode, "screen");
                    ArrayList<TutorialScreen> screens = new ArrayList<>();
                    if (screensNode != null) {
                        for (int i = 0; i < screensNode.getLength(); i++) {
                            Node screenNode = screensNode.item(i);
                            // Each screen keeps its lang attribute, and its name and url have
                            // newlines removed and whitespace trimmed.
                            screens.add(new TutorialScreen(
                                    getAttributeByName(screenNode, "lang"),
                                    cleanNodeContent(getNodeContent(screenNode, "name")),
                                    cleanNodeContent(getNodeContent(screenNode, "url"))));
                        }
                    }
                    int tutorialId = getAttributeIntegerByName(tutoNode, "id", 0);
                    // The title key is the tutorial id followed by "_tutorial". Tutorial id 4
                    // looks up "4_tutorial", which matches an i18n node with id="4" and
                    // name="tutorial". The title is null when there is no such node.
                    LocalizedString title = parseTranslation(splashscreenNode, "translations/i18n").get(String.valueOf(tutorialId) + "_" + "tutorial");
                    tutorial = new Tutorial(tutorialId,
                            ColorUtils.parseColor(getNodeContent(tutoNode, "color")),
                            ColorUtils.parseColor(getNodeContent(tutoNode, "buttonBackgroundColor")),
                            title,
                            ColorUtils.parseColor(getNodeContent(tutoNode, "backgroundColor")),
                            screens);
                }
                // Created only after the tutorial is parsed, and always with a surveys list, which
                // may be empty.
                splashScreen = new SplashScreen(url, color, backgroundColor, surveys);
            }
        }

        @Nullable
        private String cleanNodeContent(@Nullable String node) {
            // Removes every newline and then trims. "\n  a.png \n" becomes "a.png", and null
            // passes through unchanged.
            return node == null ? node : node.replace("\n", "").trim();
        }

        /**
         * Reads every source element into a Source keyed by id. Titles come from the menu i18n
         * entries with the same numeric id.
         */
        private void parseSources(Element doc) {
            NodeList sources = getXNodes(doc, "/data/sources/source");
            if (sources == null) {
                return;
            }
            LongSparseArray<LocalizedString> translations = parseTranslationById(doc, "/data/menus/translations/i18n");
            int count = sources.getLength();
            Node node;
            for (int i = 0; i < count; ++i) {
                node = sources.item(i);
                String key = getAttributeByName(node, "type");
                BaseModuleFactory factory = getModuleFactory(key);
                long id = getAttributeLongByName(node, "id", 0L);
                // A source with id 0 or an unregistered type is dropped. Menus, bars and widgets
                // that refer to it then find no source.
                if (id == 0 || factory == null) {
                    continue;
                }
                String title = null;
                // The sliding-menu source takes its title from the menus title attribute,
                // translated into the current ISO2 language. When several i18n nodes match, the
                // last one wins.
                if ("slidingmenu".equals(key)) {
                    Node menuNode = getXNode(doc, "/data/menus");
                    String trad_key = getAttributeByName(menuNode, "title");
                    if (StringUtils.hasLength(trad_key)) {
                        NodeList nl_trads = getXNodes(doc, "/data/menus/translations/i18n");
                        if (nl_trads != null) {
                            int trad_countent = nl_trads.getLength();
                            Node translationNode;
                            for (int j = 0; j < trad_countent; ++j) {
                                translationNode = nl_trads.item(j);
                                if (trad_key.equals(getAttributeByName(translationNode, "name"))
                                        && LanguageHelper.getLanguageISO2Value().equals(getAttributeByName(translationNode, "lang"))) {
                                    title = translationNode.getTextContent();
                                }
                            }
                        }
                    }
                } else {
                    LocalizedString localizedString = translations.get(id);
                    if (localizedString != null) {
                        title = localizedString.get();
                    }
                }
                Source source = new Source(id, factory, title);
                source.setCustomizable(getAttributeBooleanByName(node, "customizable", false));
                source.setMaxTiles(getAttributeIntegerByName(node, "maxTiles", 0));
                // Every child of the source element is read as a typed argument of the source.
                // Text and comment nodes are skipped inside parseSourceArg.
                NodeList argsList = node.getChildNodes();
                for (int j = 0, argsCount = argsList.getLength(); j < argsCount; ++j) {
                    parseSourceArg(source, argsList.item(j));
                }
                // A later source with the same id replaces the earlier one.
                Config.this.sources.put(id, source);
                // A supermodule's submodule titles are put into the id-keyed translations. A
                // source parsed later with one of those ids, such as a submodule entry with id 12,
                // takes that title, replacing any menu translation for 12. Submodule sources must
                // therefore come after their supermodule in the document.
                if ("supermodule".equals(source.getFactory().getKey())) {
                    List<ConfigArray> entries = source.getArray("submodules");
                    if (entries != null) {
                        for (ConfigArray entry : entries) {
                            Long sourceId = entry.getLong("id");
                            if (null != sourceId) {
                                LocalizedString name = entry.getLocalizedString("title");
                                if (name != null) {
                                    translations.put(sourceId, name);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Top-level arguments are parsed as not nested, so a map or source element becomes its own
         * entry.
         */
        private void parseSourceArg(ConfigArray holder, Node argNode) {
            parseSourceArg(holder, argNode, false);
        }

        /**
         * Chooses the value type from the element name, ignoring case, and stores the value under
         * the name attribute. Non-element nodes and unknown element names add nothing.
         */
        private void parseSourceArg(ConfigArray holder, Node argNode, boolean nested) {
            if (!(argNode instanceof Element)) {
                return;
            }

            String key = getAttributeByName(argNode, "name");
            String value = getAttributeByName(argNode, "value");
            String name = argNode.getNodeName();

            if ("string".equalsIgnoreCase(name)) {
                holder.put(key, value);
            } else if ("boolean".equalsIgnoreCase(name)) {
                holder.put(key, parseBoolean(value));
            } else if ("integer".equalsIgnoreCase(name)) {
                holder.put(key, parseInteger(value));
            } else if ("long".equalsIgnoreCase(name)) {
                holder.put(key, parseLong(value));
            } else if ("float".equalsIgnoreCase(name)) {
                holder.put(key, parseFloat(value));
            } else if ("double".equalsIgnoreCase(name)) {
                holder.put(key, parseDouble(value));
            } else if ("array".equalsIgnoreCase(name)) {
                // Each element child becomes its own ConfigArray and is parsed as nested. For
                // example, an array named "submodules" holding a map with a long "id" of 12 gives
                // a one-item list whose getLong("id") is 12, as the supermodule step expects.
                List<ConfigArray> array = new ArrayList<>();
                NodeList nodes = argNode.getChildNodes();
                Node node;
                for (int i = 0, size = nodes.getLength(); i < size; ++i) {
                    node = nodes.item(i);
                    if (node instanceof Element) {
                        ConfigArray arg = new ConfigArray();
                        parseSourceArg(arg, node, true);
                        array.add(arg);
                    }
                }
                holder.put(key, array);
            } else if ("map".equalsIgnoreCase(name) || "source".equalsIgnoreCase(name)) {
                // When nested, the map's children are written straight into the holder the array
                // created. At top level they go into a new ConfigArray stored under the name
                // attribute, or under "source" for a source element.
                ConfigArray map = nested ? holder : new ConfigArray();
                NodeList nodes = argNode.getChildNodes();
                for (int i = 0, s = nodes.getLength(); i < s; ++i) {
                    parseSourceArg(map, nodes.item(i));
                }
                if ("source".equalsIgnoreCase(name)) {
                    key = "source";
                }
                if (!nested) {
                    holder.put(key, map);
                }
            } else if ("message".equalsIgnoreCase(name)) {
                // Builds a LocalizedString from the nested string elements, keyed by their name
                // and holding their value. It is stored under the message's own name attribute.
                String underName = getAttributeByName(argNode, "name");
                NodeList nodes = getNodes(argNode, "string");
                LocalizedString urls = new LocalizedString();
                if (nodes != null) {
                    Node node;
                    for (int i = 0, s = nodes.getLength(); i < s; ++i) {
                        node = nodes.item(i);
                        urls.put(getAttributeByName(node, "name"), getAttributeByName(node, "value"));
                    }
                }
                holder.put(underName, urls);
            }
        }

        private void parseMenus(Element doc) {
            Node menuNode = getXNode(doc, "/data/menus");
            if (menuNode == null) {
                return;
            }
            // A missing or unrecognized displayType falls back to SLIDE_LEFT.
            menuDisplayType = EnumUtils.fromKey(MenuDisplayType.values(), getAttributeByName(menuNode, "displayType"), MenuDisplayType.SLIDE_LEFT);
            NodeList entriesList = getXNodes(menuNode, "menu");
            if (entriesList == null) {
                return;
            }
            Node node;
            Source source;
            for (int i = 0, entriesListLength = entriesList.getLength(); i < entriesListLength; i++) {
                node = entriesList.item(i);
                String type = getAttributeByName(node, "type");
                long sourceId = getAttributeLongByName(node, "source", 0L);
                source = getSource(sourceId);

                // Entries other than sections need a parsed source. Otherwise they are logged and
                // skipped.
                if (!MenuHolder.SECTION.equalsIgnoreCase(type) && source == null) {
                    Logger.warn("The entry %d is not a section but we couldn't find the source '%d'", i, sourceId);
                    continue;
                }
                final Integer n = getAttributeIntegerByName(node, "id");
                if (n == null) {
                    Logger.warn("Following menu data hasn't been found because id is null: %s", node);
                    continue;
                }
                // The title is a translation key until parseMenuTranslations runs. Menu id 3 with
                // title "home" gives "3_home", which is replaced only if an i18n node with id="3"
                // and name="home" exists.
                final String title = getAttributeIntegerByName(node, "id", 0) + "_" + getAttributeByName(node, "title");
                MenuHolder menuHolder = null;
                // Only section and entry types produce a holder. Any other type leaves menuHolder
                // null, and the node is ignored.
                if (MenuHolder.SECTION.equalsIgnoreCase(type)) {
                    menuHolder = new MenuSectionHolder(n, title, Color.BLACK);
                } else {
                    if (MenuHolder.ENTRY.equalsIgnoreCase(type) && source != null) {
                        menuHolder = new MenuModuleHolder(
                                n, title, source, Color.BLACK, Color.BLACK, new ImageConfig(getAttributeByName(node, "logo"), getDrawableRef(getAttributeByName(node, "icon")))
                        );
                    }
                }
                if (menuHolder != null) {
                    // A later menu with the same id replaces the earlier holder. A shortcut holder
                    // is removed again just below.
                    menuHolders.put(n, menuHolder);
                    int color = ColorUtils.parseColor(getAttributeByName(node, "color"));
                    // Only module entries carry a selected color. Sections get only the default
                    // color.
                    if (!menuHolder.isSection() && menuHolder instanceof MenuModuleHolder) {
                        int selectedColor = ColorUtils.parseColor(getAttributeByName(node, "selectedColor"));
                        ((MenuModuleHolder) menuHolder).setColorSelected(selectedColor);
                    }
                    menuHolder.setColorDefault(color);
                    menuHolder.setOrder(getAttributeIntegerByName(node, "order", 0));
                    menuHolder.setVisible(getAttributeBooleanByName(node, "visible"));
                    // A shortcut moves from the regular menu into the shortcut array under the
                    // same id, so it is not listed in both.
                    if (getAttributeBooleanByName(node, "shortcut")) {
                        menuHolders.remove(n);
                        menuShortcutHolders.put(n, menuHolder);
                    }
                }
            }
        }

        /**
         * Builds one dashboard from its node. Missing numbers default to 0, customization to OFF
         * and padding to 2.
         */
        private DashboardConfiguration parseDashboard(Node dashNode) {
            int dashId = getAttributeIntegerByName(dashNode, "id", 0);
            int dashRef = getAttributeIntegerByName(dashNode, "reference", 0);
            DashboardCustomization dashCustom = DashboardCustomization.getValue(getAttributeByName(dashNode, "customization"), DashboardCustomization.OFF);
            boolean dashDynamic = getAttributeBooleanByName(dashNode, "dynamic", false);
            boolean customizableOnFirstLaunch = getAttributeBooleanByName(dashNode, "customizableOnFirstLaunch", false);
            String dashboardPlaceHolder = getAttributeByName(dashNode, "placeholder");
            String dashboardPlaceHolderUrl = getAttributeByName(dashNode, "placeholderUrl");
            String dashboardWidgetPlaceHolder = getAttributeByName(dashNode, "widgetPlaceHolder");
            String addModulePictogram = getAttributeByName(dashNode, "addModulePictogram");
            String addModulePictogramColor = getAttributeByName(dashNode, "addModulePictogramColor");
            String addModuleImage = getAttributeByName(dashNode, "addModuleImage");
            // The add-module text color stays null when its attribute is missing or empty, rather
            // than becoming a parsed default.
            Integer addModuleTextColor = (null == addModulePictogramColor || addModulePictogramColor.isEmpty()) ? null : ColorUtils.parseColor(addModulePictogramColor);
            HashMap<String, LocalizedString> translations = parseTranslation(dashNode, "translations/i18n");
            // The dashboard name key is the dashboard id plus "_" plus the name attribute. Without
            // a translation the name is an empty string.
            LocalizedString name = translations.get(dashId + "_" + getAttributeByName(dashNode, "name"));
            DashboardConfiguration dashboardConfiguration = new DashboardConfiguration(
                    dashId,
                    dashRef,
                    dashCustom,
                    dashDynamic,
                    customizableOnFirstLaunch,
                    dashboardPlaceHolder,
                    dashboardPlaceHolderUrl,
                    dashboardWidgetPlaceHolder,
                    addModulePictogram,
                    addModuleTextColor,
                    addModuleImage,
                    name != null ? name.get() : "",
                    getAttributeIntegerByName(dashNode, "padding", 2),
                    new ImageConfig(getAttributeByName(dashNode, "portraitBackgroundUrl"), getDrawableRef(getAttributeByName(dashNode, "portraitBackground"))),
                    new ImageConfig(getAttributeByName(dashNode, "landscapeBackgroundUrl"), getDrawableRef(getAttributeByName(dashNode, "landscapeBackground")))
            );
            NodeList widgets = getXNodes(dashNode, "widgets/widget");
            if (widgets != null) {
                prepareWidgetHolderData(dashboardConfiguration, widgets, translations);
            }
            return dashboardConfiguration;
        }

        /**
         * Adds one WidgetHolder per widget element. Widgets whose source is unknown or whose id is
         * missing are skipped.
         */
        private void prepareWidgetHolderData(DashboardConfiguration configuration, NodeList widgets, HashMap<String, LocalizedString> translations) {
            Node widgetNode;
            for (int i = 0, count = widgets.getLength(); i < count; ++i) {
                widgetNode = widgets.item(i);
                long sourceId = getAttributeLongByName(widgetNode, "source", 0L);
                Source source = getSource(sourceId);
                if (source == null) {
                    continue;
                }
                final Integer widgetId = getAttributeIntegerByName(widgetNode, "id");
                if (widgetId == null) {
                    Logger.warn("Following widget hasn't been found because id is null: %s", widgetNode);
                    continue;
                }
                String widgetTitle = getAttributeByName(widgetNode, "title");
                String widgetTextbox = getAttributeByName(widgetNode, "textbox");
                int widgetDrawableIcon = getDrawableRef(getAttributeByName(widgetNode, "icon"));
                int renderView = getAttributeIntegerByName(widgetNode, "renderView", 0);
                boolean showOnDashboard = getAttributeBooleanByName(widgetNode, "showOnDashboard");
                // When backgroundType is "color", the background attribute is read as a color
                // value. Otherwise it names a drawable resource.
                boolean isColorBackground = "color".equalsIgnoreCase(getAttributeByName(widgetNode, "backgroundType"));
                String background = getAttributeByName(widgetNode, "background");
                int backgroundColor = isColorBackground ? ColorUtils.parseColor(background) : 0;
                int drawableRef = isColorBackground ? 0 : getDrawableRef(background);

                // A textbox label wins. Failing that, the title is reused as the label text with
                // the NAME type. With neither, the text is empty and the type stays NONE.
                TileView.LabelType labelType = TileView.LabelType.NONE;
                if (!StringUtils.isEmpty(widgetTextbox)) {
                    labelType = TileView.LabelType.TEXTBOX;
                } else if (!StringUtils.isEmpty(widgetTitle)) {
                    widgetTextbox = widgetTitle;
                    labelType = TileView.LabelType.NAME;
                } else {
                    widgetTextbox = "";
                }

                // The translation key is the widget id plus "_" plus the chosen text. Widget 7
                // with textbox "promo" looks up "7_promo".
                LocalizedString name = translations.get(widgetId + "_" + widgetTextbox);

                // renderView 0 maps to "STATIC" and every other value to "DYNAMIC".
                TileView tileView = new TileView(
                        widgetId,
                        labelType,
                        renderView == 0 ? "STATIC" : "DYNAMIC",
                        backgroundColor,
                        new ImageConfig(isColorBackground ? null : getAttributeByName(widgetNode, "url"),
                                (0 != backgroundColor || 0 != drawableRef) ? drawableRef : R.drawable.widget_placeholder),
                        new ImageConfig(getAttributeByName(widgetNode, "iconUrl"), widgetDrawableIcon),
                        getAttributeIntegerByName(widgetNode, "width", 6),
                        getAttributeIntegerByName(widgetNode, "height", 6),
                        ColorUtils.parseColor(getAttributeByName(widgetNode, "textColor"), Color.WHITE)
                );

                WidgetHolder widgetHolder = new WidgetHolder(widgetId, name != null ? name.get() : "", source, renderView, showOnDashboard, tileView);
                // With no tileReference attribute, the widget's source id serves as the reference.
                widgetHolder.setTileReference(getAttributeLongByName(widgetNode, "tileReference", sourceId));
                widgetHolder.setOrder(getAttributeIntegerByName(widgetNode, "order", 0));
                widgetHolder.setVisible(getAttributeBooleanByName(widgetNode, "visible"));
                configuration.addWidgetHolder(widgetHolder);
            }
        }

        /**
         * Replaces each holder title that is a translation key with its localized text, in both
         * the regular and the shortcut arrays. Titles without a match keep the raw "id_title" key.
         */
        private void parseMenuTranslations(Node doc) {
            HashMap<String, LocalizedString> translations = parseTranslation(doc, "/data/menus/translations/i18n");
            int count = menuHolders.size();
            MenuHolder holder;
            for (int i = 0; i < count; ++i) {
                holder = menuHolders.valueAt(i);
                LocalizedString url = translations.get(holder.getTitle());
                if (url != null) {
                    holder.setTitle(url.get());
                }
            }
            count = menuShortcutHolders.size();
            for (int i = 0; i < count; ++i) {
                holder = menuShortcutHolders.valueAt(i);
                LocalizedString url = translations.get(holder.getTitle());
                if (url != null) {
                    holder.setTitle(url.get());
                }
            }
        }

        /**
         * Groups i18n nodes by "id_name", using id 0 when the id attribute is absent, and adds
         * each node's text under its lang. Two nodes with id 3, name "home" and langs fr and en
         * become one "3_home" entry with both languages.
         */
        private HashMap<String, LocalizedString> parseTranslation(Node inside, String content) {
            NodeList titleNodes = getXNodes(inside, content);
            HashMap<String, LocalizedString> h = new HashMap<>();
            if (titleNodes != null) {
                Node i;
                for (int j = 0, m = titleNodes.getLength(); j < m; ++j) {
                    i = titleNodes.item(j);
                    int id = getAttributeIntegerByName(i, "id", 0);
                    String title = getAttributeByName(i, "name");
                    String lang = getAttributeByName(i, "lang");
                    String url = i.getTextContent();
                    LocalizedString urlList;
                    title = id + "_" + title;
                    urlList = h.get(title);
                    if (urlList == null) {
                        urlList = new LocalizedString();
                        h.put(title, urlList);
                    }
                    urlList.put(lang, url);
                }
            }
            return h;
        }

        /**
         * Groups i18n text by numeric id alone, ignoring the name attribute. Nodes without an id
         * are skipped.
         */
        private LongSparseArray<LocalizedString> parseTranslationById(Node inside, String content) {
            NodeList titleNodes = getXNodes(inside, content);
            LongSparseArray<LocalizedString> h = new LongSparseArray<>();
            if (titleNodes != null) {
                Node i;
                for (int j = 0, m = titleNodes.getLength(); j < m; ++j) {
                    i = titleNodes.item(j);
                    Integer id = getAttributeIntegerByName(i, "id");
                    if (id == null) {
                        continue;
                    }
                    String lang = getAttributeByName(i, "lang");
                    String url = i.getTextContent();
                    LocalizedString urlList = h.get(id);
                    if (urlList == null) {
                        urlList = new LocalizedString();
                        h.put(id, urlList);
                    }
                    urlList.put(lang, url);
                }
            }
            return h;
        }

        /**
         * Always leaves a non-null theme after parsing. Without a theme node, every field is null
         * and getMenuBackgroundColor returns 0.
         */
        private void parseTheme(Element doc) {
            Node menus = getXNode(doc, "/data/menus");
            Node theme = getXNode(doc, "/data/theme");
            if (theme != null) {
                Theme.MenuImage headerImage = getMenuImageFromNode(getXNode(doc, "/data/theme/header"));
                Theme.MenuImage footerImage = getMenuImageFromNode(getXNode(doc, "/data/theme/footer"));
                Node backgroundNode = getXNode(doc, "/data/theme/menuBackground");
                Theme.MenuImage backgroundImage = getMenuImageFromNode(backgroundNode);
                Map<String, Integer> colorsMap = new HashMap<>();
                NodeList colors = getXNodes(doc, "/data/theme/colors/color");
                if (colors != null) {
                    Node colorNode;
                    String key;
                    int value;
                    for (int i = 0, colorsLength = colors.getLength(); i < colorsLength; i++) {
                        colorNode = colors.item(i);
                        key = getAttributeByName(colorNode, "name");
                        value = ColorUtils.parseColor(getAttributeByName(colorNode, "value"));
                        // A later color element with the same name replaces the earlier value.
                        colorsMap.put(key, value);
                    }
                }

                Config.this.theme = new Theme(
                         menus == null ? null : getAttributeByName(menus, "logo"),
                         headerImage,
                         footerImage,
                         backgroundImage,
                         MenuImagePosition.fromName(getAttributeByName(backgroundNode, "position")),
                         colorsMap);
            } else {
                Config.this.theme = new Theme(null, null, null, null, null, null);
            }
        }

        @Nullable
        private Theme.MenuImage getMenuImageFromNode(Node node) {
            Theme.MenuImage backgroundImage = null;
            if (node != null) {
                boolean enabled = getAttributeBooleanByName(node, "enabled");
                String imageUrl = getAttributeByName(node, "image");
                int version = getAttributeIntegerByName(node, "version", 0);
                LocalizedString linkMap = new LocalizedString();
                NodeList children = node.getChildNodes();
                int childrenCount = children.getLength();
                Node childNode;
                for (int i = 0; i < childrenCount; i++) {
                    childNode = children.item(i);
                    linkMap.put(childNode.getNodeName(), childNode.getTextContent());
                }
                backgroundImage = new Theme.MenuImage(enabled, imageUrl, version, linkMap);
            }
            return backgroundImage;
        }
    }
}
