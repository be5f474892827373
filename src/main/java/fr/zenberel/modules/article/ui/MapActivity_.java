/*
 * Order matters in onCreate. The extras are read and the listener registered before the superclass
 * onCreate, and the layout is set only after the previous notifier is put back, so the view-change
 * event reaches this activity's own notifier. The threading wrappers call the MapActivity versions
 * through super, so the method bodies stay in the parent while the thread dispatch happens here.
 * IntentBuilder_ writes extras under the same key constants that injectExtras_ reads, so renaming
 * a key on one side alone loses the value.
 */
package fr.zenberel.modules.article.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.article.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that injects intent extras, calls afterViews once the content view is set and
 * runs the background and UI-thread methods; it is the class to start via intent().
 */
public final class MapActivity_ extends MapActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by IntentBuilder_ and injectExtras_; the first four match the names of
     * the fields they fill.
     */
    public static final String LATITUDE_EXTRA = "latitude";
    public static final String LONGITUDE_EXTRA = "longitude";
    public static final String TITLE_EXTRA = "title";
    public static final String ADDRESS_EXTRA = "address";
    /**
     * These two keys fill sourceId and overidedTitle, which MapActivity inherits from its
     * superclass.
     */
    public static final String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
    public static final String SOURCE_ID_EXTRA = "sourceIdArg";
    /**
     * This notifier is owned by this activity: each setContentView fires it, and onViewChanged
     * answers with afterViews.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the registration inside init_ land on it. The
        // previous notifier is put back afterwards so that other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because it runs after super.onCreate, this triggers the first notification, and so the
        // first afterViews, with the views already in place.
        setContentView(R.layout.zenberel_activity_web);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails where the result is used,
        // not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static MapActivity_.IntentBuilder_ intent(Context context) {
        return new MapActivity_.IntentBuilder_(context);
    }

    public static MapActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MapActivity_.IntentBuilder_(fragment);
    }

    public static MapActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MapActivity_.IntentBuilder_(supportFragment);
    }

    private void injectExtras_() {
        // Each extra is copied only if present, so a missing key leaves its field at the default;
        // latitude, for example, stays at 0.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                sourceId = extras_.getLong(SOURCE_ID_EXTRA);
            }
            if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
                overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
            }
            if (extras_.containsKey(LATITUDE_EXTRA)) {
                latitude = extras_.getDouble(LATITUDE_EXTRA);
            }
            if (extras_.containsKey(LONGITUDE_EXTRA)) {
                longitude = extras_.getDouble(LONGITUDE_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(ADDRESS_EXTRA)) {
                address = extras_.getString(ADDRESS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps the fields in step with a newer intent, but a map already
        // shown is not redrawn by this.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    @Override
    void findAddress(final String address) {
        // The body runs on BackgroundExecutor, and any Throwable is passed to the default uncaught
        // handler instead of being lost with the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MapActivity_.super.findAddress(address);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showPosition(final double latitude, final double longitude) {
        // The real showPosition is posted to the UI thread with no delay, because map calls must
        // run there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MapActivity_.super.showPosition(latitude, longitude);
            }
        }, 0L);
    }

    @Override
    public void setLoadingState(final boolean loadingState) {
        // The call runs at once on the main thread and is posted otherwise; startFragmentWithTag
        // below follows the same rule.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(loadingState);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MapActivity_.super.setLoadingState(loadingState);
                }
            }, 0L);
        }
    }

    @Override
    protected void startFragmentWithTag(@Nullable final String tag, @Nullable final android.support.v4.app.Fragment fragment, final boolean isAnimated, final boolean withPopBackStack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(tag, fragment, isAnimated, withPopBackStack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MapActivity_.super.startFragmentWithTag(tag, fragment, isAnimated, withPopBackStack);
                }
            }, 0L);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MapActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on which constructor is used;
         * startForResult checks them to choose who starts the activity.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, MapActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MapActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MapActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The starter is chosen in this order: support fragment, then platform fragment, then
            // activity context. A context that is not an activity gets a plain startActivity, so
            // no result comes back for requestCode. The support fragment branch passes no options.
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
         * Each setter stores one extra under its key constant and returns this builder, so calls
         * can chain.
         */
        public MapActivity_.IntentBuilder_ sourceId(long sourceId) {
            return super.extra(SOURCE_ID_EXTRA, sourceId);
        }

        public MapActivity_.IntentBuilder_ overidedTitle(String overidedTitle) {
            return super.extra(OVERIDED_TITLE_EXTRA, overidedTitle);
        }

        /**
         * Set latitude and longitude, or address. The activity geocodes the address only when both
         * coordinates are 0.
         */
        public MapActivity_.IntentBuilder_ latitude(double latitude) {
            return super.extra(LATITUDE_EXTRA, latitude);
        }

        public MapActivity_.IntentBuilder_ longitude(double longitude) {
            return super.extra(LONGITUDE_EXTRA, longitude);
        }

        public MapActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public MapActivity_.IntentBuilder_ address(String address) {
            return super.extra(ADDRESS_EXTRA, address);
        }

    }

}
