/*
 * Loads an external flight site in an Html5Webview, with BasicWebViewClientEx as its client and
 * JavaScript and DOM storage enabled.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.ui.Html5Webview;
import com.telvefen.qy.utils.BasicWebViewClientEx;
import com.telvefen.qy.whs.BaseActivity;

public class TicketActivity extends BaseActivity {

    private Html5Webview wv_ticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_ticket);
        init("机票");
        wv_ticket = this.findViewById(R.id.wv_ticket);
        // The client is set before loadUrl so that the first load already goes through it.
        wv_ticket.setWebViewClient(new BasicWebViewClientEx());
        // Both settings are applied before loading, so the page starts with script and storage
        // available.
        wv_ticket.getSettings().setJavaScriptEnabled(true);
        wv_ticket.getSettings().setDomStorageEnabled(true);//允许LocalStorage
        wv_ticket.loadUrl("https://www.csair.com/");
    }

}
