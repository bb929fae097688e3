/*
 * Opens the customer service chat page in a web view, passing the user's id, nickname and icon
 * URL, or guest values, together with the group extra.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.UserInfo;
import com.telvefen.qy.ui.Html5Webview;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.whs.BaseActivity;

/**
 * Online customer service: the service's chat page for the "group" extra, as the logged-in user
 * (a guest, id 0, when logged out).
 */
public class OnlineCustomerServiceActivity extends BaseActivity {
    private Html5Webview wv_customer_service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_online_customer_service);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("在线客服");
        // Without the extra the group is 0.
        int group = getIntent().getIntExtra("group", 0);
        UserInfo userInfo = getUserInfo();
        String url;
        if (userInfo == null) {
            url = PDJMHttp.kefu(0, "", group, "");
        } else {
            url = PDJMHttp.kefu(userInfo.getLoginId(), userInfo.getInfoNickname(), group, PDJMHttp.toUrl(userInfo.getInfoIcon()));
        }
        wv_customer_service = findViewById(R.id.wv_customer_service);
        // JavaScript is enabled before loadUrl, so the very first load runs with it.
        wv_customer_service.getSettings().setJavaScriptEnabled(true);
        wv_customer_service.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // destroy runs before super.onDestroy, releasing the web view while the screen still
        // exists.
        wv_customer_service.destroy();
        super.onDestroy();
    }
}
