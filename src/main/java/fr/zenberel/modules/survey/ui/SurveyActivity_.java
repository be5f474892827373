/*
 * Extends SurveyActivity to fill its fields from launch extras, bind its views by id and run
 * selected callbacks on the main thread. onCreate installs this instance's notifier while init_
 * registers as its listener, obtains the survey manager and reads the extras. setContentView then
 * fires the notifier, so onViewChanged looks up the toolbar, progress bars and container and calls
 * afterViews only after the extras are in place. The overridden UI methods run the SurveyActivity
 * version directly on the main thread and post it through UiThreadExecutor from any other thread.
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads, then launches the activity.
 */
package fr.zenberel.modules.survey.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.SurveyManager_;
import fr.zenberel.modules.survey.core.model.Survey;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SurveyActivity_ extends SurveyActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These extra keys are written by IntentBuilder_ and read by injectExtras_, so changing one
     * string breaks the link between the two.
     */
    public final static String IDS_EXTRA = "ids";
    public final static String NO_IGNORE_EXTRA = "noIgnore";
    public final static String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
    public final static String SOURCE_ID_EXTRA = "sourceIdArg";
    public final static String TYPES_EXTRA = "types";
    /**
     * Collects this activity as a view-change listener during onCreate and notifies it each time
     * content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier lives in a static slot. It is swapped in before init_ registers
        // this listener and restored after super.onCreate, which leaves any previously installed
        // notifier with its owner.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so the extras and the manager are already injected when the
        // resulting view notification runs afterViews.
        setContentView(R.layout.survey_activity_survey);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller asking for the wrong view type gets a
        // ClassCastException at its assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        surveyManager = SurveyManager_.getInstance_(this);
        injectExtras_();
    }

    /**
     * Each setContentView variant rebinds the view fields. Replacing the content later therefore
     * refreshes the toolbar, container and progress bars and runs afterViews again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SurveyActivity_ .IntentBuilder_ intent(Context context) {
        return new SurveyActivity_ .IntentBuilder_(context);
    }

    public static SurveyActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new SurveyActivity_ .IntentBuilder_(fragment);
    }

    public static SurveyActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SurveyActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById yields null when the layout lacks an id. afterViews runs only after all
        // four lookups.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        topProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.top_progress_bar));
        container = hasViews.internalFindViewById(R.id.container);
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progress_bar));
        afterViews();
    }

    /**
     * Only keys present in the extras are copied. A missing key, or a null extras bundle, leaves
     * the field at its current value; for example, an intent carrying only ids and types keeps
     * noIgnore and sourceId unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                sourceId = extras_.getLong(SOURCE_ID_EXTRA);
            }
            if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
                overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
            }
            if (extras_.containsKey(IDS_EXTRA)) {
                ids = extras_.getIntegerArrayList(IDS_EXTRA);
            }
            if (extras_.containsKey(TYPES_EXTRA)) {
                types = extras_.getStringArrayList(TYPES_EXTRA);
            }
            if (extras_.containsKey(NO_IGNORE_EXTRA)) {
                noIgnore = extras_.getBoolean(NO_IGNORE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so the fields follow the replacement intent, since onCreate does not
        // run again for it.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public void setLoadingState(final boolean active) {
        // On the main thread the call goes through synchronously. Elsewhere it is posted with an
        // empty id and zero delay, and the caller returns before the state changes.
        if (Thread.currentThread() == (Looper.getMainLooper().getThread())) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The qualified super call runs SurveyActivity's body rather than this
                    // override.
                    SurveyActivity_.super.setLoadingState(active);
                }

            }, 0);
        }
    }

    /**
     * Uses the same thread dispatch as setLoadingState; tag and fragment may be null and are
     * passed on unchanged.
     */
    protected void startFragmentWithTag(@Nullable final String tag, @Nullable final android.support.v4.app.Fragment fragment, final boolean isAnimated, final boolean withPopBackStack) {
        if (Thread.currentThread() == (Looper.getMainLooper().getThread())) {
            super.startFragmentWithTag(tag, fragment, isAnimated, withPopBackStack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SurveyActivity_.super.startFragmentWithTag(tag, fragment, isAnimated, withPopBackStack);
                }

            }, 0);
        }
    }

    /**
     * Unlike the other overrides, this one posts even when already on the main thread. The base
     * load therefore runs on a later pass of the main loop, after the current callback returns.
     */
    void load() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SurveyActivity_.super.load();
            }

        }, 0);
    }

    protected void onDataError() {
        if (Thread.currentThread() == (Looper.getMainLooper().getThread())) {
            super.onDataError();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SurveyActivity_.super.onDataError();
                }

            }, 0);
        }
    }

    /**
     * The posted runnable captures the survey reference and hands it over as-is once the main
     * thread runs it.
     */
    protected void onDataLoaded(final Survey survey) {
        if (Thread.currentThread() == (Looper.getMainLooper().getThread())) {
            super.onDataLoaded(survey);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SurveyActivity_.super.onDataLoaded(survey);
                }

            }, 0);
        }
    }

    /**
     * Fluent builder that fills an intent aimed at SurveyActivity_; each setter returns the
     * builder for chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SurveyActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these is set, chosen by the constructor, and it decides where
         * startForResult routes the launch.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SurveyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SurveyActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SurveyActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Routing order is support fragment, then framework fragment, then an Activity
            // context, then any other context. Only the first three deliver a result for
            // requestCode; the last starts the activity without one.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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

        public SurveyActivity_ .IntentBuilder_ sourceId(long sourceId) {
            return super.extra(SOURCE_ID_EXTRA, sourceId);
        }

        public SurveyActivity_ .IntentBuilder_ overidedTitle(String overidedTitle) {
            return super.extra(OVERIDED_TITLE_EXTRA, overidedTitle);
        }

        /**
         * List of survey ids
         */
        public SurveyActivity_ .IntentBuilder_ ids(ArrayList<Integer> ids) {
            // Element i pairs with element i of types. SurveyListFragment passes a single id with
            // "NORMAL".
            return super.extra(IDS_EXTRA, ids);
        }

        /**
         * List of type matching ids array
         */
        public SurveyActivity_ .IntentBuilder_ types(ArrayList<String> types) {
            return super.extra(TYPES_EXTRA, types);
        }

        public SurveyActivity_ .IntentBuilder_ noIgnore(boolean noIgnore) {
            // injectExtras_ reads this back into noIgnore only when this setter was called.
            return super.extra(NO_IGNORE_EXTRA, noIgnore);
        }

    }

}
