/*
 * Subclass of ChannelFragment that does the wiring its AndroidAnnotations annotations ask for. It
 * reads the fragment arguments into fields, looks up the analytics and video beans, binds the
 * list, swipe and state views once the view exists, and routes UI callbacks to the main thread.
 * The viewDestroyed_ flag, set in onCreateView and onDestroyView, gates each routed call so
 * nothing touches views that are gone. FragmentBuilder_ writes the arguments under the same keys
 * that injectFragmentArguments_ reads back.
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
import fr.zenberel.modules.video.core.model.Playlist;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChannelFragment_
    extends ChannelFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true so callbacks arriving before onCreateView are dropped.
     */
    private volatile boolean viewDestroyed_ = true;
    /**
     * Argument keys; each must match between the FragmentBuilder_ setter that writes it and
     * injectFragmentArguments_ that reads it, or the value never reaches its field.
     */
    public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String PLATFORM_ARG = "platform";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String CHANNEL_ID_ARG = "channelId";

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The fragment's own notifier is installed while init_ runs so the listener registration
        // there lands on it, then the previous notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so arguments and beans are already set when the base class
        // starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // Returns null until onCreateView has stored the root view, and again after onDestroyView
        // clears it.
        return contentView_ == null ? null: (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // From here on, routed UI calls are delivered instead of dropped.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing the view fields and raising the flag makes any task still queued for the main
        // thread skip its work instead of using a destroyed view.
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        progress_bar = null;
        empty = null;
        error = null;
        viewDestroyed_ = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on the listener registered in init_, which binds the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Each view is looked up by id in the content view; an id absent from the layout leaves
        // its field null. configureSwipeRefreshLayout runs after the lookups, so the swipe field
        // is already set.
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        swipe = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe);
        progress_bar = hasViews.internalFindViewById(R.id.progress_bar);
        empty = hasViews.internalFindViewById(R.id.empty);
        error = hasViews.internalFindViewById(R.id.error);
        configureSwipeRefreshLayout();
    }

    private void init_(Bundle savedInstanceState)
    {
        // Registers with whichever notifier onCreate installed, which is this fragment's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Beans are looked up with the hosting activity as context.
        videoManager = VideoManager_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_()
    {
        Bundle args = getArguments();
        // Only keys present in the bundle overwrite a field; absent keys, or no bundle at all,
        // leave the field as it was.
        if (args!= null) {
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
                // fromSuperModule is stored as a serializable Boolean and so can come back null,
                // unlike isCustomizable, which is a primitive boolean.
                fromSuperModule = ((Boolean) args.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(CHANNEL_ID_ARG)) {
                channelId = args.getString(CHANNEL_ID_ARG);
            }
            if (args.containsKey(PLATFORM_ARG)) {
                platform = args.getString(PLATFORM_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once; from any other thread it is posted to the main
        // thread with no delay. Either way the view must still exist when it runs, or the call is
        // dropped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            // The flag is checked again inside the task because the view may be destroyed between
            // posting and running.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ChannelFragment_.super.setTitle(title);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void setLoadingState(final boolean visible) {
        // Same main-thread routing and destroyed-view guard as setTitle.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(visible);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ChannelFragment_.super.setLoadingState(visible);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int length) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, length);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ChannelFragment_.super.showToast(message, length);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
        // Same routing as setTitle; all three arguments are captured as finals for the posted
        // task.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ChannelFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void onDataRetrieved(@NonNull final List<Playlist> playlists, final boolean wasInCache, @Nullable final Exception e) {
        // Carries out the UiThread and IgnoreWhen annotations on ChannelFragment.onDataRetrieved:
        // results from a background load are moved to the main thread, and results arriving after
        // onDestroyView are discarded, leaving the adapter untouched.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataRetrieved(playlists, wasInCache, e);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ChannelFragment_.super.onDataRetrieved(playlists, wasInCache, e);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void onDataNotRetrieved(final Exception e) {
        // Errors get the same treatment, so a failure reported after the view is gone does not
        // switch to the error state.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataNotRetrieved(e);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ChannelFragment_.super.onDataNotRetrieved(e);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Fills an argument bundle through chained setters, and build creates a ChannelFragment_
     * carrying it. For example, builder().channelId("abc").platform("youtube").build() yields a
     * fragment whose injection sets channelId and platform and leaves the other fields as they
     * are.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ChannelFragment>
    {


        @Override
        public ChannelFragment build() {
            ChannelFragment_ fragment_ = new ChannelFragment_();
            // The arguments are attached here, before the fragment is added, because onCreate
            // reads them.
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

        public FragmentBuilder_ channelId(String channelId) {
            args.putString(CHANNEL_ID_ARG, channelId);
            return this;
        }

        public FragmentBuilder_ platform(String platform) {
            args.putString(PLATFORM_ARG, platform);
            return this;
        }

    }

}
