/*
 * Subclass of PlaylistFragment that fills its fields from the fragment's arguments Bundle, binds
 * its views and fetches its helper objects, and routes UI callbacks onto the main thread. onCreate
 * installs this instance's OnViewChangedNotifier, then runs init_, which registers this object as
 * a listener, copies the arguments and obtains VideoManager_ and AnalyticsHelper_. Only then does
 * it call the parent onCreate, and finally it restores the previous notifier. After onViewCreated,
 * the notifier calls onViewChanged, which binds the list, swipe, progress, empty and error views.
 * The viewDestroyed_ flag, cleared in onCreateView and set in onDestroyView, makes every wrapped
 * UI method drop calls that arrive while no view exists.
 */
package fr.zenberel.modules.video.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.analytics.AnalyticsHelper_;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.video.R;
import fr.zenberel.modules.video.core.VideoManager_;
import fr.zenberel.modules.video.core.model.Video;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlaylistFragment_ extends PlaylistFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys used by FragmentBuilder_ for writing and by injectFragmentArguments_ for
     * reading; changing a value here changes both sides at once.
     */
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";

    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";

    public final static String SOURCE_ID_ARG = "sourceIdArg";

    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";

    public final static String IS_CUSTOMIZABLE_ARG = "customizable";

    public final static String PLATFORM_ARG = "platform";

    public final static String PLAYLIST_ID_ARG = "playlistId";

    /**
     * Root view returned by onCreateView; it is null before that and after onDestroyView, and
     * internalFindViewById returns null whenever it is null.
     */
    private View contentView_;

    /**
     * Notifier owned by this instance; listeners registered during onCreate attach to it, and
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Volatile because it is read from calling threads and from posted runnables; it starts true,
     * so wrapped UI calls made before onCreateView are dropped.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this notifier and returns the previous one, so registrations
        // made before the restore below attach to this fragment and not to another instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the parent onCreate, so arguments and helpers are already set if the
        // parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes priority; the common_list_fragment layout is inflated only
        // when the parent returns null, with attachToRoot false because the fragment system adds
        // the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.common_list_fragment, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view references lets the old view hierarchy be released while the fragment
        // instance lives on, and makes later lookups return null.
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        progress_bar = null;
        empty = null;
        error = null;
        // Set only after the parent teardown, so wrapped UI calls made during super.onDestroyView
        // still run.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Attaches to the notifier installed in onCreate, which is how onViewChanged gets called
        // after onViewCreated.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Both helpers are obtained with the hosting activity as context, so this depends on the
        // fragment already being attached when onCreate runs.
        videoManager = VideoManager_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the parent's onViewCreated has finished, so the view
        // fields are bound last.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Fluent entry point, for example builder().playlistId(id).isCustomizable(true).build()
     * returns a PlaylistFragment_ whose arguments carry both values.
     */
    public static PlaylistFragment_.FragmentBuilder_ builder() {
        return new PlaylistFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the inflated layout lacks that id;
        // configureSwipeRefreshLayout runs after swipe has been bound.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        progress_bar = hasViews.internalFindViewById(R.id.progress_bar);
        empty = hasViews.internalFindViewById(R.id.empty);
        error = hasViews.internalFindViewById(R.id.error);
        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        // Only keys that are present are copied, so absent ones leave the fields at their
        // defaults; with no arguments Bundle at all, nothing changes.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = args.getLong(SOURCE_ID_ARG);
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                // Read back as a Parcelable and cast, matching putParcelable in the builder.
                moduleMessage = ((LocalizedString) args.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args.containsKey(FROM_SUPER_MODULE_ARG)) {
                // The builder stores a boxed Boolean with putSerializable, so it is read back with
                // getSerializable and cast to Boolean.
                fromSuperModule = ((Boolean) args.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(PLATFORM_ARG)) {
                platform = args.getString(PLATFORM_ARG);
            }
            if (args.containsKey(PLAYLIST_ID_ARG)) {
                playlistId = args.getString(PLAYLIST_ID_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread, the call runs directly if a view exists. From any other thread, it
        // is posted through UiThreadExecutor with an empty id and no delay, and viewDestroyed_ is
        // checked again when the task runs, because the view may be destroyed in between.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        PlaylistFragment_.super.setTitle(title);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Same main-thread routing and destroyed-view check as setTitle; a loading change requested
     * with no view is discarded.
     */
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
                        PlaylistFragment_.super.setLoadingState(active);
                    }
                }

            }, 0L);
        }
    }

    /**
     * A toast requested while no view exists is silently dropped, on either thread.
     */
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
                        PlaylistFragment_.super.showToast(message, duration);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Navigation to the data model is skipped entirely when the view is gone by the time the call
     * or the posted task runs.
     */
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
                        PlaylistFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void onDataRetrieved(@NonNull final List < Video > event, final boolean wasInCache, @Nullable final Exception e) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataRetrieved(event, wasInCache, e);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        PlaylistFragment_.super.onDataRetrieved(event, wasInCache, e);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Failure callbacks follow the same rule: delivered on the main thread only while a view
     * exists.
     */
    @Override
    public void onDataNotRetrieved(final Exception e) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataNotRetrieved(e);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        PlaylistFragment_.super.onDataNotRetrieved(e);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Collects values in the base FragmentBuilder's args Bundle; each setter returns this so calls
     * can be chained before build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder < PlaylistFragment_.FragmentBuilder_, PlaylistFragment >
    {


        @Override
        public PlaylistFragment build() {
            PlaylistFragment_ fragment_ = new PlaylistFragment_();
            // Arguments are attached before the fragment is returned, so injectFragmentArguments_
            // finds them in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public PlaylistFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public PlaylistFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public PlaylistFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        /**
         * Stored as Serializable to match the getSerializable read in injectFragmentArguments_.
         */
        public PlaylistFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public PlaylistFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public PlaylistFragment_.FragmentBuilder_ platform(String platform) {
            args.putString(PLATFORM_ARG, platform);
            return this;
        }

        public PlaylistFragment_.FragmentBuilder_ playlistId(String playlistId) {
            args.putString(PLAYLIST_ID_ARG, playlistId);
            return this;
        }

    }

}
