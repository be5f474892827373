/*
 * Subclass of FavoriteListFragment that copies Bundle arguments into fields, binds views by id and
 * moves UI calls onto the main thread. onCreate registers this instance for view-change callbacks
 * and injects the arguments. onCreateView and onViewCreated then lead to onViewChanged, which
 * looks up the views and configures pull to refresh. onDestroyView clears those references and
 * raises viewDestroyed_, which every main-thread wrapper checks so late calls are dropped.
 * FragmentBuilder_ writes the same keys that injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.favourites.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.favourites.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoriteListFragment_ extends FavoriteListFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them. Changing a key on one side alone loses that argument.
     */
    public static final String EMPTY_MESSAGE_ARG = "emptyMessage";
    public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String IS_CUSTOMIZABLE_ARG="customizable";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so wrapped UI calls made before the view exists are ignored. It is false only
     * between onCreateView and onDestroyView.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this instance's notifier while init_ runs, so the listener
        // registration lands here. The previous notifier is put back right afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the fields are already set when the
        // superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has stored the content view, and again after
        // onDestroyView clears it.
        return (contentView_ == null? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the destroyed view hierarchy be released while the
        // fragment instance lives on.
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        progress_bar = null;
        empty = null;
        error = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the view fields through onViewChanged after the superclass has handled the new
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FavoriteListFragment_.FragmentBuilder_ builder() {
        return new FavoriteListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews . internalFindViewById (R.id.recyclerView));
        swipe = ((SwipeRefreshLayout) hasViews . internalFindViewById (R.id.swipe));
        progress_bar = hasViews.internalFindViewById(R.id.progress_bar);
        empty = hasViews.internalFindViewById(R.id.empty);
        error = hasViews.internalFindViewById(R.id.error);
        // Runs after all lookups, so the swipe field is already set when it is configured.
        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // Each field is assigned only when its key is present, so an absent argument leaves
            // the field's default in place. fromSuperModule is read as a Serializable Boolean and
            // may therefore be null.
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = (args.getLong(SOURCE_ID_ARG));
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = (args.getString(OVERRIDE_TITLE_ARG));
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = (args.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = (java.lang.Boolean) (args.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args . getBoolean ( IS_CUSTOMIZABLE_ARG );
            }
            if (args.containsKey(EMPTY_MESSAGE_ARG)) {
                emptyMessage = (args.getParcelable(EMPTY_MESSAGE_ARG));
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FavoriteListFragment_.FragmentBuilder_, FavoriteListFragment> {

        @Override
        public FavoriteListFragment build() {
            // The shared args Bundle is attached as it is, so the fragment reads exactly what the
            // chained setters stored.
            FavoriteListFragment_ fragment_ = new FavoriteListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FavoriteListFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FavoriteListFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public FavoriteListFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FavoriteListFragment_.FragmentBuilder_ fromSuperModule(java.lang.Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public FavoriteListFragment_.FragmentBuilder_ isCustomizable ( boolean isCustomizable ) {
            args . putBoolean ( IS_CUSTOMIZABLE_ARG , isCustomizable );
            return this ;
        }

        public FavoriteListFragment_.FragmentBuilder_ emptyMessage(LocalizedString emptyMessage) {
            args.putParcelable(EMPTY_MESSAGE_ARG, emptyMessage);
            return this;
        }
    }

    @Override
    public void setTitle(final String title) {
        // Called off the main thread, the work is posted with no delay and re-checks
        // viewDestroyed_ when it runs. On the main thread it runs at once under the same check.
        // The wrappers below follow the same pattern.
        if ((Thread.currentThread()) != (Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FavoriteListFragment_.super.setTitle(title);
                    }
                }
            }, 0L);
        } else {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        if ((Thread.currentThread()) != (Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FavoriteListFragment_.super.setLoadingState(active);
                    }
                }
            }, 0L);
        } else {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        if ((Thread.currentThread()) != (Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FavoriteListFragment_.super.showToast(message, duration);
                    }
                }
            }, 0L);
        } else {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
        if ((Thread.currentThread()) != (Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FavoriteListFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }
            }, 0L);
        } else {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
            }
        }
    }

}
