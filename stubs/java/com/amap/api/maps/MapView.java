package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for AMap's map view (AMap map SDK, not served): no map tiles; a FrameLayout on which its
 * map shows each marker as a line of text.
 */
public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Empty in this stub, unlike AMap's MapView, where onCreate sets up the map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }
}
