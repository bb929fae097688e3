/*
 * Loads an external rail ticket site in an Html5Webview, with BasicWebViewClientEx as its client
 * and JavaScript and DOM storage enabled before the page is requested.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.ui.Html5Webview;
import com.telvefen.qy.utils.BasicWebViewClientEx;
import com.telvefen.qy.whs.BaseActivity;

public class TrainTicketActivity extends BaseActivity {

    private Html5Webview wv_train_ticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_train_ticket);
        init("火车票");
        wv_train_ticket = this.findViewById(R.id.wv_train_ticket);
        // The client is attached before loadUrl so that the first page load goes through it as
        // well.
        wv_train_ticket.setWebViewClient(new BasicWebViewClientEx());
        wv_train_ticket.getSettings().setJavaScriptEnabled(true);
        // DOM storage lets the page keep local data between its own page loads inside this view.
        wv_train_ticket.getSettings().setDomStorageEnabled(true);//允许LocalStorage
        wv_train_ticket.loadUrl("https://www.12306.cn/");
    }
}
