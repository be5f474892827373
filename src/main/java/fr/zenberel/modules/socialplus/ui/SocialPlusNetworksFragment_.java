/*
 * Subclass of SocialPlusNetworksFragment that supplies its injected fields, binds its views and
 * routes several UI calls to the main thread. During onCreate it restores arguments, including the
 * network list, and gets manager and analytics instances from the activity, while registering for
 * a view callback on a notifier that is current only during init_. After onViewCreated the
 * callback binds recyclerView, swipe and the state views, then configures swipe-to-refresh. Routed
 * UI calls run only while the volatile viewDestroyed_ flag is false. FragmentBuilder_ stores
 * values under the same key constants the injection reads.
 */
package fr.zenberel.modules.socialplus.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.analytics.AnalyticsHelper_;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.SocialPlusManager_;
import fr.zenberel.modules.socialplus.core.model.Network;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SocialPlusNetworksFragment_
    extends SocialPlusNetworksFragment
    implements HasViews, OnViewChangedListener
{

    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    /**
     * Key for the serialized network list; it must match between networks() in the builder and
     * injectFragmentArguments_.
     */
    public final static String NETWORKS_ARG = "networks";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * True until onCreateView and again after onDestroyView; routed calls made in those windows do
     * nothing.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_ register this fragment on its own notifier; the old notifier is put
        // back after super.onCreate so later registrations elsewhere are not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists, so a lookup outside the view lifetime yields null
        // fields rather than an exception.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored so onViewChanged can search it; the flag is cleared here so posted UI tasks may
        // run from now on.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // View fields are nulled after the base teardown; the adapter is a field of the base class
        // and is kept.
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        progress_bar = null;
        empty = null;
        error = null;
        viewDestroyed_ = true;
    }

    /**
     * Unlike the Twitter variant, no adapter is obtained here because the base class creates its
     * own when the fragment is constructed.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        socialPlusManager = SocialPlusManager_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the view source, after the base
        // onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SocialPlusNetworksFragment_.FragmentBuilder_ builder() {
        return new SocialPlusNetworksFragment_.FragmentBuilder_();
    }

    /**
     * Binds only the five views this layout needs; configureSwipeRefreshLayout comes last so swipe
     * is already set, and afterViews in the base then disables refresh.
     */
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        progress_bar = hasViews.internalFindViewById(R.id.progress_bar);
        empty = hasViews.internalFindViewById(R.id.empty);
        error = hasViews.internalFindViewById(R.id.error);
        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // No arguments means every field keeps its default; each key is tested with containsKey so
        // a missing key leaves the field as it was.
        if (args!= null) {
            if (args.containsKey(SocialPlusNetworksFragment_.SOURCE_ID_ARG)) {
                sourceId = args.getLong(SocialPlusNetworksFragment_.SOURCE_ID_ARG);
            }
            if (args.containsKey(SocialPlusNetworksFragment_.OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(SocialPlusNetworksFragment_.OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(SocialPlusNetworksFragment_.MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args.getParcelable(SocialPlusNetworksFragment_.MODULE_MESSAGE_ARG));
            }
            if (args.containsKey(SocialPlusNetworksFragment_.FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args.getSerializable(SocialPlusNetworksFragment_.FROM_SUPER_MODULE_ARG));
            }
            if (args.containsKey(SocialPlusNetworksFragment_.IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(SocialPlusNetworksFragment_.IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(SocialPlusNetworksFragment_.NETWORKS_ARG)) {
                // Unchecked cast: the bundle returns a Serializable, and the list's element type
                // is not verified here.
                networks = ((ArrayList<Network> ) args.getSerializable(SocialPlusNetworksFragment_.NETWORKS_ARG));
            }
        }
    }

    public void setTitle(final String title) {
        // Main-thread check: called on the UI thread the base runs at once if the view is alive;
        // otherwise a task with empty id and zero delay is posted and rechecks the flag when it
        // runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusNetworksFragment_.super.setTitle(title);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Same routing; a change requested while no view exists is dropped.
     */
    protected void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusNetworksFragment_.super.setLoadingState(active);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Same routing; message and duration are captured and reach the base unchanged.
     */
    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusNetworksFragment_.super.showToast(message, duration);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Same routing; a redirect posted from a background thread is lost if the view is destroyed
     * before the task runs.
     */
    public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusNetworksFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }
            }, 0L);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SocialPlusNetworksFragment_.FragmentBuilder_, SocialPlusNetworksFragment>
    {


        @Override
        public SocialPlusNetworksFragment build() {
            // Builds this subclass so that injection and view binding happen, and attaches the
            // accumulated bundle as its arguments.
            SocialPlusNetworksFragment_ fragment_ = new SocialPlusNetworksFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SocialPlusNetworksFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SocialPlusNetworksFragment_.SOURCE_ID_ARG, sourceId);
            return this;
        }

        public SocialPlusNetworksFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(SocialPlusNetworksFragment_.OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public SocialPlusNetworksFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(SocialPlusNetworksFragment_.MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public SocialPlusNetworksFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(SocialPlusNetworksFragment_.FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public SocialPlusNetworksFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(SocialPlusNetworksFragment_.IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        /**
         * Stores the list as Serializable, so its elements must be Serializable for the bundle to
         * be saved.
         */
        public SocialPlusNetworksFragment_.FragmentBuilder_ networks(ArrayList<Network> networks) {
            args.putSerializable(SocialPlusNetworksFragment_.NETWORKS_ARG, networks);
            return this;
        }

    }

}
