/*
 * Wraps ItemMapFragment to fill its fields from the fragment arguments, bind its views and click
 * handlers, and move UI-facing calls onto the main thread. During onCreate, init_ registers this
 * fragment as a view listener, copies the argument bundle into fields and gets the
 * LocationManager. After onCreateView stores the root view, onViewCreated fires onViewChanged,
 * which looks up the views, attaches the click handlers and then calls afterViews. Every UI
 * wrapper reads viewDestroyed_ and does nothing while no view exists. The nested builder writes
 * the same argument keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.common.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.mediarouter.DataModel;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemMapFragment_
    extends ItemMapFragment
    implements HasViews, OnViewChangedListener
{


    /**
     * These keys are shared by the builder setters and injectFragmentArguments_, so renaming one
     * on a single side silently stops that field from being restored.
     */
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Root view returned by super.onCreateView; it is null before the view is created and after
     * onDestroyView, and internalFindViewById returns null in both cases.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, turns false in onCreateView and true again in onDestroyView, so any wrapped UI
     * call made outside that window is dropped.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current, so this
        // fragment's notifier is put in place first and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the argument fields and locationManager are already set
        // when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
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
        contentView_ = null;
        buttonsContainer = null;
        itemBlock = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Depends on getActivity() being non-null, which holds once the fragment is attached and
        // onCreate is running.
        locationManager = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment only after the parent has finished its own
        // onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout gives null here, and the null checks below skip adding a
        // click handler for that view.
        buttonsContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.buttonsContainer));
        itemBlock = hasViews.internalFindViewById(R.id.itemBlock);
        View view_mapModeToggleImage = hasViews.internalFindViewById(R.id.mapModeToggleImage);
        View view_userLocationImage = hasViews.internalFindViewById(R.id.userLocationImage);
        if (view_mapModeToggleImage!= null) {
            view_mapModeToggleImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ItemMapFragment_.this.mapModeToggleImageClicked();
                }
            });
        }
        if (view_userLocationImage!= null) {
            view_userLocationImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ItemMapFragment_.this.userLocationImageClicked();
                }
            });
        }
        // Called last, so afterViews can rely on buttonsContainer, itemBlock and both click
        // handlers being set.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A field is assigned only when its key is present; for example, a builder that calls
            // only sourceId(42) sets sourceId to 42 and leaves overrideTitle, moduleMessage and
            // the flags at their defaults.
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
                // Stored as a Serializable Boolean rather than a primitive, so a null passed to
                // the builder arrives here as null.
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // Called on the main thread, the method runs at once if the view still exists. From any
        // other thread it is posted to the UI thread with no delay, and viewDestroyed_ is checked
        // again when it runs, because the view may be destroyed between posting and running.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ItemMapFragment_.super.setTitle(title);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void setLoadingState(final boolean loading) {
        // Uses the same main-thread check and post-then-recheck path as setTitle.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(loading);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ItemMapFragment_.super.setLoadingState(loading);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same dispatch as setTitle; the toast is skipped entirely if the view is gone by the time
        // it would show.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ItemMapFragment_.super.showToast(message, duration);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
        // Same dispatch as setTitle; all three arguments are final so the posted Runnable can
        // capture them unchanged.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ItemMapFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void animateCamera(@NonNull final CameraUpdate cameraUpdate) {
        // Same dispatch as setTitle, so the camera is only moved while the view is alive.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.animateCamera(cameraUpdate);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ItemMapFragment_.super.animateCamera(cameraUpdate);
                    }
                }
            }, 0L);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onMapReady(final GoogleMap googleMap) {
        // Unlike the other wrappers, this one does no thread switch; it runs on the caller's
        // thread and only checks that the view still exists.
        if (!viewDestroyed_) {
            super.onMapReady(googleMap);
        }
    }

    @Override
    protected void makeZoom() {
        // Same main-thread dispatch and view check as setTitle.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.makeZoom();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ItemMapFragment_.super.makeZoom();
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showMarkers() {
        // Same main-thread dispatch and view check as setTitle.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showMarkers();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ItemMapFragment_.super.showMarkers();
                    }
                }
            }, 0L);
        }
    }

    /**
     * Fluent builder; each setter puts one value into args under the matching key constant and
     * returns the builder for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ItemMapFragment>
    {


        @Override
        public ItemMapFragment build() {
            // Creates the wrapping subclass, not the plain parent, so argument injection, view
            // binding and the thread wrappers all apply to the built fragment.
            ItemMapFragment_ fragment_ = new ItemMapFragment_();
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
            // A null Boolean is still stored under the key, so containsKey is true on the reading
            // side and fromSuperModule is set to null.
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

    }

}
