/*
 * Shows a payment-success screen with the paid price, and either closes itself or opens
 * SpecialOrdersActivity.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.whs.BaseActivity;

public class PaymentSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setTranslucent(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        // getExtras() must be non-null here, so the launching Intent needs at least one extra; an
        // empty or missing price keeps the layout's own text, otherwise e.g. "99" shows as "¥99".
        String price = getIntent().getExtras().getString("price");
        tv_price = findViewById(R.id.tv_price);
        if (!TextUtils.isEmpty(price)){
            tv_price.setText("¥" + price);
        }
        findViewById(R.id.tv_view_order).setOnClickListener(this);
        findViewById(R.id.tv_continue_browse).setOnClickListener(this);
        findViewById(R.id.action_bar_iv_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_continue_browse:
            case R.id.action_bar_iv_left:
                finish();
                break;
            case R.id.tv_view_order:
                // Calling finish() before startActivity takes this screen off the back stack, so
                // Back from the orders list does not return here.
                Intent intent = new Intent(this, SpecialOrdersActivity.class);
                finish();
                startActivity(intent);
                break;
        }
    }
}
