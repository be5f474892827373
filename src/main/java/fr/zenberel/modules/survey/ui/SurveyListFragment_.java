/*
 * Extends SurveyListFragment to fill its fields from fragment arguments, bind its views once the
 * view exists and guard UI callbacks against a destroyed view. onCreate installs this instance's
 * notifier while init_ registers the listener, reads the arguments and obtains the manager.
 * onViewCreated then fires the notifier, so onViewChanged looks up the list, the swipe layout and
 * the state views. viewDestroyed_ is true until onCreateView and again after onDestroyView, and it
 * gates every guarded method, each of which runs on the main thread or is posted there.
 * FragmentBuilder_ stores arguments under the same keys that injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.survey.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.SurveyManager_;
import fr.zenberel.modules.survey.core.model.SurveyList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SurveyListFragment_
    extends SurveyListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * FragmentBuilder_ writes these argument keys and injectFragmentArguments_ reads them.
     * OVERRIDE_TITLE_ARG and SOURCE_ID_ARG hold the same strings as SurveyActivity_'s title and
     * source id extras.
     */
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    /**
     * Used as hard ID restriction to display only survey related to a given hard id source
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Starts true, so guarded calls made before onCreateView are dropped. volatile makes each
     * write visible to whichever thread reads the flag next.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses the same notifier swap as the activity: the registration in init_ must reach this
        // instance's notifier, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so a view notification at
        // those times would assign nulls.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the base class; keeping it here lets internalFindViewById search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the fragment no longer holds the destroyed hierarchy. It
        // also marks the view as gone for any guarded callbacks still queued.
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        progress_bar = null;
        empty = null;
        error = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity is non-null here because onCreate runs after the fragment is attached.
        manager = SurveyManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification fires after super.onViewCreated, so views are bound after the base
        // class has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SurveyListFragment_ .FragmentBuilder_ builder() {
        return new SurveyListFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        progress_bar = hasViews.internalFindViewById(R.id.progress_bar);
        empty = hasViews.internalFindViewById(R.id.empty);
        error = hasViews.internalFindViewById(R.id.error);
        // Called after all five lookups, so swipe is already assigned.
        configureSwipeRefreshLayout();
    }

    /**
     * Only keys present are copied; a null bundle or an absent key keeps the field's current
     * value.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
        }
    }

    /**
     * Each guarded method checks viewDestroyed_ twice: once directly on the main thread, and again
     * inside the posted runnable, because the view may be destroyed between posting and running. A
     * call made after onDestroyView is dropped without notice.
     */
    public void setTitle(final String title) {
        if (Thread.currentThread() == (Looper.getMainLooper().getThread())) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SurveyListFragment_.super.setTitle(title);
                    }
                }

            }, 0);
        }
    }

    protected void setLoadingState(final boolean active) {
        if (Thread.currentThread() == (Looper.getMainLooper().getThread())) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SurveyListFragment_.super.setLoadingState(active);
                    }
                }

            }, 0);
        }
    }

    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == (Looper.getMainLooper().getThread())) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SurveyListFragment_.super.showToast(message, duration);
                    }
                }

            }, 0);
        }
    }

    /**
     * All three arguments are captured unchanged for the posted call.
     */
    public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
        if (Thread.currentThread() == (Looper.getMainLooper().getThread())) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SurveyListFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }

            }, 0);
        }
    }

    public void onDataRetrieved(@NonNull final SurveyList surveyList, final boolean wasInCache, @Nullable final Exception warning) {
        if (Thread.currentThread() == (Looper.getMainLooper().getThread())) {
            if (!viewDestroyed_) {
                super.onDataRetrieved(surveyList, wasInCache, warning);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SurveyListFragment_.super.onDataRetrieved(surveyList, wasInCache, warning);
                    }
                }

            }, 0);
        }
    }

    public void onDataNotRetrieved(final Exception e) {
        if (Thread.currentThread() == (Looper.getMainLooper().getThread())) {
            if (!viewDestroyed_) {
                super.onDataNotRetrieved(e);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SurveyListFragment_.super.onDataNotRetrieved(e);
                    }
                }

            }, 0);
        }
    }

    /**
     * Builds a SurveyListFragment_ that carries the arguments set through the chained setters.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SurveyListFragment_ .FragmentBuilder_, SurveyListFragment>
    {


        @Override
        public SurveyListFragment build() {
            SurveyListFragment_ fragment_ = new SurveyListFragment_();
            // Arguments are attached before the fragment is returned, so onCreate can read them
            // through getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Used as hard ID restriction to display only survey related to a given hard id source
         */
        public SurveyListFragment_ .FragmentBuilder_ sourceId(long sourceId) {
            // Read into sourceId, which afterViews passes to the manager before loading.
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public SurveyListFragment_ .FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public SurveyListFragment_ .FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public SurveyListFragment_ .FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            // The boxed Boolean is stored and read back with the Serializable accessors.
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public SurveyListFragment_ .FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

    }

}
