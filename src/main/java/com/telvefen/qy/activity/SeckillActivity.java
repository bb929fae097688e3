/*
 * Shows a two-page flash sale screen in one ViewPager: page 0 lists sales in progress and page 1
 * those not started. The two header blocks switch pages when clicked. A page-change listener,
 * fired by swipes and by those clicks, rewrites the status line, brightens the selected block's
 * labels and dims the other block's. The back arrow in the action bar closes the screen.
 */
package com.telvefen.qy.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.fragment.seckill.HaveNotStartedFragment;
import com.telvefen.qy.activity.fragment.seckill.SnapUpInFragment;
import com.telvefen.qy.adapter.MyPagerAdapter;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.whs.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SeckillActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vp_seckill;
    /**
     * tv_snap_up and tv_snap_up_date label the in-progress block, and tv_do_not_begin and
     * tv_do_not_begin_date label the not-started block. tv_content is the status line both pages
     * share.
     */
    private TextView tv_snap_up, tv_snap_up_date, tv_do_not_begin_date, tv_do_not_begin, tv_content;
    private List<Fragment> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_seckill);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        vp_seckill = findViewById(R.id.vp_seckill);
        tv_content = findViewById(R.id.tv_content);

        tv_snap_up_date = findViewById(R.id.tv_snap_up_date);
        tv_snap_up = findViewById(R.id.tv_snap_up);
        tv_do_not_begin_date = findViewById(R.id.tv_do_not_begin_date);
        tv_do_not_begin = findViewById(R.id.tv_do_not_begin);
        findViewById(R.id.action_bar_iv_left).setOnClickListener(this);
        list = new ArrayList<>();
        // The order of adding fixes the page index that onPageSelected and onClick rely on: 0 is
        // in progress, 1 is not started.
        list.add(new SnapUpInFragment());
        list.add(new HaveNotStartedFragment());
        // No titles are passed here; the header blocks act as the tabs.
        vp_seckill.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), list));
        vp_seckill.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two pages, any position other than 0 is the not-started page.
                if (position == 0) {
                    tv_content.setText("抢购中，先下单先得哦");
                    // Selected labels are opaque white, while #66ffffff has alpha 0x66 (102 of
                    // 255), about 40% opaque white.
                    tv_snap_up_date.setTextColor(Color.parseColor("#ffffff"));
                    tv_snap_up.setTextColor(Color.parseColor("#ffffff"));
                    tv_do_not_begin_date.setTextColor(Color.parseColor("#66ffffff"));
                    tv_do_not_begin.setTextColor(Color.parseColor("#66ffffff"));
                } else {
                    tv_content.setText("暂未开始");
                    tv_do_not_begin_date.setTextColor(Color.parseColor("#ffffff"));
                    tv_do_not_begin.setTextColor(Color.parseColor("#ffffff"));
                    tv_snap_up_date.setTextColor(Color.parseColor("#66ffffff"));
                    tv_snap_up.setTextColor(Color.parseColor("#66ffffff"));
                }
            }
        });

        findViewById(R.id.li_snap_up_in).setOnClickListener(this);
        findViewById(R.id.li_have_not_started).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through with no effect.
        switch (v.getId()) {
            case R.id.action_bar_iv_left:
                finish();
                break;
            case R.id.li_have_not_started:
                // The text is set before setCurrentItem. When the page actually changes,
                // onPageSelected sets the same text again along with the colors.
                tv_content.setText("暂未开始");
                vp_seckill.setCurrentItem(1);
                break;
            case R.id.li_snap_up_in:
                tv_content.setText("抢购中，先下单先得哦");
                vp_seckill.setCurrentItem(0);
                break;
        }
    }
}
