/*
 * Shows a product bought with points. It displays the points cost from the Intent and requests the
 * product details, which ProductDetailCallback uses to fill the banner, the web view and the order
 * button.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.ui.NoScrollWebView;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.whs.BaseActivity;

public class PointForGoodActivity extends BaseActivity {
    /**
     * These fields are package-private so ProductDetailCallback, in the same package, can fill and
     * read them.
     */
    BGABanner banner_guide_content;
    NoScrollWebView wv_shop_detail;
    private int id;
    int hotForId;
    int integral;
    private TextView tv_price;
    TextView tv_reservations_now;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_point_for_good);
        AndroidBug54971Workaround.assistActivity (findViewById(android.R.id.content));
        banner_guide_content = findViewById(R.id.banner_guide_content);
        wv_shop_detail = findViewById(R.id.wv_shop_detail);
        tv_price = findViewById(R.id.tv_price);
        tv_reservations_now = findViewById(R.id.tv_reservations_now);
        id =  getIntent().getIntExtra("id", 0);
        // Extra "ids" is the id handed on to the order screen, while "id" only selects which
        // product's details are loaded.
        hotForId =  getIntent().getIntExtra("ids", 0);
        integral =  getIntent().getIntExtra("integral",0);
        tv_price.setText(integral + "积分");
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectProductsDetails(id,getUserInfo().getLoginId()),new ProductDetailCallback(this));
    }
}
