/*
 * Shows the items of a category as a sortable, searchable list, with a map as an alternative view.
 * afterViews embeds a map child fragment, sets up tab handling and state display, then asks the
 * item manager for the category's items. onDataRetrieved stores them and rebuilds the tabs. Every
 * change of tab, search text or permission result, and every collapsing back press, runs
 * reloadData, which filters by the search query, feeds the map, sorts and installs a fresh
 * adapter. A selected item is forwarded with the current category id to the weakly held
 * ItemListFragmentListener.
 */
package fr.zenberel.modules.common.item;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.item.core.ItemManager;
import fr.zenberel.modules.common.item.core.model.BaseItem;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.ui.SearchViewDelegate;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class ItemListFragment extends AbstractModuleFragment implements
        CacheManager.CacheCallback<ArrayList<BaseItem>>, ItemListAdapter.ItemListAdapterListener {

    @Bean
    ItemManager itemManager;

    @Bean
    LocationManager locationManager;

    @ViewById(resName="recycler_view")
    protected RecyclerView recyclerView;

    @ViewById(resName="progress_bar")
    protected View progressBar;

    @ViewById
    protected View empty;

    @ViewById
    protected View error;

    @ViewById
    protected View map;

    @ViewById(resName="tabs")
    protected TabLayout tabLayout;

    @ViewById
    protected TextView categoryName;

    @ViewById
    View content;

    /**
     * The child category takes precedence; parentCategory must be set whenever childCategory is
     * null, since its name and id are then read without a null check.
     */
    @FragmentArg
    protected BaseCategory childCategory;

    @FragmentArg
    protected BaseCategory parentCategory;


    /**
     * Weak, so the fragment does not keep its host alive; null until setListener is called, and
     * onItemSelected does nothing before then.
     */
    protected WeakReference<ItemListFragmentListener> listener;

    private SearchView searchView;
    private UIStateDelegate stateDelegate;

    /**
     * The unfiltered items from the last retrieval; null until the first success, which keeps
     * reloadData a no-op until then.
     */
    private List<BaseItem> data;
    private SearchViewDelegate searchViewDelegate;
    private String searchQuery;
    private ItemMapFragment mapFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_item_list, container, false);
    }

    @AfterViews
    protected void afterViews() {
        // The map fragment field is assigned here, before any data arrives, so reloadData can
        // always hand it the filtered list.
        mapFragment = ItemMapFragment_.builder().overrideTitle(overrideTitle).build();
        mapFragment.setCallback(this);
        getChildFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();

        map.setVisibility(View.GONE);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab carries its SortType as its tag, set in refreshTabs.
                sorting = (SortType) tab.getTag();
                if (sorting == SortType.MAP) {
                    map.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);
                } else {
                    map.setVisibility(View.GONE);
                    content.setVisibility(View.VISIBLE);
                }
                // Choosing distance sort without permission asks for it. The data is still
                // reloaded now, and processSorting keeps the original order if no location is
                // known.
                if (sorting == SortType.DISTANCE && !checkLocationPermission()) {
                    requestLocationPermission();
                }
                reloadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        categoryName.setText((childCategory != null) ? childCategory.getName() : parentCategory.getName());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        String categoryId = (childCategory != null)? childCategory.getId(): parentCategory.getId();

        // The source and category ids are set before retrieveItems, so the request targets this
        // category.
        itemManager.setSourceId(sourceId);
        itemManager.setCategoryId(categoryId);
        stateDelegate = new UIStateDelegate(progressBar, content, empty, error);
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        // The state delegate is ready before the results come back through onDataRetrieved or
        // onDataNotRetrieved.
        itemManager.retrieveItems(CacheStrategy.ASYNC_IF_NEEDED, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu can be created again for the same fragment, so the listener on the previous
        // search view is detached before a new one is built.
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
        }

        searchViewDelegate = new SearchViewDelegate();
        // do inflate before trying to find searchview
        inflater.inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        searchView = searchViewDelegate.addSearchViewToMenuItem(searchItem, menu);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke filters again from the full data set; submitting only clears
                // focus.
                searchQuery = newText;
                reloadData();

                return true;
            }
        });

        // Restores a query that outlived the menu being recreated, expanding the view and
        // refilling it without submitting.
        if (searchQuery != null && searchQuery.length() > 0) {
            searchView.setIconified(false);
            searchView.setQuery(searchQuery, false);
        }
    }

    /**
     * The annotations run this on the UI thread, reusing the current call when already there, and
     * skip it once the view is destroyed. The fromCache flag and the exception are not used.
     */
    @Override
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onDataRetrieved(@NonNull ArrayList<BaseItem> data, boolean fromCache, @Nullable Exception e) {
        if (getActivity() != null) {
            this.data = data;
            reloadData();
            refreshTabs();
        }
    }

    @Override
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onDataNotRetrieved(Exception e) {
        if (getActivity() != null) {
            stateDelegate.setState(UIStateDelegate.UIState.ERROR);
        }
    }

    /**
     * No-op until data exists. The map gets filtered but unsorted items, while the list gets a new
     * adapter each time. An empty result, such as a query that matches nothing, switches the
     * screen to the empty state.
     */
    private void reloadData() {
        if (getActivity() != null && data != null) {
            List<BaseItem> filteredData = processFiltering(data);


            mapFragment.setData(filteredData);

            List<BaseItem> categoryList = processSorting(filteredData);

            recyclerView.setAdapter(new ItemListAdapter(categoryList, this));
            stateDelegate.setState(categoryList.size() > 0 ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.EMPTY);
        }
    }

    /**
     * Keeps items whose title or description contains the query, passing true to both predicates.
     * A null or empty query returns the same list instance.
     */
    private List<BaseItem> processFiltering(List<BaseItem> list) {
        if (searchQuery != null && !searchQuery.isEmpty()) {
            return Lists.newArrayList(Collections2.filter(list,
                    Predicates.or(BaseItem.getPredicateTitleContains(searchQuery, true),
                            BaseItem.getPredicateDescriptionContains(searchQuery, true))));
        } else {
            return list;
        }
    }

    private List<BaseItem> processSorting(List<BaseItem> list) {
        // MAP falls through to the unsorted list. DISTANCE with no known location also leaves the
        // order unchanged; otherwise all list.size() elements are sorted by nearness.
        switch (sorting) {
            case DISTANCE: {
                Location location = locationManager.getLastKnownLocation();
                if (location == null) {
                    return list;
                } else {
                    return CollectionUtils.sortByNearestElements(location,
                            list, list.size());
                }
            }
            case ALPHA:
                return CollectionUtils.sortByAlpha(list);
        }

        return list;
    }


    @Override
    public boolean onBackPressed() {
        // Back first collapses an expanded search and clears the query, restoring the full list;
        // the default handling applies only when nothing collapses.
        if (searchViewDelegate != null && searchViewDelegate.doCollapse()) {
            searchQuery = null;
            reloadData();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected String getDefaultTitle() {
        return null;
    }

    // ------------------ CALLBACK ---------------------

    @Override
    public void onItemSelected(BaseItem item) {
        if (listener != null && listener.get() != null) {
            // The category id is resolved as in afterViews, preferring the child category.
            String categoryId = (childCategory != null)? childCategory.getId(): parentCategory.getId();
            listener.get().onItemSelected(item, categoryId);
        }
    }

    // ------------------ SETTERS ---------------------

    public void setListener(ItemListFragmentListener listener) {
        this.listener = new WeakReference<ItemListFragmentListener>(listener);
    }

    // ------------------ SORTING ---------------------
    private enum SortType {
        DISTANCE, ALPHA, MAP
    }

    /**
     * Starts as DISTANCE, so the first reload in onDataRetrieved, which runs before refreshTabs,
     * sorts by distance.
     */
    private SortType sorting = SortType.DISTANCE;

    @Override
    protected void onRequestLocationPermissionResult(boolean granted) {
        if (granted) {
            reloadData();
        } else {
            // When permission is refused while the distance tab is selected, another tab is
            // selected, which reloads through the tab listener.
            int tabId = tabLayout.getSelectedTabPosition();
            TabLayout.Tab selectedTab = tabLayout.getTabAt(tabId);
            if (selectedTab != null && selectedTab.getTag() == SortType.DISTANCE) {
                selectOtherTab(tabId);
            }
        }
    }

    private void selectOtherTab(int tabId) {
        // Picks tab 1 from tab 0, and tab 0 from any other. refreshTabs puts distance first
        // whenever it is present, so this lands on the alphabetical or the map tab.
        int otherTabId = tabId == 0? 1: 0;
        TabLayout.Tab otherTab = tabLayout.getTabAt(otherTabId);
        if (otherTab != null) {
            otherTab.select();
        }
    }

    void refreshTabs() {
        // Tabs are rebuilt from the data: an item with nonzero latitude and longitude counts as
        // located, and one with GeoJSON params counts as an area.
        tabLayout.removeAllTabs();

        boolean hasLocation = false;
        boolean hasArea = false;

        for (BaseItem item : data) {
            // An item at exactly zero latitude or zero longitude counts as having no location.
            if (item.getLatitude() != 0 && item.getLongitude() != 0) {
                hasLocation = true;
            }

            if (item.getParams() != null && item.getParams().getGeoJson() != null) {
                hasArea = true;
            }
        }

        // Examples: located items with no areas give distance, alpha and map; any area gives only
        // map; no location and no area give only alpha.
        if (hasLocation && !hasArea) {
            tabLayout.addTab(tabLayout.newTab().setTag(SortType.DISTANCE).setText(R.string.item_list_distance_sort));
        }

        if (!hasArea) {
            tabLayout.addTab(tabLayout.newTab().setTag(SortType.ALPHA).setText(R.string.item_list_alpha_sort));
        }

        if (hasLocation || hasArea) {
            tabLayout.addTab(tabLayout.newTab().setTag(SortType.MAP).setText(R.string.item_list_map));
        }

        // The tab strip is shown only when there are at least two tabs.
        tabLayout.setVisibility(tabLayout.getTabCount() > 1 ? View.VISIBLE : View.GONE);
        TabLayout.Tab selectedTab = tabLayout.getTabAt(0);
        if (selectedTab!=null) {
            selectedTab.select();
        }
    }

}
