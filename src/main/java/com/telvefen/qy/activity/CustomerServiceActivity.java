/*
 * The help and customer-service screen. A ViewPager shows two pages, each backed by its own
 * ShopingQuestionFragment instance. The online-service button opens OnlineCustomerServiceActivity
 * with a group extra.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.MyPagerAdapter;
import com.telvefen.qy.fragment.ShopingQuestionFragment;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.whs.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener{

    private ViewPager vp_service;
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_customer_service);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        init("帮助与客服");

        vp_service = findViewById(R.id.vp_service);

        fragmentList = new ArrayList<>();
        // Two separate instances are created because one fragment instance cannot sit on two
        // pages. Both pages use the same class with no arguments.
        fragmentList.add(new ShopingQuestionFragment());
        fragmentList.add(new ShopingQuestionFragment());
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        vp_service.setAdapter(pagerAdapter);

        findViewById(R.id.tv_online_customer_service).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_online_customer_service: //在线客服
                Intent intent = new Intent(this, OnlineCustomerServiceActivity.class);
                // The group is put as an int, so the receiving screen has to read it with
                // getIntExtra.
                intent.putExtra("group" , 1);
                startActivity(intent);
                break;
        }
    }
}
