/*
 * Subclass of PushManager that fills its collaborators from a Context and moves
 * forceSendRegistration onto BackgroundExecutor.
 */
package fr.zenberel.modules.notifications.core.push;

import android.content.Context;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.notifications.core.rest.RestClientProxy_;

import org.androidannotations.api.BackgroundExecutor;

public final class PushManager_ extends PushManager {
  private Context context_;
  
  private PushManager_(Context context) {
    context_ = context;
    init_();
  }

  /**
   * Builds a new instance on every call, so instances share nothing except what PushManager keeps
   * in SharedPreferences.
   */
  public static PushManager_ getInstance_(Context context) {
    return new PushManager_(context);
  }

  private void init_() {
    restClientProxy = RestClientProxy_.getInstance_(context_);
    settingsManager = SettingsManager_.getInstance_(context_);
    cacheManager = CacheManager_.getInstance_(context_);
    context = context_;
  }

  /**
   * Replaces the context and rebuilds every collaborator from it.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  @Override
  public void forceSendRegistration(final @Nullable String registrationId) {
    // The task is queued with zero delay, so the caller, setRegistrationId included, returns
    // before the upload runs.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          PushManager_.super.forceSendRegistration(registrationId);
        } catch (Throwable e) {
          // A failure during the upload goes to the default uncaught exception handler instead of
          // being lost on the worker thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
