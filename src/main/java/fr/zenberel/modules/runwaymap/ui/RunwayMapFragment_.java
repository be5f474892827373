/*
 * Creates, configures and drives the runway map screen as a subclass of RunwayMapFragment, adding
 * argument injection, view binding and main-thread dispatch around the base logic. A caller builds
 * it through FragmentBuilder_, which packs options into the arguments Bundle. During onCreate,
 * injectFragmentArguments_ copies those options into the base fields and tileMarkerManager is
 * resolved. After the view exists, onViewCreated fires the notifier into onViewChanged, which
 * binds every view field and then calls afterViews. The viewDestroyed_ flag, set in onCreateView
 * and cleared in onDestroyView, gates every overridden UI callback, so work arriving from other
 * threads or after teardown is dropped.
 */
package fr.zenberel.modules.runwaymap.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.components.runwaymap.MapData;
import fr.zenberel.components.runwaymap.RunwayMapView;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.runwaymap.R;
import fr.zenberel.modules.runwaymap.core.TileMarkerManager_;
import fr.zenberel.modules.runwaymap.core.model.GalleryCategories;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RunwayMapFragment_
    extends RunwayMapFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Public names for the argument keys. The builder and injectFragmentArguments_ spell the same
     * keys as literals, so renaming a key means changing the constant, the builder setter and the
     * injection check together.
     */
    public final static String WAY_ID_ARG = "wayId";
    public final static String SHOW_BACK_BUTTON_ARG = "showBackButton";
    public final static String FULL_SCREEN_ARG = "fullScreen";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String SHOW_HELP_BUTTON_ARG = "showHelpButton";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ASK_FOR_HD_DOWNLOAD_ARG = "askForHdDownload";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String SHOW_HD_BUTTON_ARG = "showHDButton";
    public final static String MAP_DATA_ARG = "mapData";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String SHOW_LOCATION_BUTTON_ARG = "showLocationButton";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    /**
     * Per-fragment notifier holding this fragment as its listener once init_ registers it;
     * onViewCreated fires it to trigger view binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView, used as the search scope by internalFindViewById; null before
     * creation and after onDestroyView.
     */
    private View contentView_;
    /**
     * Starts true, so UI callbacks that arrive before onCreateView are ignored. It is volatile
     * because it is written by lifecycle methods and read by runnables posted from other threads.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ lands on it; the previous notifier is restored afterwards so other
        // components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so arguments and tileMarkerManager are already set when the
        // base onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Like {@link Activity#findViewById(int)} but search in the view of fragment only.
     */
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists. The cast is unchecked, so asking for the wrong view
        // type fails at the caller's assignment rather than here.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; the layout below is only a fallback when it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.lp_runway_map_fragment, container, false);
        }
        // From here on, the gated UI callbacks are allowed to reach the base implementations.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Base teardown runs first, while the bound views are still set, so it can still use them.
        super.onDestroyView();
        // Dropping every bound view keeps the fragment from holding the destroyed hierarchy while
        // it stays alive, for example on the back stack; onViewChanged rebinds them if a new view
        // is created.
        contentView_ = null;
        map = null;
        itemLabel = null;
        list = null;
        toolbar = null;
        back = null;
        help = null;
        searchButton = null;
        hd_button_container = null;
        hd_button = null;
        hd_progress = null;
        location_button = null;
        labelContainer = null;
        updateStatus = null;
        searchBlock = null;
        searchList = null;
        searchText = null;
        searchClear = null;
        searchCancel = null;
        itemBlock = null;
        // Set last, so any runnable that runs after teardown sees the flag and skips work on the
        // null view fields.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Resolved from the hosting activity on each onCreate.
        tileMarkerManager = TileMarkerManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base onViewCreated runs before binding, so it cannot use the view fields yet; they
        // are filled only by the notify call below.
        super.onViewCreated(view, savedInstanceState);
        // Dispatches to onViewChanged on this fragment, which was registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for callers: chain setters on the returned builder, then call build.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Each lookup goes through internalFindViewById on the created view; an id missing from the
     * layout leaves its field null instead of throwing.
     */
    public void onViewChanged(HasViews hasViews) {
        map = ((RunwayMapView) hasViews.internalFindViewById(R.id.map));
        itemLabel = ((TextView) hasViews.internalFindViewById(R.id.itemLabel));
        list = ((RecyclerView) hasViews.internalFindViewById(R.id.list));
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        back = hasViews.internalFindViewById(R.id.back);
        help = hasViews.internalFindViewById(R.id.help);
        searchButton = hasViews.internalFindViewById(R.id.searchButton);
        hd_button_container = hasViews.internalFindViewById(R.id.hd_button_container);
        hd_button = hasViews.internalFindViewById(R.id.hd_button);
        hd_progress = hasViews.internalFindViewById(R.id.hd_progress);
        location_button = hasViews.internalFindViewById(R.id.location_button);
        labelContainer = hasViews.internalFindViewById(R.id.labelContainer);
        updateStatus = ((ImageView) hasViews.internalFindViewById(R.id.updateStatus));
        searchBlock = hasViews.internalFindViewById(R.id.searchBlock);
        searchList = ((RecyclerView) hasViews.internalFindViewById(R.id.searchList));
        searchText = ((EditText) hasViews.internalFindViewById(R.id.searchText));
        searchClear = hasViews.internalFindViewById(R.id.searchClear);
        searchCancel = hasViews.internalFindViewById(R.id.searchCancel);
        itemBlock = hasViews.internalFindViewById(R.id.itemBlock);
        // Called only after every field above is bound, so afterViews can use any of them.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // With no arguments at all, every field keeps the value given by the base class.
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each field is overwritten only when its key is present, so an option the builder
            // never set keeps the base default rather than becoming zero or false.
            if (args_.containsKey("sourceIdArg")) {
                sourceId = args_.getLong("sourceIdArg");
            }
            if (args_.containsKey("moduleTitleArg")) {
                overrideTitle = args_.getString("moduleTitleArg");
            }
            if (args_.containsKey("moduleFragmentArg")) {
                moduleMessage = ((LocalizedString) args_.getParcelable("moduleFragmentArg"));
            }
            if (args_.containsKey("fromSuperModule")) {
                // Read as a Serializable Boolean, matching the builder's putSerializable, so the
                // stored value may be null.
                fromSuperModule = ((Boolean) args_.getSerializable("fromSuperModule"));
            }
            if (args_.containsKey("customizable")) {
                isCustomizable = args_.getBoolean("customizable");
            }
            if (args_.containsKey("mapData")) {
                // MapData travels through the Bundle as a Serializable and is cast back here; a
                // value of another type under this key fails the cast.
                mapData = ((MapData) args_.getSerializable("mapData"));
            }
            if (args_.containsKey("wayId")) {
                wayId = args_.getLong("wayId");
            }
            if (args_.containsKey("showHelpButton")) {
                showHelpButton = args_.getBoolean("showHelpButton");
            }
            if (args_.containsKey("showHDButton")) {
                showHDButton = args_.getBoolean("showHDButton");
            }
            if (args_.containsKey("showLocationButton")) {
                showLocationButton = args_.getBoolean("showLocationButton");
            }
            if (args_.containsKey("showBackButton")) {
                showBackButton = args_.getBoolean("showBackButton");
            }
            if (args_.containsKey("fullScreen")) {
                fullScreen = args_.getBoolean("fullScreen");
            }
            if (args_.containsKey("askForHdDownload")) {
                askForHdDownload = args_.getBoolean("askForHdDownload");
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once. From any other thread it is posted to the main
        // thread with no delay, and the flag is checked again when the runnable executes, because
        // the view may be destroyed between posting and running.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        RunwayMapFragment_.super.setTitle(title);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    protected void setLoadingState(final boolean loading) {
        // Same dispatch as setTitle: direct on the main thread, otherwise posted, and dropped if
        // the view is gone at either check.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(loading);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        RunwayMapFragment_.super.setLoadingState(loading);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // A toast requested from a background thread is posted with the same message and duration,
        // and silently dropped if the view has been destroyed by then.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        RunwayMapFragment_.super.showToast(message, duration);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
        // All three arguments are captured as finals, so the posted runnable forwards exactly the
        // values given at call time.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        RunwayMapFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void onDataRetrieved(@NonNull final GalleryCategories data, final boolean fromCache, @Nullable final Exception exception) {
        // Lets a data loader deliver GalleryCategories from any thread; the base handler always
        // runs on the main thread, and only while the view exists.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataRetrieved(data, fromCache, exception);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        RunwayMapFragment_.super.onDataRetrieved(data, fromCache, exception);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void onDataNotRetrieved(final Exception exception) {
        // The failure callback follows the same rule as onDataRetrieved, so a late error after
        // teardown never touches the null view fields.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataNotRetrieved(exception);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        RunwayMapFragment_.super.onDataNotRetrieved(exception);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    void refreshState() {
        // Package-private hook, so it can only be called from this package; a call from a worker
        // thread runs later on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.refreshState();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        RunwayMapFragment_.super.refreshState();
                    }
                }

            }
            , 0);
        }
    }

    @Override
    void resizeFix() {
        // Unlike the other overrides, this one posts even when called on the main thread, with a
        // 100 ms delay, so the base resizeFix runs after the current pass finishes. The flag is
        // checked when the runnable fires, not when the call is made.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    RunwayMapFragment_.super.resizeFix();
                }
            }
        }, 100);
    }

    @Override
    public void downloadProgressPercent(final int progressPercent) {
        // For example, a download thread reporting 42 posts a runnable carrying 42; if the screen
        // is left before it runs, that update is discarded.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.downloadProgressPercent(progressPercent);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        RunwayMapFragment_.super.downloadProgressPercent(progressPercent);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void downloadFailed() {
        // Posted like the progress callback, so a failure reported after the view is destroyed has
        // no effect.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.downloadFailed();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        RunwayMapFragment_.super.downloadFailed();
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void downloadEnded() {
        // As with downloadFailed, the base handler runs on the main thread and only while the view
        // exists.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.downloadEnded();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        RunwayMapFragment_.super.downloadEnded();
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void setUpdateIcon(@NonNull final UIStateDelegate.UIState uiState) {
        // The icon for the given UI state is applied on the main thread, and never after the view
        // has been destroyed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setUpdateIcon(uiState);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        RunwayMapFragment_.super.setUpdateIcon(uiState);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Collects options in the inherited args Bundle; each setter returns this, so calls can be
     * chained.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, RunwayMapFragment>
    {


        @Override
        public RunwayMapFragment build() {
            // Always returns this subclass, typed as the base class, so injection and main-thread
            // dispatch are in place for every built fragment.
            RunwayMapFragment_ fragment_ = new RunwayMapFragment_();
            // The Bundle is handed to the fragment here and read in onCreate by
            // injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            // Stored as a long under the same key that injectFragmentArguments_ checks for
            // sourceId.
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
            // Stored as a Serializable rather than a boolean, so a null Boolean can be passed and
            // later read back as null.
            args.putSerializable("fromSuperModule", fromSuperModule);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public FragmentBuilder_ mapData(MapData mapData) {
            // The map data must be Serializable to go into the Bundle; it is cast back to MapData
            // on injection.
            args.putSerializable("mapData", mapData);
            return this;
        }

        public FragmentBuilder_ wayId(long wayId) {
            // Stored as a long; if this setter is never called, wayId keeps the default set by the
            // base class.
            args.putLong("wayId", wayId);
            return this;
        }

        public FragmentBuilder_ showHelpButton(boolean showHelpButton) {
            args.putBoolean("showHelpButton", showHelpButton);
            return this;
        }

        public FragmentBuilder_ showHDButton(boolean showHDButton) {
            args.putBoolean("showHDButton", showHDButton);
            return this;
        }

        public FragmentBuilder_ showLocationButton(boolean showLocationButton) {
            args.putBoolean("showLocationButton", showLocationButton);
            return this;
        }

        public FragmentBuilder_ showBackButton(boolean showBackButton) {
            args.putBoolean("showBackButton", showBackButton);
            return this;
        }

        public FragmentBuilder_ fullScreen(boolean fullScreen) {
            args.putBoolean("fullScreen", fullScreen);
            return this;
        }

        public FragmentBuilder_ askForHdDownload(boolean askForHdDownload) {
            args.putBoolean("askForHdDownload", askForHdDownload);
            return this;
        }

    }

}
