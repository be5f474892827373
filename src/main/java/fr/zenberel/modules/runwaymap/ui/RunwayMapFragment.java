/*
 * Drives an interactive map screen: it fetches categories of markers through TileMarkerManager,
 * shows them in a carousel, and places, styles and selects each category's markers on a
 * RunwayMapView. Fetched data arrives in onDataRetrieved, which resets the per-category holder
 * cache and the carousel; the CategoryAdapter callbacks showMarkers and removeMarkers then build
 * holders lazily and add or remove their views on the map. Selection state is shared through wayId
 * and selectedMarker: marker taps, search results and restored state all go through
 * onMarkerSelected, and refreshState restores a pending way once slope data and categories are
 * ready. A Timer fetches the data again about every minute while the fragment is resumed. A text
 * search over slopes and article markers feeds a second list.
 */
package fr.zenberel.modules.runwaymap.ui;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LongSparseArray;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.components.runwaymap.MapData;
import fr.zenberel.components.runwaymap.RunwayMapView;
import fr.zenberel.components.runwaymap.model.GpsPosition;
import fr.zenberel.components.runwaymap.model.Slope;
import fr.zenberel.components.runwaymap.model.SlopePathPoint;
import fr.zenberel.components.runwaymap.model.StationSlope;
import fr.zenberel.components.runwaymap.model.WayState;
import fr.zenberel.components.runwaymap.model.WayType;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.KioskConfigurationManager;
import fr.zenberel.modules.common.download.DownloadManager;
import fr.zenberel.modules.common.item.core.model.ComplexArticle;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.AutoHideView;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.LocationUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.runwaymap.R;
import fr.zenberel.modules.runwaymap.core.TileMarkerManager;
import fr.zenberel.modules.runwaymap.core.model.GalleryCategories;
import fr.zenberel.modules.runwaymap.core.model.GalleryCategory;
import fr.zenberel.modules.runwaymap.core.model.MarkerHolder;
import fr.zenberel.modules.runwaymap.core.model.TileMarker;
import fr.zenberel.modules.runwaymap.ui.adapter.CategoryAdapter;
import fr.zenberel.modules.runwaymap.ui.adapter.HelpAdapter;
import fr.zenberel.modules.runwaymap.ui.adapter.SearchAdapter;
import fr.zenberel.modules.runwaymap.ui.carousel.CarouselLayoutManager;
import fr.zenberel.modules.runwaymap.ui.carousel.CarouselZoomPostLayoutListener;
import fr.zenberel.modules.runwaymap.ui.carousel.CenterScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "lp_runway_map_fragment")
public class RunwayMapFragment extends AbstractModuleFragment implements
        CacheManager.CacheCallback<GalleryCategories>, UIStateDelegate.OnStateChangeListener,
        RunwayMapView.RequestLocationPermission, CategoryAdapter.OnEvent,
        ArrayListRecyclerAdapter.OnClickListener<RunwayMapFragment.ItemSearch>, ItemBlock.OnClose, DownloadManager.DownloadListener,
        RunwayMapView.LocationSource {

    /**
     * Callback set through setOnMapPointClickListener. onMarkerSelected consults it only when the
     * client config is in SDK mode, and its return value decides only whether showPopup runs; the
     * marker is still highlighted and centred.
     */
    public interface MapPointClickListener {

        /**
         * Called when point on map is clicked in SDK mode
         * Return true if you want the popup to be displayed
         * @param id Marker id
         * @param mapType Map type (Schedule or classic)
         * @param args Map args (depends on map type)
         */
        boolean onMapPointClick(long id, TileMarker.MapType mapType, @Nullable Map<String, String> args);
    }

    /**
     * One search result: the marker to select, the category to select in the carousel, and the
     * payload that sets the sort order. The payload is a ComplexArticle for a CLASSIC marker or a
     * Slope for a SCHEDULE one.
     */
    public class ItemSearch implements Comparable<ItemSearch> {

        public final TileMarker item;
        public final GalleryCategory category;
        public final Object obj;

        ItemSearch(TileMarker item, GalleryCategory category, Object obj) {
            this.item = item;
            this.category = category;
            this.obj = obj;
        }

        /**
         * Puts slopes, meaning any non-article payload, before articles. Articles sort by name
         * through StringUtils.compare. Slopes sort by WayType ordinal in descending order, with a
         * null type last. For example, ordinals 2 and 0 give 0 - 2 = -2, so the ordinal 2 slope
         * comes first. Any payload that is not a ComplexArticle is cast to Slope, so every payload
         * must be one of these two types.
         */
        @Override
        public int compareTo(@NonNull ItemSearch another) {
            if (another == this)
                return 0;

            if (obj instanceof ComplexArticle) {
                if (another.obj instanceof ComplexArticle) {
                    return StringUtils.compare(((ComplexArticle) obj).getName(),
                            ((ComplexArticle) another.obj).getName());
                } else {
                    return 1;
                }
            } else if (another.obj instanceof ComplexArticle) {
                return -1;
            }

            WayType t1 = ((Slope) obj).getElementType();
            WayType t2 = ((Slope) another.obj).getElementType();

            if (t1 == null) {
                if (t2 == null)
                    return 0;
                else
                    return 1;
            } else if (t2 == null) {
                return -1;
            }

            return t2.ordinal() - t1.ordinal();
        }
    }

    /**
     * Bundle keys written in onSaveInstanceState and read in onActivityCreated: the selected
     * category ids and the selected way id.
     */
    private static final String SELECT_CATEGORIES = "SELECT_CATEGORIES";
    private static final String SELECTED_WAY = "SELECTED_WAY";

    /**
     * Map description passed as an argument. When it is null, afterViews only creates the category
     * adapter and stops, so map, search and carousel setup are skipped and onResume schedules no
     * refresh.
     */
    @FragmentArg
    protected MapData mapData;

    @FragmentArg
    protected boolean showHelpButton = true;

    @FragmentArg
    protected boolean showHDButton = true;

    @FragmentArg
    protected boolean showLocationButton = true;

    @FragmentArg
    protected boolean showBackButton = true;

    @FragmentArg
    protected boolean fullScreen = true;

    /**
     * When true, refreshState offers the HD download the first time the HD button becomes
     * available. downloadHdAlreadyAsked keeps that offer to once per fragment instance.
     */
    @FragmentArg
    protected boolean askForHdDownload = true;

    /**
     * Id of the selected marker, where 0 means none. It comes from arguments, saved state or a
     * marker tap and is reset by clearSelectedMarker. It is compared with marker ids to draw the
     * selected border and to keep that marker's view on top.
     */
    @FragmentArg
    protected long wayId;

    @ViewById
    RunwayMapView map;

    @ViewById
    RecyclerView list;

    @ViewById
    View itemBlock;

    @ViewById
    TextView itemLabel;

    @ViewById
    View labelContainer;

    /**
     * Set in afterViews only when mapData is present; it shows the centred category's name over
     * the map.
     */
    private AutoHideView labelAnimator;

    @ViewById
    ImageView updateStatus;

    @ViewById
    View location_button;

    @ViewById
    View help;

    @ViewById
    View hd_button_container;

    @ViewById
    View hd_button;

    @ViewById
    View back;

    @ViewById
    View hd_progress;

    @ViewById
    View searchButton;

    @ViewById
    View toolbar;

    @ViewById
    View searchBlock;

    @ViewById
    RecyclerView searchList;

    @ViewById
    View searchClear;

    @ViewById
    View searchCancel;

    @ViewById
    EditText searchText;

    private SearchAdapter searchAdapter;

    /**
     * Marker holders keyed by category id. createHolders builds them the first time a category is
     * shown, and later toggles reuse them. onDataRetrieved removes all their views from the map
     * and clears the cache, so new data builds fresh views.
     */
    private final LongSparseArray<List<MarkerHolder>> holders = new LongSparseArray<>();

    private ItemBlock itemBlockDelegate;

    @Bean
    TileMarkerManager tileMarkerManager;

    /**
     * Cache age in milliseconds, passed to each retrieveRunways call.
     */
    private static final int DEFAULT_CACHE_DURATION = 59 * 1000;

    /**
     * onPause cancels it, so no fetch fires while the fragment is paused; scheduleRefresh replaces
     * it after each cancel.
     */
    private Timer timer = new Timer();

    /**
     * Last fetched data that had at least one non-empty category. A fetch whose categories are all
     * empty leaves the previous value. It stays null until the first such fetch, and every reader
     * checks for that.
     */
    private GalleryCategories categories;

    private boolean downloadHdAlreadyAsked = false;

    private CategoryAdapter adapter;

    private CarouselLayoutManager layoutManager;

    /**
     * Holder whose view currently draws the selected border. clearSelectedMarker resets it, and
     * createHolders points it at the new holder when views are rebuilt.
     */
    private MarkerHolder selectedMarker;

    private MapPointClickListener listener;

    /**
     * Runs once views are bound. The adapter is built first so it exists even without mapData. It
     * then wires the map, item block, buttons and search, starts the first fetch with the loading
     * icon, and sets up the carousel. The closing refreshState sets button visibility before any
     * data arrives.
     */
    @AfterViews
    void afterViews() {
        adapter = new CategoryAdapter(this);
        if (mapData == null)
            return;

        boolean isLandscape = getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;

        // The label's gravity follows the screen orientation, the same flag that picks the
        // carousel orientation below.
        labelAnimator = new AutoHideView(labelContainer, 3000, isLandscape ? Gravity.BOTTOM : Gravity.TOP);

        // The fragment instance can outlive its views, so holders whose views belong to an earlier
        // layout are dropped here.
        holders.clear();

        itemBlockDelegate = new ItemBlock(this, mapData, itemBlock, this);

        map.init(mapData, this, this);
        // Tapping empty map closes the detail block and removes the selection border.
        map.getTileView().setBackgroundClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemBlockDelegate.hide();
                clearSelectedMarker();
            }
        });
        // The map asks getClosestPointFromLocation for the nearest marker to a position.
        map.setLocationSource(this);

        // sourceId comes from AbstractModuleFragment and is set before the first fetch.
        tileMarkerManager.setSourceId(sourceId);

        // The loading icon stays until onDataRetrieved or onDataNotRetrieved replaces it.
        setUpdateIcon(UIStateDelegate.UIState.LOADING);
        tileMarkerManager.retrieveRunways(DEFAULT_CACHE_DURATION, this);

        help.setVisibility(showHelpButton ? View.VISIBLE : View.GONE);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpButton();
            }
        });

        back.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        initSearch();

        location_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.showUserLocation();
            }
        });


        // Carousel orientation depends on the screen orientation
        layoutManager = new CarouselLayoutManager(isLandscape ? 1 : 0, false);
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        layoutManager.setMaxVisibleItems(7);

        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        list.setAdapter(adapter);
        list.addOnScrollListener(new CenterScrollListener());

        layoutManager.addOnItemSelectionListener(new CarouselLayoutManager.OnCenterItemSelectionListener() {
            @Override
            public void onCenterItemChanged(int position) {
                // A negative position means no item is centred. Otherwise the label shows the
                // centred category's name. In single-select mode, centring a category also selects
                // it.
                if (position >= 0) {
                    GalleryCategory cat = adapter.getItem(position);
                    if (cat != null) {
                        if (itemLabel != null) {
                            itemLabel.setText(cat.getName());

                            labelAnimator.show();
                        }

                        if (!categories.isCarouselIconMultiSelect())
                            adapter.setSelected(cat, true);
                    }
                }
            }
        });

        new LinearSnapHelper().attachToRecyclerView(list);

        refreshState();
    }

    @Override
    protected String getDefaultTitle() {
        // Outside full screen the title is a single em space (U+2003), so it looks empty.
        return fullScreen ? getString(R.string.lp_runway_map_action_bar_title) : "\u2003";
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling stops pending fetches while paused; purge drops the cancelled tasks from the
        // queue.
        timer.cancel();
        timer.purge();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the refresh cycle that onPause stopped.
        if (mapData != null)
            scheduleRefresh();
        setFullscreen(fullScreen);
    }

    /**
     * On a UI state change, it re-evaluates buttons and carousel and resets zoom when nothing is
     * selected. It also restyles schedule markers, whose lift or slope shape depends on the slope
     * data the map holds.
     */
    @Override
    public void onStateChange(UIStateDelegate.UIState state) {
        refreshState();
        resizeFix();
        updateMarkers();
    }

    /**
     * Inflates the legend layout with the fragment view as parent for layout params but does not
     * attach it. It shows the legend in a dialog with a single OK button.
     */
    private void helpButton() {
        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.lp_runway_map_help_dialog, (ViewGroup) getView(), false);
        ((RecyclerView) view.findViewById(R.id.recyclerView)).setAdapter(new HelpAdapter());

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.lp_runway_map_help)
                .setPositiveButton(android.R.string.ok, null)
                .setView(view)
                .create()
                .show();
    }

	/*
     * TECHNICAL METHODS
	 */

    @Override
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onDataRetrieved(@NonNull GalleryCategories result, boolean fromCache, @Nullable Exception e) {
        // Runs on the UI thread and is skipped once the view is destroyed. The icon shows the
        // error state whenever e is set, even though result is still used below.
        setUpdateIcon(e == null ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.ERROR);

        if (result.getCarouselIcons() == null)
            return;

        // Walks backwards so that removing an index does not shift entries still to be checked.
        // Categories without icons are removed from the result in place.
        for (int i = result.getCarouselIcons().size() - 1; i >= 0; i--) {
            if (CollectionUtils.isEmpty(result.getCarouselIcons().get(i).getSkiIcons()))
                result.getCarouselIcons().remove(i);
        }

        // When every category turned out empty, the previous categories and markers stay as they
        // are.
        if (result.getCarouselIcons().size() > 0) {
            categories = result;

            // The map holds the marker views, so each holder's view is removed from it before the
            // cache is cleared. New holders are then built on demand from the fresh marker data.
            for (int i = 0; i < holders.size(); i++)
                for (MarkerHolder holder : holders.valueAt(i))
                    map.removeMarker(holder.view);
            holders.clear();

            // The label starts on the first category, matching the carousel's starting position.
            itemLabel.setText(result.getCarouselIcons().get(0).getName());

            labelAnimator.show();

            // Single mode applies when the data disallows multi-select.
            adapter.setSingleMode(!categories.isCarouselIconMultiSelect());
            adapter.setCategories(result.getCarouselIcons());

            updateMarkers();
            refreshState();
            scheduleRefresh();
        }

    }

    /**
     * Restyles the existing views of SCHEDULE markers to match their current state. For each one
     * it finds the holder with the same id in its category. It uses the lift icon when the map's
     * slope data lists the id with a type other than SLOPE, and the slope icon otherwise. The
     * border is drawn as selected when the id equals wayId. Categories with no holders yet are
     * skipped, and so are CLASSIC markers, whose images come from a URL.
     */
    private void updateMarkers() {
        if (map == null)
            return;

        if (categories == null || categories.getCarouselIcons() == null)
            return;

        for (GalleryCategory category : categories.getCarouselIcons()) {
            if (category.getSkiIcons() == null)
                continue;

            for (TileMarker marker : category.getSkiIcons()) {
                if (marker.getMapType() != TileMarker.MapType.SCHEDULE)
                    continue;

                List<MarkerHolder> holderList = holders.get(category.getId());
                if (holderList == null)
                    continue;

                for (MarkerHolder holder : holderList) {
                    if (marker.getId() != holder.marker.getId())
                        continue;

                    boolean square = false;
                    if (marker.getMapType() == TileMarker.MapType.SCHEDULE) {
                        StationSlope slopes = map.getStationSlope();

                        if (slopes == null) {
                            square = false;
                        } else {

                            Slope elevator = slopes.getSlope(marker.getId());
                            if (elevator == null)
                                square = false;
                            else
                                square = elevator.getElementType() != WayType.SLOPE;
                        }
                    }

                    WayState wayState = marker.getState();

                    if (square)
                        holder.view.setImageResource(wayState.getIconLiftLinkRes());
                    else
                        holder.view.setImageResource(wayState.getIconSlopeRes());

                    // square is stored so later border redraws in clearSelectedMarker and
                    // onMarkerSelected keep the same shape.
                    holder.square = square;
                    holder.view.setBackground(CategoryAdapter.getBackgroundBorder(
                            getResources(), wayId == holder.marker.getId(), holder.square, category.getBgColor()));

                    // Keeps the selected marker above overlapping markers.
                    if (wayId == holder.marker.getId())
                        map.getTileView().putOnTop(holder.view);

                    // Only the first holder with this id is restyled.
                    break;
                }
            }
        }
    }

    @Override
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onDataNotRetrieved(Exception e) {
        // After a failure the refresh cycle goes on, and current markers and categories stay
        // unchanged.
        if (isActivityFinished())
            return;

        scheduleRefresh();
        refreshState();
        setUpdateIcon(UIStateDelegate.UIState.ERROR);
    }

    /**
     * Cancels the current timer and creates a new one, because a cancelled Timer cannot take new
     * tasks. With DEFAULT_CACHE_DURATION at 59 000 ms, the delay is 60 000 ms. This is one second
     * past the cache duration, so the next fetch should miss the cache. While the fragment is
     * paused nothing is scheduled: onResume schedules again.
     */
    private void scheduleRefresh() {
        timer.cancel();
        if (!isResumed())
            return;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.debug("Refresh");
                // This runs on the Timer's background thread. setUpdateIcon and the fetch
                // callbacks carry @UiThread, so their work is posted to the UI thread.
                setUpdateIcon(UIStateDelegate.UIState.LOADING);
                tileMarkerManager.retrieveRunways(DEFAULT_CACHE_DURATION, RunwayMapFragment.this);
            }
        }, DEFAULT_CACHE_DURATION + 1000);
    }

    /**
     * Part of CategoryAdapter.OnEvent: scrolls the carousel so the given position is centred.
     */
    @Override
    public void center(int position) {
        layoutManager.scrollToPosition(position);
    }

    /**
     * Places a category's markers and builds its holders on first use. It is ignored when mapData
     * is missing, the category is null or the activity is finishing.
     */
    @Override
    public void showMarkers(GalleryCategory category) {
        if (isActivityFinished())
            return;

        if (mapData == null || category == null)
            return;

        placeMarkers(category);
    }

    /**
     * Takes a category's views off the map but keeps its holders, so showing the category again
     * reuses the same views.
     */
    @Override
    public void removeMarkers(GalleryCategory category) {
        if (category == null)
            return;

        List<MarkerHolder> holderList = holders.get(category.getId());
        if (holderList == null)
            return;

        for (MarkerHolder holder : holderList) {
            if (map != null) {
                map.removeMarker(holder.view);
            }
        }
    }

    /**
     * Clears the map only. Holders keep their views, and showMarkers adds them again.
     */
    protected void removeAllMarkers() {
        if (map == null)
            return;

        map.removeAllMarkers();
    }

    /**
     * Each marker is added inside its own try, so one failing view does not stop the others.
     */
    protected void placeMarkers(final GalleryCategory category) {

        try {
            if (holders.get(category.getId()) == null)
                createHolders(category);

            final List<MarkerHolder> holderList = holders.get(category.getId());
            final int size = holderList.size();

            for (int i = 0; i < size; i++) {
                MarkerHolder holder = holderList.get(i);
                try {
                    addMarkerView(holder.view, category, holder.marker);
                } catch (Exception e) {
                    Logger.error("Couldn't show marker's bitmap", e);
                }
            }

        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Both coordinates must be positive. A marker at 0 or below on either axis counts as having no
     * position and is not shown. The click listener is set again on every placement and captures
     * the current category and marker.
     */
    protected void addMarkerView(View view, final GalleryCategory category, final TileMarker marker) {
        if (isActivityFinished())
            return;

        if (!isAdded())
            return;

        float x = marker.getPosX();
        float y = marker.getPosY();

        if (x <= 0 || y <= 0)
            return;

        try {
            // The map keeps its markers itself (they have no parent). Removing the view first lets
            // the same view be placed again when a category is toggled, without a second entry.
            map.removeMarker(view);
        } catch (Exception e) {
        }

        map.addMarker(view, x, y);
        // The selected marker is raised each time it is placed, so toggling its category keeps it
        // on top.
        if (wayId == marker.getId())
            map.getTileView().putOnTop(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMarkerSelected(category, marker);
            }
        });
    }

    /**
     * Redraws the selected view with the normal border, keeping its square shape and category
     * colour, then forgets the holder. wayId is reset even when no holder was selected, which
     * stops refreshState from restoring a pending way.
     */
    public void clearSelectedMarker() {
        try {
            if (selectedMarker != null) {
                selectedMarker.view
                        .setBackground(CategoryAdapter.getBackgroundBorder(
                                getResources(), false, selectedMarker.square, selectedMarker.category.getBgColor()));
                selectedMarker = null;
            }

            wayId = 0;
        } catch (Throwable e) {
        }
    }

    /**
     * Shared selection path for marker taps, search results and restored state. It hides any open
     * detail block, records the id in wayId and lets an SDK-mode listener decide whether the popup
     * shows. It then finds the holder with that id to draw its selected border, raise it and slide
     * the map to it after 200 ms. When the category has no holders yet, only the popup part
     * happens.
     */
    private void onMarkerSelected(final GalleryCategory category, final TileMarker marker) {
        itemBlockDelegate.hide();

        wayId = marker.getId();

        boolean display = true;
        if (listener != null && ClientConfig.getInstance().isSDKMode()) {
            display = listener.onMapPointClick(marker.getId(), marker.getMapType(), marker.getArgs());
        }

        if (display) {
            showPopup(category, marker);
        }

        List<MarkerHolder> holderList = holders.get(category.getId());
        if (holderList == null)
            return;

        for (final MarkerHolder holder : holderList) {
            if (holder.marker.getId() != marker.getId())
                continue;

            selectedMarker = holder;

            holder.view
                    .setBackground(CategoryAdapter.getBackgroundBorder(
                            getResources(), true, holder.square, category.getBgColor()));

            map.getTileView().putOnTop(holder.view);

            // The map field is checked again because the view may be gone after the delay.
            map.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (map != null) {
                        map.slideToAndCenter(holder.marker.getPosX(), holder.marker.getPosY());
                    }
                }
            }, 200);

            break;
        }

    }

    /**
     * Builds one holder per marker in the category's order. The square shape is decided as in
     * updateMarkers: only a SCHEDULE marker whose id the slope data lists with a type other than
     * SLOPE. A category without icons gets an empty list, so it is not rebuilt on every toggle.
     */
    private void createHolders(GalleryCategory category) {
        List<MarkerHolder> list = new ArrayList<>();
        if (category.getSkiIcons() != null) {
            for (TileMarker marker : category.getSkiIcons()) {
                boolean square = false;
                if (marker.getMapType() == TileMarker.MapType.SCHEDULE) {
                    StationSlope slopes = map.getStationSlope();

                    if (slopes != null) {
                        Slope elevator = slopes.getSlope(marker.getId());

                        if (elevator != null) {
                            square = elevator.getElementType() != WayType.SLOPE;
                        }
                    }
                }

                MarkerHolder holder = new MarkerHolder(category, marker, createMarkerView(marker,
                        category.getBgColor(), category.getCarouselUrl(), square), square);
                // A selected marker stays selected through a data refresh.
                if (selectedMarker != null && marker.getId() == wayId)
                    selectedMarker = holder;
                list.add(holder);
            }
        }

        holders.put(category.getId(), list);
    }


    /**
     * Inflates one marker view without attaching it; addMarkerView later hands it to the map.
     * SCHEDULE markers get a state icon, lift or slope according to square. Other types load the
     * category's carousel image through Picasso with no fade. The border is drawn as selected when
     * the marker id equals wayId. Returns null when the activity is gone or finishing.
     */
    @Nullable
    private ImageView createMarkerView(TileMarker marker,
                                       @ColorInt int color,
                                       final String carouselUrl, boolean square) {

        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing())
            return null;

        ImageView view = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.lp_runway_map_map_item, (ViewGroup) getView(), false);

        if (marker.getMapType() == TileMarker.MapType.SCHEDULE) {
            WayState wayState = marker.getState();
            if (square)
                view.setImageResource(wayState.getIconLiftLinkRes());
            else
                view.setImageResource(wayState.getIconSlopeRes());
        } else {
            Picasso.get().load(carouselUrl).noFade().into(view);
        }

        view.setBackground(CategoryAdapter.getBackgroundBorder(
                view.getResources(), marker.getId() == wayId, square, color));

        return view;
    }

    /**
     * Closing the detail block also clears the marker selection.
     */
    @Override
    public void onClose() {
        clearSelectedMarker();
    }

    /**
     * Sets HD button, location button and carousel visibility from the argument flags, map state
     * and categories, then tries to restore a pending selection. It runs on the UI thread and is
     * skipped once the view is destroyed. It is called after setup, on state changes, after each
     * fetch and when a download ends or fails.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshState() {

        if (showHDButton && map.showHdButton()) {
            // The flag is set before the dialog is shown, so later refreshes never stack a second
            // dialog.
            if (askForHdDownload && !downloadHdAlreadyAsked) {
                downloadHdAlreadyAsked = true;

                DialogUtils.confirmDialog(getContext(), R.string.lp_runway_need_to_download_map_title,
                        R.string.lp_runway_download_hd, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadHdMap();
                                dialog.dismiss();
                            }
                        }).show();
            }

            hd_button_container.setVisibility(View.VISIBLE);
            hd_button.setVisibility(View.VISIBLE);
            hd_progress.setVisibility(View.GONE);

            // The listener is set again here because downloadProgressPercent removes it while a
            // download runs.
            hd_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadHdMap();
                }
            });
        } else {
            hd_button_container.setVisibility(View.GONE);
            hd_button.setVisibility(View.GONE);
            hd_progress.setVisibility(View.GONE);
        }

        // The location button is hidden in three cases: kiosk mode whose configuration has no
        // location, the showLocationButton argument is false, or neither the map nor the
        // categories offer location.
        boolean hide = (ClientConfig.getInstance().kiosk &&
                !KioskConfigurationManager.getInstance().getConfiguration().hasLocation()) ||
                !showLocationButton ||
                (!map.showLocationButton() &&
                        (categories == null || !categories.hasLocation()));

        location_button.setVisibility(hide ? View.GONE : View.VISIBLE);

        if (map != null) {
            // The carousel shows only when the map is in the DATA state and at least one category
            // exists. Otherwise the label is hidden at once along with the carousel.
            if (map.getState() == UIStateDelegate.UIState.DATA &&
                    categories != null && CollectionUtils.hasItems(categories.getCarouselIcons())) {

                list.setVisibility(View.VISIBLE);

            } else {
                labelAnimator.forceHide();
                list.setVisibility(View.GONE);
            }
        }

        // Restores a selected way, whether from arguments or saved state, once both the slope data
        // and the categories are ready and while it is not selected yet. In multi-select mode it
        // only looks in categories that are selected, or in all of them when none is selected; in
        // single mode, where the centred category is selected on its own, in all of them. The
        // first match wins.
        if (wayId > 0 && selectedMarker == null && map.isSlopeParsed()) {
            // We need to select the category corresponding to the way id, if found
            // onMarkerSelected(category, marker) must be called

            if (categories == null || categories.getCarouselIcons() == null)
                return;

            for (GalleryCategory cat : categories.getCarouselIcons()) {
                if (cat.getSkiIcons() == null)
                    continue;

                if (!categories.isCarouselIconMultiSelect() || adapter.isSelected(cat) || adapter.getSelectedCategoryIds().isEmpty()) {
                    for (TileMarker marker : cat.getSkiIcons()) {
                        if (marker.getId() == wayId) {
                            // When onMarkerSelected finds a holder, selectedMarker is set and
                            // later refreshes skip this restore.
                            adapter.setSelected(cat, true);
                            onMarkerSelected(cat, marker);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Progress, failure and completion come back through the DownloadListener methods below.
     */
    private void downloadHdMap() {
        if (map == null)
            return;

        map.downloadHd(this);
    }

    /**
     * Runs 100 ms after being called, on the UI thread. It resets zoom and centre only when no
     * marker is selected, so a selection's centring is kept.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(delay = 100)
    void resizeFix() {
        if (map != null) {
            if (selectedMarker == null)
                map.getTileView().getImage().resetScaleAndCenter();
        }
    }

    /**
     * CLASSIC markers show their article details. SCHEDULE markers show slope details only when
     * the map's slope data has an entry for the id. Other map types only slide the map.
     */
    private void showPopup(GalleryCategory category, TileMarker marker) {
        map.slideToAndCenter(marker.getPosX(), marker.getPosY());

        if (marker.getMapType() == TileMarker.MapType.CLASSIC) {
            itemBlockDelegate.displayArticle(category, marker);
        } else if (marker.getMapType() == TileMarker.MapType.SCHEDULE) {
            StationSlope slopes = map.getStationSlope();

            if (slopes != null) {
                Slope slope = slopes.getSlope(marker.getId());

                if (slope != null) {
                    itemBlockDelegate.displayPlr(marker, slope);
                }
            }
        }
    }

	 /*
	 * SEARCH MANAGEMENT
	 */

    private void initSearch() {
        // Search is wired from afterViews, so it exists only when mapData is present.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearch();
            }
        });

        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText("");
            }
        });

        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearch();
            }
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Results start at three characters, and shorter input clears the list. Each
                // change runs the full search again, and the typed text is shown in bold in the
                // results.
                if (text.length() >= 3) {
                    searchAdapter.setBoldText(text);
                    searchAdapter.replaceAll(search(text));
                } else {
                    searchAdapter.clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, because results already follow each
                // keystroke.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    UiUtils.hideKeyboard(searchText);
                    return true;
                }

                return false;
            }
        });

        searchAdapter = new SearchAdapter(mapData);
        searchAdapter.setOnClickListener(this);

        searchList.setAdapter(searchAdapter);

        UiUtils.addGrayDivider(searchList);
    }

    /**
     * Swaps the toolbar for the search block and hides the carousel, its label and the detail
     * block. Does nothing when the layout has no toolbar.
     */
    private void showSearch() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);

            searchBlock.setVisibility(View.VISIBLE);
            searchList.setVisibility(View.VISIBLE);

            searchText.requestFocus();
            UiUtils.showKeyboard(searchText);

            labelAnimator.forceHide();
            list.setVisibility(View.GONE);
            itemBlockDelegate.hide();
        }
    }

    private void hideSearch() {
        toolbar.setVisibility(View.VISIBLE);

        searchBlock.setVisibility(View.GONE);
        searchList.setVisibility(View.GONE);

        // Clearing the text also fires onTextChanged, which empties the results before the
        // explicit clear below.
        searchText.setText("");
        // The carousel comes back only when the adapter holds categories.
        list.setVisibility(adapter.getItemCount() <= 0 ? View.GONE : View.VISIBLE);

        searchAdapter.clear();

        UiUtils.hideKeyboard(searchText);
    }

    /**
     * Case-insensitive substring search in two tiers. The first tier holds slopes whose name
     * matches and CLASSIC markers whose text, name, title, description, address or addressLine1
     * arg matches. The second tier holds slopes that match only by sector. Each tier is sorted on
     * its own, and the first tier comes first. For example, with "blu" a slope named "Blue run"
     * goes to the first tier, and a slope named "Lift 3" in sector "Blue" goes to the second.
     */
    private ArrayList<ItemSearch> search(String text) {
        ArrayList<ItemSearch> result = new ArrayList<>();
        text = text.toLowerCase();

        if (categories == null || categories.getCarouselIcons() == null)
            return result;

        ArrayList<ItemSearch> items = new ArrayList<>();
        ArrayList<ItemSearch> elements = new ArrayList<>();
        StationSlope slopes = map.getStationSlope();
        if (slopes != null && slopes.getSlopes() != null) {
            for (Slope slope : slopes.getSlopes()) {
                if (contains(slope.getName(), text)) {
                    addSlope(items, slope);
                } else if (contains(slope.getSector(), text)) {
                    addSlope(elements, slope);
                }
            }
        }

        for (GalleryCategory category : categories.getCarouselIcons()) {
            if (category.getSkiIcons() == null) {
                continue;
            }

            for (TileMarker marker : category.getSkiIcons()) {
                if (marker.getMapType() != TileMarker.MapType.CLASSIC)
                    continue;

                // This local shadows the map field for the rest of the loop body.
                Map<String, String> map = marker.getArgs();

                if (map != null) {
                    if (contains(map.get("text"), text) ||
                            contains(map.get("name"), text) ||
                            contains(map.get("title"), text) ||
                            contains(map.get("description"), text) ||
                            contains(map.get("address"), text) ||
                            contains(map.get("addressLine1"), text)) {
                        items.add(new ItemSearch(marker, category, marker.getArticle()));
                    }
                }
            }
        }

        Collections.sort(items);
        Collections.sort(elements);

        result.addAll(items);
        result.addAll(elements);

        return result;
    }

    /**
     * Adds the slope only when some category has a SCHEDULE marker whose id equals the slope's
     * uuid, and uses the first such marker. A slope without a marker is left out of the results.
     */
    private void addSlope(ArrayList<ItemSearch> items, Slope slope) {

        if (categories.getCarouselIcons() != null) {
            for (GalleryCategory category : categories.getCarouselIcons()) {
                if (category.getSkiIcons() == null) {
                    continue;
                }

                for (TileMarker marker : category.getSkiIcons()) {
                    if (marker.getMapType() == TileMarker.MapType.SCHEDULE &&
                            marker.getId() == slope.getUuid()) {
                        items.add(new ItemSearch(marker, category, slope));
                        return;
                    }
                }
            }
        }
    }

    /**
     * search is already lower-cased by the caller, and null text never matches.
     */
    private boolean contains(String text, String search) {
        return text != null && text.toLowerCase().contains(search);
    }

    /**
     * Closes search, selects the result's category in the carousel adapter, then selects the
     * marker as a tap would.
     */
    @Override
    public void onItemClick(int position, ItemSearch item) {
        hideSearch();

        adapter.setSelected(item.category, true);
        onMarkerSelected(item.category, item.item);
    }

    /**
     * *********
     * DOWNLOAD MANAGEMENT
     */

    @Override
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void downloadProgressPercent(int progressPercent) {
        // While a download runs, the HD button stays visible with the progress view and has no
        // click listener, so it cannot start a second download. The percent value is not
        // displayed.
        hd_button_container.setVisibility(View.VISIBLE);
        hd_button.setVisibility(View.VISIBLE);
        hd_progress.setVisibility(View.VISIBLE);
        hd_button.setOnClickListener(null);
    }

    @Override
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void downloadFailed() {
        // refreshState hides the progress view and shows or hides the HD button according to
        // whether the map still offers HD.
        refreshState();
    }

    @Override
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void downloadEnded() {
        refreshState();
    }

    /**
     * Returns the marker nearest to the given coordinates, measured with LocationUtils.distance
     * across all categories. Markers whose latitude or longitude is exactly 0 are skipped. Only a
     * strictly smaller distance replaces the current best, so on a tie the first marker wins. The
     * point carries id 0, the marker's GPS position and its map position. Returns null when there
     * are no categories or no marker has coordinates.
     */
    @Override
    @Nullable
    public SlopePathPoint getClosestPointFromLocation(double lat, double lng) {
        // Search for the closest tile marker

        TileMarker result = null;

        if (categories != null && categories.getCarouselIcons() != null) {
            float min = Float.MAX_VALUE;

            for (GalleryCategory category : categories.getCarouselIcons()) {
                if (category.getSkiIcons() == null) {
                    continue;
                }

                for (TileMarker marker : category.getSkiIcons()) {
                    if (marker.getLatitude() == 0 || marker.getLongitude() == 0) {
                        continue;
                    }

                    float distance = LocationUtils.distance(lat, lng, marker.getLatitude(),
                            marker.getLongitude());

                    if (distance < min) {
                        min = distance;
                        result = marker;
                    }
                }
            }
        }

        if (result != null) {
            return new SlopePathPoint(0L, new GpsPosition(result.getLatitude(), result.getLongitude()),
                    new PointF(result.getPosX(), result.getPosY()));
        }

        return null;
    }

    public void setOnMapPointClickListener(MapPointClickListener listener) {
        this.listener = listener;
    }

    /**
     * Exposes the base class permission request to the map through
     * RunwayMapView.RequestLocationPermission.
     */
    @Override
    public boolean requestLocationPermission() {
        return super.requestLocationPermission();
    }

    @Override
    protected void onRequestLocationPermissionResult(boolean granted) {
        // Once permission is granted, the user location that was asked for is shown right away.
        if (granted) {
            map.showUserLocation();
        }
    }

    /**
     * Saves the selected category ids and the way id for onActivityCreated. The ids are copied
     * into a primitive array because Bundle has no putter for a List of Long.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        List<Long> categories = adapter.getSelectedCategoryIds();
        long[] list = new long[categories.size()];

        int index = 0;
        for (long id : categories)
            list[index++] = id;

        outState.putLongArray(SELECT_CATEGORIES, list);
        outState.putLong(SELECTED_WAY, wayId);
    }

    /**
     * The adapter already exists here, because afterViews runs in onViewCreated, which comes
     * before onActivityCreated. wayId keeps its argument value when the key is absent.
     * refreshState restores that way once slopes and categories are ready.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            long[] categories = savedInstanceState.getLongArray(SELECT_CATEGORIES);

            if (categories != null)
                adapter.setSelectedCategories(categories);

            wayId = savedInstanceState.getLong(SELECTED_WAY, wayId);
        }
    }

    /**
     * Posted to the UI thread when called from another thread, such as the refresh task, and
     * dropped once the view is destroyed.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void setUpdateIcon(@NonNull UIStateDelegate.UIState state) {
        UIStateDelegate.setUpdateIcon(updateStatus, state);
    }
}
