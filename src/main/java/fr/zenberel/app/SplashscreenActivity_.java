/*
 * Subclass of SplashscreenActivity that supplies its managers, intent extras and views, and sends
 * selected calls to the right thread. onCreate installs this instance's view-change notifier
 * around init_, and init_ registers the listener, fetches the managers and reads the pushId and
 * pushMessage extras. Setting the layout then triggers onViewChanged, which binds the clickable
 * area, close button and progress bar and finally calls afterViews. displayAd, displayAdDelayed,
 * loadNewData, openAdLink and launchMainActivity always run on the main thread, while
 * loadCurrentConfiguration runs on a background executor. IntentBuilder_ builds launch intents
 * that carry the two push extras.
 */
package fr.zenberel.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import fr.zenberel.app.ad.AdManager_;
import fr.zenberel.app.config.ConfigLoaderManager_;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import fr.zenberel.modules.notifications.core.push.PushManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashscreenActivity_
    extends SplashscreenActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_ and tells them each time a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier makes registerOnViewChangedListener in init_ attach the
        // activity to onViewChangedNotifier_; restoring the previous one after super.onCreate
        // keeps later registrations from landing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the managers and extras are ready for the
        // superclass, and requestWindowFeature is called before any content exists, which the
        // platform requires.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This goes through the overridden setContentView, which fires onViewChanged and so
        // afterViews once the views exist.
        setContentView(R.layout.activity_splashscreen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type decides T, so a mismatch surfaces as a
        // ClassCastException where the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the current notifier, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pushManager = PushManager_.getInstance_(this);
        settingsManager = SettingsManager_.getInstance_(this);
        configLoaderManager = ConfigLoaderManager_.getInstance_(this);
        locationManager = LocationManager_.getInstance_(this);
        adManager = AdManager_.getInstance_(this);
        // Reads the launching intent; setIntent runs injectExtras_ again when the intent is
        // replaced.
        injectExtras_();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the superclass has set the view, so the lookups in
        // onViewChanged find the new views.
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

    /**
     * Entry point for a launch intent; chain pushId and pushMessage to add the extras this
     * activity reads back in injectExtras_.
     */
    public static SplashscreenActivity_.IntentBuilder_ intent(Context context) {
        return new SplashscreenActivity_.IntentBuilder_(context);
    }

    public static SplashscreenActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SplashscreenActivity_.IntentBuilder_(fragment);
    }

    public static SplashscreenActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new SplashscreenActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these is null if the layout lacks the id; only closeButton is checked before use.
        clickableArea = ((ViewGroup) hasViews.internalFindViewById(R.id.clickable_area));
        closeButton = ((ImageView) hasViews.internalFindViewById(R.id.close_button));
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SplashscreenActivity_.this.onCloseButtonClick();
                }
            }
            );
        }
        // Runs after all three fields are bound, and again on every later setContentView call.
        afterViews();
    }

    public final static String PUSH_ID_EXTRA = "pushId";
    public final static String PUSH_MESSAGE_EXTRA = "pushMessage";

    /**
     * A field is set only when its key is present, so a missing key keeps the field's current
     * value; a value of another type fails the cast with ClassCastException.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PUSH_ID_EXTRA)) {
                pushId = ((Long) extras_.getSerializable(PUSH_ID_EXTRA));
            }
            if (extras_.containsKey(PUSH_MESSAGE_EXTRA)) {
                pushMessage = ((NotificationMessage) extras_.getSerializable(PUSH_MESSAGE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps pushId and pushMessage in step with the new intent.
        injectExtras_();
    }

    @Override
    void displayAdDelayed(final long delay) {
        // On the main thread the superclass runs directly and synchronously; from any other thread
        // it is posted with zero delay through UiThreadExecutor, so this call returns before the
        // work runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.displayAdDelayed(delay);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SplashscreenActivity_.super.displayAdDelayed(delay);
            }
        }
        , 0L);
    }

    @Override
    void displayAd() {
        // Same main-thread check as displayAdDelayed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.displayAd();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SplashscreenActivity_.super.displayAd();
            }
        }
        , 0L);
    }

    @Override
    public void loadNewData() {
        // Same main-thread check as displayAdDelayed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadNewData();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SplashscreenActivity_.super.loadNewData();
            }
        }
        , 0L);
    }

    @Override
    void openAdLink() {
        // Same main-thread check as displayAdDelayed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.openAdLink();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SplashscreenActivity_.super.openAdLink();
            }
        }
        , 0L);
    }

    @Override
    void launchMainActivity() {
        // Same main-thread check as displayAdDelayed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.launchMainActivity();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SplashscreenActivity_.super.launchMainActivity();
            }
        }
        , 0L);
    }

    @Override
    void loadCurrentConfiguration() {
        // The superclass body always runs on the background executor with an empty id, no delay
        // and an empty serial key, so the caller returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SplashscreenActivity_.super.loadCurrentConfiguration();
                } catch (final Throwable e) {
                    // Hands any Throwable to the default uncaught-exception handler so a failure
                    // on the worker thread still reaches it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * The fragment constructors keep the fragment so startForResult can deliver the result to it
     * instead of to its activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SplashscreenActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SplashscreenActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SplashscreenActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), SplashscreenActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

         /**
          * Stored under PUSH_ID_EXTRA, which injectExtras_ reads back as a Long.
          */
         public SplashscreenActivity_.IntentBuilder_ pushId(Long pushId) {
            return super.extra(PUSH_ID_EXTRA, pushId) ;
        }

        public SplashscreenActivity_.IntentBuilder_ pushMessage(NotificationMessage pushMessage) {
            return super.extra(PUSH_MESSAGE_EXTRA, pushMessage) ;
        }

    }

}
