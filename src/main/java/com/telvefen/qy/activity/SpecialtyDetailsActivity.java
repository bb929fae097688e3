/*
 * An Android screen that shows one goods item, either as a timed seckill offer or as a regular
 * listing. Two header tabs open and close a SlideLayout, and the layout's own slide events move
 * the tab indicator back. OkHttp callbacks run on background threads, so each one parses its JSON
 * there and then moves onto the UI thread with runOnUiThread before touching views or fields. The
 * responses fill the fields id, storeId, specListBeans, discountStoresList, salesList and
 * imageThumb, and onClick reads them later, so a tap that comes before a response sees the
 * starting values. In seckill mode a Handler runs a Runnable once a second to count down the
 * seconds stored in time.
 */
package com.telvefen.qy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.GMYJAdpater;
import com.telvefen.qy.adapter.ProductEvaluationAdapter;
import com.telvefen.qy.bean.Sales;
import com.telvefen.qy.gson.GoodsComment;
import com.telvefen.qy.gson.KillDetail;
import com.telvefen.qy.gson.ProductDetail;
import com.telvefen.qy.gson.RecommendGoods;
import com.telvefen.qy.litepal.BrowsHistory;
import com.telvefen.qy.ui.DiscountCouponDialog;
import com.telvefen.qy.ui.HXLinePagerIndicator;
import com.telvefen.qy.ui.NoScrollWebView;
import com.telvefen.qy.ui.SalesPromotionDialog;
import com.telvefen.qy.ui.ShareSheetBottomDialog;
import com.telvefen.qy.ui.SpecialtyMenuPopupDialog;
import com.telvefen.qy.ui.SpecificationsDialog;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.DensityUtils;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ShareUtils;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ycbjie.slide.SlideLayout;
import com.ycbjie.slide.VerticalScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail page for one goods item. The intent extra "type" picks seckill mode (0 running, 1
 * upcoming) or regular mode (2), and "id" picks the goods (in seckill mode the sale, whose
 * answer names the goods). onCreate sends the detail, recommendation and comment requests without
 * waiting on each other (in seckill mode the last two once the sale's answer is in) and fills views
 * as each returns.
 */
public class SpecialtyDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 即将开始
     */
    public static final int WAIT_FOR_SECONDS_KILL = 1;

    /**
     * 距秒杀结束
     */
    public static final int IS_ABOUT_TO_KILL = 0;

    /**
     * 没有活动
     */
    public static final int NO_ACTIVITY = 2;

    /**
     * 秒杀类型
     */
    private int type;

    /**
     * Scroll container whose vertical offset sets how opaque li_title is, through the listener set
     * in onCreate.
     */
    private VerticalScrollView nsv_mall;
    /**
     * Header bar that starts fully transparent and fades in as nsv_mall scrolls down.
     */
    private LinearLayout li_title;
    /**
     * Three-column grid of recommended goods; loadGoods replaces its adapter.
     */
    private RecyclerView rc_gmyj;
    /**
     * Vertical list holding at most two reviews, because loadGoods stops parsing after the second
     * one.
     */
    private RecyclerView rc_evaluation;
    /**
     * Shows either the length of the returned comment array followed by "条评价" or the text "暂无评价".
     */
    private TextView tv_evaluation_count;
    /**
     * storeId is filled from the detail response and handed to the buy dialog. In seckill mode id
     * turns from the sale's id into its goods' id when the sale's answer is in.
     */
    int id, storeId;
    /**
     * Goods name; the review page also receives its trimmed text as the "name" extra.
     */
    TextView tv_describe;
    /**
     * Sold count, prefixed with "已售".
     */
    TextView tv_sold;
    /**
     * Two-part page: closed shows the goods part and open shows the details part, matching tab
     * indexes 0 and 1.
     */
    SlideLayout slideLayout;
    /**
     * Tab strip whose indicator is moved by hand through onPageScrolled, because no ViewPager is
     * attached to it.
     */
    private MagicIndicator magic_indicator;
    /**
     * Tab labels; getCount returns this length, and the click handler maps index 0 to close and
     * index 1 to open.
     */
    private String[] titles = {"商品", "详情"};
    /**
     * Coupon and promotion rows, made visible only in regular mode; tapping them opens
     * DiscountCouponDialog or SalesPromotionDialog.
     */
    RelativeLayout rl_discount_coupon, rl_sales_promotion;
    /**
     * Hold up to three coupon names, filled from discountStoresList in order once the regular-mode
     * details arrive.
     */
    TextView tv_coupons_3, tv_coupons_2, tv_coupons_1;
    /**
     * tv_specifications shows the first spec name of the response, if it has any specs.
     */
    TextView tv_sales_promotion, tv_specifications;
    /**
     * Shipping address, set only in regular mode.
     */
    TextView tv_address;
    /**
     * iv_xy switches between the filled and the empty wish-list icon according to isCollection.
     * iv_share gets its click listener only after the detail response arrives.
     */
    ImageView iv_more, iv_xy, iv_share;
    /**
     * Gets the response's singleProductDiscountList, not its discountStoresList, and only in
     * regular mode; in seckill mode it stays null.
     */
    public List<ProductDetail.SingleProductDiscountListBean> discountStoresList;
    /**
     * In regular mode this is the response's own list and may be null; in seckill mode it is a
     * list of converted copies, which may be empty but is never null.
     */
    public List<ProductDetail.ShopGoodsSpecListBean> specListBeans;
    /**
     * 秒杀部分
     */
    private ImageView iv_color;
    /**
     * Strip behind the seckill banner, tinted red for a running sale and green for an upcoming
     * one.
     */
    private LinearLayout li_color;
    /**
     * The hours, minutes and seconds views show the countdown digits. tv_reservations_now is the
     * buy button, greyed out and relabelled for an upcoming sale.
     */
    private TextView tv_minutes, tv_hours, tv_seconds, tv_reservations_now;
    /**
     * tv_time is looked up but no text is set on it here.
     */
    private TextView tv_time;
    /**
     * Seckill banner, hidden in regular mode.
     */
    private RelativeLayout rl_is_about_to_kill;
    /**
     * 最终秒杀时间
     */
    private long time;

    /**
     * 商品价格
     */
    TextView tv_price;

    /**
     * 商品原价
     */
    TextView tv_original_price;
    /**
     * 商品价格整数
     */
    TextView tv_integer_pir;
    /**
     * 商品价格小数点
     */
    TextView tv_decimal_pir;
    /**
     * 秒杀整数
     */
    TextView tv_integer_price;
    /**
     * 秒杀小数点
     */
    TextView tv_decimal_pirce;

    /**
     * 商品宣传图
     */
    BGABanner banner_guide_content;
    /**
     * 商品详情
     */
    NoScrollWebView wv_shop_detail;

    /**
     * Promotions built in regular mode, product-level entries first and then store-level ones; it
     * stays null in seckill mode and before the response.
     */
    List<Sales> salesList;

    /**
     * 图片
     */
    private String imageThumb;

    /**
     * Last alpha computed while the scroll offset is between 1 and 300 pixels.
     */
    private float titleAlpha = 0;

    /**
     * API 23 is needed for View.setOnScrollChangeListener and for SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
     * both used below.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under the status bar.
        StatusBarUtil.setTranslucent(SpecialtyDetailsActivity.this);
        setContentView(R.layout.activity_specialty_details);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        // Asks for dark status bar icons on light content; this setter replaces the whole set of
        // system UI flags with this one flag.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        tv_coupons_1 = findViewById(R.id.tv_coupons_1);
        tv_coupons_2 = findViewById(R.id.tv_coupons_2);
        tv_coupons_3 = findViewById(R.id.tv_coupons_3);
        slideLayout = findViewById(R.id.slideDetailsLayout);
        tv_hours = findViewById(R.id.tv_hours);
        tv_minutes = findViewById(R.id.tv_minutes);
        tv_seconds = findViewById(R.id.tv_seconds);


        tv_sales_promotion = findViewById(R.id.tv_sales_promotion);
        tv_specifications = findViewById(R.id.tv_specifications);
        tv_integer_pir = findViewById(R.id.tv_integer_pir);
        tv_decimal_pir = findViewById(R.id.tv_decimal_pir);
        magic_indicator = findViewById(R.id.magic_indicator);

        // Adjust mode spreads the two titles evenly across the strip's width instead of letting it
        // scroll.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int i) {
                // Normal and selected colors are the same, so only the indicator line shows which
                // tab is selected.
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                simplePagerTitleView.setText(titles[i]);
                simplePagerTitleView.setTextSize(13);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Debug log of the tapped tab index.
                        Log.d("666", "i == " + i);
                        // Moves the indicator right away; the slide listener below reports the
                        // same position again when the animation ends.
                        magic_indicator.onPageScrolled(i, 0, 0);
                        // Index 0 closes the slide layout to show the goods part, and index 1
                        // opens it to show the details part.
                        switch (i) {
                            case 0:
                                slideLayout.smoothClose(true);
                                break;
                            case 1:
                                slideLayout.smoothOpen(true);
                                break;
                            default:
                                break;
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // With MODE_EXACTLY the line is exactly the width given to setLineWidth, here 14dp
                // with a 1dp corner radius, whatever the title's width.
                HXLinePagerIndicator indicator = new HXLinePagerIndicator(context);
                //线条的宽高度
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DensityUtils.dip2px(context, 14));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.0));
                return indicator;
            }
        });
        // The navigator has to be set after its adapter is in place, because it builds its title
        // and indicator views from that adapter.
        magic_indicator.setNavigator(commonNavigator);
        // Keeps the indicator in step when the user drags the layout open or closed directly, not
        // only when a tab is tapped.
        slideLayout.setOnSlideDetailsListener(status -> {
            if (status == SlideLayout.Status.OPEN) {
                magic_indicator.onPageScrolled(1, 0, 0);
            } else {
                magic_indicator.onPageScrolled(0, 0, 0);
            }
        });

        //详情数据
        type = getIntent().getIntExtra("type", -1);
        // With no "id" extra this is 0 and the requests are sent for id 0.
        id = getIntent().getIntExtra("id", 0);
        rl_is_about_to_kill = findViewById(R.id.rl_is_about_to_kill);
        iv_share = findViewById(R.id.iv_share);
        tv_integer_price = findViewById(R.id.tv_integer_price);
        tv_decimal_pirce = findViewById(R.id.tv_decimal_pirce);
        tv_price = findViewById(R.id.tv_price);
        rl_discount_coupon = findViewById(R.id.rl_discount_coupon);
        rl_sales_promotion = findViewById(R.id.rl_sales_promotion);
        rl_discount_coupon.setOnClickListener(this);
        rl_sales_promotion.setOnClickListener(this);
        wv_shop_detail = findViewById(R.id.wv_shop_detail);
        //商品轮播图
        banner_guide_content = findViewById(R.id.banner_guide_content);
        //发货地址
        tv_address = findViewById(R.id.tv_address);

        iv_color = findViewById(R.id.iv_color);
        li_color = findViewById(R.id.li_color);
        tv_reservations_now = findViewById(R.id.tv_reservations_now);

        // Only the three known types get past this chain. A missing "type" extra arrives as -1 and
        // takes the error branch.
        if (type == IS_ABOUT_TO_KILL) {
            iv_color.setImageResource(R.mipmap.redtrilateral);
            // A running sale uses the red arrow and red tints; the button keeps its layout text.
            rl_is_about_to_kill.setBackgroundColor(Color.parseColor("#FFF93251"));
            li_color.setBackgroundColor(Color.parseColor("#FEEAED"));
        } else if (type == WAIT_FOR_SECONDS_KILL) {
            // An upcoming sale uses the green arrow and tints, and greys out the buy button with
            // the label "即将开始". onClick then ignores that button and the cart button.
            iv_color.setImageResource(R.mipmap.greentrilateral);
            rl_is_about_to_kill.setBackgroundColor(Color.parseColor("#FF00DD91"));
            li_color.setBackgroundColor(Color.parseColor("#FFE0F6EE"));
            tv_reservations_now.setBackgroundColor(Color.parseColor("#cccccc"));
            tv_reservations_now.setText("即将开始");
        } else if (type == NO_ACTIVITY) {
            // Regular mode shows the coupon, promotion, wish-list and price rows and hides the
            // seckill banner.
            rl_discount_coupon.setVisibility(View.VISIBLE);
            rl_sales_promotion.setVisibility(View.VISIBLE);
            findViewById(R.id.li_wish_list).setVisibility(View.VISIBLE);
            findViewById(R.id.li_price).setVisibility(View.VISIBLE);
            rl_is_about_to_kill.setVisibility(View.GONE);
        } else {
            // Returns before any request is sent and before the remaining listeners are wired, so
            // back, cart, buy and the other buttons do nothing on this screen.
            ToastUtils.showLong(this, "出错");
            return;
        }
        tv_original_price = findViewById(R.id.tv_original_price);
        // setFlags replaces every paint flag, so this text keeps only strike-through, while
        // tv_price below passes strike-through and anti-alias together.
        tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_look_all).setOnClickListener(this);
        // These three listeners are set in every mode that gets this far; the wish-list and share
        // listeners wait for a response.
        findViewById(R.id.tv_customer_service).setOnClickListener(this);
        //商品评价
        tv_evaluation_count = findViewById(R.id.tv_evaluation_count);
        rc_evaluation = findViewById(R.id.rc_evaluation);
        // Reviews stack vertically; the grid below puts three recommendations in each row.
        rc_evaluation.setLayoutManager(new LinearLayoutManager(SpecialtyDetailsActivity.this));
        li_title = findViewById(R.id.li_title);
        // Matches the scroll listener's value for offset 0, so the header starts hidden.
        li_title.setAlpha(0);
        nsv_mall = findViewById(R.id.nsv_mall);
        rc_gmyj = findViewById(R.id.rc_gmyj);
        // Three spans in vertical orientation: items fill rows of three from left to right.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(SpecialtyDetailsActivity.this, 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rc_gmyj.setLayoutManager(gridLayoutManager);
        iv_xy = findViewById(R.id.iv_xy);
        // Opacity rises by scrollY / 250 and is set to exactly 1 once the offset passes 300. For
        // example, 100 pixels gives 0.4, and any offset of 0 or less gives 0.
        nsv_mall.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > 300) {
                    li_title.setAlpha(1);
                } else if (scrollY > 0) {
                    // The float cast keeps the fraction; integer division would give 0 for every
                    // offset below 1000.
                    titleAlpha = ((float) scrollY / 1000) * 4;
                    li_title.setAlpha(titleAlpha);
                } else {
                    li_title.setAlpha(0);
                }

            }
        });
        //商品描述
        tv_describe = findViewById(R.id.tv_describe);
        tv_sold = findViewById(R.id.tv_sold);
        tv_time = findViewById(R.id.tv_time);
        // Both seckill types take this branch; the detail request is for the sale, and the other
        // two requests wait until its answer names the goods.
        if (type != NO_ACTIVITY) {
            //查询秒杀商品id，名称，图片，原价，售价等
            String killUrl = PDJMHttp.selectShopSeckillById(id);
            HttpUtils.INSTANCE.sendOkHttpRequest(killUrl, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Reads the whole body as a string on the OkHttp thread; a response body can
                    // be consumed only once.
                    String responseText = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        // Throws JSONException when "data" is missing or is not an object; the
                        // catch below only logs it, and the page stays unfilled.
                        JSONObject data = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        KillDetail killDetail = gson.fromJson(data.toString(), KillDetail.class);

                        // All view changes and field writes from here on run on the UI thread, the
                        // same thread as onClick, so the handlers read the fields without any
                        // locking.
                        runOnUiThread(() -> {
                            // Must happen before loadGoods and the browse-history entry, because
                            // both read id and expect a goods id rather than the sale id.
                            id = killDetail.goodsId;
                            loadGoods();
                            // The countdown runs to the period's end (running) or its beginning
                            // (coming), both times of day (HH:mm:ss).
                            String until = type == IS_ABOUT_TO_KILL ? killDetail.endTime : killDetail.beginTime;
                            if (!TextUtils.isEmpty(until)) {
                                String[] hms = until.split(":");
                                Calendar now = Calendar.getInstance();
                                // The wrap of one day (+86400, then %86400) turns a time already
                                // passed today into a count to that time tomorrow. At 10:30:00
                                // with "12:00:00": (7200 - 1800 + 0 + 86400) % 86400 = 5400
                                // seconds. At 10:00:00 with "09:00:00": (-3600 + 86400) % 86400 =
                                // 82800 seconds, that is 23 hours. A string without three numeric
                                // parts makes the array access or parseInt throw, and the
                                // JSONException catch does not cover this UI-thread code.
                                time = ((Integer.parseInt(hms[0]) - now.get(Calendar.HOUR_OF_DAY)) * 3600 + (Integer.parseInt(hms[1]) - now.get(Calendar.MINUTE)) * 60
                                        + Integer.parseInt(hms[2]) - now.get(Calendar.SECOND) + 86400) % 86400;
                                // The first run happens at once and decrements before drawing, so
                                // 5400 shows 01:29:59.
                                handler.post(runnable);
                            }
                            //浏览记录
                            BrowsHistory browsHistory = new BrowsHistory();
                            browsHistory.setType(1);
                            browsHistory.setMyId(id);
                            browsHistory.setImage(killDetail.shopGoods.imageThumb);
                            browsHistory.setTitle(killDetail.shopName);
                            browsHistory.setContent("¥" + killDetail.shopGoods.price);
                            browsHistory.save();
                            //商品规格
                            tv_price.setText("¥" + killDetail.shopGoods.price);
                            // The regular price is struck through to contrast with the seckill
                            // price; anti-alias is passed along because setFlags replaces all
                            // flags.
                            tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            // Uses the first spec as the label shown before the user picks one;
                            // with no specs the layout's own text remains.
                            if (killDetail.goodsSpecidList != null && killDetail.goodsSpecidList.size() > 0) {
                                tv_specifications.setText(killDetail.goodsSpecidList.get(0).specName);
                            }
                            // Until this runs, this class sets no click listener on the share
                            // icon. Logged-out users are sent to LoginActivity instead of seeing
                            // the sheet.
                            iv_share.setOnClickListener(v -> {
                                if (getUserInfo() == null) {
                                    startActivity(new Intent(SpecialtyDetailsActivity.this, LoginActivity.class));
                                    return;
                                }
                                ShareSheetBottomDialog bottomDialog = new ShareSheetBottomDialog(SpecialtyDetailsActivity.this);
                                bottomDialog.show();
                                // The four targets differ only in the channel label passed to
                                // PDJMHttp.fx and the SHARE_MEDIA constant. Each builds its link
                                // from the login id and the sale's goodsId, and calls getUserInfo
                                // again at the moment the target is tapped.
                                bottomDialog.setOnShareCLickListener(new ShareSheetBottomDialog.OnShareCLickListener() {
                                    @Override
                                    public void onWxShareClick() {
                                        ShareUtils.ShareShop(SpecialtyDetailsActivity.this,
                                                getUserInfo().getInfoNickname(),
                                                PDJMHttp.toUrl(killDetail.shopGoods.imageThumb),
                                                PDJMHttp.fx(getUserInfo().getLoginId(), "shop", killDetail.goodsId, "Wechat", "android", ""),
                                                killDetail.shopGoods.goodsName, SHARE_MEDIA.WEIXIN);
                                    }

                                    @Override
                                    public void onPyqShareClick() {
                                        ShareUtils.ShareShop(SpecialtyDetailsActivity.this,
                                                getUserInfo().getInfoNickname(),
                                                PDJMHttp.toUrl(killDetail.shopGoods.imageThumb),
                                                PDJMHttp.fx(getUserInfo().getLoginId(), "shop", killDetail.goodsId, "WechatTimeLine", "android", ""),
                                                killDetail.shopGoods.goodsName, SHARE_MEDIA.WEIXIN_CIRCLE);
                                    }

                                    @Override
                                    public void onQqShareClick() {
                                        ShareUtils.ShareShop(SpecialtyDetailsActivity.this,
                                                getUserInfo().getInfoNickname(),
                                                PDJMHttp.toUrl(killDetail.shopGoods.imageThumb),
                                                PDJMHttp.fx(getUserInfo().getLoginId(), "shop", killDetail.goodsId, "QQ", "android", ""),
                                                killDetail.shopGoods.goodsName, SHARE_MEDIA.QQ);
                                    }

                                    @Override
                                    public void onQzoneShareClick() {
                                        ShareUtils.ShareShop(SpecialtyDetailsActivity.this,
                                                getUserInfo().getInfoNickname(),
                                                PDJMHttp.toUrl(killDetail.shopGoods.imageThumb),
                                                PDJMHttp.fx(getUserInfo().getLoginId(), "shop", killDetail.goodsId, "Qzone", "android", ""),
                                                killDetail.shopGoods.goodsName, SHARE_MEDIA.QZONE);
                                    }
                                });
                            });
                            // The seckill answer calls the store shopId; storeId is passed to the
                            // specification and buy dialogs.
                            storeId = killDetail.shopId;
                            // Kept for the review page, which receives it as the "imageThumb"
                            // extra.
                            imageThumb = killDetail.shopGoods.imageThumb;
                            // In seckill mode the original-price view and tv_price both show
                            // shopGoods.price.
                            tv_original_price.setText("¥" + killDetail.shopGoods.price);
                            tv_describe.setText(killDetail.shopGoods.goodsName);
                            tv_sold.setText("已售" + killDetail.seckillSoldNunber);
                            // 1 means the goods is on the user's wish list and shows the filled
                            // icon; any other value shows the empty one.
                            if (killDetail.isCollection == 1) {
                                iv_xy.setImageResource(R.mipmap.xinyuan01);
                            } else {
                                iv_xy.setImageResource(R.mipmap.xinyuan);
                            }
                            // Set only after the response arrives, so earlier taps on the
                            // wish-list row are not handled here.
                            findViewById(R.id.li_wish_list).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (getUserInfo() == null) {
                                        startActivity(new Intent(SpecialtyDetailsActivity.this, LoginActivity.class));
                                        return;
                                    }
                                    // Both requests use the goods id, not killDetail.id.
                                    // Delete takes it as a String, insert as an
                                    // int.
                                    String collectionUrl;
                                    if (killDetail.isCollection == 1) {
                                        collectionUrl = PDJMHttp.deleteGoodsCollection(getUserInfo().getLoginId(), id + "");
                                    } else {
                                        collectionUrl = PDJMHttp.insertGoodsCollection(getUserInfo().getLoginId(), id);
                                    }
                                    // The flag changes only when the server replies, so two quick
                                    // taps send the same insert or delete twice.
                                    HttpUtils.INSTANCE.sendOkHttpRequest(collectionUrl, new okhttp3.Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            // A network failure only shows a toast; the flag and
                                            // the icon stay as they were.
                                            runOnUiThread(() -> ToastUtils.showShort(SpecialtyDetailsActivity.this, "连接断开"));

                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            String responseText = response.body().string();
                                            try {
                                                JSONObject jsonObject = new JSONObject(responseText);
                                                // Throws JSONException when "isSuc" is missing,
                                                // which is caught and logged below.
                                                boolean isSuc = jsonObject.getBoolean("isSuc");
                                                // A reply with isSuc false changes nothing and shows
                                                // no message.
                                                if (isSuc) {
                                                    runOnUiThread(() -> {
                                                        // Flipping the local flag makes the next tap send
                                                        // the opposite request; the flag lives on the parsed
                                                        // response object, which this closure keeps alive.
                                                        if (killDetail.isCollection == 1) {
                                                            killDetail.isCollection = 0;
                                                            iv_xy.setImageResource(R.mipmap.xinyuan);
                                                        } else {
                                                            killDetail.isCollection = 1;
                                                            iv_xy.setImageResource(R.mipmap.xinyuan01);
                                                        }

                                                    });

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                }
                            });

                            //秒杀价整数部分
                            int integerPart = (int) killDetail.shopGoods.discountPrice;
                            //秒杀价小数点部分
                            double decimalPart = killDetail.shopGoods.discountPrice - integerPart;
                            //秒杀价整数
                            tv_integer_pir.setText(String.valueOf(integerPart));
                            //秒杀价小数
                            tv_decimal_pir.setText(String.format("%.2f", decimalPart).substring(1));
                            // The second pair of price views gets the same split as the first
                            // pair.
                            tv_integer_price.setText(String.valueOf(integerPart));
                            tv_decimal_pirce.setText(String.format("%.2f", decimalPart).substring(1));


                            // A comma-separated list of image paths, each turned into a full URL
                            // by PDJMHttp.toUrl. An empty string still splits into one empty
                            // entry, so the banner gets one page.
                            String[] imgs = killDetail.shopGoods.imageUrl.split(",");
                            List<String> listImgs = new ArrayList<>();
                            for (String img : imgs) {
                                listImgs.add(PDJMHttp.toUrl(img));
                            }
                            // Each banner page is an ImageView; Glide loads the URL string given
                            // as the model, with the default mall image as a placeholder.
                            banner_guide_content.setAdapter(new BGABanner.Adapter() {
                                @Override
                                public void fillBannerItem(BGABanner banner, View itemView, @Nullable Object model, int position) {
                                    Glide.with(SpecialtyDetailsActivity.this).load(model).placeholder(R.mipmap.malldefault).into((ImageView) itemView);
                                }
                            });
                            // The second argument passes no captions, so only the images are
                            // shown.
                            banner_guide_content.setData(listImgs, null);

                            // Every img tag gets an inline style so pictures scale down to the
                            // WebView width and keep their aspect ratio. &nbsp; entities are
                            // stripped. The base URL is null, so image sources in productDesc must
                            // be absolute to load.
                            wv_shop_detail.loadDataWithBaseURL(null, killDetail.shopGoods.productDesc.replace("<img", "<img style=\"max-width:100%;height:auto\"").replace("&nbsp;", ""), "text/html", "utf-8", null);


                            // Copies each seckill spec into ProductDetail.ShopGoodsSpecListBean,
                            // the type the dialogs accept in both modes; with no specs the list
                            // stays empty rather than null.
                            specListBeans = new ArrayList<>();
                            if (killDetail.goodsSpecidList != null && killDetail.goodsSpecidList.size() > 0) {
                                for (KillDetail.GoodsSpecidListBean goodsSpecidListBean : killDetail.goodsSpecidList) {
                                    ProductDetail.ShopGoodsSpecListBean shopGoodsSpecListBean = new ProductDetail.ShopGoodsSpecListBean();
                                    shopGoodsSpecListBean.specInventory = goodsSpecidListBean.specInventory;
                                    shopGoodsSpecListBean.createTime = goodsSpecidListBean.createTime;
                                    shopGoodsSpecListBean.goodsId = goodsSpecidListBean.goodsId;
                                    shopGoodsSpecListBean.id = goodsSpecidListBean.id;
                                    shopGoodsSpecListBean.specName = goodsSpecidListBean.specName;
                                    shopGoodsSpecListBean.specPrice = goodsSpecidListBean.specPrice;
                                    shopGoodsSpecListBean.pictureUrl = goodsSpecidListBean.pictureUrl;
                                    shopGoodsSpecListBean.videoUrl = goodsSpecidListBean.videoUrl;
                                    specListBeans.add(shopGoodsSpecListBean);
                                }
                            }

                        });
                    } catch (JSONException e) {
                        // A malformed answer leaves every view at its layout default and never
                        // loads the recommendations or reviews.
                        e.printStackTrace();
                    }
                }
            });
        } else {
            //查询商品详情
            String productsDetailsUrl;
            // A logged-out user sends 0 as the login id; a logged-in user sends their own.
            if (getUserInfo() == null) {
                productsDetailsUrl = PDJMHttp.selectProductsDetails(id, 0);
            } else {
                productsDetailsUrl = PDJMHttp.selectProductsDetails(id, getUserInfo().getLoginId());
            }
            // In regular mode this request and the two in loadGoods are sent at the same time and
            // may return in any order.
            HttpUtils.INSTANCE.sendOkHttpRequest(productsDetailsUrl, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseText = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Only the first element of productDetailsList is used; an empty array
                        // makes getJSONObject(0) throw a JSONException, which is caught and
                        // logged.
                        JSONArray productDetailsList = data.getJSONArray("productDetailsList");
                        jsonObject = productDetailsList.getJSONObject(0);
                        Gson gson = new Gson();
                        ProductDetail productDetail = gson.fromJson(jsonObject.toString(), ProductDetail.class);
                        runOnUiThread(() -> {
                            // The same kind of browsing entry as in seckill mode, but with the
                            // goods name as the title.
                            BrowsHistory browsHistory = new BrowsHistory();
                            browsHistory.setType(1);
                            browsHistory.setMyId(id);
                            browsHistory.setImage(productDetail.imageThumb);
                            browsHistory.setTitle(productDetail.goodsName);
                            browsHistory.setContent("¥" + productDetail.price);
                            browsHistory.save();
                            imageThumb = productDetail.imageThumb;
                            tv_price.setText("¥" + productDetail.price);
                            tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            // Works like the seckill share sheet, but the link carries
                            // productDetail.id from the response rather than the id field.
                            iv_share.setOnClickListener(v -> {
                                if (getUserInfo() == null) {
                                    startActivity(new Intent(SpecialtyDetailsActivity.this, LoginActivity.class));
                                    return;
                                }
                                ShareSheetBottomDialog bottomDialog = new ShareSheetBottomDialog(SpecialtyDetailsActivity.this);
                                bottomDialog.show();
                                bottomDialog.setOnShareCLickListener(new ShareSheetBottomDialog.OnShareCLickListener() {
                                    @Override
                                    public void onWxShareClick() {
                                        ShareUtils.ShareShop(SpecialtyDetailsActivity.this,
                                                getUserInfo().getInfoNickname(),
                                                PDJMHttp.toUrl(productDetail.imageThumb),
                                                PDJMHttp.fx(getUserInfo().getLoginId(), "shop", productDetail.id, "Wechat", "android", ""),
                                                productDetail.goodsName, SHARE_MEDIA.WEIXIN);
                                    }

                                    @Override
                                    public void onPyqShareClick() {
                                        ShareUtils.ShareShop(SpecialtyDetailsActivity.this,
                                                getUserInfo().getInfoNickname(),
                                                PDJMHttp.toUrl(productDetail.imageThumb),
                                                PDJMHttp.fx(getUserInfo().getLoginId(), "shop", productDetail.id, "WechatTimeLine", "android", ""),
                                                productDetail.goodsName, SHARE_MEDIA.WEIXIN_CIRCLE);
                                    }

                                    @Override
                                    public void onQqShareClick() {
                                        ShareUtils.ShareShop(SpecialtyDetailsActivity.this,
                                                getUserInfo().getInfoNickname(),
                                                PDJMHttp.toUrl(productDetail.imageThumb),
                                                PDJMHttp.fx(getUserInfo().getLoginId(), "shop", productDetail.id, "QQ", "android", ""),
                                                productDetail.goodsName, SHARE_MEDIA.QQ);
                                    }

                                    @Override
                                    public void onQzoneShareClick() {
                                        ShareUtils.ShareShop(SpecialtyDetailsActivity.this,
                                                getUserInfo().getInfoNickname(),
                                                PDJMHttp.toUrl(productDetail.imageThumb),
                                                PDJMHttp.fx(getUserInfo().getLoginId(), "shop", productDetail.id, "Qzone", "android", ""),
                                                productDetail.goodsName, SHARE_MEDIA.QZONE);
                                    }
                                });
                            });
                            // Passed to the specification and buy dialogs; until this line it is
                            // 0.
                            storeId = productDetail.storeId;
                            if (productDetail.isCollection == 1) {
                                iv_xy.setImageResource(R.mipmap.xinyuan01);
                            } else {
                                iv_xy.setImageResource(R.mipmap.xinyuan);
                            }

                            // Same toggle as in seckill mode: the id field, already a goods id
                            // here, goes to delete as a String and to insert as an int.
                            findViewById(R.id.li_wish_list).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (getUserInfo() == null) {
                                        startActivity(new Intent(SpecialtyDetailsActivity.this, LoginActivity.class));
                                        return;
                                    }
                                    String collectionUrl;
                                    if (productDetail.isCollection == 1) {
                                        collectionUrl = PDJMHttp.deleteGoodsCollection(getUserInfo().getLoginId(), id + "");
                                    } else {
                                        collectionUrl = PDJMHttp.insertGoodsCollection(getUserInfo().getLoginId(), id);
                                    }

                                    HttpUtils.INSTANCE.sendOkHttpRequest(collectionUrl, new okhttp3.Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            runOnUiThread(() -> ToastUtils.showShort(SpecialtyDetailsActivity.this, "连接断开"));


                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            String responseText = response.body().string();
                                            try {
                                                JSONObject jsonObject = new JSONObject(responseText);
                                                boolean isSuc = jsonObject.getBoolean("isSuc");
                                                if (isSuc) {
                                                    runOnUiThread(() -> {
                                                        if (productDetail.isCollection == 1) {
                                                            productDetail.isCollection = 0;
                                                            iv_xy.setImageResource(R.mipmap.xinyuan);
                                                        } else {
                                                            productDetail.isCollection = 1;
                                                            iv_xy.setImageResource(R.mipmap.xinyuan01);
                                                        }

                                                    });

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                }
                            });

                            //商品名字
                            tv_describe.setText(productDetail.goodsName);
                            String[] imgs = productDetail.imageUrl.split(",");
                            List<String> listImgs = new ArrayList<>();
                            for (String img : imgs) {
                                listImgs.add(PDJMHttp.toUrl(img));
                            }
                            //价格整数部分
                            int integerPart = (int) productDetail.discountPrice;
                            //价格小数点部分
                            double decimalPart = productDetail.discountPrice - integerPart;
                            tv_integer_pir.setText(String.valueOf(integerPart));
                            tv_decimal_pir.setText(String.format("%.2f", decimalPart).substring(1));
                            tv_integer_price.setText(String.valueOf(integerPart));
                            tv_decimal_pirce.setText(String.format("%.2f", decimalPart).substring(1));
                            banner_guide_content.setAdapter(new BGABanner.Adapter() {
                                @Override
                                public void fillBannerItem(BGABanner banner, View itemView, @Nullable Object model, int position) {
                                    Glide.with(SpecialtyDetailsActivity.this).load(model).placeholder(R.mipmap.malldefault).into((ImageView) itemView);
                                }
                            });
                            banner_guide_content.setData(listImgs, null);
                            //商品详情
                            wv_shop_detail.loadDataWithBaseURL(null, productDetail.productDesc.replace("<img", "<img style=\"max-width:100%;height:auto\"").replace("&nbsp;", ""), "text/html", "utf-8", null);
                            //销售量
                            tv_sold.setText("已售" + productDetail.sales);
                            //优惠活动
                            discountStoresList = productDetail.singleProductDiscountList;
                            // Every remark is followed by "、", so remarks A and B give "A、B、" with
                            // a trailing separator; with no remarks at all the text is empty and
                            // the placeholder below is shown.
                            StringBuffer sales = new StringBuffer();
                            salesList = new ArrayList<>();
                            for (ProductDetail.SingleProductDiscountListBean singleProductDiscountListBean : discountStoresList) {
                                sales.append(singleProductDiscountListBean.remarks);
                                sales.append("、");
                                // Product entries are prefixed "商品 " and store entries "店铺 ", so
                                // the promotion dialog can tell them apart.
                                Sales promotion = new Sales();
                                promotion.content = "商品 " + singleProductDiscountListBean.remarks;
                                promotion.beginTime = singleProductDiscountListBean.beginDate;
                                promotion.endTime = singleProductDiscountListBean.endDate;
                                salesList.add(promotion);
                            }
                            for (ProductDetail.DiscountStoresListBean discountStoresListBean : productDetail.discountStoresList) {
                                sales.append(discountStoresListBean.remarks);
                                sales.append("、");
                                Sales promotion = new Sales();
                                promotion.content = "店铺 " + discountStoresListBean.remarks;
                                promotion.beginTime = discountStoresListBean.beginDate;
                                promotion.endTime = discountStoresListBean.endDate;
                                salesList.add(promotion);
                            }
                            if (TextUtils.isEmpty(sales.toString())) {
                                tv_sales_promotion.setText("暂无促销活动~");
                            } else {
                                tv_sales_promotion.setText(sales.toString());
                            }
                            //商品规格名
                            if (productDetail.shopGoodsSpecList != null && productDetail.shopGoodsSpecList.size() > 0) {
                                tv_specifications.setText(productDetail.shopGoodsSpecList.get(0).specName);
                            }


                            // Up to three coupon names are shown, taken from the start of the
                            // list. An empty list hides the whole row, and a list of four or more
                            // still shows only the first three.
                            switch (discountStoresList.size()) {
                                case 0:
                                    rl_discount_coupon.setVisibility(View.GONE);
                                    break;
                                case 1:
                                    tv_coupons_1.setText(discountStoresList.get(0).couponName);
                                    tv_coupons_1.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    tv_coupons_1.setText(discountStoresList.get(0).couponName);
                                    tv_coupons_2.setText(discountStoresList.get(1).couponName);
                                    tv_coupons_1.setVisibility(View.VISIBLE);
                                    tv_coupons_2.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    tv_coupons_1.setText(discountStoresList.get(0).couponName);
                                    tv_coupons_2.setText(discountStoresList.get(1).couponName);
                                    tv_coupons_3.setText(discountStoresList.get(2).couponName);
                                    tv_coupons_1.setVisibility(View.VISIBLE);
                                    tv_coupons_2.setVisibility(View.VISIBLE);
                                    tv_coupons_3.setVisibility(View.VISIBLE);
                                    break;
                            }
                            // Address of the store the goods ships from.
                            tv_address.setText(productDetail.address);
                            // The response's own list object, so it is null when the response has
                            // no specs.
                            specListBeans = productDetail.shopGoodsSpecList;
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Regular mode already has the goods id from the intent, so the recommendations and
            // reviews need not wait for the details.
            loadGoods();
        }

        // These listeners are set in both modes, but only after a valid type, because the error
        // branch returns earlier.
        findViewById(R.id.rl_specifications).setOnClickListener(this);
        findViewById(R.id.tv_add_cart).setOnClickListener(this);
        tv_reservations_now.setOnClickListener(this);
        findViewById(R.id.tv_shopping_cart).setOnClickListener(this);
        iv_more = findViewById(R.id.iv_more);
        // The more button opens SpecialtyMenuPopupDialog, but only for a logged-in user.
        iv_more.setOnClickListener(this);
    }

    /**
     * Loads the recommended goods and the first reviews of the goods id names.
     */
    private void loadGoods() {
        //相关推荐
        String selectRecommendGoods = PDJMHttp.selectRecommendGoods(id, 1);
        // Asks for the first page of goods recommended for the current id.
        HttpUtils.INSTANCE.sendOkHttpRequest(selectRecommendGoods, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Throws JSONException when "data" or "goodsList" is missing; the grid then
                    // keeps any earlier adapter or stays empty.
                    JSONArray goodsList = data.getJSONArray("goodsList");
                    Gson gson = new Gson();
                    List<RecommendGoods> recommendGoodsList = new ArrayList<>();
                    // Each element is turned back into a string and mapped by Gson one by one; an
                    // empty array produces an empty adapter.
                    for (int i = 0; i < goodsList.length(); i++) {
                        jsonObject = goodsList.getJSONObject(i);
                        RecommendGoods recommendGoods = gson.fromJson(jsonObject.toString(), RecommendGoods.class);
                        recommendGoodsList.add(recommendGoods);
                    }
                    // Sets a new adapter on each call rather than updating the old one.
                    runOnUiThread(() -> rc_gmyj.setAdapter(new GMYJAdpater(SpecialtyDetailsActivity.this, recommendGoodsList)));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //评价
        String selectShopComments = PDJMHttp.selectShopComments(id, 1, 0);
        // Asks for page 1 of the reviews for the current id, with 0 as the last argument.
        HttpUtils.INSTANCE.sendOkHttpRequest(selectShopComments, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // isSuc false is treated the same as an empty list: the page shows "暂无评价" and
                    // hides "look all".
                    boolean isSuc = jsonObject.getBoolean("isSuc");
                    if (isSuc) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray commentslist = data.getJSONArray("commentslist");
                        Gson gson = new Gson();

                        List<GoodsComment> goodsComments = new ArrayList<>();
                        // Parses at most two reviews, which is all this page lists; the full list
                        // is on ProductEvaluationActivity.
                        for (int i = 0; i < commentslist.length(); i++) {
                            JSONObject commentJson = commentslist.getJSONObject(i);
                            GoodsComment goodsComment = gson.fromJson(commentJson.toString(), GoodsComment.class);
                            goodsComments.add(goodsComment);
                            // Stops after the second element, at index 1.
                            if (i == 1) {
                                break;
                            }
                        }
                        runOnUiThread(() -> {
                            if (goodsComments != null && goodsComments.size() > 0) {
                                // The count is the length of the returned array, which can exceed
                                // the two reviews shown.
                                tv_evaluation_count.setText(commentslist.length() + "条评价");
                                if (goodsComments != null && goodsComments.size() > 0) {
                                    rc_evaluation.setAdapter(new ProductEvaluationAdapter(SpecialtyDetailsActivity.this, goodsComments));
                                }
                            } else {
                                // With no reviews the "look all" link is hidden, so
                                // ProductEvaluationActivity cannot be opened from here.
                                tv_evaluation_count.setText("暂无评价");
                                findViewById(R.id.tv_look_all).setVisibility(View.GONE);
                            }
                        });
                    } else {
                        runOnUiThread(() -> {
                            tv_evaluation_count.setText("暂无评价");
                            findViewById(R.id.tv_look_all).setVisibility(View.GONE);
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One handler for every clickable view this class wires; each case matches a view id, and
     * unknown ids fall through to default.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Closes the page without any result.
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                if (getUserInfo() == null) {
                    startActivity(new Intent(SpecialtyDetailsActivity.this, LoginActivity.class));
                    return;
                }
                new SpecialtyMenuPopupDialog(SpecialtyDetailsActivity.this).show();
                break;
            case R.id.tv_customer_service://联系客服
                // Opens customer service with group 1.
                intent = new Intent(SpecialtyDetailsActivity.this, OnlineCustomerServiceActivity.class);
                intent.putExtra("group", 1);
                startActivity(intent);
                break;
            case R.id.tv_look_all:
                // Passes the id field, which in seckill mode is a goods id only once the sale's
                // answer is in. The name and thumbnail are empty or null if the details have not
                // arrived yet.
                intent = new Intent(SpecialtyDetailsActivity.this, ProductEvaluationActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("name", tv_describe.getText().toString().trim());
                intent.putExtra("imageThumb", imageThumb);
                startActivity(intent);
                break;
            case R.id.rl_discount_coupon:
                if (getUserInfo() == null) {
                    // Unlike the other login prompts, this one starts LoginActivity for a result
                    // with request code 546 and slides it in from the bottom.
                    startActivityForResult(new Intent(SpecialtyDetailsActivity.this, LoginActivity.class), 546);
                    overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
                    return;
                }
                // No list before the details arrive (or when they failed): the dialog then shows none
                Log.d("666", "dis.size == " + (discountStoresList == null ? 0 : discountStoresList.size()));
                DiscountCouponDialog discountCouponDialog = new DiscountCouponDialog(SpecialtyDetailsActivity.this);
                discountCouponDialog.setDiscountStoresList(discountStoresList);
                discountCouponDialog.show();
                break;
            case R.id.rl_sales_promotion:
                // Has no login check. salesList is null in seckill mode and until the regular-mode
                // details arrive.
                SalesPromotionDialog salesPromotionDialog = new SalesPromotionDialog(SpecialtyDetailsActivity.this);
                salesPromotionDialog.setSalesList(salesList);
                salesPromotionDialog.show();
                break;
            case R.id.rl_specifications:
                // Opens the specification picker; the spec list, storeId and id all come from
                // whichever response has arrived by now.
                if (getUserInfo() == null) {
                    startActivity(new Intent(SpecialtyDetailsActivity.this, LoginActivity.class));
                    return;
                }
                SpecificationsDialog specificationsDialog = new SpecificationsDialog(SpecialtyDetailsActivity.this, SpecificationsDialog.Type.SPECIFICATIONS);
                specificationsDialog.setSpecListBeans(specListBeans);
                specificationsDialog.setStoreId(storeId);
                specificationsDialog.setId(id);
                specificationsDialog.show();
                break;
            case R.id.tv_add_cart:
                // Adding to the cart is ignored for an upcoming sale. The cart dialog gets only
                // the spec list, with no storeId or id.
                if (type != WAIT_FOR_SECONDS_KILL) {
                    if (getUserInfo() == null) {
                        startActivity(new Intent(SpecialtyDetailsActivity.this, LoginActivity.class));
                        return;
                    }
                    SpecificationsDialog shoppingCartDialog = new SpecificationsDialog(SpecialtyDetailsActivity.this, SpecificationsDialog.Type.SHOPPING_CART);
                    shoppingCartDialog.setSpecListBeans(specListBeans);
                    shoppingCartDialog.show();
                }
                break;
            case R.id.tv_shopping_cart:
                if (getUserInfo() == null) {
                    startActivity(new Intent(SpecialtyDetailsActivity.this, LoginActivity.class));
                    return;
                }
                intent = new Intent(SpecialtyDetailsActivity.this, ShoppingCartActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_reservations_now:
                // Buying is ignored for an upcoming sale, matching the greyed-out button set up in
                // onCreate.
                if (type != WAIT_FOR_SECONDS_KILL) {
                    if (getUserInfo() == null) {
                        startActivity(new Intent(SpecialtyDetailsActivity.this, LoginActivity.class));
                        return;
                    }
                    SpecificationsDialog buyDialog = new SpecificationsDialog(SpecialtyDetailsActivity.this, SpecificationsDialog.Type.BUY);
                    buyDialog.setSpecListBeans(specListBeans);
                    // storeId comes from the detail response (shopId in seckill mode, storeId
                    // otherwise). Before that response arrives it is still 0.
                    buyDialog.setStoreId(storeId);
                    // In seckill mode this is the goods id once the sale's answer has arrived, and
                    // the sale id before that.
                    buyDialog.setId(id);
                    buyDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 创建倒数计时器对象
     */
    private Handler handler = new Handler();

    /**
     * 任务线程
     */
    private Runnable runnable = new Runnable() {
        // Runs on the main thread, where the Handler was created along with the activity, so it
        // may set text on the views.
        @Override
        public void run() {

            // Decrements before formatting, so each run shows the remaining seconds after this
            // tick.
            time--;
            String str = formatLongToTimeStr(time);
            String[] split = str.split(":");
            // formatLongToTimeStr always returns three parts, so each of the three views gets one
            // two-digit field.
            for (int i = 0; i < split.length; i++) {
                if (i == 0) {
                    tv_hours.setText(split[0]);
                }
                if (i == 1) {
                    tv_minutes.setText(split[1]);
                }
                if (i == 2) {
                    tv_seconds.setText(split[2]);
                }
            }

            // Schedules itself again about once a second while seconds remain; it draws the run
            // where time reaches 0 and then stops.
            if (time > 0) {
                handler.postDelayed(this, 1000); //每隔1s执行
            }
        }
    };

    /**
     * 将倒数秒数格式化为00:00:00
     *
     * @param time
     * @return 00:00:00
     */
    public String formatLongToTimeStr(Long time) {
        // Hours and minutes start at 0 and are only filled once the total reaches 60 seconds or 60
        // minutes.
        int hour = 0;

        int minute = 0;

        // The countdown built in onCreate is below 86400, so intValue loses nothing.
        int second = time.intValue();

        // 5399 seconds gives 89 minutes and 59 seconds; the next step turns 89 minutes into 1 hour
        // and 29 minutes, giving "01:29:59".
        if (second >= 60) {
            minute = second / 60;         //取整
            second = second % 60;         //取余
        }
        // With fewer than 86400 seconds the hour is at most 23, so it never needs more than two
        // digits.
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        String hourStr = "" + hour;
        // Each field is padded to two digits with a leading zero, so 5 becomes "05".
        if (hour < 10) {
            hourStr = "0" + hourStr;
        }

        String minuteStr = "" + minute;
        if (minute < 10) {
            minuteStr = "0" + minuteStr;
        }

        String secondStr = "" + second;
        if (second < 10) {
            secondStr = "0" + secondStr;
        }

        // Always returns three fields joined by ":", which the runnable splits back apart.
        return hourStr + ":" + minuteStr + ":" + secondStr;

    }


}
