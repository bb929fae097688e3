/*
 * Shows a refund detail screen whose only data is the "price" double extra, printed after a yuan
 * sign.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.whs.BaseActivity;

public class RefundSchedule2Activity extends BaseActivity {
    private TextView tv_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_refund_schedule2);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("退款详情");
        tv_price = findViewById(R.id.tv_price);
        // A missing extra falls back to 0, which shows as "￥0.0".
        tv_price.setText("￥" + getIntent().getDoubleExtra("price", 0));
    }
}
