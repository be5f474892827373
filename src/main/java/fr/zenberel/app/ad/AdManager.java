/*
 * Decides whether an interstitial ad may be shown and where its image lives, using the AdConfig
 * from the shared Config and a last-shown time in default shared preferences. canDisplayAd checks
 * the date window, a non-empty URL and the minimum interval since onAdDisplayed last stored the
 * time. adAvailable adds that the image exists as a drawable resource or a cached file, and
 * canDisplayInAppAd also requires the back-in-app flag. Resource and file share the name
 * "interstitial_" plus the config version.
 */
package fr.zenberel.app.ad;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.config.AdConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.File;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class AdManager {

    /**
     * Holds the last display time in epoch milliseconds; 0 means never shown.
     */
    private static final String AD_KEY = "adverstimentKey";
    private static final String FILENAME = "interstitial_";

    @RootContext
    Context context;

    public boolean canDisplayAd() {
        AdConfig adConfig = Config.getInstance().getAdConfig();

        if (adConfig == null) {
            return false;
        }

        long now = System.currentTimeMillis();

        // Both bounds are exclusive: valid only strictly after the start date and before the end
        // date.
        boolean valid = adConfig.getStartDate() < now
                && now < adConfig.getEndDate() && adConfig.getUrl() != null
                && !adConfig.getUrl().isEmpty();

        if (!valid) {
            return false;
        }

        long lastDisplay = PreferenceManager.getDefaultSharedPreferences(
                context).getLong(AD_KEY, 0);

        // A first display is allowed as soon as the window and URL are valid.
        if (lastDisplay == 0) {
            return true;
        } else {
            // The interval is in minutes; for example, 30 gives 30*60*1000 = 1,800,000 ms. The
            // interval is a long, so the product cannot overflow int.
            return lastDisplay + adConfig.getMinDisplayInterval() * 60
                    * 1000 < now;
        }
    }

    public boolean canDisplayInAppAd() {
        return isInAppBehaviorEnabled() && adAvailable();
    }

    public boolean adAvailable() {
        return canDisplayAd() && (isAdResourceAvailable() || isImageInCache());
    }

    /**
     * Call after the ad is shown so canDisplayAd applies the minimum interval from now.
     */
    public void onAdDisplayed() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(AD_KEY, System.currentTimeMillis()).apply();
    }

    private boolean isInAppBehaviorEnabled() {
        AdConfig adConfig = Config.getInstance().getAdConfig();
        return adConfig != null && adConfig.isBackInAppEnabled();
    }

    public boolean isAdResourceAvailable() {
        // getIdentifier returns 0 when no drawable has that name.
        return getImageResId() != 0;
    }

    private String getFilename() {
        AdConfig adConfig = Config.getInstance().getAdConfig();
        if (adConfig == null) {
            // With no config the name carries no version suffix.
            return FILENAME;
        } else {
            return FILENAME + adConfig.getVersion();
        }
    }

    public int getImageResId() {
        return context.getResources().getIdentifier(getFilename(), "drawable",
                context.getPackageName());
    }

    public File getImageFile() {
        // Same folder and naming as AdService, so an image it saved for version 3 is found here as
        // ads/interstitial_3 when the config version is 3.
        return new File(context.getExternalFilesDir(null) + "/ads",
                getFilename());
    }

    public boolean isImageInCache() {
        return getImageFile().exists();
    }

    public boolean hasLink() {
        AdConfig adConfig = Config.getInstance().getAdConfig();
        return adConfig != null && StringUtils.hasLength(adConfig.getLink());
    }

    @Nullable
    public static String getAdUri() {
        AdConfig adConfig = Config.getInstance().getAdConfig();
        return adConfig == null ? null : adConfig.getLink();
    }
}
