package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's place search (AMap search SDK, not served): answers, later on the main
 * thread and with code 1000, the places the run or a test handed over with setPois whose title
 * holds the query's keyword.
 */
public class PoiSearch {
    private static final List<PoiItem> pois = new ArrayList<>();
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    /** The places every search looks in from now on. */
    public static void setPois(List<PoiItem> items) {
        pois.clear();
        pois.addAll(items);
    }

    /** The handed places whose title holds keyword (all of them for an empty one). */
    public static ArrayList<PoiItem> find(String keyword) {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem item : pois) {
            if (keyword == null || item.getTitle().contains(keyword)) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * Ignored in this stub, unlike AMap, where the bound keeps results inside the circle, so
     * places anywhere match here.
     */
    public void setBound(SearchBound bound) {
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = find(query.keyword);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onPoiSearched(new PoiResult(found), 1000);
            }
        });
    }

    public static class Query {
        private final String keyword;

        /**
         * The type and city are dropped in this stub, unlike AMap, which filters by both.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
        }

        public void setDistanceSort(boolean distanceSort) {
        }
    }

    public static class SearchBound {
        public SearchBound(LatLonPoint center, int radius) {
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
