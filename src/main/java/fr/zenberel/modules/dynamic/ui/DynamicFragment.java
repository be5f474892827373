/*
 * Loads the category screen once through DynamicManager and keeps it, with the current category
 * and the chosen sort, in fields that outlive the view. afterViews sets a pager adapter whose page
 * count depends on the screen, then either shows a progress bar and requests the tree or redraws
 * the kept screen. Every category change goes through selectCategory, which gives the list page a
 * category and sort and the map page the screen and category, then refreshes the title and menu.
 * Exactly one of pager, empty, error and progress bar is visible at a time.
 */
package fr.zenberel.modules.dynamic.ui;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.item.core.model.ViewType;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.ui.LockableViewPager;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.CategoryScreen;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;
import fr.zenberel.modules.dynamic.core.model.Zone;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The dynamic module: the source's category tree as a list (page 0) and a map (page 1). Walking
 * into a category shows it on both pages; back walks up to its parent.
 */
@EFragment(resName = "lp_dynamic_fragment")
public class DynamicFragment extends AbstractModuleFragment implements CacheManager.CacheCallback<CategoryScreen>, OnCategoryChange,
        ArrayListRecyclerAdapter.OnClickListener<Item> {

    private static final int PAGE_LIST = 0;
    private static final int PAGE_MAP = 1;

    @ViewById
    LockableViewPager pager;

    @ViewById
    View empty;

    @ViewById
    View error;

    @ViewById(resName = "progress_bar")
    View progressBar;

    @Bean
    DynamicManager dynamicManager;

    @Bean
    LocationManager locationManager;

    private DynamicListFragment listFragment;
    private DynamicMapFragment mapFragment;

    /**
     * Root of the loaded tree; null until onDataRetrieved runs.
     */
    @Nullable
    private CategoryScreen screen;

    /**
     * The category both pages show; it starts as the screen itself, which is a Category.
     */
    @Nullable
    private Category category;

    /**
     * The sort the user chose from the menu; until then each category's own sort applies.
     */
    @Nullable
    private SortType sort;

    @AfterViews
    void afterViews() {
        // The pages outlive this view in the child fragment manager, which hands them back.
        if (listFragment == null) {
            listFragment = DynamicListFragment_.builder().build();
            mapFragment = DynamicMapFragment_.builder().build();
            listFragment.setListeners(this, this);
            mapFragment.setCallback(this);
        }

        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Hands back the kept instances; FragmentPagerAdapter calls getItem only for a
                // page it has not attached yet.
                return position == PAGE_LIST ? listFragment : mapFragment;
            }

            @Override
            public int getCount() {
                // One page until a screen with the map enabled arrives; notifyDataSetChanged in
                // onDataRetrieved makes the pager read this count again.
                return screen != null && screen.isEnableMapView() ? 2 : 1;
            }
        });

        if (screen == null) {
            // No screen yet: show the progress bar and ask for the tree, which answers through
            // onDataRetrieved or onDataNotRetrieved.
            setState(progressBar);
            dynamicManager.setSourceId(sourceId);
            dynamicManager.retrieveTree(CacheStrategy.ASYNC_IF_NEEDED, this);
        } else {
            // A recreated view with data already kept redraws the current category without loading
            // again.
            showScreen(screen);
        }
    }

    @Override
    public void onDataRetrieved(@NonNull CategoryScreen data, boolean fromCache, @Nullable Exception e) {
        // Every delivery, cached or not, resets the shown category to the root.
        screen = data;
        category = data;
        // Must come before setCurrentItem: until the count reads 2 the map page does not exist.
        pager.getAdapter().notifyDataSetChanged();
        // Opens on the map only when the map is enabled and either flag asks for it; for example
        // enableMapView true with listMode MAP opens page 1.
        if (data.isEnableMapView() && (data.isMapViewDefault() || data.getListMode() == ViewType.MAP)) {
            pager.setCurrentItem(PAGE_MAP);
        }
        showScreen(data);
    }

    @Override
    public void onDataNotRetrieved(Exception e) {
        setState(error);
    }

    private void showScreen(@NonNull CategoryScreen screen) {
        // A screen with neither subcategories nor items shows the empty view instead of the pager.
        boolean hasData = CollectionUtils.hasItems(screen.getCategories()) || CollectionUtils.hasItems(screen.getItems());
        setState(hasData ? pager : empty);
        // The map pane names the root category after the screen.
        mapFragment.setOverrideTitle(StringUtils.hasLength(overrideTitle) ? overrideTitle : screen.getName());
        // Uses the category field, not the screen, so a recreated view returns to where the user
        // was.
        selectCategory(category, true);
    }

    private void setState(View shown) {
        // Lists every state view, so the one passed in is shown and all the others become GONE.
        for (View view : new View[]{pager, empty, error, progressBar}) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void selectCategory(Category category, boolean nav) {
        this.category = category;
        // A menu sort also holds after moving: once ALPHABETICAL is chosen, the next subcategory
        // opened is alphabetical whatever its own sort.
        listFragment.setData(category, sort != null ? sort : category.getSort());
        mapFragment.setData(screen, category);
        setTitle();
        invalidateOptionsMenu();
    }

    @Override
    public void gotoParentCategory() {
        // Does nothing when no screen is loaded or getParentCategory gives null.
        Category parent = screen == null ? null : screen.getParentCategory(category);
        if (parent != null) {
            selectCategory(parent, true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Identity check against the root: back walks up while a subcategory is shown and returns
        // false at the root, leaving back to the caller.
        if (screen != null && category != screen) {
            gotoParentCategory();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(int position, Item item) {
        // The id goes as text, with the item's type, name and args, to build the target for
        // redirectDataModel.
        redirectDataModel(DataModel.getDataModel(item.getType(), String.valueOf(item.getId()), item.getName(), item.getArgs()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.lp_dynamic_menu, menu);
        // pager is null before the view exists, so the map checks read false then.
        boolean onMap = pager != null && pager.getCurrentItem() == PAGE_MAP;
        boolean mapEnabled = screen != null && screen.isEnableMapView();
        // Sorting is offered only for a category with items and no subcategories.
        boolean showsItems = category != null && !CollectionUtils.hasItems(category.getCategories())
                && CollectionUtils.hasItems(category.getItems());
        menu.findItem(R.id.list).setVisible(onMap);
        menu.findItem(R.id.map).setVisible(mapEnabled && !onMap);
        // mapEnabled is checked first, so screen is non-null when getZones runs; zone() relies on
        // this item showing only then.
        menu.findItem(R.id.zone).setVisible(mapEnabled && CollectionUtils.hasItems(screen.getZones()));
        menu.findItem(R.id.sort).setVisible(showsItems && !onMap);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void invalidateOptionsMenu() {
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @OptionsItem
    void list() {
        pager.setCurrentItem(PAGE_LIST);
        // The current page changes which menu items show, so the menu is rebuilt.
        invalidateOptionsMenu();
    }

    @OptionsItem
    void map() {
        pager.setCurrentItem(PAGE_MAP);
        invalidateOptionsMenu();
    }

    /**
     * Lets the user pick one of the screen's zones, then shows it on the map.
     */
    @OptionsItem
    void zone() {
        final List<Zone> zones = screen.getZones();
        // Dialog rows follow the zone list's order, so which maps straight back to
        // zones.get(which).
        String[] names = new String[zones.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = zones.get(i).getName();
        }
        new AlertDialog.Builder(getContext())
                .setTitle(screen.getZonesLabel())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Switches to the map page first, so the zoom happens where it is seen.
                        map();
                        mapFragment.zoomOnZone(zones.get(which));
                    }
                })
                .show();
    }

    @OptionsItem
    void sortByAlpha() {
        sortBy(SortType.ALPHABETICAL);
    }

    @OptionsItem
    void sortByDistance() {
        locationManager.connectLocationClient();
        // When this returns false, sorting waits for onRequestLocationPermissionResult.
        if (requestLocationPermission()) {
            sortBy(SortType.DISTANCE);
        }
    }

    @Override
    protected void onRequestLocationPermissionResult(boolean isPermissionChecked) {
        if (isPermissionChecked) {
            sortBy(SortType.DISTANCE);
        }
    }

    @OptionsItem
    void sortByStartDate() {
        sortBy(SortType.START_EVENT_DATE_DESC);
    }

    @OptionsItem
    void sortByEndDate() {
        sortBy(SortType.START_EVENT_DATE_ASC);
    }

    private void sortBy(SortType sortType) {
        // Stored even when no category is shown, so the next selectCategory applies it.
        sort = sortType;
        if (category != null) {
            listFragment.setData(category, sort);
        }
    }

    @Override
    protected String getDefaultTitle() {
        // At the root or with no category the title is the screen's name, or null before loading;
        // deeper in the tree it is the category's name.
        return category == null || category == screen ? (screen == null ? null : screen.getName()) : category.getName();
    }
}
