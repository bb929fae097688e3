/*
 * Shows a web page inside an embedded WebView, under a translucent status bar, and lets the user
 * share it. The page address comes from the intent extra "url", and JavaScript is switched on
 * before the page loads. Tapping the share icon opens a bottom sheet with four callbacks. Each
 * callback calls ShareUtils.ShareMy with the same title, image, description and link, and only the
 * target platform differs: WeChat, WeChat Moments, QQ or Qzone.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.ui.Html5Webview;
import com.telvefen.qy.ui.ShareSheetBottomDialog;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.ShareUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 招商入驻
 */
public class InvestmentPromotionActivity extends BaseActivity {
    Html5Webview wv_video_college;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_investment_promotion);
        // Runs after setContentView, because it is handed the content view that setContentView has
        // just filled.
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("招商入驻");

        wv_video_college=findViewById(R.id.wv_video_college);
        // getStringExtra returns null when the starting intent carries no "url" extra.
        String url=getIntent().getStringExtra("url");
        WebSettings settings = wv_video_college.getSettings();
        settings.setJavaScriptEnabled(true);
        wv_video_college.loadUrl(url);

        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new sheet is built on every tap, and its listener is attached after show().
                final ShareSheetBottomDialog dialog = new ShareSheetBottomDialog(InvestmentPromotionActivity.this);
                dialog.show();

                dialog.setOnShareCLickListener(new ShareSheetBottomDialog.OnShareCLickListener() {
                    @Override
                    public void onWxShareClick() {
                        // The shared link is the loaded address with "?share=1" appended, so a
                        // page at /join is shared as /join?share=1. The four callbacks differ only
                        // in the SHARE_MEDIA constant.
                        ShareUtils.ShareMy(InvestmentPromotionActivity.this, "\"千艺游鱼招商入驻啦\"", R.mipmap.ruzhu, url + "?share=1", "诚邀优质品牌和商户入驻合作！", SHARE_MEDIA.WEIXIN);
                    }

                    @Override
                    public void onPyqShareClick() {
                        ShareUtils.ShareMy(InvestmentPromotionActivity.this, "\"千艺游鱼招商入驻啦\"", R.mipmap.ruzhu, url + "?share=1", "诚邀优质品牌和商户入驻合作！", SHARE_MEDIA.WEIXIN_CIRCLE);
                    }

                    @Override
                    public void onQqShareClick() {
                        ShareUtils.ShareMy(InvestmentPromotionActivity.this, "\"千艺游鱼招商入驻啦\"", R.mipmap.ruzhu, url + "?share=1", "诚邀优质品牌和商户入驻合作！", SHARE_MEDIA.QQ);
                    }

                    @Override
                    public void onQzoneShareClick() {
                        ShareUtils.ShareMy(InvestmentPromotionActivity.this, "\"千艺游鱼招商入驻啦\"", R.mipmap.ruzhu, url + "?share=1", "诚邀优质品牌和商户入驻合作！", SHARE_MEDIA.QZONE);

                    }
                });
            }
        });
    }
}
