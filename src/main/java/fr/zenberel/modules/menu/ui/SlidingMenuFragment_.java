/*
 * Subclass of SlidingMenuFragment that binds its views and injects its arguments. onCreate
 * registers it with its own notifier and copies fragment arguments into fields; onCreateView
 * inflates lp_menu_sliding unless the parent returned a view; onViewCreated triggers
 * onViewChanged, which looks up each view by id and then calls initViews. onDestroyView clears the
 * view references and sets viewDestroyed_, which the UI overrides check so they do nothing once
 * the view is gone; called off the main thread, they post to it first. FragmentBuilder_ creates
 * instances carrying an argument bundle.
 */
package fr.zenberel.modules.menu.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.menu.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SlidingMenuFragment_ extends SlidingMenuFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Keys used both by the builder to store arguments and by injectFragmentArguments_ to read
     * them; the two must stay identical.
     */
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    /**
     * Collects the listener registered during onCreate and notifies it when the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Volatile because posted runnables read it; it starts true so UI calls made before
     * onCreateView are dropped.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in init_ lands on it, then
        // restores the previous one after super.onCreate so other instances are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return ((contentView_ == null) ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent is kept; inflation happens only when it returned null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_menu_sliding, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Every bound view is dropped so no reference to the destroyed hierarchy remains;
        // onViewChanged assigns them again when a new view is created.
        list = null;
        filigrane = null;
        headerImage = null;
        searchEditText = null;
        shortcut1 = null;
        shortcut2 = null;
        divider = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the content view is stored, so internalFindViewById can find the children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SlidingMenuFragment_.FragmentBuilder_ builder() {
        return new SlidingMenuFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id.
        list = ((RecyclerView) hasViews.internalFindViewById(R.id.list));
        filigrane = ((ImageView) hasViews.internalFindViewById(R.id.filigrane));
        headerImage = ((ImageView) hasViews.internalFindViewById(R.id.header_image));
        searchEditText = ((EditText) hasViews.internalFindViewById(R.id.searchEditText));
        shortcut1 = ((ViewGroup) hasViews.internalFindViewById(R.id.shortcut1));
        shortcut2 = ((ViewGroup) hasViews.internalFindViewById(R.id.shortcut2));
        divider = hasViews.internalFindViewById(R.id.divider);
        // initViews runs on every new view, so the adapter, listeners and shortcut buttons are
        // rebuilt each time.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Only keys present in the bundle are copied; absent ones leave the inherited fields
        // unchanged.
        if (args != null) {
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
                // Stored as a Serializable Boolean, so the value may be null.
                fromSuperModule = ((Boolean) args.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once if the view still exists; from another thread
        // it is posted with no delay and the view check is repeated when it runs, since the view
        // may be destroyed in between.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SlidingMenuFragment_.super.setTitle(title);
                    }
                }
            }, 0L);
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
                        SlidingMenuFragment_.super.setLoadingState(active);
                    }
                }
            }, 0L);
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
                        SlidingMenuFragment_.super.showToast(message, duration);
                    }
                }
            }, 0L);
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
                        SlidingMenuFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Setters accumulate values in the builder's argument bundle and return the builder for
     * chaining.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<SlidingMenuFragment_.FragmentBuilder_, SlidingMenuFragment> {

        @Override
        public SlidingMenuFragment build() {
            SlidingMenuFragment_ fragment_ = new SlidingMenuFragment_();
            // The arguments must be attached before the fragment is added, so that
            // injectFragmentArguments_ sees them in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public SlidingMenuFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public SlidingMenuFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public SlidingMenuFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public SlidingMenuFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            // A null value is stored as is and injected as null.
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public SlidingMenuFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

    }

}
