/*
 * Subclass of NotificationCategoriesPagerFragment that carries out its annotations. It inflates
 * the pager layout, binds the three views by id, injects the manager beans and the fragment
 * arguments, and runs afterViews once the views exist. UI-thread methods run directly when already
 * on the main thread and are otherwise posted to it, and they are skipped whenever the view has
 * been destroyed. Background methods are handed to BackgroundExecutor, and the nested builder
 * packs arguments into a Bundle under the same keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.notifications.ui.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.analytics.AnalyticsHelper_;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

//CHECKSTYLE:OFF
public final class NotificationCategoriesPagerFragment_
    extends NotificationCategoriesPagerFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The builder writes these same keys as string literals, so a key changed here must be changed
     * there too.
     */
    public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so UI work posted before onCreateView runs is dropped. onCreateView clears it
     * and onDestroyView sets it again.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in while init_ runs, so the registration made there
        // goes to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no content view, that is before onCreateView or after
        // onDestroyView.
        return (contentView_ == null ? null : ((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent class wins; the pager layout is inflated only when that
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_notification_pager, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view fields and setting the flag makes any UI task queued earlier skip its
        // work instead of touching views that are gone.
        contentView_ = null;
        tabLayout = null;
        viewPager = null;
        no_notif_tv = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The managers are looked up through getInstance_ with the host activity. This runs from
        // onCreate, when the fragment is already attached to its activity.
        pushManager = NotificationManager_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying here calls onViewChanged, which binds the views and then runs afterViews, so
        // this happens after every view creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        no_notif_tv = ((TextView) hasViews.internalFindViewById(R.id.no_notif_tv));
        // afterViews is called only after all three fields are bound, because it uses tabLayout
        // and viewPager.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments no field is touched. With arguments, only the keys present are copied,
        // so absent keys leave their fields at their current values.
        if (args_ != null) {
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
                // Read as a Serializable Boolean, so the value may be null, unlike the primitive
                // customizable flag.
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once. From any other thread it is posted with no
        // delay, and the destroyed check is made when the task runs, not when it is posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NotificationCategoriesPagerFragment_.super.setTitle(title);
                    }
                }
            }, 0);
        }
    }

    @Override
    protected void setLoadingState(final boolean isActive) {
        // Uses the same run-or-post pattern as setTitle, so loading-state changes from the
        // background loads reach the UI only while the view exists.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(isActive);
            }
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NotificationCategoriesPagerFragment_.super.setLoadingState(isActive);
                    }
                }
            }, 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NotificationCategoriesPagerFragment_.super.showToast(message, duration);
                    }
                }
            }, 0);
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
            }
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NotificationCategoriesPagerFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }
            }, 0);
        }
    }

    @Override
    void updatePagerAdapterData(final ArrayList<NotificationCategory> pushCategories) {
        // Categories loaded on a background thread arrive here and are posted to the main thread.
        // If the view is destroyed in the meantime, the result is dropped and this call does not
        // clear the loading state.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.updatePagerAdapterData(pushCategories);
            }
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NotificationCategoriesPagerFragment_.super.updatePagerAdapterData(pushCategories);
                    }
                }
            }, 0);
        }
    }

    @Override
    void loadNewMessages() {
        // The parent method runs on a BackgroundExecutor thread, and the caller returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    NotificationCategoriesPagerFragment_.super.loadNewMessages();
                } catch (Throwable e) {
                    // Any failure in the background work is passed to the default
                    // uncaught-exception handler rather than being swallowed.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadCategories() {
        // As with loadNewMessages, the call returns at once and failures go to the default
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    NotificationCategoriesPagerFragment_.super.loadCategories();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NotificationCategoriesPagerFragment>
    {

        @Override
        public NotificationCategoriesPagerFragment build() {
            // build always creates this subclass, so the annotation behaviour is active, and hands
            // it the arguments collected so far.
            NotificationCategoriesPagerFragment_ fragment_ = new NotificationCategoriesPagerFragment_();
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
            // Stored as Serializable so that a null Boolean can be passed in and read back as null
            // by injectFragmentArguments_.
            args.putSerializable("fromSuperModule", fromSuperModule);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

    }

}
//CHECKSTYLE:ON
