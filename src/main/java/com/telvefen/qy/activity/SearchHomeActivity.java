/*
 * Runs a search results screen with four tabbed pages (video, goods, guides, users). Each fragment
 * is created with the key that the launching intent carries under "key". The fragments and titles
 * go to MyPagerAdapter on one ViewPager, and MagicIndicatorUtils links the tab strip to that
 * pager. When the keyboard's search action fires, the trimmed text is sent to every fragment
 * through initData, so all pages share the latest key. The cancel text closes the screen.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.fragment.search.CommodityFragment;
import com.telvefen.qy.activity.fragment.search.ShortVideoFragment;
import com.telvefen.qy.activity.fragment.search.StrategyFragment;
import com.telvefen.qy.activity.fragment.search.UserFragment;
import com.telvefen.qy.adapter.MyPagerAdapter;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.MagicIndicatorUtils;
import com.telvefen.qy.whs.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

//搜索首页
public class SearchHomeActivity extends BaseActivity {


    private EditText et_search;
    private TextView tv_cancel;
    private MagicIndicator magic_indicator;
    private ViewPager view_pager;
    /**
     * Tab titles; their order must match the fragments list, index 0 to 3.
     */
    private String[] titles = {"视频", "商品", "攻略", "用户"};
    private List<Fragment> fragments;

    /**
     * Typed references to the same fragment objects held in fragments, so the search listener can
     * call initData on each without casting.
     */
    private ShortVideoFragment shortVideoFragment;
    private CommodityFragment commodityFragment;
    private StrategyFragment strategyFragment;
    private UserFragment userFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_search_home);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        // Null when the intent has no "key" extra; that value then reaches all four getInstance
        // calls and the search field.
        String key = getIntent().getStringExtra("key");
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(v -> finish());
        magic_indicator =  findViewById(R.id.magic_indicator);
        view_pager =  findViewById(R.id.view_pager);
        fragments = new ArrayList<>();
        // Each cast assumes getInstance returns an instance of its own class.
        shortVideoFragment = (ShortVideoFragment) ShortVideoFragment.getInstance(key);
        commodityFragment = (CommodityFragment) CommodityFragment.getInstance(key);
        strategyFragment = (StrategyFragment) StrategyFragment.getInstance(key);
        userFragment = (UserFragment) UserFragment.getInstance(key);
        // The order of adding fixes each fragment's page index.
        fragments.add(shortVideoFragment);
        fragments.add(commodityFragment);
        fragments.add(strategyFragment);
        fragments.add(userFragment);
        et_search = findViewById(R.id.et_search);
        et_search.setText(key);
        // adapter is the field declared at the end of the class; page i gets titles[i] and
        // fragments.get(i).
        adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments, titles);
        view_pager.setAdapter(adapter);
        // All four tabs stay made, so each can search the word typed last.
        view_pager.setOffscreenPageLimit(titles.length - 1);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // This shadows the intent key. Trimming turns "  shoes " into "shoes", and an
                    // empty field still sends an empty string to every fragment.
                    String key = et_search.getText().toString().trim();
                    Log.d("666", "搜索 == " + key + ", position == "+ view_pager.getCurrentItem());
                    // Every tab reloads with the new key.
                    shortVideoFragment.initData(key);
                    commodityFragment.initData(key);
                    strategyFragment.initData(key);
                    userFragment.initData(key);
                    // Returning true marks the search action as handled.
                    return true;
                }
                // Other editor actions return false, so the default handling still runs.
                return false;
            }
        });
        // Uses the same titles array and pager, so each tab label maps to the page with the same
        // index.
        MagicIndicatorUtils.bind(this, titles, magic_indicator, view_pager, true);
    }

    private MyPagerAdapter adapter;

}
