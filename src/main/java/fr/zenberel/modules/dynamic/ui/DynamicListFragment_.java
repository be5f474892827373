/*
 * Subclass of DynamicListFragment that fills its annotated fields and lifecycle hooks. onCreate
 * injects the argument bundle and the LocationManager_ and DynamicManager_ singletons before the
 * superclass onCreate runs. onViewCreated binds recyclerView and calls afterViews, which rebuilds
 * the list from the stored category. viewDestroyed_ is false only between onCreateView and
 * onDestroyView, and the title, loading, toast and redirect overrides deliver their superclass
 * call on the main thread only inside that window. The nested builder writes the argument keys
 * that injection reads.
 */
package fr.zenberel.modules.dynamic.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DynamicListFragment_ extends DynamicListFragment implements HasViews, OnViewChangedListener {

    /**
     * Argument keys shared by FragmentBuilder_ and injectFragmentArguments_, with the same strings
     * as DynamicFragment_, so the same keys work for both fragments.
     */
    public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";

    public static final String IS_CUSTOMIZABLE_ARG = "customizable";

    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";

    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";

    /**
     * The unique id for this source
     */
    public static final String SOURCE_ID_ARG = "sourceIdArg";

    /**
     * Root view returned by onCreateView; null outside the view's lifetime, in which case lookups
     * through internalFindViewById return null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Starts true, so calls made before the first view exists are ignored.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ runs, so this fragment registers with its
        // own notifier and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null when there is no content view; the unchecked cast fails in the caller if T
        // does not match the real view.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The superclass may supply the view; otherwise lp_dynamic_list, the same layout named in
        // the @EFragment annotation, is inflated without attaching it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_dynamic_list, container, false);
        }
        // From here on, the UI overrides stop dropping calls.
        viewDestroyed_ = false;

        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // With recyclerView cleared, a setData call between onDestroyView and the next
        // onCreateView only stores values, because of setData's null check.
        recyclerView = null;
        // Set after the view fields are cleared, so later main-thread calls see the destroyed
        // state.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // Arguments and the two managers are in place before super.onCreate runs.
        injectFragmentArguments_();
        locationManager = LocationManager_.getInstance_(getActivity());
        dynamicManager = DynamicManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fires onViewChanged only after super.onViewCreated has completed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Rebinds recyclerView, then calls afterViews, which replays setData with the stored
        // category and sort; on a recreated view this redraws the previous list.
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);

        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the corresponding field unchanged.
        if (args_ != null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = args_.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                // The builder stores this as a Serializable Boolean, so a null value can come back
                // here.
                fromSuperModule = (Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG);
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // Direct call on the main thread while the view is alive. From another thread the call is
        // posted with no delay, and viewDestroyed_ is checked again when the call runs, since the
        // view may be gone by then.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicListFragment_.super.setTitle(title);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void setLoadingState(final boolean isLoading) {
        // A loading change that arrives after the view is destroyed is dropped, not queued for the
        // next view.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(isLoading);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicListFragment_.super.setLoadingState(isLoading);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showToast(final String value, final int duration) {
        // Toasts are suppressed whenever no view exists, whichever thread they come from.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(value, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicListFragment_.super.showToast(value, duration);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
        // The redirect runs on the main thread, and only if the view survives until the posted
        // call runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicListFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }
            }, 0L);
        }
    }

    /**
     * build returns a DynamicListFragment_, so the argument injection and view binding above apply
     * to fragments made through this builder.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DynamicListFragment> {


        @Override
        public DynamicListFragment build() {
            DynamicListFragment_ fragment_ = new DynamicListFragment_();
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
         * The Boolean object allows null; the key is still written, so injection assigns that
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

    }
}
