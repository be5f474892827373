/*
 * Subclass of SocialPlusNetworkTwitterFragment that fills in the base class's annotated fields and
 * routes several of its UI calls to the main thread. In onCreate it copies fragment arguments into
 * fields, gets manager, analytics and adapter instances from the activity, and registers itself
 * for a view callback. Once the view exists, onViewChanged looks up the child views by id and
 * configures swipe-to-refresh. The volatile viewDestroyed_ flag, cleared in onCreateView and set
 * again in onDestroyView, gates every routed UI call. The nested builder writes arguments under
 * the same keys that injectFragmentArguments_ reads back, so the two sides must stay in step.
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
import fr.zenberel.modules.socialplus.ui.adapter.SocialPlusNetworkTwitterAdapter_;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SocialPlusNetworkTwitterFragment_
    extends SocialPlusNetworkTwitterFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys used both by FragmentBuilder_ setters and by injectFragmentArguments_;
     * changing a value on one side only means that field is silently not restored.
     */
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String NETWORK_ARG = "network";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Root view returned by super.onCreateView; null outside the view lifetime, which makes
     * internalFindViewById return null then.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true so routed UI calls made before onCreateView do nothing; volatile so a write on
     * one thread is visible on another.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one so the
        // registerOnViewChangedListener call inside init_ attaches to it, then the previous
        // notifier is restored so other components are unaffected; init_ runs before
        // super.onCreate so arguments and instances are already set when the base onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Used by onViewChanged for each lookup; gives null rather than throwing when there is no
     * content view.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the view so later lookups search it, and clears the flag so routed UI calls start
        // running.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared only after super.onDestroyView returns, so they are still set while
        // it runs; afterwards the fragment holds no reference into the old view tree.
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
        // Set last; runnables posted earlier check this flag when they run and then skip their
        // call.
        viewDestroyed_ = true;
    }

    /**
     * Order matters: the listener must be registered while the notifier from onCreate is current,
     * and the arguments are read before the instances are fetched with getActivity().
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        socialPlusManager = SocialPlusManager_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        adapter = SocialPlusNetworkTwitterAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // notifyViewChanged calls back onViewChanged, so view fields are bound only after
        // super.onViewCreated has returned.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SocialPlusNetworkTwitterFragment_.FragmentBuilder_ builder() {
        return new SocialPlusNetworkTwitterFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; a view of another type at that id makes the cast
        // throw ClassCastException. configureSwipeRefreshLayout runs last because it needs swipe
        // assigned.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        progress_bar = hasViews.internalFindViewById(R.id.progress_bar);
        empty = hasViews.internalFindViewById(R.id.empty);
        error = hasViews.internalFindViewById(R.id.error);
        background = ((LinearLayout) hasViews.internalFindViewById(R.id.background));
        actionLabel = ((TextView) hasViews.internalFindViewById(R.id.actionLabel));
        optionalInformation = ((TextView) hasViews.internalFindViewById(R.id.optionalInformation));
        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        // With no arguments every field keeps its default; each key is checked first so absent
        // keys never overwrite a field, e.g. a builder given only sourceId(42) sets sourceId to 42
        // and leaves the other five untouched.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(SocialPlusNetworkTwitterFragment_.SOURCE_ID_ARG)) {
                sourceId = args.getLong(SocialPlusNetworkTwitterFragment_.SOURCE_ID_ARG);
            }
            if (args.containsKey(SocialPlusNetworkTwitterFragment_.OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(SocialPlusNetworkTwitterFragment_.OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(SocialPlusNetworkTwitterFragment_.MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args.getParcelable(SocialPlusNetworkTwitterFragment_.MODULE_MESSAGE_ARG));
            }
            if (args.containsKey(SocialPlusNetworkTwitterFragment_.FROM_SUPER_MODULE_ARG)) {
                // Read as a boxed Boolean, to match the builder's putSerializable, so the field
                // can end up null if null was stored.
                fromSuperModule = ((Boolean) args.getSerializable(SocialPlusNetworkTwitterFragment_.FROM_SUPER_MODULE_ARG));
            }
            if (args.containsKey(SocialPlusNetworkTwitterFragment_.IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(SocialPlusNetworkTwitterFragment_.IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(SocialPlusNetworkTwitterFragment_.NETWORK_ARG)) {
                network = ((Network) args.getSerializable(SocialPlusNetworkTwitterFragment_.NETWORK_ARG));
            }
        }
    }

    public void setTitle(final String title) {
        // On the main thread the base method runs at once if the view is alive; from any other
        // thread it is posted with an empty id and zero delay, and the flag is checked again when
        // the task runs because the view may have been destroyed meanwhile.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusNetworkTwitterFragment_.super.setTitle(title);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Same main-thread routing as setTitle; a call made after onDestroyView is dropped, not queued
     * for the next view.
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
                        SocialPlusNetworkTwitterFragment_.super.setLoadingState(active);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Same routing; a toast requested from a background thread shows only if the view still exists
     * when the task runs.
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
                        SocialPlusNetworkTwitterFragment_.super.showToast(message, duration);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Same routing; all three arguments are captured as final values and passed unchanged to the
     * base method.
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
                        SocialPlusNetworkTwitterFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Same routing; the list is passed by reference, so changes made to it before a posted task
     * runs are what the adapter receives.
     */
    void updateAdapter(final List<? extends Item> data) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.updateAdapter(data);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusNetworkTwitterFragment_.super.updateAdapter(data);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Accumulates arguments in the inherited args bundle; each setter returns the builder for
     * chaining, and calling a setter twice keeps the last value.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SocialPlusNetworkTwitterFragment_.FragmentBuilder_, SocialPlusNetworkTwitterFragment>
    {


        @Override
        public SocialPlusNetworkTwitterFragment build() {
            // Creates this subclass, not the base class, so argument injection and UI-thread
            // routing apply to the returned fragment.
            SocialPlusNetworkTwitterFragment_ fragment_ = new SocialPlusNetworkTwitterFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SocialPlusNetworkTwitterFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SocialPlusNetworkTwitterFragment_.SOURCE_ID_ARG, sourceId);
            return this;
        }

        public SocialPlusNetworkTwitterFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(SocialPlusNetworkTwitterFragment_.OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public SocialPlusNetworkTwitterFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(SocialPlusNetworkTwitterFragment_.MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        /**
         * Stored as Serializable because the value is a boxed Boolean, matching getSerializable in
         * injectFragmentArguments_.
         */
        public SocialPlusNetworkTwitterFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(SocialPlusNetworkTwitterFragment_.FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public SocialPlusNetworkTwitterFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(SocialPlusNetworkTwitterFragment_.IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        /**
         * Network goes in as Serializable and is cast back to Network when the fragment is
         * created.
         */
        public SocialPlusNetworkTwitterFragment_.FragmentBuilder_ network(Network network) {
            args.putSerializable(SocialPlusNetworkTwitterFragment_.NETWORK_ARG, network);
            return this;
        }

    }

}
