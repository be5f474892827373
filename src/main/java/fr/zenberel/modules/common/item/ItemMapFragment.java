/*
 * Shows a list of items on a Google map: items with GeoJSON become clickable filled polygons,
 * other items with a non-zero position become markers, and the camera is fitted to all of them.
 * Drawing needs both the views (afterViews builds the icons and the item block delegate) and the
 * map (onMapReady sets listeners and mapReady). For that reason setData, afterViews and onMapReady
 * each call showMarkers, which does nothing until mapReady is set. Tapping a marker or polygon
 * shows its item through ItemBlockDelegate. keepCamera lets a redraw skip the camera refit, and
 * cameraReady holds off the first fit until the camera has gone idle once.
 */
package fr.zenberel.modules.common.item;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.item.core.model.BaseItem;
import fr.zenberel.modules.common.map.MapFragment;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.MapUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

@EFragment
public class ItemMapFragment
    extends MapFragment
    implements GoogleMap.OnMarkerClickListener, ItemBlockDelegate.OnClose, GoogleMap.OnCameraIdleListener, GoogleMap.OnPolygonClickListener
{

    /**
     * Selected markers use an icon this many times the normal size; a 48 px marker dimension gives
     * a 96 px selected icon.
     */
    private static final float SELECTED_ICON_ZOOM = 2.0f;
    /**
     * Id of the item whose marker is drawn with the large icon. Only markers use it; polygons are
     * never drawn as selected.
     */
    private String selectedMarkerId = null;
    private ItemBlockDelegate itemBlockDelegate;
    @ViewById
    View itemBlock;
    private BitmapDescriptor normalDefaultIcon,selectedDefaultIcon;
    private boolean mapReady;
    /**
     * Handed to ItemBlockDelegate in afterViews, so setCallback has to be called before the views
     * are set up to reach the delegate.
     */
    private ItemListAdapter.ItemListAdapterListener callback;
    private List<BaseItem> data;
    /**
     * Becomes true on the first camera idle. makeZoom fits the camera to the items only after
     * that.
     */
    private boolean cameraReady = false;
    /**
     * While true, showMarkers redraws without moving the camera. It is set and reset around single
     * redraws.
     */
    private boolean keepCamera = false;


    @AfterViews
    public void afterViews() {
        // The instance is retained across configuration changes, so data, selection and flags
        // survive them.
        setRetainInstance(true);
        this.normalDefaultIcon = MapUtils.getPrimaryColoredLocationIcon(getContext(), getResources().getDimensionPixelSize(R.dimen.lp_common_map_marker_size));
        this.selectedDefaultIcon = MapUtils.getPrimaryColoredLocationIcon(getContext(), (int)(getResources().getDimensionPixelSize(R.dimen.lp_common_map_marker_size)*SELECTED_ICON_ZOOM));
        this.itemBlockDelegate = new ItemBlockDelegate(callback,itemBlock,this);
        // Draws at once only if the map was ready first; otherwise onMapReady draws later.
        showMarkers();
    }

    @Override
    protected void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        this.map.setOnMarkerClickListener(this);
        this.map.setOnPolygonClickListener(this);
        this.map.setOnCameraIdleListener(this);
        MapsInitializer.initialize(getActivity());
        // Set after the listeners, then showMarkers draws any data that arrived before the map.
        this.mapReady = true;
        showMarkers();
    }

    @Override
    protected String getDefaultTitle() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lp_common_item_map, container,false);
    }

    @IgnoreWhen(value = IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void makeZoom() {
        // Fits the camera only when it has gone idle, the map is ready and there is data;
        // otherwise, with location permission, it centres on the user. If no item has GeoJSON or a
        // non-zero position, made stays false: the camera stays put and does not fall back to the
        // user.
        if (cameraReady && mapReady && CollectionUtils.hasItems(data)) {
            boolean made = false;
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            for (BaseItem baseItem : data) {
                // GeoJSON takes priority over the point position, matching how showMarkers draws
                // the item. An item at exactly 0,0 counts as having no position.
                if (baseItem.getParams() != null && baseItem.getParams().getGeoJson() != null) {
                    MapUtils.include(bounds,getPolygonCoordinates(baseItem.getParams().getGeoJson()));
                    made = true;
                } else if (baseItem.getLatitude() != 0.0 || baseItem.getLongitude() != 0.0) {
                    bounds.include(new LatLng(baseItem.getLatitude(), baseItem.getLongitude()));
                    made = true;
                }
            }
            if (made) {
                // The 30 px padding keeps items at the edge of the bounds off the map border.
                animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 30));
            }
        } else if (checkLocationPermission()){
            centerOnUserLocation();
        }
    }

    @Nullable
    private List<LatLng> getPolygonCoordinates(JSONObject geoJson) {
        // Only the first ring of coordinates is read. A missing key or bad entry throws, is
        // logged, and leaves the points gathered so far, so the list may be empty or partial.
        // Example: [[[2.0,48.0],[3.0,49.0]]] gives LatLng(49,3) then LatLng(48,2).
        List<LatLng> bounds = new ArrayList<>();
        try {
            JSONArray coordinates = geoJson.getJSONArray("coordinates");
            if (coordinates != null) {
                JSONArray coordinates1 = coordinates.getJSONArray(0);
                if (coordinates1 != null) {
                    // GeoJSON points are [longitude, latitude], read from last to first
                    for (int i = coordinates1.length(); i > 0; i--) {
                        JSONArray jsonArray = coordinates1.getJSONArray(i-1);
                        bounds.add(new LatLng(jsonArray.getDouble(1),jsonArray.getDouble(0)));
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn("", e);
        }
        return bounds;
    }

    public void setCallback(ItemListAdapter.ItemListAdapterListener callback) {
        this.callback = callback;
    }

    public void setData(List<BaseItem> data) {
        // Replaces the whole list and redraws. Because keepCamera is false here, the camera refits
        // to the new data.
        this.data = data;
        showMarkers();
    }

    @IgnoreWhen(value = IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void showMarkers(){
        if (mapReady) {
            // Each redraw starts from an empty map, so the drawn shapes follow the current data
            // and selection.
            this.map.clear();
            if (CollectionUtils.hasItems(data)) {
                for (BaseItem baseItem : data) {
                    if (baseItem.getParams() != null && baseItem.getParams().getGeoJson() != null) {
                        List<LatLng> coordinates = getPolygonCoordinates(baseItem.getParams().getGeoJson());
                        // A polygon with no parsed points is skipped, and the item gets no marker
                        // instead.
                        if (CollectionUtils.hasItems(coordinates)) {
                            int geoJsonColor = baseItem.getParams().getGeoJsonColor();
                            PolygonOptions polygonOptions = new PolygonOptions();
                            polygonOptions.strokeColor(geoJsonColor);
                            // The fill keeps the stroke colour at half its alpha; an opaque colour
                            // has alpha 255, and 255/2 gives 127.
                            polygonOptions.fillColor(Color.argb(Color.alpha(geoJsonColor)/2,Color.red(geoJsonColor),Color.green(geoJsonColor),Color.blue(geoJsonColor)));
                            polygonOptions.addAll(coordinates);
                            polygonOptions.clickable(true);
                            Polygon polygon = map.addPolygon(polygonOptions);
                            // The item is kept as the tag so onPolygonClick can read it back.
                            polygon.setTag(baseItem);
                        }
                    } else if (baseItem.getLatitude() != 0.0 || baseItem.getLongitude() != 0.0) {
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(new LatLng(baseItem.getLatitude(), baseItem.getLongitude()))
                                .visible(true)
                                .icon(StringUtils.equals(baseItem.getId(),this.selectedMarkerId) ? this.selectedDefaultIcon : this.normalDefaultIcon);
                        Marker marker = this.map.addMarker(markerOptions);
                        // The item is kept as the tag so onMarkerClick can read it back.
                        marker.setTag(baseItem);
                    }
                }
            }
            // Redraws caused by selection changes keep the camera where it is; all other redraws
            // refit it.
            if (!keepCamera) {
                makeZoom();
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        BaseItem baseItem = (BaseItem) marker.getTag();
        if (baseItem != null) {
            this.selectedMarkerId = baseItem.getId();
            this.itemBlockDelegate.displayItem(baseItem);
        }
        // On the main thread showMarkers runs immediately (REUSE propagation), so keepCamera is
        // reset only after the redraw. The enlarged icon then appears without a camera refit.
        keepCamera = true;
        showMarkers();
        keepCamera = false;
        // Returning false lets the map also run its default marker handling.
        return false;
    }

    @Override
    public void onPolygonClick(com.google.android.gms.maps.model.Polygon polygon) {
        BaseItem baseItem = (BaseItem)polygon.getTag();
        if (baseItem != null) {
            // A polygon tap shows the item but leaves selectedMarkerId and the drawn shapes
            // unchanged.
            this.itemBlockDelegate.displayItem(baseItem);
        }
    }

    @Override
    public void onClose() {
        // Clearing the selection returns the marker to its normal size, again without moving the
        // camera.
        selectedMarkerId = null;
        keepCamera = true;
        showMarkers();
        keepCamera = false;
    }

    @Override
    public void onCameraIdle() {
        // Only the first idle triggers a fit. Later pans and zooms also end in idle and must not
        // snap the camera back to the items.
        if (!cameraReady) {
            cameraReady = true;
            makeZoom();
        }
    }
}
