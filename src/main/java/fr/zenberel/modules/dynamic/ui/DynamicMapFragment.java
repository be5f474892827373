/*
 * Shows the items of a category tree as map markers, beside a sliding pane that holds a category
 * list and an item detail block. setData stores the screen and current category, updates the pane,
 * title and back button, then calls showMarkers. onMapReady also calls showMarkers and afterViews
 * replays setData, so whichever of view binding and map readiness comes last draws the markers.
 * showMarkers clears the map and rebuilds markers on the UI thread with cached or default icons,
 * then a background pass builds per-category icons, caches them under a lock and posts icon
 * refreshes back to the UI thread. selectedMarkerId, set by marker clicks and cleared on close,
 * decides which marker gets the double-size icon.
 */
package fr.zenberel.modules.dynamic.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.map.MapFragment;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.MapUtils;
import fr.zenberel.modules.common.utils.PicassoUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.CategoryScreen;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.Zone;
import fr.zenberel.modules.dynamic.ui.adapter.CategoryMapAdapter;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class DynamicMapFragment extends MapFragment
        implements GoogleMap.OnMarkerClickListener, ItemBlockDelegate.OnClose, ArrayListRecyclerAdapter.OnClickListener<Category> {

    /**
     * Scale applied to the marker size for the selected icon in the colored-pin path, so a 40 px
     * marker becomes 80 px; the other paths use a literal factor of 2.
     */
    private static final float SELECTED_ICON_ZOOM = 2f;

    @ViewById
    TextView categoryTitle;

    @ViewById
    SlidingPaneLayout sliding_pane_layout;

    @ViewById
    View pane;

    @ViewById
    View itemBlock;

    @ViewById
    View back;

    @ViewById
    RecyclerView recyclerView;

    /**
     * Root of the tree; category is compared to it by reference to detect that the user is at the
     * top level.
     */
    @Nullable
    private CategoryScreen categoryScreen;

    /**
     * Category whose whole subtree is drawn on the map.
     */
    @Nullable
    private Category category;

    /**
     * Receives navigation requests from title, back and list clicks, so it must be set through
     * setCallback before any of those clicks happen.
     */
    private OnCategoryChange callback;

    private CategoryMapAdapter adapter;

    // true when map has been initialized
    private boolean mapReady;

    /**
     * Item id whose marker is drawn enlarged; 0 means no selection, which onClose restores.
     */
    private long selectedMarkerId = 0;

    /**
     * Fallback pins built in afterViews and used until a category's own icon is cached.
     */
    private BitmapDescriptor normalDefaultIcon;
    private BitmapDescriptor selectedDefaultIcon;

    // List of bitmap definitions for a each Category's marker icon. First is normal bitmap, second is selected bitmap
    private final LongSparseArray<BitmapDescriptor> normalCategoriesIcon = new LongSparseArray<>();
    /**
     * Both arrays are keyed by category id and guarded by locking normalCategoriesIcon, because
     * the background loader writes them while the UI thread reads them.
     */
    private final LongSparseArray<BitmapDescriptor> selectedCategoriesIcon = new LongSparseArray<>();

    private ItemBlockDelegate itemBlockDelegate;

    // List of marker groups. One group for one category.
    private final LongSparseArray<ArrayList<Marker>> markers = new LongSparseArray<>();

    @AfterViews
    public void afterViews() {
        // Keeps this instance across configuration changes, so the stored data, selection and icon
        // caches survive them.
        setRetainInstance(true);
        sliding_pane_layout.setCoveredFadeColor(Color.TRANSPARENT);
        sliding_pane_layout.setSliderFadeColor(Color.TRANSPARENT);

        normalDefaultIcon = MapUtils.getPrimaryColoredLocationIcon(getContext(), getResources().getDimensionPixelSize(fr.zenberel.modules.common.R.dimen.lp_common_map_marker_size));
        // Selected fallback pin is twice the normal marker size.
        selectedDefaultIcon = MapUtils.getPrimaryColoredLocationIcon(getContext(), (int) (getResources().getDimensionPixelSize(fr.zenberel.modules.common.R.dimen.lp_common_map_marker_size) * 2f));

        itemBlockDelegate = new ItemBlockDelegate(this, itemBlock, this);

        adapter = new CategoryMapAdapter();
        adapter.setOnClickListener(this);
        UiUtils.addGrayDivider(recyclerView);
        recyclerView.setAdapter(adapter);
        showMarkers(); // Redraw markers when afterViews is called because onMapReady may had been called before

        // Applies data that may have arrived before the views existed, since setData skips every
        // view update while sliding_pane_layout is still null.
        setData(categoryScreen, category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lp_dynamic_map, container, false);
    }

    @Override
    protected void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);

        map.setOnMarkerClickListener(this);

        MapsInitializer.initialize(getActivity());
        // The initial zoom is done once per instance, so a later onMapReady does not move the
        // camera again.
        if (!mapReady) {
            mapReady = true;
            makeInitialZoom();
        }

        showMarkers();
    }

    @IgnoreWhen(value = IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void makeInitialZoom() {
        // Uses the zone whose id equals the default zone id, else the first zone; with zones of
        // ids 1 and 2, a default of 2 picks the second and a default of 5 picks the first.
        if (categoryScreen != null && CollectionUtils.hasItems(categoryScreen.getZones())) {
            Zone defaultZone = categoryScreen.getZones().get(0);
            for (Zone zone : categoryScreen.getZones()) {
                if (zone.getId() == categoryScreen.getDefaultZoneId()) {
                    defaultZone = zone;
                    break;
                }
            }
            zoomOnZone(defaultZone);
        } else {
            centerOnUserLocation();
        }
    }

    protected void zoomOnZone(@NonNull Zone zone) {
        // Bounds need the map, so nothing happens before onMapReady.
        if (!mapReady) {
            return;
        }

        LatLng latLngTopLeft = new LatLng(zone.getLatitudeTopLeft(), zone.getLongitudeTopLeft());
        LatLng latLngBottomRight = new LatLng(zone.getLatitudeBottomRight(), zone.getLongitudeBottomRight());
        // Bounds span the two corners with zero padding, so the zone fills the map edge to edge.
        CameraUpdate camera = CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder()
                .include(latLngTopLeft).include(latLngBottomRight).build(), 0);
        animateCamera(camera);
    }

    public void setCallback(OnCategoryChange callback) {
        this.callback = callback;
    }

    /**
     * Data is stored even before views are bound; afterViews applies it later.
     */
    public void setData(@Nullable CategoryScreen screen, @Nullable Category category) {
        this.categoryScreen = screen;
        this.category = category;

        if (sliding_pane_layout != null) {

            // The category list is only worth showing when the screen has more than one category.
            pane.setVisibility(categoryScreen != null && categoryScreen.getCategories() != null && categoryScreen.getCategories().size() > 1 ? View.VISIBLE : View.GONE);

            adapter.setData(categoryScreen, category);

            if (categoryScreen != null && category != null) {
                // Reference equality: the category is the screen object itself, i.e. the root.
                if (category == categoryScreen) {
                    // No parent category. So display screen's title
                    categoryTitle.setText(overrideTitle);
                } else {
                    if (CollectionUtils.hasItems(category.getCategories())) {
                        // User is looking at a category tree. So display it's name
                        categoryTitle.setText(category.getName());
                    } else {
                        // User is looking at an item page, so display the current category name (= it's tree parent)
                        Category parentCategory = categoryScreen.getParentCategory(category);
                        // When no parent is found, the title keeps its previous text.
                        if (parentCategory != null) {
                            if (parentCategory == categoryScreen) {
                                categoryTitle.setText(overrideTitle);
                            } else {
                                categoryTitle.setText(parentCategory.getName());
                            }
                        }
                    }
                }
            }

            // At the root there is no parent to go back to; INVISIBLE keeps the button's layout
            // space.
            back.setVisibility(category == screen ? View.INVISIBLE : View.VISIBLE);

            // A leaf category has only items, so the pane is opened to show them.
            if (category != null && !CollectionUtils.hasItems(category.getCategories())) {
                sliding_pane_layout.openPane();
            }
        }

        // Called even without views; showMarkers returns early until the map is ready and a
        // category is set.
        showMarkers();
    }

    /**
     * REUSE runs the body directly when already on the UI thread and posts it otherwise; the call
     * is dropped once the view is destroyed.
     */
    @IgnoreWhen(value = IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void showMarkers() {
        if (!mapReady || category == null) {
            return;
        }

        // Clear loaded marker
        markers.clear();
        // Every call rebuilds all markers, which is how a selection change recolors them.
        map.clear();

        recursiveShowMarkers(category);

        // Runs after the markers exist, so the refreshes it posts find them in markers.
        recursiveLoadMarkersImage(category);
    }

    /**
     * Depth-first walk that groups markers by the category directly holding each item; items
     * without coordinates get no marker.
     */
    protected void recursiveShowMarkers(@NonNull Category category) {

        if (CollectionUtils.hasItems(category.getItems())) {

            ArrayList<Marker> categoryMarkers = new ArrayList<>();

            for (Item item : category.getItems()) {

                if (item.hasGpsCoordinates()) {
                    MarkerOptions options = new MarkerOptions();

                    BitmapDescriptor normalIcon = null;
                    BitmapDescriptor selectedIcon = null;
                    // Reads both caches under one lock so the pair is consistent with the
                    // background writer.
                    synchronized (normalCategoriesIcon) {
                        normalIcon = normalCategoriesIcon.get(category.getId());
                        if (normalIcon == null) {
                            normalIcon = normalDefaultIcon;
                        }
                        selectedIcon = selectedCategoriesIcon.get(category.getId());
                        if (selectedIcon == null) {
                            selectedIcon = selectedDefaultIcon;
                        }
                    }
                    options.position(new LatLng(item.getLatitude(), item.getLongitude())).visible(true)
                            .icon(item.getId() == selectedMarkerId ? selectedIcon : normalIcon);

                    Marker marker = map.addMarker(options);
                    // The tag carries the item so clicks and icon refreshes can recover it from
                    // the marker.
                    marker.setTag(item);

                    categoryMarkers.add(marker);
                }
            }
            // A category whose items all lack coordinates still gets an empty group.
            markers.put(category.getId(), categoryMarkers);
        }

        if (category.getCategories() != null) {
            for (Category subCategory : category.getCategories()) {
                recursiveShowMarkers(subCategory);
            }
        }
    }

    /**
     * Runs on a worker thread because Picasso's get() downloads synchronously; it walks the tree
     * in the same order as recursiveShowMarkers.
     */
    @Background
    protected void recursiveLoadMarkersImage(@NonNull Category category) {
        try {
            if (CollectionUtils.hasItems(category.getItems())) {

                BitmapDescriptor normalDescriptor = null;
                BitmapDescriptor selectedDescriptor = null;
                synchronized (normalCategoriesIcon) {
                    normalDescriptor = normalCategoriesIcon.get(category.getId());
                    selectedDescriptor = selectedCategoriesIcon.get(category.getId());
                }

                // Only categories missing an icon are built and refreshed; cached ones were
                // already drawn with their icon.
                if (normalDescriptor == null || selectedDescriptor == null) {
                    if (StringUtils.hasLength(category.getListIconURL())) {
                        try {
                            // The downloaded icon is tinted with the category color before
                            // scaling.
                            Bitmap result = Picasso.get()
                                    .load(category.getListIconURL())
                                    .transform(PicassoUtil.tintTransformation(category.getListIconColor()))
                                    .get();

                            if (result != null) {

                                int markerSize =  getResources().getDimensionPixelSize(fr.zenberel.modules.common.R.dimen.lp_common_map_marker_size);
                                result = Bitmap.createScaledBitmap(result, markerSize, markerSize, true);
                                normalDescriptor = BitmapDescriptorFactory.fromBitmap(result);

                                markerSize *= 2f;
                                // The selected bitmap is scaled from the already scaled normal
                                // one, e.g. 40 px up to 80 px.
                                result = Bitmap.createScaledBitmap(result, markerSize, markerSize, true);
                                selectedDescriptor = BitmapDescriptorFactory.fromBitmap(result);

                                synchronized (normalCategoriesIcon) {
                                    normalCategoriesIcon.put(category.getId(), normalDescriptor);
                                    selectedCategoriesIcon.put(category.getId(), selectedDescriptor);
                                }
                            }
                        } catch (Exception ignore) {
                        }
                    } else {
                        // Without an icon URL, a pin in the category color is generated instead.
                        normalDescriptor = MapUtils.getColoredLocationIcon(getContext(), getResources().getDimensionPixelSize(fr.zenberel.modules.common.R.dimen.lp_common_map_marker_size), category.getListIconColor() );
                        selectedDescriptor = MapUtils.getColoredLocationIcon(getContext(), (int) (getResources().getDimensionPixelSize(fr.zenberel.modules.common.R.dimen.lp_common_map_marker_size) * SELECTED_ICON_ZOOM) , category.getListIconColor());
                        synchronized (normalCategoriesIcon) {
                            normalCategoriesIcon.put(category.getId(), normalDescriptor);
                            selectedCategoriesIcon.put(category.getId(), selectedDescriptor);
                        }
                    }

                    // Hands the new descriptors to the UI thread to restyle this category's
                    // existing markers.
                    refreshMarkerIcon(selectedDescriptor, normalDescriptor, category.getId());
                }
            }

            if (category.getCategories() != null) {
                for (Category subCategory : category.getCategories()) {
                    recursiveLoadMarkersImage(subCategory);
                }
            }
        } catch (Throwable t) {
            Logger.error("", t);
        }
    }

    /**
     * Looks markers up by category id at run time, so if showMarkers rebuilt them meanwhile the
     * new ones are updated.
     */
    @IgnoreWhen(value = IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void refreshMarkerIcon(BitmapDescriptor selectedDescriptor, BitmapDescriptor normalDescriptor, long categoryId) {
        ArrayList<Marker> catMarkers = markers.get(categoryId);
        if (catMarkers != null) {
            for (Marker catMarker : catMarkers) {
                catMarker.setIcon(selectedMarkerId == getItemId(catMarker) ? selectedDescriptor : normalDescriptor);
            }
        }
    }

    /**
     * Untagged markers map to 0, the same value as no selection.
     */
    private static long getItemId(@NonNull Marker marker) {
        if (marker.getTag() != null) {
            return ((Item) marker.getTag()).getId();
        }
        return 0;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Selection is recorded before redrawing so the clicked marker is enlarged.
        selectedMarkerId = getItemId(marker);

        Item item = (Item) marker.getTag();

        if (item != null && sliding_pane_layout != null) {
            itemBlockDelegate.displayItem(item);
            sliding_pane_layout.openPane();
        }

        showMarkers(); // Update color
        // Returning false keeps the map's default click behavior of centering on the marker and
        // showing its info window.
        return false;
    }

    @Override
    public void onClose() {
        // Clearing the id shrinks the previously selected marker on the next redraw.
        selectedMarkerId = 0;
        showMarkers(); // Update color
    }

    @Click
    void menu() {
        if (sliding_pane_layout.isOpen()) {
            sliding_pane_layout.closePane();
        } else {
            sliding_pane_layout.openPane();
        }
    }

    @Click
    void categoryTitle() {
        callback.gotoParentCategory();
    }

    @Click
    void back() {
        callback.gotoParentCategory();
    }

    @Override
    public void onItemClick(int position, Category category) {
        callback.selectCategory(category, false);
    }

    @Override
    protected String getDefaultTitle() {
        return null;
    }

    @Override
    protected void setTitle() {
    }

}
