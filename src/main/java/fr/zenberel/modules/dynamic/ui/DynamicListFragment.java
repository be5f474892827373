/*
 * Shows one Category in a RecyclerView: its subcategories if it has any, otherwise its items, each
 * as a vertical list or as a tile grid depending on the category's list mode. setData stores the
 * category and sort and builds an adapter only when the RecyclerView exists. afterViews replays
 * the stored values, so setData may be called before or after the view is created. Item lists go
 * through applyDefaultSorting, which asks DynamicManager for the sorted list and records the sort
 * that was actually applied in currentSort. Subcategory clicks go to the OnCategoryChange
 * listener; item clicks go to the item listener given in setListeners.
 */
package fr.zenberel.modules.dynamic.ui;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.dashboard.data.StaticTileAdapter;
import fr.zenberel.modules.common.item.core.model.ViewType;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.tile.TileDecorator;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;
import fr.zenberel.modules.dynamic.ui.adapter.CategoryAdapter;
import fr.zenberel.modules.dynamic.ui.adapter.ItemAdapter;
import fr.zenberel.modules.dynamic.ui.adapter.ItemAdapter_;
import fr.zenberel.modules.dynamic.ui.adapter.ItemTileAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Layout chosen by resource name; recyclerView is bound by matching view id.
 */
@EFragment(resName = "lp_dynamic_list")
public class DynamicListFragment extends AbstractModuleFragment implements ArrayListRecyclerAdapter.OnClickListener<Category> {

    // region Fields

    @ViewById
    protected RecyclerView recyclerView;
    @Bean
    DynamicManager dynamicManager;
    @Bean
    LocationManager locationManager;

    /**
     * Last category passed to setData, kept so afterViews can rebuild the list after the view is
     * recreated.
     */
    private Category category;
    private OnCategoryChange categoryListener;
    private ArrayListRecyclerAdapter.OnClickListener<Item> itemListener;
    /**
     * Decorator added by the previous tile setup, kept so the next setup can remove it before
     * adding a fresh one; otherwise tile padding would stack on each call.
     */
    private TileDecorator itemDecorator;
    /**
     * Set by setData, then overwritten by sort with the sort that was actually applied.
     */
    private SortType currentSort;

    // endregion

    // region Lifecycle

    @AfterViews
    protected void afterViews() {
        // The instance is retained, so the category, sort and listeners survive a configuration
        // change and afterViews can rebuild from them.
        setRetainInstance(true);

        recyclerView.setHasFixedSize(true);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(defaultItemAnimator);

        // Replays the last setData. If no category has been set yet, nothing is built.
        setData(category, currentSort);
    }

    // endregion

    // region Public methods

    public void setListeners(OnCategoryChange categoryListener, ArrayListRecyclerAdapter.OnClickListener<Item> itemListener) {
        this.categoryListener = categoryListener;
        this.itemListener = itemListener;
    }

    /**
     * setListeners must be called before a subcategory can be clicked, because onItemClick calls
     * categoryListener directly.
     */
    public void setData(Category category, SortType currentSort) {
        this.currentSort = currentSort;
        this.category = category;
        // With no view or no category, only the stored values change.
        if (recyclerView != null && category != null) {

            ViewType listMode = category.getListMode();

            // Subcategories take precedence: a category that has both subcategories and items
            // shows only the subcategories. A list mode other than LIST or TILE leaves the current
            // adapter in place.
            if (CollectionUtils.hasItems(category.getCategories())) {

                if (listMode == ViewType.LIST) {
                    CategoryAdapter adapter = new CategoryAdapter();
                    adapter.addAll(category.getCategories());
                    adapter.setOnClickListener(this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setAdapter(adapter);
                } else if (listMode == ViewType.TILE) {

                    // Tiles are reordered for the column count from TileUtil, and the same count
                    // sizes the GridLayoutManager below.
                    List<Category> reOrderedCategories = TileUtil.reOrderData(category.getCategories(),
                            true, TileUtil.getColumnsNumber(getContext()));

                    StaticTileAdapter<Category> adapter = new StaticTileAdapter<Category>(TileUtil.convertPadding(getResources(), 2));
                    adapter.addAll(reOrderedCategories);
                    adapter.setOnClickListener(this);

                    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), TileUtil.getColumnsNumber(getContext()));
                    // The adapter's span lookup lets individual tiles span several grid columns.
                    layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());


                    recyclerView.setLayoutManager(layoutManager);
                    // Removes the decorator from a previous tile setup, so repeated setData calls
                    // keep exactly one tile decorator.
                    recyclerView.removeItemDecoration(itemDecorator);
                    itemDecorator = new TileDecorator(TileUtil.convertPadding(getResources(), 2));
                    recyclerView.addItemDecoration(itemDecorator);
                    recyclerView.setAdapter(adapter);
                }
            } else if (CollectionUtils.hasItems(category.getItems())) {


                if (listMode == ViewType.LIST) {
                    ItemAdapter itemAdapter = ItemAdapter_.getInstance_(getContext());
                    itemAdapter.setOnClickListener(itemListener);
                    // This may overwrite currentSort. A missing sort, or DISTANCE without location
                    // permission, falls back to NORMAL.
                    applyDefaultSorting(itemAdapter, category.getItems());

                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setAdapter(itemAdapter);
                } else if (listMode == ViewType.TILE) {

                    ItemTileAdapter adapter = new ItemTileAdapter(TileUtil.convertPadding(getResources(), 2));
                    adapter.setOnClickListener(itemListener);
                    // Tiles are sorted the same way as the list; sort then reorders the sorted
                    // items for the grid columns.
                    applyDefaultSorting(adapter, category.getItems());

                    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), TileUtil.getColumnsNumber(getContext()));
                    layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());

                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.removeItemDecoration(itemDecorator);
                    itemDecorator = new TileDecorator(TileUtil.convertPadding(getResources(), 2));
                    recyclerView.addItemDecoration(itemDecorator);
                    recyclerView.setAdapter(adapter);
                }
            }
        }

    }

    /**
     * ALPHABETICAL sorts by name but hands NORMAL to the adapter as its display type, and DISTANCE
     * applies only when checkLocationPermission passes. For example, with DISTANCE and no
     * permission, the else branch sorts NORMAL and currentSort becomes NORMAL.
     */
    private void applyDefaultSorting(ArrayListRecyclerAdapter<Item, ?> adapter, List<Item> items) {
        if (currentSort == SortType.NORMAL) {
            sort(adapter, items, SortType.NORMAL, SortType.NORMAL);
        } else if (currentSort == SortType.ALPHABETICAL) {
            sort(adapter, items, SortType.ALPHABETICAL, SortType.NORMAL);
        } else if (currentSort == SortType.DISTANCE && checkLocationPermission()) {
            sort(adapter, items, SortType.DISTANCE);
        } else if (currentSort == SortType.START_EVENT_DATE_ASC) {
            sort(adapter, items, SortType.START_EVENT_DATE_ASC);
        } else if (currentSort == SortType.START_EVENT_DATE_DESC) {
            sort(adapter, items, SortType.START_EVENT_DATE_DESC);
        } else {
            sort(adapter, items, SortType.NORMAL);
        }
    }

    /**
     * Uses one type both as the applied sort and as the adapter's display type.
     */
    private void sort(ArrayListRecyclerAdapter<Item, ?> adapter, List<Item> items, SortType sortType) {
        sort(adapter, items, sortType, sortType);
    }

    /**
     * Sort the given list with the given criteria and notify the RecyclerView Adapter
     *
     * @param adapter
     * @param items
     * @param sortType
     */
    private void sort(ArrayListRecyclerAdapter<Item, ?> adapter, List<Item> items, SortType currentSort, SortType sortType) {
        // Records the applied sort, so a later afterViews replay reuses it.
        this.currentSort = currentSort;
        List<Item> newSortedList = dynamicManager.getSortedCategory(items, currentSort);
        // ItemAdapter takes the sorted list together with the display type. Any other adapter,
        // such as the tile adapter, gets the sorted list reordered for the grid's columns.
        if (adapter instanceof ItemAdapter) {
            ((ItemAdapter) adapter).replaceAll(newSortedList, sortType);
        } else {
            adapter.replaceAll(TileUtil.reOrderData(newSortedList, true, TileUtil.getColumnsNumber(getContext())));
        }
    }

    // endregion

    // region Recycler Click Listeners

    @Override
    public void onItemClick(int position, Category item) {
        // Hands the clicked subcategory to the listener, which decides what to show next.
        categoryListener.selectCategory(item, true);
    }

    // endregion

    @Override
    protected String getDefaultTitle() {
        // Returns no default title; together with the empty setTitle below, this fragment never
        // sets a title itself.
        return null;
    }

    @Override
    protected void setTitle() {
    }
}
