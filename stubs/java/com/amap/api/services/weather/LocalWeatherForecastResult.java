package com.amap.api.services.weather;

/**
 * Stand-in for AMap's weather forecast result (AMap search SDK, not served); no search answers one.
 */
public class LocalWeatherForecastResult {
}
