/*
 * Extends SocialPlusNetworkInstragramFragment to fill its argument fields from the fragment
 * Bundle, inject the manager, analytics and adapter instances, bind its view fields, and run
 * several UI methods on the main thread. In onCreate, this instance's notifier is installed while
 * init_ registers the fragment and injects arguments and instances. It then runs super.onCreate
 * and restores the previous notifier. onCreateView keeps the root view. onViewCreated fires
 * onViewChanged, which looks up each view through internalFindViewById and then configures the
 * swipe layout. onDestroyView drops every view reference and raises viewDestroyed_, so later
 * dispatched calls do nothing.
 */
package fr.zenberel.modules.socialplus.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.analytics.AnalyticsHelper_;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.SocialPlusManager_;
import fr.zenberel.modules.socialplus.core.model.Item;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.ui.adapter.SocialPlusNetworkInstagramAdapter_;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SocialPlusNetworkInstragramFragment_
    extends SocialPlusNetworkInstragramFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The builder setters write and injectFragmentArguments_ reads through these same constants,
     * which keeps the two sides using identical keys.
     */
    public final static String NETWORK_ARG = "network";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    /**
     * Root view from super.onCreateView. It is null before the view exists and after
     * onDestroyView, and internalFindViewById then returns null for every id.
     */
    private View contentView_;
    /**
     * Listeners registered during onCreate land on this per-instance notifier, because onCreate
     * makes it the current one for the duration of init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so any dispatched UI call made before onCreateView is skipped instead of
     * touching views that do not exist yet.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. Keeping it lets the
        // restore at the end of onCreate leave the global state as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first, so the argument fields and injected instances are already set when the
        // superclass onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's type. A wrong type for an id only fails at the caller's
        // assignment.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Cleared only after the superclass has inflated the view. From then on, setTitle and the
        // other dispatched methods act.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass teardown runs before the fields below are nulled, so it still sees them.
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        progress_bar = null;
        empty = null;
        error = null;
        background = null;
        actionLabel = null;
        optionalInformation = null;
        // Any task already posted to the main thread checks this flag when it runs, so work queued
        // before destruction is dropped.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each instance is looked up with the attached activity as context, which is why this
        // happens in onCreate rather than at construction.
        socialPlusManager = SocialPlusManager_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        adapter = SocialPlusNetworkInstagramAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment registered itself on this notifier in init_, so this call reaches
        // onViewChanged below.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the inflated layout lacks that id.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        progress_bar = hasViews.internalFindViewById(R.id.progress_bar);
        empty = hasViews.internalFindViewById(R.id.empty);
        error = hasViews.internalFindViewById(R.id.error);
        background = ((LinearLayout) hasViews.internalFindViewById(R.id.background));
        actionLabel = ((TextView) hasViews.internalFindViewById(R.id.actionLabel));
        optionalInformation = ((TextView) hasViews.internalFindViewById(R.id.optionalInformation));
        // Runs last, after every view field is bound, so it can rely on recyclerView and swipe
        // being set.
        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A null Bundle skips everything, and an absent key leaves that field at its default, so
        // only supplied arguments override.
        if (args!= null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = args.getLong(SOURCE_ID_ARG);
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args.containsKey(FROM_SUPER_MODULE_ARG)) {
                // Stored as a Serializable Boolean by the builder, so this may assign null.
                fromSuperModule = ((Boolean) args.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(NETWORK_ARG)) {
                network = ((Network) args.getSerializable(NETWORK_ARG));
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the superclass runs at once. From any other thread, a Runnable with
        // empty id and zero delay is posted, and the flag is checked again when it runs, since the
        // view may be destroyed in between.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        // The qualified super call reaches the superclass implementation. Calling
                        // setTitle plainly would re-enter this override.
                        SocialPlusNetworkInstragramFragment_.super.setTitle(title);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void setLoadingState(final boolean loading) {
        // Same main-thread dispatch and destroyed-view guard as setTitle.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(loading);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusNetworkInstragramFragment_.super.setLoadingState(loading);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same dispatch as setTitle. The toast is dropped entirely if the view is gone by the time
        // the task runs.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusNetworkInstragramFragment_.super.showToast(message, duration);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
        // Same dispatch as setTitle, so a redirect requested after the view is destroyed is
        // skipped.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusNetworkInstragramFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }

            }, 0L);
        }
    }

    @Override
    void updateAdapter(final List<? extends Item> items) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (!viewDestroyed_) {
                super.updateAdapter(items);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusNetworkInstragramFragment_.super.updateAdapter(items);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Collects arguments in the inherited args Bundle. Each setter returns the builder so calls
     * can be chained before build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SocialPlusNetworkInstragramFragment>
    {


        @Override
        public SocialPlusNetworkInstragramFragment build() {
            // Creates this subclass rather than the base class, so argument injection, instance
            // lookup and view binding all take place.
            SocialPlusNetworkInstragramFragment_ fragment_ = new SocialPlusNetworkInstragramFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        /**
         * Boxed Boolean stored as Serializable, so null is allowed and reaches fromSuperModule as
         * null.
         */
        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public FragmentBuilder_ network(Network network) {
            args.putSerializable(NETWORK_ARG, network);
            return this;
        }

    }

}
