/*
 * Hosts a single attractions AllFragment in fl_orders; the page itself loads nothing and only sets
 * the title and status bar.
 */
package com.telvefen.qy.activity.fragment;

import android.os.Bundle;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.fragment.attractions.AllFragment;
import com.telvefen.qy.whs.BaseActivity;

/**
 * The travel orders that the reservations page opens: the user's ticket orders
 * (activity/fragment/attractions), each with its pay, cancel, refund and details actions.
 */
public class HotelOrderDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_hotel_order_details);
        init("门票订单");
        // After recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_orders, new AllFragment()).commit();
        }
    }
}
