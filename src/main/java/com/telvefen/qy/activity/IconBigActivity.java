/*
 * A full-screen viewer for one image. The "icon" extra is turned into a URL by PDJMHttp.toUrl, and
 * Glide loads it into a ZoomImageView. The back icon finishes the screen. The class extends
 * AppCompatActivity directly rather than BaseActivity, so no init title is set.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.ui.ZoomImageView;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.PDJMHttp;

public class IconBigActivity extends AppCompatActivity {

    private ZoomImageView iv_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_icon_big);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        String icon_url = getIntent().getStringExtra("icon");
        iv_icon = findViewById(R.id.iv_icon);
        // Glide.with(this) ties the load to this activity's lifecycle, so the request is cancelled
        // when the activity is destroyed.
        Glide.with(this).load( PDJMHttp.toUrl(icon_url)).into(iv_icon);

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
