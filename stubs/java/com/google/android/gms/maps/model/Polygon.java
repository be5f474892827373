// Stand-in for Google Play services' maps API (not served for this build; can't run under Robolectric).
package com.google.android.gms.maps.model;

public final class Polygon {
    private final boolean clickable;
    private Object tag;

    public Polygon(PolygonOptions options) {
        this.clickable = options.clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
