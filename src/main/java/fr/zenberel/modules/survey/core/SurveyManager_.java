/*
 * Subclass of SurveyManager that fills its injected collaborators from a Context and runs result
 * sending on a background thread. Each getInstance_ call builds a new manager and wires the fields
 * in init_, and rebind swaps the context and creates every collaborator again.
 */
package fr.zenberel.modules.survey.core;

import android.content.Context;
import android.support.annotation.NonNull;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.core.push.PushManager_;
import fr.zenberel.modules.survey.core.model.Survey;
import fr.zenberel.modules.survey.core.rest.RestClientProxy_;

import org.androidannotations.api.BackgroundExecutor;

public final class SurveyManager_
        extends SurveyManager {
    private Context context;

    private SurveyManager_(Context context) {
        this.context = context;
        init_();
    }

    public static SurveyManager_ getInstance_(Context context) {
        return new SurveyManager_(context);
    }

    private void init_() {
        restClientProxy = RestClientProxy_.getInstance_(context);
        cacheManager = CacheManager_.getInstance_(context);
        settingsManager = SettingsManager_.getInstance_(context);
        pushManager = PushManager_.getInstance_(context);
        notificationManager = NotificationManager_.getInstance_(context);
    }

    /**
     * Calls init_ again so all five dependencies come from the new context and the old ones are
     * replaced.
     */
    public void rebind(Context context) {
        this.context = context;
        init_();
    }

    @Override
    public void sendSurveyResults(@NonNull final Survey survey, @NonNull final CacheManager.CacheCallback<String> callback) {

        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 0L, "") {
                    @Override
                    public void execute() {
                        try {
                            SurveyManager_.super.sendSurveyResults(survey, callback);
                        } catch (final Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread
                                    .currentThread(), e);
                        }
                    }
                }
        );
    }


}
