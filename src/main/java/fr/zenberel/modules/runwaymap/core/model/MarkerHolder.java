/*
 * Bundles a marker, its category and the image view that shows it, with a square flag that can
 * change. The three references are fixed at construction.
 */
package fr.zenberel.modules.runwaymap.core.model;

import android.widget.ImageView;

public class MarkerHolder {

    public final TileMarker marker;
    public final GalleryCategory category;
    public final ImageView view;
    public boolean square;

    public MarkerHolder(GalleryCategory category, TileMarker marker, ImageView view, boolean square) {
        super();
        this.category = category;
        this.marker = marker;
        this.view = view;
        this.square = square;
    }
}
