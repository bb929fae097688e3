/*
 * Loads an external booking site inside a WebView with JavaScript and DOM storage turned on, using
 * BasicWebViewClientEx as its client.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.utils.BasicWebViewClientEx;
import com.telvefen.qy.whs.BaseActivity;

public class TheHotelActivity extends BaseActivity {

    private WebView wv_hotel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_the_hotel);
        wv_hotel = this.findViewById(R.id.wv_hotel);
        init("酒店");
        // The client is attached before loadUrl so that the first page load already goes through
        // it.
        wv_hotel.setWebViewClient(new BasicWebViewClientEx());
        // Script and DOM storage are set before loading, because the page depends on both to run.
        wv_hotel.getSettings().setJavaScriptEnabled(true);
        wv_hotel.getSettings().setDomStorageEnabled(true);//允许LocalStorage
        wv_hotel.loadUrl("https://www.agoda.com/");
    }

}
