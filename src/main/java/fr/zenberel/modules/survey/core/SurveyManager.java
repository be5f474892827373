/*
 * Fetches single surveys and survey lists through the REST proxy, passing each fetch through the
 * cache manager under a key built from the survey id or the source id, and posts answers back to
 * the web service. Answered and skipped state is kept per survey as boolean preferences, so the
 * static checks work without a manager instance. When a survey of type PUSH is sent, the unticked
 * options of its first screen are also handed to the notification manager as category ids.
 */
package fr.zenberel.modules.survey.core;

import android.support.annotation.NonNull;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.PreferenceUtils;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.push.PushManager;
import fr.zenberel.modules.survey.core.model.Screen;
import fr.zenberel.modules.survey.core.model.Survey;
import fr.zenberel.modules.survey.core.model.SurveyList;
import fr.zenberel.modules.survey.core.rest.RestClientProxy;
import fr.zenberel.modules.survey.core.rest.converter.SurveyConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class SurveyManager extends AbstractManager {
    /**
     * Cache key patterns whose %d is filled with a survey id or a source id; Locale.US keeps the
     * digits ASCII whatever the device locale.
     */
    private static final String CACHE_KEY_SURVEY = "Survey_%d";
    private static final String CACHE_KEY_SURVEY_LIST = "SurveyList_%d";

    /**
     * Preference key prefixes to which the survey id is appended, e.g. survey 42 gives SURVEY_42
     * and SURVEY_IGNORED_42.
     */
    private static final String SURVEY_ALREADY_ANSWERED = "SURVEY_";
    private static final String SURVEY_IGNORED = "SURVEY_IGNORED_";

    @Bean
    CacheManager cacheManager;

    @Bean
    RestClientProxy restClientProxy;

    @Bean
    SettingsManager settingsManager;

    @Bean
    PushManager pushManager;

    @Bean
    NotificationManager notificationManager;

    /**
     * Uses the ASYNC_ONLY strategy under the key Survey_<id>, with loadSurvey as the loader; the
     * result or the error reaches the callback through the cache manager.
     */
    public void retrieveSurvey(CacheManager.CacheCallback<Survey> callback, final long id, final String type) {
        String cacheKey = String.format(Locale.US, CACHE_KEY_SURVEY, id);
        cacheManager.execute(
                cacheKey,
                CacheStrategy.ASYNC_ONLY,
                new CacheManager.AsyncExecutor<Survey>() {

                    @Override
                    public Survey execute() throws Exception {
                        return loadSurvey(id, type);
                    }
                },
                callback
        );
    }

    private Survey loadSurvey(long id, String type) throws RestException {
        Logger.info("Loading survey %d (%s) from WS", id, type);
        return SurveyConverter.fromDTO(restClientProxy.getSurvey(id, type));
    }

    /**
     * Runs off the main thread through the generated subclass. Notification categories are updated
     * before the send is tried, and the answered flag is set only after the send succeeds, so a
     * failed send leaves the survey unanswered.
     */
    @Background
    public void sendSurveyResults(@NonNull Survey survey, @NonNull CacheManager.CacheCallback<String> callback) {
        if ("PUSH".equals(survey.getType())) {
            List<Screen> screens = survey.getScreens();
            if (CollectionUtils.hasItems(screens)) {
                List<Screen.Option> options = screens.get(0).getOptions();
                if (options != null) {
                    // Collects the id of every unticked option, e.g. options 3 (ticked) and 5
                    // (unticked) give [5]; with no screens or null options, notification settings
                    // stay as they were.
                    ArrayList<Long> notSelectedCategoryIds = new ArrayList<>();
                    for (Screen.Option o : options) {
                        if (!o.isSelected()) {
                            notSelectedCategoryIds.add(o.getId());
                        }
                    }
                    notificationManager.setNotSelectedCategoryIds(notSelectedCategoryIds);
                }
            }
        }
        try {
            restClientProxy.sendSurvey(survey.getId(), SurveyConverter.toDTO(survey, pushManager.getRegistrationId(), settingsManager.getUid()));
            PreferenceUtils.putBoolean(SURVEY_ALREADY_ANSWERED + survey.getId(), true);
            callback.onDataRetrieved("", false, null);
        } catch (RestException e) {
            callback.onDataNotRetrieved(e);
        }
    }

    /**
     * Keyed by the current source id, so each source has its own cached list; cacheDuration is
     * passed to the cache manager as the strategy argument.
     */
    public void retrieveSurveyList(CacheManager.CacheCallback<SurveyList> callback, int cacheDuration) {
        String cacheKey = String.format(Locale.US, CACHE_KEY_SURVEY_LIST, getSourceId());
        cacheManager.execute(
                cacheKey,
                cacheDuration,
                new CacheManager.AsyncExecutor<SurveyList>() {

                    @Override
                    public SurveyList execute() throws Exception {
                        return restClientProxy.getSurveyList(getSourceId());
                    }
                },
                callback
        );
    }

    public static boolean isAlreadyAnswered(long idSurvey) {
        return PreferenceUtils.getBoolean(SURVEY_ALREADY_ANSWERED + idSurvey);
    }

    /**
     * A survey that was answered also counts as ignored, so startup skips it even if it was never
     * dismissed.
     */
    public static boolean isIgnoredAtStartup(long idSurvey) {
        return isAlreadyAnswered(idSurvey) || PreferenceUtils.getBoolean(SURVEY_IGNORED + idSurvey);
    }

    public static void markAsIgnoredAtStartup(long idSurvey) {
        PreferenceUtils.putBoolean(SURVEY_IGNORED + idSurvey, true);
    }
}
