package com.amap.api.services.weather;

/**
 * Stand-in for AMap's weather query (AMap search SDK, not served).
 */
public class WeatherSearchQuery {
    public static final int WEATHER_TYPE_LIVE = 1;
    final String city;
    final int type;

    public WeatherSearchQuery(String city, int type) {
        this.city = city;
        this.type = type;
    }
}
