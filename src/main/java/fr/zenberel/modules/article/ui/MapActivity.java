/*
 * Displays a single map marker for an article. The four extra fields are filled by MapActivity_
 * from the launching intent. afterViews adds a map fragment and asks for the map, onMapReady keeps
 * the map and picks where the position comes from, and showPosition centres the camera and drops
 * the marker. When only an address is given, findAddress geocodes it off the main thread and then
 * calls showPosition, which MapActivity_ sends back to the UI thread.
 */
package fr.zenberel.modules.article.ui;

import android.location.Address;
import android.location.Geocoder;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.MapUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

/**
 * A full map with one marker for an article: at the given position, or where the given address is
 * found when no position is given.
 */
@EActivity(resName = "zenberel_activity_web")
public class MapActivity extends AbstractActivity implements OnMapReadyCallback {

    /**
     * This is 0 when the extra is absent; a latitude and longitude both at 0 mean no position was
     * given.
     */
    @Extra
    double latitude;

    @Extra
    double longitude;

    @Extra
    String title;

    @Extra
    String address;

    private GoogleMap map;

    /**
     * Replaces the container with a new map fragment each time it runs; onMapReady is called once
     * the map behind that fragment is ready.
     */
    @AfterViews
    void afterViews() {
        new ToolbarDelegate((Toolbar) findViewById(R.id.toolbar)).init(this, title);

        SupportMapFragment mapFragment = SupportMapFragment.newInstance(new GoogleMapOptions());
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mapFragment).commit();
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before either branch, so showPosition, which is also reached from the
        // geocoding thread, finds it set.
        map = googleMap;
        // The builder sets either a position or an address.
        if (latitude == 0 && longitude == 0 && StringUtils.hasLength(address)) {
            findAddress(address);
        } else {
            // This branch is also taken when no address is given, so with neither a position nor
            // an address the marker goes at 0, 0.
            showPosition(latitude, longitude);
        }
    }

    @Background
    void findAddress(String address) {
        try {
            // A blocking lookup asking for one result. With no match the list is empty, and
            // neither a camera move nor a marker follows.
            List<Address> found = new Geocoder(this).getFromLocationName(address, 1);
            if (found != null && !found.isEmpty()) {
                showPosition(found.get(0).getLatitude(), found.get(0).getLongitude());
            }
        } catch (Exception e) {
            // Any failure, such as having no network, is only logged; the map keeps its initial
            // view.
            Logger.error("Geocoding " + address, e);
        }
    }

    @UiThread
    void showPosition(double latitude, double longitude) {
        LatLng position = new LatLng(latitude, longitude);
        // Zoom level 16 frames the point closely, at street level.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
        map.addMarker(new MarkerOptions().position(position).title(title)
                .icon(MapUtils.getPrimaryColoredLocationIcon(this)));
    }
}
