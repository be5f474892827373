/*
 * Hosts a SupportMapFragment as a child fragment and reuses its content view across view
 * recreations. Every resume requests the map asynchronously. onMapReady then stores the map, shows
 * the buttons, enables the my-location layer when permission is available, and replays a camera
 * move queued earlier. animateCamera applies a move at once, retries it after the next layout if
 * the map is not yet measured, or keeps it until the map exists. Two click handlers toggle the map
 * type and center on the user.
 */
package fr.zenberel.modules.common.map;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.utils.MapUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class MapFragment extends AbstractModuleFragment {
    private View contentView_;

    protected SupportMapFragment mapFragment;
    protected GoogleMap map;

    @ViewById
    protected ViewGroup buttonsContainer;

    @SystemService
    protected LocationManager locationManager;

    private CameraUpdate cameraUpdate = null;

    private boolean askLocationPermission = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cached view may still belong to the previous container, and a view can have only one
        // parent, so it is detached before being returned again.
        if (contentView_ != null) {
            ViewGroup parent = (ViewGroup) contentView_.getParent();
            if (parent != null) {
                parent.removeView(contentView_);
            }
        }

        // Used only if the superclass builds no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);

        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_common_map_fragment, container, false);
        }

        return contentView_;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager fm = getChildFragmentManager();

        // Initializes the Maps SDK so its factory classes, such as CameraUpdateFactory, can be
        // used before the map itself is ready.
        MapsInitializer.initialize(getActivity());

        // After a configuration change the child fragment already exists, so it is reused rather
        // than added a second time.
        mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.mapFragmentContainer);
        if (mapFragment == null) {
            // The map toolbar is enabled unless the client is configured as a kiosk.
            GoogleMapOptions options = new GoogleMapOptions().mapToolbarEnabled(!ClientConfig.getInstance().kiosk);
            mapFragment = SupportMapFragment.newInstance(options);
            fm.beginTransaction().replace(R.id.mapFragmentContainer, mapFragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so onMapReady, and any subclass override of it, executes again
        // each time the fragment comes back.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                MapFragment.this.onMapReady(googleMap);
            }
        });
    }

    /**
     * Skipped once the view is destroyed, and run on the UI thread without posting when already on
     * it.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void animateCamera(@NonNull final CameraUpdate update) {
        // Cleared first, so at most one pending update is kept and a newer request replaces an
        // older one.
        cameraUpdate = null;
        if (map != null) {
            try {
                map.animateCamera(update);
            } catch (IllegalStateException e) {
                final View mapView = getView();
                if (mapView != null && mapView.getViewTreeObserver().isAlive()) {
                    mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            try {
                            map.animateCamera(update);
                            } catch (Exception y) {

                            }
                        }
                    });
                }
            }
        } else {
            // With no map yet, the update is kept for onMapReady to replay.
            cameraUpdate = update;
        }

    }

    @SuppressLint("MissingPermission")
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void onMapReady(GoogleMap gMap) {
        MapUtils.fakePosition(gMap);

        this.map = gMap;
        // The map's own location button is hidden; this fragment's button calls
        // centerOnUserLocation instead.
        this.map.getUiSettings().setMyLocationButtonEnabled(false);

        if (buttonsContainer != null)
            buttonsContainer.setVisibility(View.VISIBLE);

        // Once a permission request has returned false, askLocationPermission stays false, and
        // later onMapReady calls skip enabling the location layer.
        if (askLocationPermission) {
            if (requestLocationPermission())
                map.setMyLocationEnabled(true);
            else
                askLocationPermission = false;
        }
        // Replays a move requested before the map existed; animateCamera clears the pending slot
        // as it runs.
        if (cameraUpdate != null)
            animateCamera(cameraUpdate);
    }

    @Click
    protected void mapModeToggleImageClicked() {
        // Toggles between normal and terrain; any other current type, such as satellite, switches
        // back to normal.
        int mapType = map.getMapType();

        if (mapType == GoogleMap.MAP_TYPE_NORMAL)
            mapType = GoogleMap.MAP_TYPE_TERRAIN;
        else
            mapType = GoogleMap.MAP_TYPE_NORMAL;

        map.setMapType(mapType);

        onMapTypeChange(mapType);
    }

    protected void onMapTypeChange(int mapType) {
        // Callback for subclasses
    }

    @Click
    protected void userLocationImageClicked() {
        if (!centerOnUserLocation())
            Toast.makeText(getActivity(), R.string.map_errorLocationNotFound, Toast.LENGTH_LONG).show();
    }

    /**
     * Zooms to level 10 on the user's current fix. It returns false when the map is not ready,
     * permission is not available or the location layer has no fix yet, which the click handler
     * turns into a toast.
     */
    public boolean centerOnUserLocation() {
        if (map != null && requestLocationPermission()) {
            map.setMyLocationEnabled(true);

            Location location = map.getMyLocation();

            if (location != null) {
                CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),  location.getLongitude()), 10);
                animateCamera(camera);
                return true;
            } else
                return false;
        }

        return false;
    }

    public GoogleMap getMap() {
        return map;
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onRequestLocationPermissionResult(boolean granted) {
        // When permission is granted, the location layer is enabled and a centering attempt is
        // made at once. A refusal stops later onMapReady calls from asking again.
        if (granted) {
            if (map != null) {
                map.setMyLocationEnabled(true);
                centerOnUserLocation();
            }
        } else
            askLocationPermission = false;
    }
}
