/*
 * Subclasses RssPagerActivity to read sourceId, overidedTitle and index from the launching intent
 * and to bind the pager view. In onCreate, init_ registers the listener and reads the extras while
 * this activity's notifier is current, then the parent runs and the layout is set. Every
 * setContentView overload fires the notifier, so onViewChanged binds pager and calls afterViews
 * each time content is set. IntentBuilder_ writes extras under the keys injectExtras_ reads, and
 * setIntent reads them again.
 */
package fr.zenberel.modules.rss.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.rss.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RssPagerActivity_
        extends RssPagerActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by injectExtras_ and the IntentBuilder_ setters.
     */
    public static final String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
    public static final String SOURCE_ID_EXTRA = "sourceIdArg";
    public static final String INDEX_EXTRA = "index";
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the parent's onCreate, so afterViews, reached through onViewChanged, sees the
        // injected extras. It still fires because setContentView notifies the instance field
        // directly, not the notifier that was just restored.
        setContentView(R.layout.lp_rss_pager);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unlike the fragment there is no null guard; an id absent from the current content simply
        // yields null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pager = (ViewPager) hasViews.internalFindViewById(R.id.pager);
        // Runs on every setContentView call, so setting the content again repeats afterViews.
        afterViews();
    }

    private void injectExtras_() {
        Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        // Keys that are absent leave the fields at their current values.
        if (extras_ != null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                sourceId = extras_.getLong(SOURCE_ID_EXTRA);
            }
            if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
                overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
            }
            if (extras_.containsKey(INDEX_EXTRA)) {
                index = extras_.getInt(INDEX_EXTRA);
            }
        }
    }

    /**
     * Starts this activity with extras set through the typed setters; the fragment constructors
     * use the fragment's activity as the context and remember the fragment so a result can be
     * routed back to it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RssPagerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RssPagerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RssPagerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment first (without lastOptions), then framework fragment,
            // then an Activity context. Any other context falls back to startActivity, where
            // requestCode is not passed and no result can come back.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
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

        public IntentBuilder_ sourceId(long sourceId) {
            return super.extra(SOURCE_ID_EXTRA, sourceId);
        }

        public IntentBuilder_ overidedTitle(String overidedTitle) {
            return super.extra(OVERIDED_TITLE_EXTRA, overidedTitle);
        }

        public IntentBuilder_ index(int index) {
            return super.extra(INDEX_EXTRA, index);
        }
    }

    @Override
    public void setLoadingState(final boolean isLoading) {
        // Always ends up on the main thread: called elsewhere, it is posted with no delay, and
        // there is no lifecycle check unlike the fragment.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.setLoadingState(isLoading);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    RssPagerActivity_.super.setLoadingState(isLoading);
                }
            }, 0);
        }
    }

    @Override
    protected void startFragmentWithTag(@Nullable final String tag, @Nullable final android.support.v4.app.Fragment fragment, final boolean isAnimated, final boolean withPopBackStack) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.startFragmentWithTag(tag, fragment, isAnimated, withPopBackStack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    RssPagerActivity_.super.startFragmentWithTag(tag, fragment, isAnimated, withPopBackStack);
                }
            }, 0);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so a new intent overwrites them. Keys it lacks keep their old
        // values; an intent with only index changes index and leaves sourceId as it was.
        super.setIntent(newIntent);
        injectExtras_();
    }

}
