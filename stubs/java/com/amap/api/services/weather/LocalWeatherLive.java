package com.amap.api.services.weather;

/**
 * Stand-in for AMap's live weather (AMap search SDK, not served).
 */
public class LocalWeatherLive {
    private final String weather;

    LocalWeatherLive(String weather) {
        this.weather = weather;
    }

    public String getWeather() {
        return weather;
    }
}
