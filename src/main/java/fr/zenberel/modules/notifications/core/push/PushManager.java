/*
 * Manages push registration for the device. register() starts RegistrationIntentService when
 * Google Play Services are available, and that service gets a token and hands it back through
 * setRegistrationId. The token and the time of the last successful upload are kept in private
 * SharedPreferences. That is the only state shared between calls, since the service builds a new
 * instance each time. A new token is stored and uploaded at once; an unchanged one is uploaded
 * again only when the last upload is more than three days old. getMainDashboard posts the user id,
 * token and app id to fetch a MobileUser.
 */
package fr.zenberel.modules.notifications.core.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.AppIdParser;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.core.model.MobileUser;
import fr.zenberel.modules.notifications.core.model.Register;
import fr.zenberel.modules.notifications.core.model.UserInformation;
import fr.zenberel.modules.notifications.core.rest.RestClientProxy;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class PushManager extends AbstractManager {

    @RootContext
    Context context;

    @Bean
    RestClientProxy restClientProxy;

    @Bean
    SettingsManager settingsManager;

    @Bean
    CacheManager cacheManager;

    /**
     * Preference file that holds both the token and the last upload time under the two keys below.
     */
    private static final String PREF_NAME = "GCMPreference";

    private static final String PREFERENCE_REG_ID = "registration_id";

    private static final String PREFERENCE_SEND_DATE = "PREFERENCE_SEND_DATE";

    /**
     * Does nothing when Play Services are missing or unusable, so no token is requested and
     * getRegistrationId keeps returning whatever was stored before.
     */
    public void register() {

        if (checkPlayServices()) {
            Intent intent = new Intent(context, RegistrationIntentService.class);
            context.startService(intent);
        }
    }

    /**
     * Checks that Google Play Services are available on the device.
     */
    private boolean checkPlayServices() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS counts as unavailable, including services that are present
        // but need an update; no resolution dialog is shown.
        return resultCode == ConnectionResult.SUCCESS;
    }

    public void getMainDashboard(CacheManager.CacheCallback<MobileUser> callback) {

        // Passes a null cache key with CacheStrategy.NO_CACHE; the executor below makes the actual
        // request, and its MobileUser or exception goes to the callback through CacheManager.
        cacheManager.execute(null, CacheStrategy.NO_CACHE, new CacheManager.AsyncExecutor<MobileUser>() {
            @Override
            public MobileUser execute() throws Exception {
                // The stored token is read when the request runs, so before registration completes
                // the empty-string default is sent.
                return restClientProxy.getMainDashboard(new UserInformation(settingsManager.getUid(), getRegistrationId(), AppIdParser.getAppId()));
            }
        }, callback);
    }

    private SharedPreferences getGCMPreferences() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    @Nullable
    public String getRegistrationId() {
        final SharedPreferences prefs = getGCMPreferences();
        // The default is an empty string rather than null, so callers should test the length
        // rather than only checking for null.
        return prefs.getString(PREFERENCE_REG_ID, "");
    }

    void setRegistrationId(@Nullable final String registrationId) {

        final SharedPreferences prefs = getGCMPreferences();
        // The default here is null, unlike in getRegistrationId, so a missing entry never equals a
        // real new token.
        String localRegistrationId = prefs.getString(PREFERENCE_REG_ID, null);

        // Null or empty tokens are ignored: nothing is stored and nothing is sent.
        if (StringUtils.hasLength(registrationId)) {

            // A changed token is saved and uploaded at once, whatever the last upload time. On
            // first registration the stored value is null, so this branch always runs.
            if (!registrationId.equals(localRegistrationId)) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(PREFERENCE_REG_ID, registrationId);
                editor.apply();

                forceSendRegistration(registrationId);
            } else {
                // Same token as stored: it is uploaded only if the last upload is stale.
                sendRegistrationIfNecessary();
            }
        }
    }

    private void sendRegistrationIfNecessary() {
        final SharedPreferences prefs = getGCMPreferences();
        // The value is 0 when nothing was ever sent or the last upload failed, so the age check
        // below passes in both cases.
        long lastSendTime = prefs.getLong(PREFERENCE_SEND_DATE, 0);

        // Re-send the registration when the last one is older than three days
        if (System.currentTimeMillis() - lastSendTime > 72 * 60 * 60 * 1000) {
            // The limit is 72 * 60 * 60 * 1000 = 259,200,000 ms, which fits in an int. For
            // example, a last upload 100 hours ago is 360,000,000 ms old, which exceeds the limit,
            // so the token is sent again.
            forceSendRegistration(getRegistrationId());
        }
    }

    /**
     * Marked for background execution. Called on a PushManager_ it is queued on a worker thread
     * and returns at once; called through the superclass body it runs on the calling thread.
     */
    @Background
    public void forceSendRegistration(@Nullable String registrationId) {

        List<Long> ids = NotificationManager_.getInstance_(context).getSelectedCategoriesIds();

        if (StringUtils.hasLength(registrationId)) {

            Logger.info("Registration Id : " + registrationId);

            final SharedPreferences prefs = getGCMPreferences();
            final SharedPreferences.Editor editor = prefs.edit();

            try {
                // The boolean is true only when at least one category is selected: ids [3, 7] give
                // true, and an empty list gives false.
                Register registerDTO = new Register("ANDROID", registrationId, settingsManager.getUid(), LanguageHelper.getLanguageISO2Value(), ids.size() > 0, ids);
                restClientProxy.register(registerDTO);
                // The upload time is stamped only after the request returns without a
                // RestException.
                editor.putLong(PREFERENCE_SEND_DATE, System.currentTimeMillis());
            } catch (RestException e) {
                Logger.info("Unable to register to push", e);
                // Reset to 0 so that the next sendRegistrationIfNecessary call retries regardless
                // of age.
                editor.putLong(PREFERENCE_SEND_DATE, 0);
            }
            // A single apply covers both branches and persists the change asynchronously.
            editor.apply();
        }

    }
}
