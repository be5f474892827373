/*
 * Draws each cluster marker from one custom layout that shows an icon image and the cluster's item
 * count, rasterized by an IconGenerator. Subclasses supply a per-cluster image by overriding
 * buildClusterIcon; when it returns null, a bundled drawable is used. The inflated view and the
 * generator are built once in the constructor and shared by all clusters. Each render therefore
 * updates that view and then snapshots it with makeIcon.
 */
package fr.zenberel.modules.common.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.BitmapUtils;

public class BaseClusterRenderer<E extends ClusterItem> extends DefaultClusterRenderer<E> {
    protected Context context;
    protected GoogleMap map;
    protected ClusterManager<E> clusterManager;
    protected IconGenerator clusterIconGenerator;
    protected ImageView clusterIconImage;
    protected TextView clusterTitleText;


    public BaseClusterRenderer(Context context, GoogleMap map, ClusterManager<E> clusterManager) {
        super(context, map, clusterManager);

        this.context = context;
        this.map = map;
        this.clusterManager = clusterManager;

        // Inflated without a parent because the view is never attached to a window; it is only
        // drawn into bitmaps.
        View clusterIconView = LayoutInflater.from(context).inflate(R.layout.map_marker_cluster, null);
        this.clusterIconImage = (ImageView) clusterIconView.findViewById(R.id.iconImage);
        this.clusterTitleText = (TextView) clusterIconView.findViewById(R.id.titleText);

        this.clusterIconGenerator = new IconGenerator(context.getApplicationContext());
        // An empty ColorDrawable replaces the generator's default bubble background, so only the
        // custom layout appears in the icon.
        clusterIconGenerator.setBackground(new ColorDrawable());
        clusterIconGenerator.setContentView(clusterIconView);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<E> cluster,MarkerOptions markerOptions) {
        super.onBeforeClusterRendered(cluster, markerOptions);

        // The subclass bitmap goes into the shared ImageView, which makeIcon below captures.
        Bitmap clusterIconBitmap = buildClusterIcon(cluster);
        if(clusterIconBitmap!=null)
            clusterIconImage.setImageBitmap(clusterIconBitmap);
        else
            clusterIconImage.setImageResource(R.drawable.map_marker_cluster_icon);

        // The label is the item count; for example, a cluster of 12 items shows "12".
        clusterTitleText.setText(String.valueOf(cluster.getSize()));

        // Must come after both setters, because makeIcon captures the shared view's state at this
        // moment.
        Bitmap iconBitmap = clusterIconGenerator.makeIcon();

        // The subclass bitmap is released as soon as it has been drawn into iconBitmap.
        // buildClusterIcon must therefore return a bitmap nothing else keeps using.
        BitmapUtils.recycleQuietly(clusterIconBitmap);

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconBitmap.copy(iconBitmap.getConfig(), false)));
        // Centers the icon on the cluster position instead of using the default bottom-center pin
        // anchor.
        markerOptions.anchor(0.5f, 0.5f);

        // The marker descriptor was built from a copy of iconBitmap above, so the bitmap is
        // released right after.
        BitmapUtils.recycleQuietly(iconBitmap);
    }

    /**
     * Hook for subclasses. The default null makes every cluster use the bundled icon drawable.
     */
    protected Bitmap buildClusterIcon(Cluster<E> cluster) {
        return null;
    }
}
