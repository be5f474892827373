/*
 * Builds the single CacheManager from the application context on first use, and fills its context
 * field before handing it out.
 */
package fr.zenberel.modules.common.cache;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CacheManager_
    extends CacheManager
{

    private static CacheManager_ instance_;
    private Context context_;

    private CacheManager_(Context context) {
        context_ = context;
    }

    public static CacheManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is set aside while the bean is built, so nothing registers with a
            // screen; it is put back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored so the singleton does not hold an activity.
            instance_ = new CacheManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // This fills the field that load reads for the generic error message; without it, a null
        // fetch result would fail on context.
        context = context_;
    }

}
