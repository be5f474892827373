/*
 * Fills map info windows with a title and body taken from the marker, while keeping the map's
 * default window frame. A part that is null or empty is hidden. The inflater is created once the
 * root context has been injected.
 */
package fr.zenberel.modules.common.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.StringUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ChevronInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    @RootContext
    Context context;

    private LayoutInflater inflater;

    @AfterInject
    void init() {
        inflater = LayoutInflater.from(context);
    }

    @SuppressLint("InflateParams")
    public View getInfoContents(Marker m) {
        // A new view is inflated on every call, so hiding one marker's title never affects another
        // marker's window.
        View v = inflater.inflate(R.layout.map_info_chevron_layout, null);

        TextView titleView = (TextView) v.findViewById(R.id.titleView);
        TextView contentView = (TextView) v.findViewById(R.id.contentView);

        // A null or empty title is hidden with GONE rather than left blank, so no empty row takes
        // up space.
        if(StringUtils.hasLength(m.getTitle()))
            titleView.setText(m.getTitle());
        else
            titleView.setVisibility(View.GONE);

        if(StringUtils.hasLength(m.getSnippet()))
            contentView.setText(m.getSnippet());
        else
            contentView.setVisibility(View.GONE);

        return v;
    }

    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default frame, which makes the map call getInfoContents
        // for the inner view.
        return null;
    }
}
