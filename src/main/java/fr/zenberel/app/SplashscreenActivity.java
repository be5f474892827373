/*
 * Startup screen that loads the stored configuration in the background, checks for an update, may
 * show an ad image and then starts the next screen. The flow runs from afterViews (kiosk setup) to
 * loadCurrentConfiguration, then to downloadNewConfiguration, and then, through the delayed-ad
 * timer, to displayAd. displayAd either shows the ad or calls launchMainActivity.
 * launchMainActivity picks the tutorial, a survey, the first dashboard customization or
 * MainActivity_. The flags closed, adClicked, mainActivityLaunched, newDataLoadingInProgress and
 * mainActivityLaunchPending let the competing timers, callbacks and clicks start the next screen
 * only once.
 */
package fr.zenberel.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fr.zenberel.app.ad.AdManager;
import fr.zenberel.app.config.ConfigLoaderManager;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.config.AdConfig;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.KioskConfigurationManager;
import fr.zenberel.modules.common.dashboard.DashboardAppendActivity;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.dashboard.WidgetGridAdapter;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.location.MockLocationService;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.PreferenceUtils;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import fr.zenberel.modules.notifications.core.push.PushManager;
import fr.zenberel.modules.survey.core.SurveyManager;
import fr.zenberel.modules.tutorial.core.TutorialManager;
import fr.zenberel.modules.tutorial.ui.TutorialActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(resName = "activity_splashscreen")
@WindowFeature(Window.FEATURE_NO_TITLE)
public class SplashscreenActivity extends Activity {
    /**
     * Request codes for startActivityForResult. onActivityResult tells apart the tutorial or
     * survey step from the dashboard customization step.
     */
    private static final int DASHBOARD_APPEND_ACTIVITY_CODE = 2570;
    private static final String FIRST_CUSTOMIZATION_DONE_KEY = "zenberelFirstCustomizationDoneKey";
    private static final int NEXT_STEP_CODE = 2569;
    /**
     * Timers count from startTime: the maximum wait covers a slow update download, and the minimum
     * applies once the update check has finished.
     */
    private static final int SPLASH_SCREEN_MAX_DURATION = 7000; // ms
    private static final int SPLASH_SCREEN_MIN_DURATION = 2000; // ms
    /**
     * Set when an ad with a link is clicked. It blocks the ad timers and makes onResume continue
     * to the next screen.
     */
    private boolean adClicked;
    @Bean AdManager adManager;
    @ViewById(resName = "clickable_area")
    ViewGroup clickableArea;
    @ViewById(resName = "close_button")
    ImageView closeButton;
    private boolean closed;
    @Bean
    ConfigLoaderManager configLoaderManager;
    private Handler delayedDisplayAdHandler;
    @Bean LocationManager locationManager;
    /**
     * Ensures the next screen is started once, however many paths call launchMainActivity.
     */
    private boolean mainActivityLaunched;
    /**
     * Records a launch requested while new data was loading, so it can be replayed when loading
     * ends.
     */
    private boolean mainActivityLaunchPending;
    private boolean newDataLoadingInProgress;
    @ViewById protected View progressBar;
    @Bean PushManager pushManager;
    @Extra
    NotificationMessage pushMessage;
    /**
     * Forwarded unchanged to MainActivity_ together with pushMessage.
     */
    @Extra
    Long pushId = null;
    @Bean SettingsManager settingsManager;
    private long startTime;

    @AfterViews
    void afterViews() {
        // Created on the UI thread, where afterViews runs, so the delayed ad display runs there
        // too.
        delayedDisplayAdHandler = new Handler();

        if (ClientConfig.getInstance().kiosk) {
            KioskConfigurationManager kioskConfigurationManager = KioskConfigurationManager.getInstance();
            if (!kioskConfigurationManager.loadKioskConfiguration(this)) {
                // No valid kiosk configuration: the configuration is not loaded
                return;
            }

            KioskConfigurationManager.KioskConfiguration.Location  mockLocation = kioskConfigurationManager.getConfiguration().getLocation();
            // A location of exactly (0, 0) counts as unset. A single nonzero coordinate, such as
            // latitude 0 with longitude 2.3, is enough to start the mock location service.
            if ((mockLocation != null) && (mockLocation.getLatitude() != 0 || mockLocation.getLongitude() != 0)) {
                final Intent intent = new Intent(this, MockLocationService.class);
                intent.setAction("start");
                intent.putExtra("EXTRA_PAUSE_LATITUDE", mockLocation.getLatitude());
                intent.putExtra("EXTRA_SEND_LONGITUDE", mockLocation.getLongitude());
                startService(intent);
            }
        }

        loadCurrentConfiguration();
    }

    @Background
    void loadCurrentConfiguration() {
        // Set on the background thread before loading begins. Every later delay is measured from
        // this instant, so time spent loading counts toward the splash duration.
        startTime = System.currentTimeMillis();
        configLoaderManager.initializeConfiguration(
                new ConfigLoaderManager.OnConfigurationLoaded() {
                    @Override
                    public void onConfigurationLoaded() {
                        // Push registration and the update check start only after the stored
                        // configuration has loaded.
                        pushManager.register();
                        downloadNewConfiguration();
                    }
                });
    }

    private void downloadNewConfiguration() {
        configLoaderManager.downloadConfigurationUpdate(
                new ConfigLoaderManager.OnConfigurationUpdate() {
                    @Override
                    public void onNewConfigurationAvailable() {
                        // When no reload is worth waiting for, nothing is scheduled here, and the
                        // maximum-duration timer set below still advances the screen.
                        if (shouldLoadAndWaitForNewConfig()) {
                            loadNewData();
                        }
                    }

                    @Override
                    public void onConfigurationUpdateError() {
                        // Replaces the pending timer so the ad shows once the minimum duration
                        // since startTime has passed.
                        displayAdDelayed(SPLASH_SCREEN_MIN_DURATION);
                    }

                    @Override
                    public void onConfigurationUpToDate() {
                        displayAdDelayed(SPLASH_SCREEN_MIN_DURATION);
                    }
                });
        // displayAdDelayed drops any pending run, so the last call wins. A callback arriving after
        // this line shortens the wait to the minimum duration.
        displayAdDelayed(SPLASH_SCREEN_MAX_DURATION);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void displayAdDelayed(long duration) {
        delayedDisplayAdHandler.removeCallbacks(delayedDisplayAd);
        // The remaining delay is clamped at zero. With a duration of 2000 ms and 500 ms elapsed,
        // the ad shows in 1500 ms; with 3000 ms elapsed, it shows at once.
        delayedDisplayAdHandler.postDelayed(delayedDisplayAd,
                Math.max(duration - (System.currentTimeMillis() - startTime), 0));
    }

    private final Runnable delayedDisplayAd = new Runnable() {
        @Override
        public void run() {
            displayAd();
        }
    };

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void displayAd() {
        // If the user already closed the screen or clicked the ad, or no ad may be shown, the next
        // screen starts instead.
        if (!closed && !adClicked && adManager.canDisplayAd()) {
            if (adManager.isAdResourceAvailable()) {
                showAd(ResourcesCompat.getDrawable(getResources(), adManager.getImageResId(), getTheme()));
                adManager.onAdDisplayed();
            } else if (adManager.isImageInCache()) {
                // Loads asynchronously. showTarget later either shows the bitmap or, on failure,
                // starts the next screen.
                Picasso.get().load(adManager.getImageFile()).into(showTarget);
                adManager.onAdDisplayed();
            } else {
                launchMainActivity();
            }
        } else {
            launchMainActivity();
        }
    }

    public boolean isFirstCustomizationDone() {
        // Defaults to false, so the first dashboard customization is offered until
        // onActivityResult stores true.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(FIRST_CUSTOMIZATION_DONE_KEY, false);
    }

    private boolean shouldLoadAndWaitForNewConfig() {
        if (closed || adClicked) {
            return false;
        }

        final long elapsedTime = System.currentTimeMillis() - startTime;
        long remainingMinTime = Math.max(SPLASH_SCREEN_MAX_DURATION - elapsedTime, 0);
        // remainingMinTime is measured against SPLASH_SCREEN_MAX_DURATION, so a reload is always
        // worth waiting for within the first 7000 ms.
        if (remainingMinTime > 0) {
            return true;
        }

        AdConfig adConfig = Config.getInstance().getAdConfig();
        // After that, a reload is allowed only while an ad exists and the ad's displaying time is
        // not used up. With a displaying time of 3000 ms and 8000 ms elapsed, 2000 ms remain, so
        // the method returns true. A missing AdConfig adds nothing.
        long remainingMaxTime = Math.max(SPLASH_SCREEN_MAX_DURATION + (adConfig == null ? 0 : adConfig.getDisplayingTime()) - elapsedTime, 0);
        return adManager.adAvailable() && remainingMaxTime > 0;
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void loadNewData() {
        // While this flag is set, launchMainActivity only records the request and returns.
        newDataLoadingInProgress = true;
        configLoaderManager.loadConfiguration(
                new ConfigLoaderManager.OnConfigurationLoaded() {
                    @Override
                    public void onConfigurationLoaded() {
                        // Only this callback clears the flag. It then replays a launch that was
                        // deferred while loading.
                        newDataLoadingInProgress = false;
                        if (mainActivityLaunchPending) {
                            launchMainActivity();
                        }
                    }
                });
    }

    /**
     * Kept in a field because Picasso holds its targets only weakly, and a lost target would never
     * report the load result.
     */
    private final Target showTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Logger.debug("onBitmapLoaded");
            showAd(bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Logger.debug("onBitmapFailed");
            launchMainActivity();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    private void showAd(Bitmap bitmap) {
        showAd(new BitmapDrawable(getResources(), bitmap));
    }

    private void showAd(Drawable drawable) {
        Window window = getWindow();
        // The ad is drawn as the window background, behind the layout.
        window.setBackgroundDrawable(drawable);

        clickableArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click counts only when the ad has a link. Setting adClicked stops the display
                // timer from advancing, and onResume continues once the user returns from the
                // browser.
                if (adManager.hasLink()) {
                    adClicked = true;
                    openAdLink();
                }
            }
        });

        AdConfig adConfig = Config.getInstance().getAdConfig();
        if (adConfig != null) {
            // Advances after the ad's displaying time unless the user has closed the screen or
            // clicked the ad. With no AdConfig, no timer is set, so the close button or an ad
            // click is needed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!closed && !adClicked) {
                        launchMainActivity();
                    }
                }
            }, adConfig.getDisplayingTime());
        }
        closeButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Click(resName = "close_button")
    void onCloseButtonClick() {
        // Marks the screen as closed before launching, so the ad timer's later run does nothing.
        closed = true;
        launchMainActivity();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void openAdLink() {
        IntentUtils.launchWebBrowser(this, AdManager.getAdUri());
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void launchMainActivity() {
        // A launch requested while loading is deferred until loading ends.
        if (newDataLoadingInProgress) {
            mainActivityLaunchPending = true;
            return;
        }

        // Only the first call that gets here proceeds. Later calls from timers, the close button
        // or onResume fall through without starting anything.
        boolean launchNextActivity;
        if (!mainActivityLaunched) {
            mainActivityLaunched = true;
            launchNextActivity = true;
        } else {
            launchNextActivity = false;
        }

        if (launchNextActivity) {
            Config.SplashScreen splashConfig = Config.getInstance().getSplashScreen();
            // Tutorial and surveys are offered only when a splash configuration exists and the app
            // is not in kiosk mode.
            if (splashConfig != null && !ClientConfig.getInstance().kiosk) {
                if (TutorialManager.hasScreenForLanguage(LanguageHelper.getLanguageISO2Value())
                        && TutorialManager.tutorialNeverSeen()) {
                    // Display Tutorial
                    try {
                        // The tutorial's result comes back with NEXT_STEP_CODE, and
                        // onActivityResult then opens the main screen.
                        startActivityForResult(new Intent(this, TutorialActivity.class), NEXT_STEP_CODE);
                    } catch (ActivityNotFoundException exception) {
                        // If the tutorial module is not available, we go directly to the application
                        openMainActivity();
                    }
                    return;
                }
                List<Config.Survey> surveys = splashConfig.surveys;

                if (surveys != null) {
                    ArrayList<Integer> ids = new ArrayList<>();
                    ArrayList<String> types = new ArrayList<>();
                    long now = System.currentTimeMillis();
                    for (Config.Survey survey : surveys) {
                        // A survey qualifies only strictly inside its window and when it is not
                        // ignored at startup. With a start of 1000 and an end of 5000, a now of
                        // 5000 excludes it.
                        if (!SurveyManager.isIgnoredAtStartup(survey.id) && survey.startDate < now && now < survey.endDate) {
                            ids.add(survey.id);
                            // ids and types are parallel lists, so each index describes one
                            // survey.
                            types.add(survey.type);
                        }
                    }

                    if (ids.size() > 0) {
                        // Display survey
                        try {
                            // Checks by name whether the survey screen class exists, so the app
                            // goes straight to the main screen when it does not.
                            Class.forName("fr.zenberel.modules.survey.ui.SurveyActivity_");
                        } catch (Exception e) {
                            Logger.warn("No survey module");
                            openMainActivity();
                            return;
                        }

                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(this.getApplicationContext(), "fr.zenberel.modules.survey.ui.SurveyActivity_"));
                        intent.putIntegerArrayListExtra("ids", ids);
                        intent.putStringArrayListExtra("types", types);
                        try {
                            startActivityForResult(intent, NEXT_STEP_CODE);
                        } catch (ActivityNotFoundException exception) {
                            // If the survey module is not available, we go directly to the application
                            openMainActivity();
                        }
                        return;
                    }
                }
            }
            openMainActivity();
        }
    }

    private void openMainActivity() {
        final DashboardConfiguration defaultDashboard = Config.getInstance().getDefaultDashboard();
        // First customization is offered only when a default dashboard exists, allows
        // customization on first launch and has not been customized yet.
        if ((defaultDashboard != null) && (defaultDashboard.customizableOnFirstLaunch) && (!isFirstCustomizationDone())) {
            final Intent intent = new Intent(this, DashboardAppendActivity.class);
            intent.putExtra("dashboardMode", WidgetGridAdapter.MODE_FIRST_CUSTOMIZATION);
            intent.putExtra("dashboardId", defaultDashboard.id);
            startActivityForResult(intent, DASHBOARD_APPEND_ACTIVITY_CODE);
        } else {
            // Passes the push extras on, then finishes so the splash screen is not left in the
            // back stack.
            MainActivity_.intent(this).pushMessage(pushMessage).pushId(pushId).start();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reached when the user returns from the ad's link. It moves on to the next screen, or
        // does nothing if it was already launched.
        if (adClicked) {
            launchMainActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the tutorial or a survey, including cancel, leads to the main screen.
        if (requestCode == NEXT_STEP_CODE) {
            openMainActivity();
        } else if (requestCode == DASHBOARD_APPEND_ACTIVITY_CODE && resultCode == Activity.RESULT_OK) {
            PreferenceUtils.putBoolean(FIRST_CUSTOMIZATION_DONE_KEY, true);
            openMainActivity();
        }
    }
}
