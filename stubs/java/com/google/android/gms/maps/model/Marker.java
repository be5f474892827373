// Stand-in for Google Play services' maps API (not served for this build; can't run under Robolectric).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> markers;
    private LatLng position;
    private final String title;
    private final String snippet;
    private Object tag;

    /**
     * markers is the map's list, which remove takes the marker out of.
     */
    public Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        // Null is kept here; Play services throws IllegalArgumentException for a null position.
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * The plain view draws no icons.
     */
    public void setIcon(BitmapDescriptor icon) {
    }

    public void remove() {
        markers.remove(this);
    }
}
