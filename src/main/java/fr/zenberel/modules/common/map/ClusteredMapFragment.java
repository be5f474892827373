/*
 * Puts ClusterItem points on the map through a ClusterManager that is created once the map is
 * ready, using a renderer the subclass provides. Marker and info-window clicks are routed to the
 * manager only between onResume and onPause. Clicking a cluster zooms to fit its items. setPoints
 * replaces all items, reclusters and fits the camera to the points plus the user's location when
 * that is known.
 */
package fr.zenberel.modules.common.map;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.ClusterRenderer;

import fr.zenberel.modules.common.utils.MapUtils;

import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class ClusteredMapFragment<E extends ClusterItem> extends MapFragment
        implements ClusterManager.OnClusterClickListener<E>,ClusterManager.OnClusterItemClickListener<E> {
    protected ClusterManager<E> clusterManager;

    @Override
    protected void onMapReady(GoogleMap gMap) {
        super.onMapReady(gMap);

        MapUtils.fakePosition(gMap);

        // Initialize cluster manager
        clusterManager = new ClusterManager<>(getActivity(), map);

        // Apply custom renderer
        clusterManager.setRenderer(buildClusterRenderer(getActivity(),clusterManager));

        // The fragment handles both click kinds itself; subclasses change the behavior by
        // overriding the two methods below.
        clusterManager.setOnClusterClickListener(this);
        clusterManager.setOnClusterItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Point GMap listening events to GMaps & Cluster managers
        if(map!=null) {
            // With the manager as the map's click listener, it forwards marker taps to the cluster
            // or item click callbacks.
            map.setOnInfoWindowClickListener(clusterManager);
            map.setOnMarkerClickListener(clusterManager);
        }
    }

    @Override
    public void onPause() {
        // Remove listeners
        if(map!=null) {
            // Cleared while paused so the map no longer routes clicks to this fragment.
            map.setOnInfoWindowClickListener(null);
            map.setOnMarkerClickListener(null);
        }

        super.onPause();
    }

    public abstract ClusterRenderer<E> buildClusterRenderer(Context context, ClusterManager<E> clusterManager);

    @Override
    public boolean onClusterClick(Cluster<E> cluster) {
        centerCamera(cluster.getItems());
        // Returning true consumes the tap, so the map's default marker behavior does not also run.
        return true;
    }

    @Override
    public boolean onClusterItemClick(E e) {
        // Returning false lets the map run its default marker-tap behavior.
        return false;
    }

    /**
     * Builds one bounds box around every item position plus any extra points.
     */
    protected LatLngBounds getLatLngBounds(Collection<E> points, LatLng...extra) {
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        for(E point : points) {
            boundsBuilder.include(point.getPosition());
        }

        for(LatLng e : extra)
            boundsBuilder.include(e);

        // LatLngBounds.Builder.build throws if nothing was included, so callers must pass at least
        // one point overall.
        return boundsBuilder.build();
    }

    public void centerCamera(Collection<E> points, LatLng...extra) {
        // The second argument keeps 80 pixels of padding between the fitted bounds and the map
        // edges.
        animateCamera(CameraUpdateFactory.newLatLngBounds(getLatLngBounds(points, extra), 80));
    }

    public void setPoints(List<E> points) {
        // The old items are cleared before the new list is added, so the call replaces rather than
        // appends. cluster() then redraws the markers.
        clusterManager.clearItems();
        clusterManager.addItems(points);
        clusterManager.cluster();

        Location location = map.getMyLocation();

        // A known user location is always included, so even an empty list yields valid one-point
        // bounds. Without it, an empty list skips the camera move, because building bounds from
        // nothing would throw.
        if (location!=null)
            centerCamera(points,new LatLng(location.getLatitude(), location.getLongitude()));
        else if (!points.isEmpty())
            centerCamera(points);
    }
}
