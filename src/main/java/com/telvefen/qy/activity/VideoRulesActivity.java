/*
 * Opens a single JavaScript-enabled web page with the activity rules, loaded from the share base
 * URL with "active/rule" appended.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.ui.Html5Webview;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.whs.BaseActivity;

/*
 * 活动规则
 *
 *
 * */
public class VideoRulesActivity extends BaseActivity {

    private Html5Webview wv_reules;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);

        setContentView(R.layout.activity_video_rules);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("活动规则");

        wv_reules = findViewById(R.id.wv_reules);
        wv_reules.getSettings().setJavaScriptEnabled(true);
        // Built from the same base as the campaign screen's default "active/index" address, so
        // both follow PDJMHttp.getShareUrl.
        wv_reules.loadUrl(PDJMHttp.getShareUrl()+"active/rule");
    }
}
