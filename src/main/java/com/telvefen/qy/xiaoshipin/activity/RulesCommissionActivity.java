package com.telvefen.qy.xiaoshipin.activity;

import android.os.Bundle;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.whs.BaseActivity;

/**
 * 佣金规则: the rules for the commission earned on goods linked to a video.
 */
public class RulesCommissionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_rules_commission);
        init("佣金规则");
    }
}
