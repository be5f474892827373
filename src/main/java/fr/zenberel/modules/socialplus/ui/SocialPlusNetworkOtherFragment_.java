/*
 * Extends SocialPlusNetworkOtherFragment to read its arguments from the fragment Bundle and start
 * loading once the view exists. Several UI-facing methods, including load and displayError, are
 * forced onto the main thread. The sequence runs from onCreate through init_ (argument injection,
 * then listener registration on this instance's notifier), to onCreateView (stores the root), to
 * onViewCreated. That last step fires onViewChanged, which calls initViews. onDestroyView clears
 * the root and raises viewDestroyed_, turning later dispatched calls into no-ops.
 */
package fr.zenberel.modules.socialplus.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.socialplus.core.model.Network;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SocialPlusNetworkOtherFragment_
    extends SocialPlusNetworkOtherFragment
    implements HasViews, OnViewChangedListener
{

    public final static String NETWORK_ARG = "network";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so a load or title update requested before onCreateView is ignored.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved so it can be reinstated after init_ registers this
        // fragment on its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null whenever no view is held, before creation or after destruction.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Cleared after the superclass builds the view, so the dispatched methods act from here
        // on.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Only the root is dropped here, as this subclass binds no view fields of its own.
        super.onDestroyView();
        contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // The network field must be filled here, because initViews later reads it through
        // network.getUrl(); a missing argument leaves it null.
        injectFragmentArguments_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reaches onViewChanged because init_ registered this fragment on this notifier.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Trace: onCreateView sets viewDestroyed_ false, onViewCreated notifies, initViews calls
        // load on the main thread, and the override passes straight to super.load.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A null Bundle or an absent key leaves the corresponding field untouched.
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
        // Main-thread calls run directly. Others are posted with zero delay and recheck
        // viewDestroyed_ at run time.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        // The qualified super call avoids re-entering this override from inside
                        // the Runnable.
                        SocialPlusNetworkOtherFragment_.super.setTitle(title);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void setLoadingState(final boolean loading) {
        // Same dispatch and destroyed-view guard as setTitle.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(loading);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusNetworkOtherFragment_.super.setLoadingState(loading);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusNetworkOtherFragment_.super.showToast(message, duration);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
        // Same dispatch as setTitle, so a redirect after the view is destroyed is skipped.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusNetworkOtherFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }

            }, 0L);
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void load(final String url) {
        // A URL requested from a background thread is loaded later on the main thread, or not at
        // all if the view was destroyed first.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (!viewDestroyed_) {
                super.load(url);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusNetworkOtherFragment_.super.load(url);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void displayError() {
        // Same dispatch, so an error raised off the main thread is shown only while the view still
        // exists.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (!viewDestroyed_) {
                super.displayError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusNetworkOtherFragment_.super.displayError();
                    }
                }

            }, 0L);
        }
    }

    /**
     * Builds the fragment with its argument Bundle. Setters chain and build attaches the collected
     * arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SocialPlusNetworkOtherFragment>
    {


        @Override
        public SocialPlusNetworkOtherFragment build() {
            // Instantiates this subclass so argument injection and the initViews call take place.
            SocialPlusNetworkOtherFragment_ fragment_ = new SocialPlusNetworkOtherFragment_();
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
