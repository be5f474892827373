/*
 * Extends the dashboard pager with lifecycle wiring and a builder. onCreate reads the fragment
 * arguments into inherited fields and looks up the PushManager before the base onCreate runs.
 * onCreateView keeps the content view, inflating the dashboard pager layout when the base class
 * returns none, and marks the view alive until onDestroyView. Four UI methods are forwarded to the
 * base class only on the main thread and only while the view exists. FragmentBuilder_ writes the
 * same argument keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.app.dashboard;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.app.R;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.notifications.core.push.PushManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashboardPagerFragment_ extends DashboardPagerFragment implements HasViews {

    /**
     * Argument keys shared by the builder and injectFragmentArguments_, so renaming one keeps both
     * sides in step.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true so UI calls made before onCreateView are dropped. It is volatile so a value
     * written on one thread is seen by the check on another.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // This instance's notifier is the current one only while init_ and the base onCreate run;
        // the previous notifier is put back afterwards.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and pushManager are set first, so they are already in place when the base
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Returns null instead of failing when there is no view, which is the case before
        // onCreateView and after onDestroyView.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Prefers a view built by the base class. Only if it returns null is the layout inflated
        // here, unattached, because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_dashboard_pager_fragment, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view makes internalFindViewById return null and makes the UI methods below
        // ignore their calls.
        contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(final Bundle savedInstanceState) {
        injectFragmentArguments_();
        pushManager = PushManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Listeners are notified after the base setup, so the pager, tabs and adapter already
        // exist when they run.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Only keys present in the bundle overwrite a field, so a missing argument leaves the field's
     * default. With no bundle at all, nothing changes.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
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
                // Stored as a Serializable Boolean, so a null passed to the builder comes back as
                // null here.
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once if the view exists. Otherwise it is posted to
        // the UI thread, and the view check is repeated when it runs, because the view may be
        // destroyed in between. setLoadingState, showToast and redirectDataModel follow the same
        // pattern.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DashboardPagerFragment_.super.setTitle(title);
                    }
                }
            }, 0);
        }
    }

    @Override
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
                        DashboardPagerFragment_.super.setLoadingState(active);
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
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DashboardPagerFragment_.super.showToast(message, duration);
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
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DashboardPagerFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }
            }, 0);
        }
    }

    /**
     * Each setter stores one argument and returns the builder so calls can be chained; build
     * creates the fragment and attaches the collected bundle.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<fr.zenberel.app.dashboard.DashboardPagerFragment_.FragmentBuilder_, fr.zenberel.app.dashboard.DashboardPagerFragment>
    {


        @Override
        public fr.zenberel.app.dashboard.DashboardPagerFragment build() {
            fr.zenberel.app.dashboard.DashboardPagerFragment_ fragment_ = new fr.zenberel.app.dashboard.DashboardPagerFragment_();
            // This bundle is read back by injectFragmentArguments_ when init_ runs during
            // onCreate.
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
