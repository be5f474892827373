/*
 * Subclass of WebViewActivity that copies intent extras into fields, runs afterViews once a
 * content view is set, moves some calls onto the main thread and builds launch intents. In
 * onCreate the extras are read before the layout is set, so afterViews already sees url and the
 * title. Setting any content view notifies the activity's own notifier, which calls back
 * onViewChanged. setIntent reads the extras again, and IntentBuilder_ writes the same extra keys
 * that injectExtras_ reads.
 */
package fr.zenberel.modules.common.ui;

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

import fr.zenberel.modules.common.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewActivity_ extends WebViewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per activity; this activity registers itself on it in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one only while init_ and super.onCreate run,
        // so the registration in init_ lands on it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored. It still notifies onViewChangedNotifier_ directly,
        // which triggers afterViews.
        setContentView(R.layout.zenberel_activity_web);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every setContentView overload notifies only after the view is in place, so afterViews runs
     * again on each content change.
     */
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

    /**
     * Entry points for building a launch intent from a context, a platform fragment or a support
     * fragment.
     */
    public static WebViewActivity_.IntentBuilder_ intent(Context context) {
        return new WebViewActivity_.IntentBuilder_(context);
    }

    public static WebViewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WebViewActivity_.IntentBuilder_(fragment);
    }

    public static WebViewActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new WebViewActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Only keys that are present are copied, so missing extras leave the fields unchanged. The
     * keys differ from the field names: moduleTitleArg fills overidedTitle and sourceIdArg fills
     * sourceId.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("sourceIdArg")) {
                sourceId = extras_.getLong("sourceIdArg");
            }
            if (extras_.containsKey("moduleTitleArg")) {
                overidedTitle = extras_.getString("moduleTitleArg");
            }
            if (extras_.containsKey("url")) {
                url = extras_.getString("url");
            }
        }
    }

    /**
     * Reads the extras again so the fields follow the new intent; afterViews is not rerun here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    /**
     * Runs directly when already on the main thread. Otherwise the call is queued to it through
     * UiThreadExecutor with an empty task id and zero delay, so background callers can use it.
     */
    @Override
    public void setLoadingState(final boolean loadingState) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(loadingState);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    WebViewActivity_.super.setLoadingState(loadingState);
                }
            }, 0L);
        }
    }

    /**
     * Uses the same main-thread dispatch as setLoadingState.
     */
    @Override
    protected void startFragmentWithTag(@Nullable final String tag, @Nullable final android.support.v4.app.Fragment fragment, final boolean isAnimated, final boolean withPopBackStack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(tag, fragment, isAnimated, withPopBackStack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    WebViewActivity_.super.startFragmentWithTag(tag, fragment, isAnimated, withPopBackStack);
                }
            }, 0L);
        }
    }

    /**
     * Builds the launch intent and remembers the fragment it came from, so that results go back to
     * that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WebViewActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, WebViewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes the fragment's activity as the context, so the fragment must already be
            // attached.
            super(fragment.getActivity(), WebViewActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WebViewActivity_.class);
            fragmentSupport = fragment;
        }

        /**
         * Picks the launcher in this order: support fragment, platform fragment, then an Activity
         * context. A context that is not an Activity only starts the activity, so no result is
         * delivered.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        public WebViewActivity_.IntentBuilder_ sourceId(long sourceId) {
            return super.extra("sourceIdArg", sourceId);
        }

        public WebViewActivity_.IntentBuilder_ overidedTitle(String overidedTitle) {
            return super.extra("moduleTitleArg", overidedTitle);
        }

        public WebViewActivity_.IntentBuilder_ url(String url) {
            return super.extra("url", url);
        }

    }

    /**
     * Extra keys that match those read in injectExtras_.
     */
    public static final String URL_EXTRA = "url";
    public static final String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
    public static final String SOURCE_ID_EXTRA = "sourceIdArg";

}
