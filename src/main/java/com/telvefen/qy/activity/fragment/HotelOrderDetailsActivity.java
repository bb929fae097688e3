package com.telvefen.qy.activity.fragment;

import android.os.Bundle;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.whs.BaseActivity;

/**
 * Hotel order details; opened with no order, so it shows the empty view.
 */
public class HotelOrderDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_hotel_order_details);
        init("订单详情");
        initEmpty();
        showEmpty();
    }
}
