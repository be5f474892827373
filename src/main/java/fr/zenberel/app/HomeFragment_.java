/*
 * Builds a fragment on top of HomeFragment and wires it up. A nested builder packs sourceId,
 * title, message and flags into the argument Bundle. onCreate copies them back into the inherited
 * fields before the parent runs, and registers this fragment so afterViews is called once
 * onViewCreated notifies. onCreateView keeps the root view and clears viewDestroyed_, and
 * onDestroyView sets it again. The setTitle, setLoadingState, showToast and redirectDataModel
 * overrides run the parent method on the main thread, posting it there from other threads, and
 * skip it while the view is gone.
 */
package fr.zenberel.app;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.mediarouter.DataModel;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment_ extends HomeFragment implements HasViews, OnViewChangedListener {

    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    /**
     * Per-instance notifier; only listeners registered while it is the current notifier receive
     * this fragment's view-changed event.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Starts true so UI calls made before onCreateView are dropped; volatile so a write on one
     * thread is seen by posted tasks.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier first makes the registration inside init_ land on
        // it, and the previous notifier is restored afterwards. Arguments are injected before
        // super.onCreate so the parent already sees the fields set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null between onDestroyView and the next onCreateView, since contentView_ is
        // cleared then.
        return (contentView_ == null) ? null :(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; the layout is inflated only when the parent returns null,
        // with attachToRoot false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_app_home_fragment, container, false);
        }
        // From here on the UI-thread wrappers below forward their calls.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Any task a wrapper has already posted finds this flag set and does nothing.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on each registered listener, which here calls afterViews, so
        // afterViews runs after the parent's onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each key is read only if present, so a missing key leaves the field's default in place;
        // with no arguments nothing changes.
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
                // A null Boolean stored by the builder comes back as null, unlike isCustomizable,
                // which is a primitive.
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the parent is called at once; otherwise the call is posted with zero
        // delay. Example: a worker calls setTitle("News"); if the view is destroyed before the
        // task runs, the title is never set.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // Rechecked inside the task because the view may be destroyed between posting and
                // running.
                if (!viewDestroyed_) {
                    HomeFragment_.super.setTitle(title);
                }
            }
        }, 0L);
    }

    @Override
    protected void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (!viewDestroyed_) {
                    HomeFragment_.super.setLoadingState(active);
                }
            }
        }, 0L);
    }

    @Override
    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (!viewDestroyed_) {
                    HomeFragment_.super.showToast(message, duration);
                }
            }
        }, 0L);
    }

    @Override
    public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
        // Same main-thread dispatch and destroyed-view guard as setTitle, with all three arguments
        // captured as finals for the task.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
            }
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (!viewDestroyed_) {
                    HomeFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                }
            }
        }, 0L);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Reached through the notifier from onViewCreated.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder
        <FragmentBuilder_, HomeFragment>
    {


        @Override
        public HomeFragment build() {
            // Example: builder().sourceId(42).build() stores 42 under sourceIdArg, which onCreate
            // later copies into sourceId.
            HomeFragment_ fragment_ = new HomeFragment_();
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

    }

}
