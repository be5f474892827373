/*
 * Subclasses SocialPlusNetworkFacebookFragment to supply the fields its annotations ask for:
 * fragment arguments read from the Bundle, shared manager, analytics and adapter instances, and
 * view fields bound by id. During onCreate it registers itself on its own OnViewChangedNotifier.
 * onViewCreated then fires that notifier, so onViewChanged looks up every view and configures the
 * swipe layout. The viewDestroyed_ flag is cleared in onCreateView and set in onDestroyView, and
 * it gates the UI-bound overrides, which run at once on the main thread or are posted there from
 * other threads. The nested builder packs arguments under the same keys that the injection reads
 * back.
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
import fr.zenberel.modules.socialplus.ui.adapter.SocialPlusNetworkFacebookAdapter_;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SocialPlusNetworkFacebookFragment_
    extends SocialPlusNetworkFacebookFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_; the literal strings
     * used in those methods must stay equal to these values or arguments will silently not arrive.
     */
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String NETWORK_ARG = "network";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Root view returned by the superclass; it is null outside the span from onCreateView to
     * onDestroyView, which makes internalFindViewById return null then.
     */
    private View contentView_;
    /**
     * Per-instance notifier; the listener registered in init_ lands here because onCreate installs
     * this notifier as the current one first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true so UI calls made before any view exists are dropped; every UI-bound override
     * checks it again at the moment it actually runs.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the static current one while init_ and
        // super.onCreate run, then restores whatever was current before, so registrations made
        // elsewhere are not redirected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so arguments and beans are already set when the superclass's
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView yield null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the superclass's inflated view for later id lookups and marks the view as live, so
        // posted UI tasks may run from now on.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Nulls every bound view after the superclass teardown so the fragment holds no stale
        // views; setting viewDestroyed_ last makes tasks already posted to the main thread skip
        // their work.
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
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each getInstance_ call receives the host activity, so init_ must run while the fragment
        // is attached, as it is during onCreate.
        socialPlusManager = SocialPlusManager_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        adapter = SocialPlusNetworkFacebookAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the listener registered in init_, which leads to onViewChanged below; it comes
        // after super.onViewCreated so the superclass handles the view first.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the inflated layout leaves its field null; the swipe layout is
        // configured only after all fields are bound.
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
        Bundle args_ = getArguments();
        // With no arguments every field keeps its prior value; likewise each key is applied only
        // when present, so an absent key never overwrites a default.
        if (args_!= null) {
            if (args_.containsKey("sourceIdArg")) {
                sourceId = args_.getLong("sourceIdArg");
            }
            if (args_.containsKey("moduleTitleArg")) {
                overrideTitle = args_.getString("moduleTitleArg");
            }
            if (args_.containsKey("moduleFragmentArg")) {
                moduleMessage = ((LocalizedString) args_.getParcelable("moduleFragmentArg"));
            }
            if (args_.containsKey("fromSuperModule")) {
                // The builder stores this through putSerializable, so it is read back as a Boolean
                // object rather than a primitive.
                fromSuperModule = ((Boolean) args_.getSerializable("fromSuperModule"));
            }
            if (args_.containsKey("customizable")) {
                isCustomizable = args_.getBoolean("customizable");
            }
            if (args_.containsKey("network")) {
                network = ((Network) args_.getSerializable("network"));
            }
        }
    }

    public void setTitle(final String title) {
        // On the main thread the superclass method runs at once; from any other thread the call is
        // posted with an empty id and zero delay. Either way nothing happens once the view is
        // destroyed. The four methods below follow the same pattern.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // Checked again here because the view may be destroyed between posting and
                    // running.
                    if (!viewDestroyed_) {
                        SocialPlusNetworkFacebookFragment_ .super.setTitle(title);
                    }
                }

            }
            , 0);
        }
    }

    protected void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusNetworkFacebookFragment_ .super.setLoadingState(active);
                    }
                }

            }
            , 0);
        }
    }

    protected void showToast(final String message, final int toastDuration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, toastDuration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusNetworkFacebookFragment_ .super.showToast(message, toastDuration);
                    }
                }

            }
            , 0);
        }
    }

    public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusNetworkFacebookFragment_ .super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }

            }
            , 0);
        }
    }

    void updateAdapter(final List<? extends Item > data) {
        // Same dispatch and destroyed-view guard as setTitle, so a list delivered on a background
        // thread reaches the adapter on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.updateAdapter(data);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusNetworkFacebookFragment_ .super.updateAdapter(data);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Collects arguments in the inherited args Bundle; each setter returns the builder for
     * chaining, and build attaches that Bundle to a fresh instance of the subclass above so the
     * injection in onCreate reads them back.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder< FragmentBuilder_, SocialPlusNetworkFacebookFragment >
    {


        @Override
        public SocialPlusNetworkFacebookFragment build() {
            // Creates the subclass rather than the declared return type so argument injection and
            // view binding take place.
            SocialPlusNetworkFacebookFragment_ fragment_ = new SocialPlusNetworkFacebookFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable("fromSuperModule", fromSuperModule);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public FragmentBuilder_ network(Network network) {
            args.putSerializable("network", network);
            return this;
        }

    }

}
