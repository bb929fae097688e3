/*
 * Shows the user's shop orders split into six tabs, each tab a fragment in a swipeable pager
 * linked to the tab bar. The pages are built once here and given to MyPagerAdapter together with
 * their titles.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.fragment.special.AllFragment;
import com.telvefen.qy.activity.fragment.special.RefundFragment;
import com.telvefen.qy.activity.fragment.special.WaitDeliveryFragment;
import com.telvefen.qy.activity.fragment.special.WaitEvaluationFragment;
import com.telvefen.qy.activity.fragment.special.WaitPaymentFragment;
import com.telvefen.qy.activity.fragment.special.WaitTakeDeliveryOfGoodsFragment;
import com.telvefen.qy.adapter.MyPagerAdapter;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.whs.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * My shop orders: one tab per order state, each listing the user's orders in that state.
 */
public class SpecialOrdersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_special_orders);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("我的订单");
        // titles[i] labels fragments.get(i), so both must keep the same order and length; a new
        // tab means adding to both at the same index.
        String[] titles = {"全部", "待付款", "待发货", "待收货", "待评价", "退款/售后"};
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new AllFragment());
        fragments.add(new WaitPaymentFragment());
        fragments.add(new WaitDeliveryFragment());
        fragments.add(new WaitTakeDeliveryOfGoodsFragment());
        fragments.add(new WaitEvaluationFragment());
        fragments.add(new RefundFragment());
        ViewPager vp_orders = findViewById(R.id.vp_orders);
        vp_orders.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments, titles));
        TabLayout tl_orders = findViewById(R.id.tl_orders);
        // The tab bar takes its tabs from the pager's adapter and follows its swipes, so taps and
        // swipes stay in step.
        tl_orders.setupWithViewPager(vp_orders);
    }
}
