package com.amap.api.maps;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.MarkerOptions;

/**
 * Stand-in for AMap's map (AMap map SDK, not served): a marker becomes a text of its point, centred
 * on the map view.
 */
public class AMap {
    private final MapView view;

    AMap(MapView view) {
        this.view = view;
    }

    /**
     * Returns void in this stub, unlike AMap's addMarker, which returns the added Marker.
     */
    public void addMarker(MarkerOptions options) {
        TextView marker = new TextView(view.getContext());
        marker.setText(options.getPosition().latitude + "," + options.getPosition().longitude);
        view.addView(marker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
