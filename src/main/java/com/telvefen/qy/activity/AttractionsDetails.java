/*
 * Shows one scenic spot's details, fetched by the intent's "id" when the page opens, and lets the
 * user book tickets, collect or uncollect the spot, share it and open its place on a map. onCreate
 * wires the views and sends the detail request. Its callback parses the reply into scenic on a
 * network thread, then fills the views on the UI thread, builds the ticket list and shows the
 * strategy tab. Later actions all read scenic, so clicks that need it are ignored until it is set.
 * Two tab bars share one adapter and are kept on the same tab through helper1 and helper2, while
 * each tab fragment is created once and afterwards only hidden or shown.
 */
package com.telvefen.qy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.fragment.scenic.StrategyFragment;
import com.telvefen.qy.activity.fragment.scenic.TicketFragment;
import com.telvefen.qy.adapter.AdmissionTicketAdapter;
import com.telvefen.qy.gson.Scenic;
import com.telvefen.qy.ui.BuyTicketsSheetBottomDialog;
import com.telvefen.qy.ui.HXLinePagerIndicator;
import com.telvefen.qy.ui.MyExpandableTextView;
import com.telvefen.qy.ui.ScaleTransitionPagerTitleView;
import com.telvefen.qy.ui.ShareSheetBottomDialog;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ShareUtils;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.telvefen.qy.xiaoshipin.activity.MyMapLocationActivity;
import com.telvefen.qy.xiaoshipin.activity.utils.DensityUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for back, share, both star icons and the address row; onClick
 * dispatches them by view id.
 */
public class AttractionsDetails extends BaseActivity implements View.OnClickListener {
    private LinearLayout li_title, li_title_bar;
    private TextView tv_reservations_now;
    private MagicIndicator magicIndicator;
    private StrategyFragment strategyFragment;
    private TicketFragment ticketFragment;
    /**
     * helper1 drives magicIndicator and helper2 drives magic_indicator2; both tab methods call
     * handlePageSelected on the pair, so the two bars always mark the same tab.
     */
    FragmentContainerHelper helper1;
    FragmentContainerHelper helper2;
    private MagicIndicator magic_indicator2;
    private NestedScrollView nsv_attraction;
    private RelativeLayout rl_title;
    private RelativeLayout rl_navigation_bar;
    /**
     * Simple class names at which invokeFragmentManagerNoteStateNotSaved stops its walk up the
     * superclass chain.
     */
    private String[] activityClassName = {"Activity", "FragmentActivity"};
    /**
     * Filled together with fragmentMgr on the first successful lookup, so a later call invokes
     * noteStateNotSaved directly without searching again.
     */
    private Method noteStateNotSavedMethod;
    private Object fragmentMgr;
    private float py;//透明度

    TextView tv_title, tv_price, tv_score, tv_rmb;//门票信息，标题，售价
    RecyclerView rc_ticket;//门票信息展示列表
    TextView tv_date;//预约时间
    MyExpandableTextView tv_content;//详细介绍
    TextView tv_address;//详细地址
    Scenic scenic;//详情信息
    String ticketInformation;//购票须知内容
    /**
     * Launch extra, "" when absent; only the exact value "integral" marks a points ticket, which
     * changes the shown price, the price handed to the buy dialog and the id it receives.
     */
    String type;
    /**
     * Launch extra with no default, so it may be null; it is shown followed by 积分 only when type
     * is "integral".
     */
    String integral;
    BGABanner banner_videoCover;
    private TextView tv_rmb2;
    ImageView iv_sc;
    ImageView iv_sz_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        //层叠窗口占用屏幕的问题
        setContentView(R.layout.activity_attractions_details2);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        Bundle extras = getIntent().getExtras();
        // type defaults to "", which takes the cash price path when the details arrive.
        type = extras.getString("type", "");
        integral = extras.getString("integral");
        Log.d("666", "type == " + type);
        Log.d("666", "integral == " + integral);

        //防止工具类调用noteStateNotSaved()时报错
        invokeFragmentManagerNoteStateNotSaved();
        banner_videoCover = findViewById(R.id.banner_videoCover);
        //门票列表
        rc_ticket = findViewById(R.id.rc_ticket);
        // Vertical list with one row per entry of scenic.scenicTicketNums once the adapter is set.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rc_ticket.setLayoutManager(layoutManager);
        //评分
        tv_score = findViewById(R.id.tv_score);
        magicIndicator = findViewById(R.id.magic_indicator);
        magic_indicator2 = findViewById(R.id.magic_indicator2);
        // One navigator per indicator, both fed by the same adapter below, so the two bars show
        // the same titles.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        CommonNavigator commonNavigator2 = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the bar's width instead of letting it
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator2.setAdjustMode(true);
        CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // titles is an instance field, so it is initialised before onCreate runs even
                // though it is declared lower in the class.
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setMinScale(0.875f);
                simplePagerTitleView.setText(titles[i]);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Index 0 reopens the strategy tab; its empty message matters only if that
                        // fragment has not been created yet. Index 1 passes ticketInformation,
                        // which is null until the details have been applied.
                        if (i == 0) {
                            initStrategyFragment("");
                        } else {
                            initTicketFragment(ticketInformation);
                        }
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                HXLinePagerIndicator indicator = new HXLinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                return indicator;
            }
        };
        commonNavigator.setAdapter(commonNavigatorAdapter);
        commonNavigator2.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        magic_indicator2.setNavigator(commonNavigator2);
        helper1 = new FragmentContainerHelper(magicIndicator);
        helper2 = new FragmentContainerHelper(magic_indicator2);
        tv_rmb = findViewById(R.id.tv_rmb);
        rl_title = findViewById(R.id.rl_title);
        li_title = findViewById(R.id.li_title);
        li_title_bar = findViewById(R.id.li_title_bar);
        // Starts fully transparent; the scroll listener raises the alpha as the page scrolls down.
        li_title_bar.setAlpha(0);
        nsv_attraction = findViewById(R.id.nsv_attraction);
        rl_navigation_bar = findViewById(R.id.rl_navigation_bar);
        // Both effects below are computed on every scroll step, independently of each other, from
        // the current scrollY.
        nsv_attraction.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bar appears once the scroll passes the title block, the ticket list and
                // 20dp, less the status bar height. With heights 400, 200 and 300, 20dp as 60 px
                // and a 75 px status bar, the threshold is 885 px. The heights are read live, so
                // the threshold grows once the ticket list has been filled.
                if (scrollY > rl_title.getHeight() + li_title.getHeight() + rc_ticket.getHeight() + DensityUtil.dip2px(AttractionsDetails.this, 20) - getStatusBarHeight(AttractionsDetails.this)) {
                    rl_navigation_bar.setVisibility(View.VISIBLE);
                } else {
                    rl_navigation_bar.setVisibility(View.INVISIBLE);
                }

                //显示隐藏的导航栏透明度
                if (scrollY > 300) {
                    li_title_bar.setAlpha(1);
                } else if (scrollY > 0) {
                    // The alpha rises by 0.004 per pixel: scrollY 150 gives 0.6 and 250 gives 1.0.
                    // Past 300 it is pinned at 1, and at 0 or above the top it is 0.
                    py = scrollY / 1000f * 4;
                    li_title_bar.setAlpha(py);
                } else {
                    li_title_bar.setAlpha(0);
                }

            }
        });
        //返回
        findViewById(R.id.action_bar_iv_left).setOnClickListener(this);
        //转发
        findViewById(R.id.iv_share).setOnClickListener(this);
        //收藏
        iv_sc = findViewById(R.id.iv_sc);
        findViewById(R.id.iv_sc).setOnClickListener(this);
        //收藏
        iv_sz_2 = findViewById(R.id.iv_sz_2);
        findViewById(R.id.iv_sz_2).setOnClickListener(this);
        //详细地址监听
        findViewById(R.id.adr_layout).setOnClickListener(this);
        tv_price = findViewById(R.id.tv_price);
        //标题
        tv_title = findViewById(R.id.tv_title);
        //预约时间
        tv_date = findViewById(R.id.tv_date);
        //详细介绍
        tv_content = findViewById(R.id.tv_content);
        //详细地址
        tv_address = findViewById(R.id.tv_address);
        // Both default to 0 when absent; id picks the scenic record and winner goes unchanged to
        // the buy dialog.
        int id = getIntent().getIntExtra("id", 0);
        int winner = getIntent().getIntExtra("winner", 0);
        tv_reservations_now = findViewById(R.id.tv_reservations_now);
        // Books the page's first ticket, as that ticket row's 预订 does.
        tv_reservations_now.setOnClickListener(v -> {
            // The adapter exists only after the details have arrived with a non-null ticket list,
            // so scenic is set when this runs, and a count above 0 makes get(0) valid.
            if (rc_ticket.getAdapter() != null && rc_ticket.getAdapter().getItemCount() > 0) {
                Scenic.ScenicTicketNumsBean first = scenic.scenicTicketNums.get(0);
                ((AdmissionTicketAdapter) rc_ticket.getAdapter()).onItemClickListener.onItemClick(first.idX, first.ticketPriceX, first.ticketName);
            }
        });
        String url;
        // A logged-out user requests the details with login id 0, and a logged-in one with their
        // own login id.
        if (getUserInfo()==null){
            url = PDJMHttp.selectScenic(id, 0);
        } else {
            url = PDJMHttp.selectScenic(id, getUserInfo().getLoginId());
        }
        // OkHttp runs these callbacks off the UI thread, which is why every view update below goes
        // through runOnUiThread.
        HttpUtils.INSTANCE.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The whole body is read as one string. It must be a JSON object holding a "data"
                // object; otherwise the JSONException is printed and no view changes.
                String responseText = response.body().string();
                Log.d("666", "responseText == " + responseText);
                try {
                    JSONObject object = new JSONObject(responseText);
                    JSONObject data = object.getJSONObject("data");
                    // scenic stays null until this succeeds. The collect, share and address
                    // handlers read it, so onClick ignores them until this response has arrived.
                    scenic = new Gson().fromJson(data.toString(), Scenic.class);
                    // The view work and the ticketInformation write run on the UI thread, the same
                    // thread as tab clicks, so a click sees either null or the final text.
                    runOnUiThread(() -> {
                        tv_title.setText(scenic.scenicName);
                        tv_date.setText(scenic.beginTime + "-" + scenic.endTime);
                        tv_content.setText(scenic.textIntroduce);
                        tv_address.setText(scenic.locationName);
                        if (scenic.scenicTicketNums != null) {
                            // The adapter is built only when the reply has a ticket list; without
                            // one, rc_ticket stays without an adapter and the reserve button does
                            // nothing.
                            AdmissionTicketAdapter ad = new AdmissionTicketAdapter(scenic.scenicTicketNums);
                            rc_ticket.setAdapter(ad);
                            ad.setOnItemClickListener((ticketNumId, price, name) -> {
                                // Buying needs a login. A logged-out tap opens LoginActivity with
                                // request code 546 and a bottom slide-in, and no dialog is shown.
                                if (getUserInfo() == null) {
                                    startActivityForResult(new Intent(AttractionsDetails.this, LoginActivity.class), 546);
                                    overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
                                    return;
                                }
                                // Each tap builds a new dialog carrying that row's ticket id,
                                // price and name.
                                BuyTicketsSheetBottomDialog d = new BuyTicketsSheetBottomDialog(AttractionsDetails.this);
                                // A points ticket hands over the points the page shows.
                                d.setPrice("integral".equals(type) ? tv_price.getText().toString() : String.valueOf(price));
                                d.setName(name);
                                // id and winner come from the launching intent, not from the
                                // response; a points ticket's exchange spends its points-goods
                                // entry ("ids").
                                d.setId(getIntent().getIntExtra("ids", id));
                                d.setWinner(winner);
                                d.setType(type);
                                d.setTicketNumId(ticketNumId);
                                d.show();
                            });
                        }
                        tv_score.setText(scenic.score + "分");
                        // Only the exact type "integral" shows points and hides tv_rmb; an empty
                        // or any other type shows scenic.ticketPrice.
                        if (!TextUtils.isEmpty(type)) {
                            if (type.equals("integral")) {
                                tv_rmb.setVisibility(View.INVISIBLE);
                                tv_price.setText(integral+"积分");
                            } else {
                                tv_price.setText(String.valueOf(scenic.ticketPrice));
                            }
                        } else {
                            tv_price.setText(String.valueOf(scenic.ticketPrice));
                        }
                        // pictureUrl is a comma-separated list: "a.jpg,b.jpg" becomes two banner
                        // pages, each passed through PDJMHttp.toUrl.
                        String[] temp = scenic.pictureUrl.split(",");
                        List<String> list = new ArrayList<>();
                        for (String s : temp) {
                            list.add(PDJMHttp.toUrl(s));
                        }
                        //banner
                        banner_videoCover.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                            @Override
                            public void fillBannerItem(BGABanner banner, ImageView itemView, @Nullable String model, int position) {
                                // Each page's address is handed to GlideLoadUtils together with
                                // R.mipmap.malldefault for that page's image view.
                                GlideLoadUtils.getInstance().glideLoad(AttractionsDetails.this, model.toString(), itemView, R.mipmap.malldefault);
                            }
                        });
                        // The null second argument means the banner pages carry no captions.
                        banner_videoCover.setData(list, null);
                        // isCollection 1 means collected and fills both stars; any other value
                        // shows the empty icons, which differ between the two views.
                        if (scenic.isCollection == 1) {
                            iv_sc.setImageResource(R.mipmap.stars);
                            iv_sz_2.setImageResource(R.mipmap.stars);
                        } else {
                            iv_sc.setImageResource(R.mipmap.emptystars);
                            iv_sz_2.setImageResource(R.mipmap.emptystarsccc);
                        }
                        // Order matters here. The strategy fragment is created first, and
                        // ticketInformation is set afterwards, so a ticket tab tap before this
                        // point gets null.
                        initStrategyFragment(scenic.playStrategy);
                        ticketInformation = scenic.ticketInformation;
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Calls the fragment manager's noteStateNotSaved through reflection. Any exception is
     * swallowed, so the page carries on if the lookup fails, and below Honeycomb nothing is done.
     */
    private void invokeFragmentManagerNoteStateNotSaved() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        try {
            // Cached path: after the first successful lookup, the method is invoked without
            // searching again.
            if (noteStateNotSavedMethod != null && fragmentMgr != null) {
                noteStateNotSavedMethod.invoke(fragmentMgr);
                return;
            }
            // The walk starts at the superclass, never the runtime class itself, and stops at the
            // first ancestor named Activity or FragmentActivity. If no ancestor has either name,
            // cls becomes null and the resulting exception is swallowed below.
            Class cls = getClass();
            do {
                cls = cls.getSuperclass();
            } while (!(activityClassName[0].equals(cls.getSimpleName()) || activityClassName[1].equals(cls.getSimpleName())));
            // mFragments is read from that ancestor, and noteStateNotSaved is then sought on the
            // fetched object's own runtime class and its parents.
            Field fragmentMgrField = prepareField(cls, "mFragments");
            if (fragmentMgrField != null) {
                fragmentMgr = fragmentMgrField.get(this);
                noteStateNotSavedMethod = getDeclaredMethod(fragmentMgr, "noteStateNotSaved");
                if (noteStateNotSavedMethod != null) {
                    noteStateNotSavedMethod.invoke(fragmentMgr);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the field named fieldName declared on c, made accessible. If c has no such field,
     * getDeclaredField's NoSuchFieldException reaches the caller, and a null c throws one at the
     * end.
     */
    private Field prepareField(Class<?> c, String fieldName) throws NoSuchFieldException {
        while (c != null) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } finally {
                c.getSuperclass();
            }
        }
        throw new NoSuchFieldException();
    }


    /**
     * Searches the object's runtime class, then each superclass short of Object, and returns the
     * first declared method with this name and these parameter types, private ones included; null
     * if none matches. With no parameterTypes it matches only a no-argument method.
     */
    private Method getDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes) {
        Method method = null;

        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {

                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (Exception e) {
                //这里甚么都不要做！并且这里的异常必须这样写，不能抛出去。
            }
        }

        return null;
    }

    /**
     * Needs a login; when logged out it opens LoginActivity with request code 546 instead. It
     * sends type 1 with scenic.id, and on any parsable reply it toasts the reply's "msg" and marks
     * the spot collected, whatever the message says.
     */
    private void addCollection() {
        if (getUserInfo() == null) {
            startActivityForResult(new Intent(AttractionsDetails.this, LoginActivity.class), 546);
            overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
            return;
        }
        String url = PDJMHttp.addCollection(getUserInfo().getLoginId(), 1, scenic.id);
        HttpUtils.INSTANCE.sendOkHttpRequest(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject object = new JSONObject(responseText);
                    String msg = object.getString("msg");
                    runOnUiThread(() -> {
                        ToastUtils.showShort(getApplicationContext(), msg);
                        iv_sc.setImageResource(R.mipmap.stars);
                        iv_sz_2.setImageResource(R.mipmap.stars);
                        scenic.isCollection = 1;
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Reached from onClick only while scenic.isCollection is 1. It mirrors addCollection, toasting
     * msg and switching both stars and isCollection back to empty and 0.
     */
    private void cancleCollection() {
        String url = PDJMHttp.cancleCollection(getUserInfo().getLoginId(), 1, scenic.id);
        HttpUtils.INSTANCE.sendOkHttpRequest(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject object = new JSONObject(responseText);
                    String msg = object.getString("msg");
                    runOnUiThread(() -> {
                        ToastUtils.showShort(getApplicationContext(), msg);
                        iv_sc.setImageResource(R.mipmap.emptystars);
                        iv_sz_2.setImageResource(R.mipmap.emptystarsccc);
                        scenic.isCollection = 0;
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Selects tab 0 on both bars, hides the ticket fragment if it exists, and adds the strategy
     * fragment to fm_attraction the first time only. message is used only then, so later calls
     * with "" keep the first content.
     */
    final void initStrategyFragment(String message) {
        helper1.handlePageSelected(0);
        helper2.handlePageSelected(0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (ticketFragment != null) {
            transaction.hide(ticketFragment);
        }
        if (strategyFragment == null) {
            strategyFragment = (StrategyFragment) StrategyFragment.newInstance(message);
            transaction.add(R.id.fm_attraction, strategyFragment);
        }
        transaction.show(strategyFragment);
        // The details may come after state has been saved (the page is in the background), as
        // initTicketFragment's commit allows.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Like initStrategyFragment, the message is used only on first creation. The tab click passes
     * ticketInformation, which stays null until the detail response has been applied.
     */
    private void initTicketFragment(String message) {
        // Index 1 matches the second entry of titles, the ticket notes tab.
        helper1.handlePageSelected(1);
        helper2.handlePageSelected(1);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (strategyFragment != null) {
            transaction.hide(strategyFragment);
        }
        if (ticketFragment == null) {
            ticketFragment = (TicketFragment) TicketFragment.newInstance(message);
            transaction.add(R.id.fm_attraction, ticketFragment);
        }
        transaction.show(ticketFragment);

        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        Intent i;
        // The place, the stars and sharing read the details, which may not have come yet.
        if (scenic == null && v.getId() != R.id.action_bar_iv_left) return;
        switch (v.getId()) {
            case R.id.action_bar_iv_left:
                finish();
                break;
            case R.id.adr_layout:
                // The map page receives the spot's locationCode under the "locationCode" key.
                i = new Intent(this, MyMapLocationActivity.class);
                i.putExtra("locationCode", scenic.locationCode);
                startActivity(i);
                break;
            case R.id.iv_sz_2:
            case R.id.iv_sc:
                // Both star icons act as one toggle decided by the cached isCollection, which each
                // request method updates when its reply arrives.
                if (scenic.isCollection == 1) {
                    cancleCollection();
                } else {
                    addCollection();
                }
                break;
            case R.id.iv_share:
                // A logged-out user shares as login id 0, as the details are asked for.
                int uid = getUserInfo() == null ? 0 : getUserInfo().getLoginId();
                ShareSheetBottomDialog dialog = new ShareSheetBottomDialog(this);
                // The listener is set after show(); its callbacks capture uid and read scenic when
                // a target is tapped.
                dialog.show();
                dialog.setOnShareCLickListener(new ShareSheetBottomDialog.OnShareCLickListener() {
                    @Override
                    public void onWxShareClick() {
                        // The four share targets differ only in the channel string passed to
                        // PDJMHttp.fx and the SHARE_MEDIA value.
                        ShareUtils.ShareScenic(AttractionsDetails.this, scenic.scenicName, PDJMHttp.toUrl(scenic.pictureUrl), PDJMHttp.fx(uid, "scenic", scenic.id, "Wechat", "android", PDJMHttp.toUrl(scenic.videoCover)), scenic.textIntroduce, SHARE_MEDIA.WEIXIN);
                    }

                    @Override
                    public void onPyqShareClick() {
                        ShareUtils.ShareScenic(AttractionsDetails.this, scenic.scenicName, PDJMHttp.toUrl(scenic.pictureUrl), PDJMHttp.fx(uid, "scenic", scenic.id, "WechatTimeLine", "android", PDJMHttp.toUrl(scenic.videoCover)), scenic.textIntroduce, SHARE_MEDIA.WEIXIN_CIRCLE);
                    }

                    @Override
                    public void onQqShareClick() {
                        ShareUtils.ShareScenic(AttractionsDetails.this, scenic.scenicName, PDJMHttp.toUrl(scenic.pictureUrl), PDJMHttp.fx(uid, "scenic", scenic.id, "QQ", "android", PDJMHttp.toUrl(scenic.videoCover)), scenic.textIntroduce, SHARE_MEDIA.QQ);
                    }

                    @Override
                    public void onQzoneShareClick() {
                        ShareUtils.ShareScenic(AttractionsDetails.this, scenic.scenicName, PDJMHttp.toUrl(scenic.pictureUrl), PDJMHttp.fx(uid, "scenic", scenic.id, "Qzone", "android", PDJMHttp.toUrl(scenic.videoCover)), scenic.textIntroduce, SHARE_MEDIA.QZONE);
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * The order of the titles fixes what the tab click handler does: index 0 opens the strategy
     * tab (游玩攻略) and index 1 the ticket notes (购票须知).
     */
    private String[] titles = new String[]{
            "游玩攻略",
            "购票须知"};

    private static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when it is absent, and getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }
}
