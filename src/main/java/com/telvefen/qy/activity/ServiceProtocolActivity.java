/*
 * Shows the service terms by loading a bundled HTML asset into a WebView, after the shared
 * translucent status bar, keyboard-layout and title setup.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.whs.BaseActivity;

/**
 * 服务协议
 */
public class ServiceProtocolActivity extends BaseActivity {
    private WebView wv_service_protocol;        // 内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);   //状态栏透明
        setContentView(R.layout.activity_service_protocol);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));//键盘遮挡解决
        init("服务条款");   // 初始化标题

        wv_service_protocol = findViewById(R.id.wv_service_protocol);
        // The file URL points into the app's assets folder; no WebView settings are changed, so
        // the defaults apply.
        wv_service_protocol.loadUrl("file:////android_asset/serviceProtocol.html");
    }
}
