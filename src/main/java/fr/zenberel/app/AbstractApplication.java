/*
 * Base application that performs process-wide startup in a fixed order. It publishes the
 * build-time ClientConfig, sets up crash reporting and logging, counts launches, and initialises
 * storage, dates, settings, language, images and location. It then attaches analytics and
 * registers module factories with the Config singleton. Subclasses only supply their own factories
 * through getModulesFactories, and those are registered before a fixed set of shared ones. The
 * injected beans are used in onCreate and again in onTerminate, which disconnects location and
 * closes the cache database.
 */
package fr.zenberel.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import fr.zenberel.app.analytics.GoogleAnalyticsService;
import fr.zenberel.app.dashboard.ModuleDashboardFactory;
import fr.zenberel.modules.article.ModuleArticleFactory;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.LumiApp;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigListener;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.utils.ImageUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.PreferenceUtils;
import fr.zenberel.modules.favourites.ModuleFavouritesFactory;
import fr.zenberel.modules.menu.ModuleMenuFactory;
import fr.zenberel.modules.notifications.ModuleNotificationFactory;
import fr.zenberel.modules.settings.SettingFactory;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;
import java.util.Map;

import net.danlew.android.joda.JodaTimeAndroid;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;

import timber.log.Timber;

@EApplication
public abstract class AbstractApplication extends LumiApp implements ConfigListener {
    /**
     * Preference key for the number of times the application has been launched.
     */
    private static final String LAUNCH_COUNT_KEY = "zenberelLaunchCountKey";

    @Bean
    SettingsManager settingsManager;
    @Bean
    AnalyticsHelper analyticsHelper;
    @Bean
    LocationManager locationManager;

    /**
     * Public flag set to true in onCreate right after the client configuration is published;
     * nothing here sets it back to false.
     */
    public boolean appLaunched = false;

    @Override
    public void onCreate() {
        super.onCreate();

        final ClientConfig clientConfig = new ClientConfig(
            BuildConfig.APP_ID,
            BuildConfig.ZENBEREL_ROOT_URL,
            BuildConfig.CUSTOMER_TYPE,
            BuildConfig.SKIPLUS_RESORT_ID,
            BuildConfig.SKIPLUS_RESORT_AREA,
            BuildConfig.SELECT_LANGUAGE_ENABLED,
            BuildConfig.UNIT_MEASUREMENT,
            BuildConfig.UNIT_TEMPERATURE,
            1,
            BuildConfig.KIOSK);

        // Published before any other initialisation, so code started after this line can read the
        // client settings.
        ClientConfig.set(clientConfig);
        appLaunched = true;

        // Init Crashlytics
        Fabric.with(new Fabric.Builder(this)
            .kits(new Crashlytics())
            .appIdentifier("com.zenberel.zenberel")
            .build());
        // Tags every crash report with the running package name, which can differ from the fixed
        // app identifier passed to Fabric above.
        Crashlytics.setString("package", getApplicationContext().getPackageName());

        // Init Timber logger, forwarding logs to Crashlytics
        Timber.tag("Zenberel");
        // From here on Timber calls are forwarded to Crashlytics through CrashReportingTree, so
        // anything logged before this line does not reach it.
        Timber.plant(new CrashReportingTree());

        // Increments the counter on every process start; getLaunchCount falls back to 0 when the
        // key is missing, so the first start writes 0 + 1 = 1.
        PreferenceUtils.putInt(LAUNCH_COUNT_KEY, getLaunchCount() + 1);

        // Hawk is built with NoEncryption, so the values it stores are not encrypted.
        Hawk.init(this).setEncryption(new NoEncryption()).build();

        JodaTimeAndroid.init(this);

        // Be sure to close cache database first
        closeCacheDatabase();

        // Init settings
        settingsManager.initDefaultValues();

        // Init language
        Locale language = SettingsManager_.getInstance_(null).getSelectedLocale();
        LanguageHelper.init(this, language);

        ImageUtils.initPicasso(this);

        locationManager.connectLocationClient();

        // A failure while creating or adding the analytics service is only logged as a warning, so
        // startup continues without that service.
        try {
            analyticsHelper.addService(new GoogleAnalyticsService(this, getString(R.string.tracking_analytics)));
        } catch (Exception e) {
            Logger.warn("Add Google Analytics", e);
        }
        analyticsHelper.setDebugMode(false);
        // Logs are enabled only when DEBUG or FULL_DEBUG is set; both are false in the release
        // BuildConfig, so they are off there.
        analyticsHelper.setLogsEnabled(BuildConfig.DEBUG || BuildConfig.FULL_DEBUG);

        final Config config = Config.getInstance();
        // Subclass factories are registered first, in array order, followed by the six shared
        // factories below.
        final BaseModuleFactory[] modulesFactories = getModulesFactories();
        for (BaseModuleFactory moduleFactory : modulesFactories) {
            config.registerModuleFactory(moduleFactory);
        }
        config.registerModuleFactory(new ModuleArticleFactory());
        config.registerModuleFactory(new SettingFactory());
        config.registerModuleFactory(new ModuleMenuFactory());
        config.registerModuleFactory(new ModuleFavouritesFactory());
        config.registerModuleFactory(new ModuleNotificationFactory());
        config.registerModuleFactory(new ModuleDashboardFactory());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Undoes the location connection made in onCreate and closes the cache database, as
        // onCreate also did at startup.
        locationManager.disconnectLocationClient();
        closeCacheDatabase();
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs in attachBaseContext, before onCreate, so classes from secondary dex files can be
        // loaded before any startup code runs.
        MultiDex.install(this);
    }

    private void closeCacheDatabase() {
        CacheManager_.getInstance_(this).closeDb();
    }

    /**
     * Implemented by concrete applications; onCreate registers the returned factories ahead of the
     * fixed set.
     */
    protected abstract BaseModuleFactory[] getModulesFactories();

    @Override
    public Map<String, BaseModuleFactory> getModuleFactories() {
        // Returns the map held by the Config singleton, so it reflects the factories registered in
        // onCreate.
        return Config.getInstance().getModulesFactories();
    }

    public int getLaunchCount() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads the default SharedPreferences and returns 0 when the counter has never been
        // written.
        return preferences.getInt(LAUNCH_COUNT_KEY, 0);
    }
}
