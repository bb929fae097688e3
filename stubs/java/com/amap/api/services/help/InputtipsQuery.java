package com.amap.api.services.help;

/**
 * Stand-in for AMap's input tips query (AMap search SDK, not served).
 */
public class InputtipsQuery {
    final String keyword;

    /**
     * The city is dropped and setCityLimit does nothing in this stub, unlike AMap, where they
     * narrow tips to that city.
     */
    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
    }

    public void setCityLimit(boolean cityLimit) {
    }
}
