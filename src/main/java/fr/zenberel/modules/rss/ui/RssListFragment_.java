/*
 * Subclasses RssListFragment so that its fields are filled before and after the parent's own
 * lifecycle code runs. In onCreate, init_ reads the fragment arguments and sets the three manager
 * singletons. Later, onViewCreated fires this instance's notifier, which calls onViewChanged to
 * look up the views and set up the swipe layout. The shared flag viewDestroyed_ is cleared in
 * onCreateView and set in onDestroyView, where every view field is also nulled. The overridden UI
 * and data methods always run the parent version on the main thread and drop the call while the
 * view is gone.
 */
package fr.zenberel.modules.rss.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.category.CategoryUserPreferenceManager_;
import fr.zenberel.modules.common.category.core.CategoryManager_;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.rss.R;
import fr.zenberel.modules.rss.core.RssManager_;
import fr.zenberel.modules.rss.core.model.RssItem;
import fr.zenberel.modules.rss.core.model.RssTemporalityType;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RssListFragment_
        extends RssListFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Argument keys read by injectFragmentArguments_; FragmentBuilder_ writes the same strings as
     * literals, so renaming a key here means changing the matching builder setter too.
     */
    public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String TYPE_ARG = "type";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    /**
     * Holds only the listeners registered while it is the current notifier, which happens during
     * onCreate through init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Starts true so guarded calls made before onCreateView are ignored; volatile so a write made
     * on one thread is seen by a reader on another.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current. init_ must run while this one is
        // current so its listener registration lands here, and it runs before super.onCreate so
        // the parent's onCreate already sees arguments and managers.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView, so a lookup at those times binds
        // null fields.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Cleared only once the parent has returned the inflated view, so guarded calls start
        // reaching the parent from here on.
        viewDestroyed_ = false;

        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent tears down first while the view fields are still set; only then are the
        // references dropped and the flag raised, which blocks any posted task that runs
        // afterwards.
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        progress_bar = null;
        empty = null;
        error = null;
        filterDescription = null;
        viewDestroyed_ = true;
    }

    /**
     * getActivity() is handed to each manager's getInstance_; this runs from onCreate, when the
     * fragment is already attached.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        rssManager = RssManager_.getInstance_(getActivity());
        categoryManager = CategoryManager_.getInstance_(getActivity());
        categoryUserPreferenceManager = CategoryUserPreferenceManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, the listener registered in init_, now that
        // contentView_ can be searched.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null. configureSwipeRefreshLayout runs
        // last because it needs swipe bound.
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        swipe = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe);
        progress_bar = hasViews.internalFindViewById(R.id.progress_bar);
        empty = hasViews.internalFindViewById(R.id.empty);
        error = hasViews.internalFindViewById(R.id.error);
        filterDescription = (TextView) hasViews.internalFindViewById(R.id.filterDescription);

        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no arguments, or a key absent, the field keeps whatever the parent initialised it
        // to.
        if (args != null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = args.getLong(SOURCE_ID_ARG);
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = (LocalizedString) args.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args.containsKey(FROM_SUPER_MODULE_ARG)) {
                // The builder stores this as a Serializable Boolean, so it is read back the same
                // way and cast; type below is handled likewise.
                fromSuperModule = (Boolean) args.getSerializable(FROM_SUPER_MODULE_ARG);
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(TYPE_ARG)) {
                type = (RssTemporalityType) args.getSerializable(TYPE_ARG);
            }

        }
    }

    /**
     * Each setter writes into args under the keys injectFragmentArguments_ reads, and build
     * attaches that bundle to a new RssListFragment_. For example, builder().sourceId(5).build()
     * leads onCreate to set sourceId to 5.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RssListFragment> {

        @Override
        public RssListFragment build() {
            RssListFragment_ fragment_ = new RssListFragment_();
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

        public FragmentBuilder_ type(RssTemporalityType type) {
            args.putSerializable("type", type);
            return this;
        }
    }

    @Override
    public void setTitle(final String newTitle) {
        // On the main thread the parent runs at once. From any other thread the call is posted to
        // the main thread with no delay, and the flag is checked again when the task runs, since
        // the view may have been destroyed in between. Either way the call is silently dropped
        // while viewDestroyed_ is true; the methods below follow the same pattern.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            if (!viewDestroyed_) {
                super.setTitle(newTitle);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!RssListFragment_.this.viewDestroyed_) {
                        RssListFragment_.super.setTitle(newTitle);
                    }
                }
            }, 0);
        }
    }

    @Override
    protected void setLoadingState(final boolean isLoading) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            if (!viewDestroyed_) {
                super.setLoadingState(isLoading);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!RssListFragment_.this.viewDestroyed_) {
                        RssListFragment_.super.setLoadingState(isLoading);
                    }
                }
            }, 0);
        }
    }

    @Override
    protected void showToast(final String toast, final int duration) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            if (!viewDestroyed_) {
                super.showToast(toast, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!RssListFragment_.this.viewDestroyed_) {
                        RssListFragment_.super.showToast(toast, duration);
                    }
                }
            }, 0);
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!RssListFragment_.this.viewDestroyed_) {
                        RssListFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }
            }, 0);
        }
    }

    @Override
    protected void load(final int cacheStrategy) {
        // A load requested before onCreateView or after onDestroyView does nothing and is not
        // retried later.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            if (!viewDestroyed_) {
                super.load(cacheStrategy);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!RssListFragment_.this.viewDestroyed_) {
                        RssListFragment_.super.load(cacheStrategy);
                    }
                }
            }, 0);
        }
    }

    @Override
    public void onDataRetrieved(@NonNull final List<RssItem> rssItems, final boolean fromCache, @Nullable final Exception e) {
        // Results delivered from a worker thread reach the parent only on the main thread; if the
        // view is gone when the task runs, the items and any exception are discarded, not kept.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            if (!viewDestroyed_) {
                super.onDataRetrieved(rssItems, fromCache, e);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!RssListFragment_.this.viewDestroyed_) {
                        RssListFragment_.super.onDataRetrieved(rssItems, fromCache, e);
                    }
                }
            }, 0);
        }
    }

    @Override
    public void onDataNotRetrieved(final Exception e) {
        // A failure reported after the view is destroyed is dropped, so no error state is shown
        // for it.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            if (!viewDestroyed_) {
                super.onDataNotRetrieved(e);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!RssListFragment_.this.viewDestroyed_) {
                        RssListFragment_.super.onDataNotRetrieved(e);
                    }
                }
            }, 0);
        }
    }

    @Override
    protected void displayItems() {
        // Guarded like the rest, so items are displayed only while the list views bound in
        // onViewChanged are present.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            if (!viewDestroyed_) {
                super.displayItems();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!RssListFragment_.this.viewDestroyed_) {
                        RssListFragment_.super.displayItems();
                    }
                }
            }, 0);
        }
    }
}
