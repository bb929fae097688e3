package com.amap.api.services.weather;

/**
 * Stand-in for AMap's live weather result (AMap search SDK, not served).
 */
public class LocalWeatherLiveResult {
    private final LocalWeatherLive live;

    LocalWeatherLiveResult(LocalWeatherLive live) {
        this.live = live;
    }

    public LocalWeatherLive getLiveResult() {
        return live;
    }
}
