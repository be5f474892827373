/*
 * Subclass that supplies the singleton and the background dispatch for the config loader.
 * getInstance_ builds one instance on the application context and fills the injected fields. Each
 * public loader method is overridden to run the parent's body as a BackgroundExecutor task.
 */
package fr.zenberel.app.config;

import android.content.Context;
import android.support.annotation.NonNull;

import fr.zenberel.modules.common.SettingsManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConfigLoaderManager_
    extends ConfigLoaderManager
{

    private static ConfigLoaderManager_ instance_;
    private Context context_;

    private ConfigLoaderManager_(Context context) {
        context_ = context;
    }

    /**
     * Created on the first call from that context's application context; later calls return the
     * same instance whatever context they pass.
     */
    public static ConfigLoaderManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is cleared while the instance is built and initialised,
            // then restored.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ConfigLoaderManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        // Fills the parent's injected fields: the settings bean and the context used by every
        // loader method.
        settingsManager = SettingsManager_.getInstance_(context_);
        context = context_;
    }

    @Override
    public void initializeConfiguration(final ConfigLoaderManager.OnConfigurationLoaded callback) {
        // The caller returns at once and the parent's body runs on a worker thread, so the
        // callbacks are invoked from that thread too.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ConfigLoaderManager_.super.initializeConfiguration(callback);
                } catch (Throwable e) {
                    // Any Throwable from the parent's body is passed to the default uncaught
                    // exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void loadConfiguration(final ConfigLoaderManager.OnConfigurationLoaded callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ConfigLoaderManager_.super.loadConfiguration(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void downloadConfigurationUpdate(@NonNull final ConfigLoaderManager.OnConfigurationUpdate callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ConfigLoaderManager_.super.downloadConfigurationUpdate(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
