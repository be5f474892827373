/*
 * Builds the notification manager with its REST proxy created from the given context. It also runs
 * updateDataAsync on AndroidAnnotations' BackgroundExecutor instead of the calling thread.
 */
package fr.zenberel.modules.notifications.core;

import android.content.Context;
import android.support.annotation.NonNull;

import fr.zenberel.modules.notifications.core.rest.RestClientProxy_;

import org.androidannotations.api.BackgroundExecutor;

public final class NotificationManager_
    extends NotificationManager
{

    private Context context_;

    private NotificationManager_(Context context) {
        context_ = context;
        init_();
    }

    public static NotificationManager_ getInstance_(Context context) {
        return new NotificationManager_(context);
    }

    private void init_() {
        restClientProxy = RestClientProxy_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updateDataAsync(@NonNull final NotificationCallback callback) {
        // Queues the inherited method on BackgroundExecutor, so this call returns at once and the
        // callback later runs on that background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NotificationManager_.super.updateDataAsync(callback);
                } catch (Throwable e) {
                    // Any Throwable, the callback's included, is handed to the default uncaught
                    // exception handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
