/*
 * Shows a mall screen with two title tabs in a MagicIndicator strip, and swaps two child fragments
 * inside R.id.fm_mall when a title is tapped. Each child fragment is created the first time its
 * tab is needed, added under a tag, and afterwards only hidden or shown, so its state survives
 * switching. The indicator has no ViewPager; FragmentContainerHelper is told the selected index by
 * hand before each swap. onActivityCreated must run before either tab method, since it builds the
 * helper that they call first. Hiding the whole screen pauses Jzvd video playback.
 */
package com.telvefen.qy.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.Jzvd;

import com.telvefen.qy.R;
import com.telvefen.qy.activity.MainActivity;
import com.telvefen.qy.activity.SearchActivity;
import com.telvefen.qy.fragment.mallfragment.GuessWhatYouLike2Fragment;
import com.telvefen.qy.fragment.mallfragment.Hot2Fragment;
import com.telvefen.qy.ui.HXLinePagerIndicator;
import com.telvefen.qy.ui.ScaleTransitionPagerTitleView;
import com.telvefen.qy.utils.DensityUtils;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class Mall2Fragment extends Fragment {
    /**
     * Null until the first tab is shown or the fragment is found again by tag; the tab methods use
     * null to choose between adding and only showing.
     */
    private Hot2Fragment hotFragment;
    private GuessWhatYouLike2Fragment guessWhatYouLikeFragment;
    /**
     * The array's length sets the title count, and index 0 or 1 picks which child fragment a tap
     * shows.
     */
    private String[] titles = {"本土特产", "景点门票"};
    MagicIndicator magic_indicator;
    FragmentContainerHelper helper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment2_mall, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The indicator, search box and menu icon are looked up in the activity's view hierarchy,
        // not in the view inflated above.
        magic_indicator = getActivity().findViewById(R.id.mall_magic_indicator);

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // With adjust mode off, titles are not stretched to share the navigator's width equally.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                //设置标题
                simplePagerTitleView.setText(titles[i]);
                simplePagerTitleView.setTextSize(20);
                //未选中的颜色
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                //选中的颜色
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                //点击监听
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // There are two titles, so index 1 is the only other case and shows the
                        // second tab.
                        if (i == 0){
                            initHotFragment();
                        }else{
                            initGuessWhatYouLikeFragment();
                        }
                    }
                });
                return simplePagerTitleView;
            }


            @Override
            public IPagerIndicator getIndicator(Context context) {
                //初始化标题栏下方指示器
                HXLinePagerIndicator indicator = new HXLinePagerIndicator(context);
                //设置背景模式等屬性
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // A 20dp line becomes 40px on a screen with density 2.0.
                indicator.setLineWidth(DensityUtils.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                return indicator;
            }
        });
        magic_indicator.setNavigator(commonNavigator);
        // Lets the tab methods move the indicator with handlePageSelected, since no ViewPager
        // drives it.
        helper = new FragmentContainerHelper(magic_indicator);

        // The tabs are this fragment's own children: a recreated screen brings them back, to be
        // taken up again rather than added a second time.
        hotFragment = (Hot2Fragment) getChildFragmentManager().findFragmentByTag("hot");
        guessWhatYouLikeFragment = (GuessWhatYouLike2Fragment) getChildFragmentManager().findFragmentByTag("guess");
        //初始化
        initHotFragment();

        getActivity().findViewById(R.id.rl_shop_search).setOnClickListener(view -> {
            //点击搜索
            startActivity(new Intent(getActivity(), SearchActivity.class));
        });

        // Assumes the host is a MainActivity; the cast fails at this point with any other host.
        MainActivity mainActivity = (MainActivity) getActivity();
        getActivity().findViewById(R.id.iv_menu).setOnClickListener(view -> {
            mainActivity.dl_mall.openDrawer(Gravity.LEFT);
        });

    }

    /**
     * 显示第一个标签页的fragment
     */
    private void initHotFragment() {
        // The indicator is updated at once, while the fragment change below only takes effect when
        // the committed transaction runs.
        helper.handlePageSelected(0);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The other tab is hidden first so only one child is visible in the container.
        if (guessWhatYouLikeFragment != null) {
            fragmentTransaction.hide(guessWhatYouLikeFragment);
        }

        if (hotFragment == null) {
            hotFragment = new Hot2Fragment();
            // The tag must match the one looked up in onActivityCreated, or a recreated screen
            // would add a second copy.
            fragmentTransaction.add(R.id.fm_mall, hotFragment, "hot");
        }
        // Show also undoes an earlier hide from switching to the other tab.
        fragmentTransaction.show(hotFragment);
        fragmentTransaction.commit();

    }

    /**
     * 显示第二个标签页的fragment
     */
    private void initGuessWhatYouLikeFragment() {
        helper.handlePageSelected(1);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Same order as the first tab: hide the other child, add this one once under the tag
        // "guess", then show it.
        if (hotFragment != null) {
            fragmentTransaction.hide(hotFragment);
        }

        if (guessWhatYouLikeFragment == null) {
            guessWhatYouLikeFragment = new GuessWhatYouLike2Fragment();
            fragmentTransaction.add(R.id.fm_mall, guessWhatYouLikeFragment, "guess");
        }

        fragmentTransaction.show(guessWhatYouLikeFragment);
        fragmentTransaction.commit();
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding pauses the video; showing the screen again does not resume it.
        if (hidden) {
            //切换了页面，暂停视频
            Jzvd.goOnPlayOnPause();
        }
    }
}
