/*
 * Subclass of MainActivity that fills its injected fields and bound views, and makes some of its
 * calls run on a required thread. onCreate sets the singleton managers and intent extras before
 * super.onCreate runs. setContentView then fires onViewChanged, which binds bottomBar and
 * drawerLayout and calls afterViews. Several overrides run the superclass method directly on the
 * main thread and post it to the UI thread from any other thread, while managePushData always runs
 * on a background executor. IntentBuilder_ builds intents that carry the same extra keys that
 * injectExtras_ reads back.
 */
package fr.zenberel.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.app.ad.AdManager_;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.SourceUpdateEvent;
import fr.zenberel.modules.common.analytics.AnalyticsHelper_;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys for the intent extras. injectExtras_ and IntentBuilder_ repeat them as literals, so a
     * renamed key must be changed in all three places.
     */
    public static final String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
    public static final String PUSH_ID_EXTRA = "pushId";
    public static final String PUSH_MESSAGE_EXTRA = "pushMessage";
    public static final String SOURCE_ID_EXTRA = "sourceIdArg";
    /**
     * Collects the listeners registered during init_ and calls them back each time a content view
     * is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this activity's notifier while init_ and super.onCreate run, so
        // the registration in init_ is made on onViewChangedNotifier_. The call at 47 then
        // restores the previous notifier for other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called only after super.onCreate, so onViewChanged and afterViews run once the injected
        // fields and extras are already set.
        setContentView(R.layout.lp_app_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look up views through the HasViews interface.
        return findViewById(id);
    }

    /**
     * Runs before super.onCreate, so the superclass's onCreate can already use the managers and
     * extras.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        analyticsHelper = AnalyticsHelper_.getInstance_(this);
        notificationManager = NotificationManager_.getInstance_(this);
        settingsManager = SettingsManager_.getInstance_(this);
        adManager = AdManager_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies the listeners, so calling any of them again rebinds
        // the views and runs afterViews once more.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    public static MainActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MainActivity_.IntentBuilder_(fragment);
    }

    public static MainActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no view with this id, the field is left null. If the id belongs to a
        // view of another type, the cast throws.
        bottomBar = ((ViewGroup) hasViews.internalFindViewById(R.id.bottomBar));
        drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        afterViews();
    }

    private void injectExtras_() {
        // A null bundle leaves every field unchanged. Each field is written only when its key is
        // present, so an absent key keeps the value from an earlier intent.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("sourceIdArg")) {
                // Reads a primitive long, so sourceId keeps its default unless the caller supplied
                // the extra.
                sourceId = extras_.getLong("sourceIdArg");
            }
            if (extras_.containsKey("moduleTitleArg")) {
                overidedTitle = extras_.getString("moduleTitleArg");
            }
            if (extras_.containsKey("pushId")) {
                // Read as a Serializable and cast, so a value stored under this key with another
                // type makes the cast throw here.
                pushId = ((Long) extras_.getSerializable("pushId"));
            }
            if (extras_.containsKey("pushMessage")) {
                pushMessage = ((NotificationMessage) extras_.getSerializable("pushMessage"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again so the fields follow the new intent; keys that the new intent
        // lacks keep their old values.
        injectExtras_();
    }

    @Override
    public void setLoadingState(final boolean active) {
        // On the main thread the superclass runs synchronously. From any other thread the call is
        // posted with zero delay, so this method returns before the work is done.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.setLoadingState(active);
                }

            }, 0L);
        }
    }

    @Override
    protected void startFragmentWithTag(@Nullable final String tag, @Nullable final android.support.v4.app.Fragment fragment, final boolean isAnimated, final boolean withPopBackStack) {
        // The arguments are captured as finals so the posted task passes the same values to the
        // superclass method.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(tag, fragment, isAnimated, withPopBackStack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.startFragmentWithTag(tag, fragment, isAnimated, withPopBackStack);
                }

            }, 0L);
        }
    }

    @Override
    protected void redirectDataModel(final DataModel dataModel) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.redirectDataModel(dataModel);
                }

            }, 0L);
        }
    }

    @Override
    protected void onRemoteDataComplete() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRemoteDataComplete();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.onRemoteDataComplete();
                }

            }, 0L);
        }
    }

    @Override
    public void onEvent(final SourceUpdateEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.onEvent(event);
                }

            }, 0L);
        }
    }

    @Override
    void managePushData(final NotificationMessage pushMessage, final Long pushId) {
        // Always queues the superclass work on a background thread, even when called from the main
        // thread, and returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.managePushData(pushMessage, pushId);
                } catch (Throwable e) {
                    // Passes any failure to the default uncaught exception handler instead of
                    // losing it inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Fluent builder for intents that start MainActivity_. It remembers which kind of caller it
     * was built from so that startForResult can pick the matching start method.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so the
            // result is delivered to it.
            super(fragment.getActivity(), MainActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of checks: support fragment, then platform fragment, then an Activity context,
            // and lastly a plain context. The plain-context path uses startActivity, so
            // requestCode is dropped and no result comes back. The support-fragment path does not
            // pass lastOptions.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under the key that injectExtras_ reads and returns the
         * builder for chaining.
         */
        public MainActivity_.IntentBuilder_ sourceId(long sourceId) {
            return super.extra("sourceIdArg", sourceId);
        }

        public MainActivity_.IntentBuilder_ overidedTitle(String overidedTitle) {
            return super.extra("moduleTitleArg", overidedTitle);
        }

        public MainActivity_.IntentBuilder_ pushId(Long pushId) {
            return super.extra("pushId", pushId);
        }

        public MainActivity_.IntentBuilder_ pushMessage(NotificationMessage pushMessage) {
            return super.extra("pushMessage", pushMessage);
        }

    }

}
