// Stand-in for Google Play services' maps API (not served for this build; can't run under Robolectric).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a plain view; its one GoogleMap is made with the first view and handed to each
 * getMapAsync callback on the main thread.
 */
public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> callbacks = new ArrayList<>();
    private GoogleMap map;

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        // The options are dropped; GoogleMapOptions keeps nothing anyway.
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        if (map == null)
            map = new GoogleMap(view);
        else
            map.view = view;
        deliver();
        return view;
    }

    /**
     * No main-thread check here; Play services throws IllegalStateException when called off the
     * main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callbacks.add(callback);
        if (map != null)
            deliver();
    }

    private void deliver() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbacks.isEmpty())
                    return;
                while (!callbacks.isEmpty())
                    callbacks.remove(0).onMapReady(map);
                // A loaded map reports its camera at rest once.
                map.idle();
            }
        });
    }
}
