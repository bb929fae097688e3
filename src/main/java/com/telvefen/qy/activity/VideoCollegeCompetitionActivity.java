/*
 * Shows a campaign web page in an Html5Webview and lets the user share it to four social targets
 * through ShareSheetBottomDialog and ShareUtils. The address comes from the "url" extra or, when
 * that is empty, from the share base URL plus "active/index". The page is loaded with "?share=0"
 * appended, while shared links carry "?share=1". The AndroidJs bridge is exposed to page scripts
 * as "testobject" only when the page host equals the share base host. When the "type" extra is
 * "activity", both the header's left icon and the back key open MainActivity.
 */
package com.telvefen.qy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.imp.AndroidJs;
import com.telvefen.qy.ui.Html5Webview;
import com.telvefen.qy.ui.ShareSheetBottomDialog;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ShareUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

/*
 * 高校视频征集活动
 *
 *
 * */
public class VideoCollegeCompetitionActivity extends BaseActivity {

    private Html5Webview wv_video_college;
    private ImageView iv_share;
    /**
     * Resolved once in onCreate and read later by every share callback, so all four targets use
     * the same base address.
     */
    String url;

    /**
     * 类型 activity 活动
     *
     * */
    private String type;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_video_college_competition);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("高校视频征集大赛");

        type = getIntent().getStringExtra("type");
        url = getIntent().getStringExtra("url");
        // Covers both a missing extra, which is null, and an empty string.
        if (TextUtils.isEmpty(url)){
            url = PDJMHttp.getShareUrl()+"active/index";
        }

        Log.d("666","url == "+url);

        iv_share = findViewById(R.id.iv_share);
        // A new dialog is built on every tap; the four callbacks differ only in the SHARE_MEDIA
        // target passed to ShareUtils.ShareMy.
        iv_share.setOnClickListener(v -> {
            ShareSheetBottomDialog dialog = new ShareSheetBottomDialog(VideoCollegeCompetitionActivity.this);
            dialog.show();
            dialog.setOnShareCLickListener(new ShareSheetBottomDialog.OnShareCLickListener() {
                @Override
                public void onWxShareClick() {
                    ShareUtils.ShareMy(VideoCollegeCompetitionActivity.this, "\"千艺杯—江西风景独好大赛\"",
                            R.mipmap.jxfjdh, url+"?share=1","拍视频获得丰厚奖金，快来参加吧！",SHARE_MEDIA.WEIXIN);
                }

                @Override
                public void onPyqShareClick() {
                    ShareUtils.ShareMy(VideoCollegeCompetitionActivity.this, "\"千艺杯—江西风景独好大赛\"",
                            R.mipmap.jxfjdh, url+"?share=1","拍视频获得丰厚奖金，快来参加吧！",SHARE_MEDIA.WEIXIN_CIRCLE);
                }

                @Override
                public void onQqShareClick() {
                    ShareUtils.ShareMy(VideoCollegeCompetitionActivity.this, "\"千艺杯—江西风景独好大赛\"",
                            R.mipmap.jxfjdh, url+"?share=1","拍视频获得丰厚奖金，快来参加吧！",SHARE_MEDIA.QQ);
                }

                @Override
                public void onQzoneShareClick() {

                    ShareUtils.ShareMy(VideoCollegeCompetitionActivity.this, "\"千艺杯—江西风景独好大赛\"",
                            R.mipmap.jxfjdh, url+"?share=1","拍视频获得丰厚奖金，快来参加吧！",SHARE_MEDIA.QZONE);
                }
            });
        });
        wv_video_college = findViewById(R.id.wv_video_college);
        wv_video_college.getSettings().setJavaScriptEnabled(true);
        wv_video_college.loadUrl(url+"?share=0");
        // Only the host is compared, so the scheme, port and path of the loaded address do not
        // matter.
        if (isShareHost(url)){
            wv_video_college.addJavascriptInterface(new AndroidJs(this),"testobject");
        }

        if (!TextUtils.isEmpty(type) && type.equals("activity")){
            getAction_bar_iv_left().setOnClickListener(v -> startActivity(new Intent(VideoCollegeCompetitionActivity.this, MainActivity.class)));
        }
    }

    /**
     * Parses both addresses with Uri and compares their hosts ignoring case. A host that differs
     * from the share host only in letter case matches, while a different subdomain does not. If
     * either host cannot be found, as with a relative address, the result is false.
     */
    private boolean isShareHost(String link) {
        String host = Uri.parse(link).getHost();
        String shareHost = Uri.parse(PDJMHttp.getShareUrl()).getHost();
        return host != null && shareHost != null && host.equalsIgnoreCase(shareHost);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; when type is "activity", MainActivity is then
        // started as well.
        super.onBackPressed();
        if (!TextUtils.isEmpty(type) && type.equals("activity")){
            startActivity(new Intent(VideoCollegeCompetitionActivity.this, MainActivity.class));
        }
    }
}
