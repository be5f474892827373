/*
 * Concrete subclass of `NotificationHomeFragment` that performs its injection, view binding,
 * argument reading and UI-thread dispatch. `onCreate` installs its own `OnViewChangedNotifier`,
 * registers itself, injects arguments and the `NotificationManager`, then restores the previous
 * notifier. `onViewCreated` fires that notifier, so `onViewChanged` looks up the four views and
 * calls `afterViews`. The `viewDestroyed_` flag, cleared in `onCreateView` and set again in
 * `onDestroyView`, gates each UI-thread wrapper. Those wrappers run immediately on the main thread
 * and otherwise post to it. `FragmentBuilder_` writes arguments under the same keys that
 * `injectFragmentArguments_` reads back.
 */
package fr.zenberel.modules.notifications.ui.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationHomeFragment_
        extends NotificationHomeFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by the builder and `injectFragmentArguments_`. Renaming one side silently
     * stops that argument from arriving.
     */
    public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true so UI calls made before `onCreateView` are dropped. It is volatile because it is
     * read inside tasks posted from other threads.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // `replaceNotifier` returns the notifier that was active. Restoring it below confines this
        // fragment's registration to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before `super.onCreate` so arguments and `notificationManager` are already set when
        // the base class's `onCreate` runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the fragment's layout only when the base class supplied no view of its own.
            contentView_ = inflater.inflate(R.layout.lp_notification_home, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        pushFlashView = null;
        pushFlashViewContainer = null;
        title = null;
        content = null;
        // Set after the view fields are nulled, so later wrapper calls and already-posted tasks
        // see the view as gone and skip their work.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Obtained through the activity, which is attached by `onCreate`.
        notificationManager = NotificationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base class's `onViewCreated`, so view lookup and `afterViews` run on a
        // fully created view. They repeat each time the view is recreated.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NotificationHomeFragment_.FragmentBuilder_ builder() {
        return new NotificationHomeFragment_.FragmentBuilder_();
    }

    @SuppressWarnings({
            "unchecked",
            "hiding"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before `onCreateView` or after `onDestroyView`, when no content view is
        // held.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pushFlashView = (ViewGroup) hasViews.internalFindViewById(R.id.pushFlashView);
        pushFlashViewContainer = (ViewGroup) hasViews.internalFindViewById(R.id.pushFlashViewContainer);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        content = (TextView) hasViews.internalFindViewById(R.id.content);
        // Called after all four fields are bound, since `afterViews` dereferences `pushFlashView`
        // and `pushFlashViewContainer` without null checks.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each field is assigned only when its key is present, so absent arguments keep the
            // field's existing value.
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
                // Stored with `putSerializable` as a boxed `Boolean`, so a null put by the builder
                // comes back as null.
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // Comparing with the main looper's thread tells whether this call is already on the UI
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            // Posts with no delay. The flag is checked again inside because the view may be
            // destroyed before the task runs.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        // The qualified super call reaches the parent implementation from inside
                        // the anonymous `Runnable`.
                        NotificationHomeFragment_.super.setTitle(title);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void setLoadingState(final boolean loadingState) {
        // Same dispatch and destroyed-view guard as `setTitle`.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(loadingState);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NotificationHomeFragment_.super.setLoadingState(loadingState);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showToast(final String pText,final int pDuration) {
        // Same dispatch pattern; the toast is skipped when the view is gone.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(pText, pDuration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NotificationHomeFragment_.super.showToast(pText, pDuration);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel,final boolean openOnBottomSheet,final int removeFragments) {
        // Same dispatch pattern; all three arguments are captured as finals for the posted task.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NotificationHomeFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }
            }, 0L);
        }
    }

    @Override
    void refreshPushFlash() {
        // Gives `refreshPushFlash` its UI-thread and destroyed-view behavior. Callers such as
        // `onPushDataUpdated` may therefore invoke it from any thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.refreshPushFlash();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NotificationHomeFragment_.super.refreshPushFlash();
                    }
                }
            }, 0L);
        }
    }

    /**
     * Collects arguments into the inherited `args` Bundle; `build` hands that Bundle to a new
     * fragment.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<NotificationHomeFragment_.FragmentBuilder_, NotificationHomeFragment> {

        @Override
        public NotificationHomeFragment build() {
            NotificationHomeFragment_ fragment_ = new NotificationHomeFragment_();
            // Arguments are attached before the fragment is added, so `injectFragmentArguments_`
            // finds them in `onCreate`.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns the builder so calls can be chained before `build`.
         */
        public NotificationHomeFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public NotificationHomeFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public NotificationHomeFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public NotificationHomeFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public NotificationHomeFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

    }
}
