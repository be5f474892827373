/*
 * Extends ItemListFragment with the lifecycle wiring it needs. In onCreate, fragment arguments are
 * copied into its fields and the item and location managers are fetched. Once the view exists,
 * views are found by id into its fields and afterViews runs. A set of UI callbacks is routed to
 * the main thread. The viewDestroyed_ flag is set false in onCreateView and true in onDestroyView,
 * and it gates each of those forwarded UI calls, so calls made while no view exists are dropped.
 * The nested builder packs arguments under the same keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.common.item;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.item.core.ItemManager_;
import fr.zenberel.modules.common.item.core.model.BaseItem;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.mediarouter.DataModel;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemListFragment_
    extends ItemListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys read by injectFragmentArguments_. The builder writes the same strings as
     * literals, so renaming only one side makes that argument silently disappear from the
     * fragment.
     */
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String PARENT_CATEGORY_ARG = "parentCategory";
    public final static String CHILD_CATEGORY_ARG = "childCategory";
    /**
     * Root view returned by the superclass. It is null before onCreateView and after
     * onDestroyView, and in those windows internalFindViewById returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so UI calls arriving before the first onCreateView are dropped rather than
     * touching views that don't exist yet.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this fragment with whichever notifier is current, so this instance's
        // notifier is swapped in for the call and the previous one restored afterwards. init_ runs
        // before super.onCreate so arguments and managers are already set when the superclass
        // onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked, so a view of another type only fails with ClassCastException
        // where the caller assigns it.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Marks the view live before onViewCreated fires, so UI calls made from afterViews are not
        // dropped.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every view field after the superclass teardown stops the fragment from holding
        // the destroyed hierarchy. The flag is set last so any task still waiting on the main
        // thread skips its work.
        contentView_ = null;
        this.content = null;
        this.tabLayout = null;
        this.categoryName = null;
        this.map = null;
        this.recyclerView = null;
        this.empty = null;
        this.error = null;
        this.progressBar = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Both managers are looked up from getActivity(), which requires the fragment to be
        // attached; that holds during onCreate.
        this.itemManager = ItemManager_.getInstance_(getActivity());
        this.locationManager = LocationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls back onViewChanged on this fragment, which binds the view fields and then runs
        // afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ItemListFragment_.FragmentBuilder_ builder() {
        return new ItemListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches contentView_. An id absent from the inflated layout leaves that
        // field null.
        content = hasViews.internalFindViewById(R.id.content);
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabs));
        categoryName = ((TextView) hasViews.internalFindViewById(R.id.categoryName));
        map = hasViews.internalFindViewById(R.id.map);
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_view));
        empty = hasViews.internalFindViewById(R.id.empty);
        error = hasViews.internalFindViewById(R.id.error);
        progressBar = hasViews.internalFindViewById(R.id.progress_bar);
        // afterViews runs only after every field above is assigned, so it can use any of them.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments bundle, or with a key absent, the matching field keeps the value it
        // already had.
        if (args_!= null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                // Read with getSerializable because the builder stores this value with
                // putSerializable rather than putBoolean.
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(PARENT_CATEGORY_ARG)) {
                parentCategory = ((BaseCategory) args_.getSerializable(PARENT_CATEGORY_ARG));
            }
            if (args_.containsKey(CHILD_CATEGORY_ARG)) {
                childCategory = ((BaseCategory) args_.getSerializable(CHILD_CATEGORY_ARG));
            }
        }
    }


    /*** Main thread needed methods***/

    @Override
    public void setTitle(final String title) {
        // Shared by the six UI methods in this section. On the main thread the superclass method
        // runs at once. From any other thread it is posted with zero delay, and viewDestroyed_ is
        // checked again when the task runs, because the view may be destroyed while the task
        // waits. In both paths a destroyed view means the call is dropped without error.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ItemListFragment_.super.setTitle(title);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Same main-thread routing as setTitle, so the loading indicator is only touched on a live
     * view.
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
                        ItemListFragment_.super.setLoadingState(active);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Same routing, so a toast requested from a worker thread is shown from the main thread.
     */
    @Override
    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message,duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ItemListFragment_.super.showToast(message, duration);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Same routing. All three arguments are captured as finals and passed unchanged when the task
     * runs.
     */
    @Override
    public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet,removeFragments);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ItemListFragment_.super.redirectDataModel(dataModel,openOnBottomSheet,removeFragments);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void onDataRetrieved(@NonNull final ArrayList<BaseItem> data, final boolean fromCache, @Nullable final Exception e) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataRetrieved(data, fromCache, e);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ItemListFragment_.super.onDataRetrieved(data, fromCache,e);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Same routing for the failure path, so an error reported from a background load only reaches
     * a live view.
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
                        ItemListFragment_.super.onDataNotRetrieved(e);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Collects arguments in the inherited args bundle. Each setter returns the builder so calls
     * can be chained before build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ItemListFragment_.FragmentBuilder_, ItemListFragment>
    {


        @Override
        public ItemListFragment build() {
            // Instantiates this subclass rather than ItemListFragment, so the argument injection,
            // manager lookup and view binding above take effect.
            ItemListFragment_ fragment_ = new ItemListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ItemListFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public ItemListFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public ItemListFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public ItemListFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            // Stored as a Serializable Boolean rather than a primitive, so
            // injectFragmentArguments_ reads it with getSerializable.
            args.putSerializable("fromSuperModule", fromSuperModule);
            return this;
        }

        public ItemListFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public ItemListFragment_.FragmentBuilder_ parentCategory(BaseCategory parentCategory) {
            args.putSerializable("parentCategory", parentCategory);
            return this;
        }

        public ItemListFragment_.FragmentBuilder_ childCategory(BaseCategory childCategory) {
            args.putSerializable("childCategory", childCategory);
            return this;
        }



    }

}
