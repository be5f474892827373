// Stand-in for Google Play services' maps API (not served for this build; can't run under Robolectric).
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map drawn by nothing: it keeps its markers, polygons, camera, map type and listeners. Taps
 * come only from clickMarker and clickPolygon.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_TERRAIN = 3;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /**
     * The map fragment's view, whose size fits bounds and whose context finds the device location.
     */
    View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private Location sourceLocation;
    private OnMarkerClickListener markerClickListener;
    private OnPolygonClickListener polygonClickListener;
    private OnCameraIdleListener cameraIdleListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public Marker addMarker(MarkerOptions options) {
        // A marker without a position is accepted here; Play services throws
        // IllegalArgumentException when the options have no position.
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    public void clear() {
        markers.clear();
        polygons.clear();
    }

    /**
     * Stand-in only: the markers on the map, in the order added.
     */
    public List<Marker> getMarkers() {
        return markers;
    }

    /**
     * Stand-in only: the polygons on the map, in the order added.
     */
    public List<Polygon> getPolygons() {
        return polygons;
    }

    /**
     * Stand-in only: a tap on the marker. Returns what the click listener returned.
     */
    public boolean clickMarker(Marker marker) {
        // A false return triggers nothing more here; on the real map it centres the camera on the
        // marker and opens its info window.
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /**
     * Stand-in only: a tap on the polygon, heard only when it is clickable.
     */
    public void clickPolygon(Polygon polygon) {
        if (polygonClickListener != null && polygon.isClickable())
            polygonClickListener.onPolygonClick(polygon);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return new Projection();
    }

    /**
     * Bounds are fitted, with 256 dp for the world at zoom 0, into the view less the padding; like
     * the real map this throws before the view is laid out.
     */
    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target;
        float zoom = update.zoom;
        LatLngBounds bounds = update.bounds;
        if (bounds != null) {
            double tile = 256 * view.getResources().getDisplayMetrics().density;
            double width = view.getWidth() - 2 * update.padding;
            double height = view.getHeight() - 2 * update.padding;
            if (width <= 0 || height <= 0)
                throw new IllegalStateException("Map size can't be 0: the map view is not laid out yet");
            double x = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
            double y = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
            double scale = Math.min(width / tile / x, height / tile / y);
            target = bounds.getCenter();
            zoom = (float) Math.max(0, Math.min(21, Math.log(scale) / Math.log(2)));
        }
        cameraPosition = new CameraPosition(target, zoom);
        idle();
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    /**
     * The plain view moves at once.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Reports the camera at rest on the main thread, after a move and once the map is handed out.
     */
    void idle() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraIdleListener != null)
                    cameraIdleListener.onCameraIdle();
            }
        });
    }

    /**
     * No permission check here; Play services throws SecurityException when location permission is
     * not granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled != myLocationEnabled && locationSource != null) {
            if (enabled)
                activate(locationSource);
            else
                locationSource.deactivate();
        }
        myLocationEnabled = enabled;
    }

    /**
     * The last position given by the location source, or without one the fused provider's last
     * location; null while the my-location layer is off.
     */
    public Location getMyLocation() {
        if (!myLocationEnabled)
            return null;
        if (locationSource != null)
            return sourceLocation;
        return LocationServices.FusedLocationApi.lastLocation((android.location.LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE));
    }

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null)
            locationSource.deactivate();
        locationSource = source;
        sourceLocation = null;
        if (myLocationEnabled && source != null)
            activate(source);
    }

    private void activate(LocationSource source) {
        source.activate(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                sourceLocation = location;
            }
        });
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        polygonClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /**
     * The plain view shows no info windows.
     */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    /**
     * Nothing taps the plain view itself.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }
}
