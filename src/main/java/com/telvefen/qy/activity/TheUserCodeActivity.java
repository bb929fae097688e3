/*
 * Displays a bundled HTML page from the app's assets in a WebView, under the screen title passed
 * to init.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.whs.BaseActivity;

public class TheUserCodeActivity extends BaseActivity {

    private WebView wv_user_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_the_user_code);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("用户守则");
        // The view can only be found after setContentView has inflated the layout.
        wv_user_code = this.findViewById(R.id.wv_user_code);
        // The page is read from the APK's asset folder, and no WebView settings are changed, so it
        // loads with the defaults.
        wv_user_code.loadUrl("file:////android_asset/ysxy.htm");
    }
}
