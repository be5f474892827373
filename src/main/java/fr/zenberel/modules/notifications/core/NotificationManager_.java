package fr.zenberel.modules.notifications.core;

import android.content.Context;
import android.support.annotation.NonNull;

import fr.zenberel.modules.notifications.core.rest.RestClientProxy_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationManager_
    extends NotificationManager
{

    private static NotificationManager_ instance_;
    private Context context_;

    private NotificationManager_(Context context) {
        context_ = context;
    }

    public static NotificationManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored so the singleton does not hold an activity.
            instance_ = new NotificationManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        restClientProxy = RestClientProxy_.getInstance_(context_);
    }

    @Override
    public void updateDataAsync(@NonNull final NotificationCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NotificationManager_.super.updateDataAsync(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
