package com.amap.api.maps.model;

/**
 * Stand-in for AMap's marker options (AMap map SDK, not served).
 */
public class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
