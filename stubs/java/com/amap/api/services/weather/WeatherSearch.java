package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AMap's weather search (AMap search SDK, not served): a live query answers, later on
 * the main thread and with code 1000, the weather the run or a test handed over for its city with
 * setLiveWeather; a city with none gets no answer.
 */
public class WeatherSearch {
    private static final Map<String, String> live = new HashMap<>();
    private OnWeatherSearchListener listener;
    private WeatherSearchQuery query;

    public WeatherSearch(Context context) {
    }

    /** The live weather ("晴", "多云", ...) that queries for city answer from now on. */
    public static void setLiveWeather(String city, String weather) {
        live.put(city, weather);
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    /**
     * A forecast query, or a city with no weather set, gets no callback at all in this stub,
     * whereas AMap answers every query through the listener.
     */
    public void searchWeatherAsyn() {
        String weather = live.get(query.city);
        if (weather == null || query.type != WeatherSearchQuery.WEATHER_TYPE_LIVE) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onWeatherLiveSearched(new LocalWeatherLiveResult(new LocalWeatherLive(weather)), 1000);
            }
        });
    }

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }
}
