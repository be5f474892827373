/*
 * Subclass of DynamicFragment that carries out the wiring its annotations ask for. During onCreate
 * it copies the fragment arguments into fields and fetches the DynamicManager_ and
 * LocationManager_ singletons, all before the superclass onCreate runs. Once the view exists,
 * onViewChanged looks up the pager, empty, error and progress bar views and calls afterViews. A
 * volatile viewDestroyed_ flag is false only between onCreateView and onDestroyView, and the UI
 * overrides deliver their superclass call on the main thread only inside that window. The nested
 * FragmentBuilder_ writes the same argument keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.dynamic.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.ui.LockableViewPager;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager_;
import fr.zenberel.modules.dynamic.core.model.CategoryScreen;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DynamicFragment_ extends DynamicFragment implements HasViews, OnViewChangedListener {

    /**
     * Argument keys that FragmentBuilder_ writes and injectFragmentArguments_ reads; a key changed
     * here must change in both places, and DynamicListFragment_ uses the same strings.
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
     * Root view returned by onCreateView; it is null before the first onCreateView and after
     * onDestroyView, and internalFindViewById depends on it.
     */
    private View contentView_;

    /**
     * Receives this fragment as its listener during onCreate and calls onViewChanged from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Starts true, so UI calls that arrive before the first onCreateView are dropped rather than
     * touching views that do not exist.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is installed while init_ runs, so the
        // registerOnViewChangedListener call inside init_ attaches to it. The previous notifier is
        // restored afterwards, so later registrations are not captured by this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so arguments and managers are already set when the
        // superclass onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of failing when there is no view; a T that does not match the real
        // view type fails with a ClassCastException in the caller.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The superclass gets the first chance to supply a view. lp_dynamic_fragment is inflated
        // only if it returns null, with attachToRoot false because the framework attaches the
        // returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_dynamic_fragment, container, false);
        }
        // Cleared only once a view exists, so the UI overrides below start delivering calls from
        // this point.
        viewDestroyed_ = false;

        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView runs first, so the superclass can still use the view fields during
        // its own teardown before they are released.
        super.onDestroyView();
        contentView_ = null;
        pager = null;
        empty = null;
        error = null;
        progressBar = null;
        // Set last, so any main-thread call that arrives after teardown is ignored.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // Arguments are injected before the managers are looked up, and both happen before
        // super.onCreate.
        injectFragmentArguments_();
        dynamicManager = DynamicManager_.getInstance_(getActivity());
        locationManager = LocationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super.onViewCreated and triggers onViewChanged, which binds the views and
        // calls afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id that is absent from the inflated layout yields null here.
        pager = (LockableViewPager) hasViews.internalFindViewById(R.id.pager);
        empty = hasViews.internalFindViewById(R.id.empty);
        error = hasViews.internalFindViewById(R.id.error);
        progressBar = hasViews.internalFindViewById(R.id.progress_bar);

        // Runs each time a view is created, so afterViews is called again whenever the view is
        // recreated.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // A field is assigned only when its key is present. A missing key, or a null bundle,
        // leaves the field's current value untouched.
        Bundle args_ = getArguments();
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
                // Read back as the Boolean that the builder stored with putSerializable; a key
                // stored with a null value yields null here.
                fromSuperModule = (Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG);
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known menu id runs the matching superclass action and returns true to consume the
        // event; any other id is passed to the superclass.
        int id = item.getItemId();
        if (id == R.id.list) {
            list();
            return true;
        } else if (id == R.id.map) {
            map();
            return true;
        } else if (id == R.id.zone) {
            zone();
            return true;
        } else if (id == R.id.sortByAlpha) {
            sortByAlpha();
            return true;
        } else if (id == R.id.sortByDistance) {
            sortByDistance();
            return true;
        } else if (id == R.id.sortByStartDate) {
            sortByStartDate();
            return true;
        } else if (id == R.id.sortByEndDate) {
            sortByEndDate();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(final String title) {
        // When already on the main thread, the call runs at once but only if the view is alive.
        // Otherwise it is posted to the main thread with an empty id and no delay, and the view
        // check is repeated at run time because the view may be destroyed between posting and
        // running.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicFragment_.super.setTitle(title);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void setLoadingState(final boolean isLoading) {
        // Follows the same main-thread rule as setTitle: a loading change that arrives after the
        // view is gone is discarded, not queued.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(isLoading);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicFragment_.super.setLoadingState(isLoading);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showToast(final String value, final int duration) {
        // The toast is dropped while no view exists, even though showing it does not itself need
        // the view.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(value, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicFragment_.super.showToast(value, duration);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
        // A redirect posted from a background thread is dropped if the view is destroyed before
        // the main thread runs it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void onDataRetrieved(@NonNull final CategoryScreen data, final boolean fromCache, @Nullable final Exception e) {
        // The data, the fromCache flag and the exception are captured unchanged for the posted
        // call. A result that arrives after onDestroyView is discarded, so it is not replayed when
        // the view is recreated.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataRetrieved(data, fromCache, e);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicFragment_.super.onDataRetrieved(data, fromCache, e);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void onDataNotRetrieved(final Exception exception) {
        // A failure reported without a live view is silently ignored.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataNotRetrieved(exception);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicFragment_.super.onDataNotRetrieved(exception);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Fills the args bundle inherited from FragmentBuilder. build creates a DynamicFragment_, so
     * the wiring above runs even though the return type is DynamicFragment.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DynamicFragment> {


        @Override
        public DynamicFragment build() {
            DynamicFragment_ fragment_ = new DynamicFragment_();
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
         * Stored with putSerializable as a Boolean object, so passing null still creates the key.
         */
        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        /**
         * Stored as a primitive, so getBoolean in injectFragmentArguments_ reads back exactly this
         * value.
         */
        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

    }
}
