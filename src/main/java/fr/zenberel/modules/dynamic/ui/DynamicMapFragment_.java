/*
 * Extends DynamicMapFragment with its setup and its thread handling. onCreate registers the
 * fragment on its own view-change notifier, copies the fragment arguments into fields and fetches
 * the LocationManager. onViewCreated then fires that notifier, so onViewChanged looks up the child
 * views, attaches click handlers and calls afterViews. Several view- and map-touching methods are
 * routed onto the main thread and dropped once the view is destroyed, which the shared
 * viewDestroyed_ flag tracks. recursiveLoadMarkersImage runs on a background executor instead. The
 * nested builder writes arguments under the same keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.dynamic.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DynamicMapFragment_
    extends DynamicMapFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by FragmentBuilder_ and injectFragmentArguments_, so renaming one side
     * alone makes that argument silently absent.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    /**
     * Collects the listener registered in init_ and is fired once per view creation from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * It starts true, so main-thread calls made before onCreateView are ignored. It is volatile
     * because setTitle and the similar methods read it on whatever thread calls them.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so that the static registration in init_ lands on it,
        // then restores the previous one. init_ runs before super.onCreate, so arguments and
        // locationManager are already set when the parent's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView. In that case every lookup in
        // onViewChanged yields null and no click handlers are attached.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the layout. Keeping it here is what makes internalFindViewById work,
        // and clearing the flag lets queued UI tasks run again.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The view fields are cleared only after the parent's teardown, so that teardown still
        // sees them. Setting the flag last makes main-thread tasks that are still queued skip
        // their work.
        super.onDestroyView();
        contentView_ = null;
        buttonsContainer = null;
        sliding_pane_layout = null;
        pane = null;
        recyclerView = null;
        itemBlock = null;
        back = null;
        categoryTitle = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Needs getActivity() to be non-null, which holds because this runs from onCreate.
        locationManager = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged, so afterViews runs only after the parent's onViewCreated has
        // finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id. A view of another type would throw
        // ClassCastException at the cast.
        buttonsContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.buttonsContainer));
        sliding_pane_layout = ((SlidingPaneLayout) hasViews.internalFindViewById(R.id.sliding_pane_layout));
        pane = hasViews.internalFindViewById(R.id.pane);
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        itemBlock = hasViews.internalFindViewById(R.id.itemBlock);
        back = hasViews.internalFindViewById(R.id.back);
        categoryTitle = ((TextView) hasViews.internalFindViewById(R.id.categoryTitle));
        View view_mapModeToggleImage = hasViews.internalFindViewById(R.id.mapModeToggleImage);
        View view_userLocationImage = hasViews.internalFindViewById(R.id.userLocationImage);
        View view_menu = hasViews.internalFindViewById(R.id.menu);
        // Each handler is attached only if its view exists, so a layout without one of these ids
        // still binds the rest.
        if (view_mapModeToggleImage != null) {
            view_mapModeToggleImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DynamicMapFragment_.this.mapModeToggleImageClicked();
                }

            });
        }
        if (view_userLocationImage != null) {
            view_userLocationImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DynamicMapFragment_.this.userLocationImageClicked();
                }

            });
        }
        if (view_menu != null) {
            view_menu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DynamicMapFragment_.this.menu();
                }

            });
        }
        if (categoryTitle != null) {
            categoryTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DynamicMapFragment_.this.categoryTitle();
                }

            });
        }
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DynamicMapFragment_.this.back();
                }

            });
        }
        // Called last, once every view field and click handler has been set.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // A field is overwritten only when its key is present; otherwise it keeps the parent's
        // value.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = args.getLong(SOURCE_ID_ARG);
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = args.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args.containsKey(FROM_SUPER_MODULE_ARG)) {
                // Read with getSerializable to match putSerializable in the builder, so a stored
                // null comes back as null.
                fromSuperModule = ((Boolean) args.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the parent runs at once. From any other thread it is posted with zero
        // delay, and viewDestroyed_ is checked when the task runs, not when it is posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicMapFragment_.super.setTitle(title);
                    }
                }

            }, 0);
        }
    }

    /**
     * Uses the same dispatch as setTitle. A call from a worker thread that runs after
     * onDestroyView does nothing.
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
                        DynamicMapFragment_.super.setLoadingState(active);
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
                        DynamicMapFragment_.super.showToast(message, duration);
                    }
                }

            }, 0);
        }
    }

    /**
     * Redirection follows the same rule, so a data model opened after the view is gone is dropped
     * instead of acting on a dead fragment.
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
                        DynamicMapFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }

            }, 0);
        }
    }

    @Override
    public void animateCamera(@NonNull final CameraUpdate cameraUpdate) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.animateCamera(cameraUpdate);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicMapFragment_.super.animateCamera(cameraUpdate);
                    }
                }

            }, 0);
        }
    }

    /**
     * Unlike the methods around it, this does not switch threads. It runs on the calling thread
     * and is guarded only by the flag.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onMapReady(final GoogleMap googleMap) {
        if (!viewDestroyed_) {
            super.onMapReady(googleMap);
        }
    }

    @Override
    protected void makeInitialZoom() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.makeInitialZoom();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicMapFragment_.super.makeInitialZoom();
                    }
                }

            }, 0);
        }
    }

    @Override
    protected void showMarkers() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showMarkers();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicMapFragment_.super.showMarkers();
                    }
                }

            }, 0);
        }
    }

    /**
     * All three arguments are captured as final, so the posted task uses the values from the time
     * of the call.
     */
    @Override
    protected void refreshMarkerIcon(final BitmapDescriptor selectedDescriptor, final BitmapDescriptor normalDescriptor, final long categoryId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.refreshMarkerIcon(selectedDescriptor, normalDescriptor, categoryId);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicMapFragment_.super.refreshMarkerIcon(selectedDescriptor, normalDescriptor, categoryId);
                    }
                }

            }, 0);
        }
    }

    @Override
    protected void recursiveLoadMarkersImage(@NonNull final Category parentCategory) {
        // Runs the parent's loading off the main thread with zero delay. Any Throwable is handed
        // to the default uncaught-exception handler rather than being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // If the parent's loading calls refreshMarkerIcon or showMarkers, those calls
                    // reach the overrides above and are posted back to the main thread.
                    DynamicMapFragment_.super.recursiveLoadMarkersImage(parentCategory);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Fills the inherited args Bundle through chained setters. build() returns the subclass, typed
     * as DynamicMapFragment, so the setup above takes effect.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DynamicMapFragment>
    {


        @Override
        public DynamicMapFragment build() {
            DynamicMapFragment_ fragment_ = new DynamicMapFragment_();
            // Arguments are attached before the fragment is used, so onCreate can read them
            // through injectFragmentArguments_.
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
         * Stored as Serializable so that a null Boolean can be passed and read back as null.
         */
        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        /**
         * Stored as a primitive and read back with getBoolean.
         */
        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

    }

}
