package com.telvefen.qy.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.telvefen.qy.ui.HXLinePagerIndicator;
import com.telvefen.qy.ui.ScaleTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Ties a tab strip of titles to a ViewPager: a title tap turns to its page, and paging moves the
 * titles and the indicator. With adjustMode the titles share the width evenly.
 */
public class MagicIndicatorUtils {

    public static void bind(Activity activity, String[] titles, MagicIndicator indicator, ViewPager viewPager) {
        bind(activity, titles, indicator, viewPager, false);
    }

    public static void bind(Activity activity, String[] titles, MagicIndicator indicator, ViewPager viewPager, boolean adjustMode) {
        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setAdjustMode(adjustMode);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTransitionPagerTitleView title = new ScaleTransitionPagerTitleView(context);
                title.setText(titles[index]);
                title.setTextSize(16);
                title.setNormalColor(Color.parseColor("#666666"));
                title.setSelectedColor(Color.parseColor("#333333"));
                title.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                HXLinePagerIndicator line = new HXLinePagerIndicator(context);
                line.setMode(LinePagerIndicator.MODE_EXACTLY);
                line.setLineWidth(DensityUtils.dip2px(context, 20));
                line.setRoundRadius(DensityUtils.dip2px(context, 1));
                return line;
            }
        });
        indicator.setNavigator(navigator);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
        indicator.onPageSelected(viewPager.getCurrentItem());
    }
}
