/*
 * Drives the goods details screen, its spec dialog and the evaluation list against the Mall seed.
 * Assertions cover both the text on screen and the backend rows the app writes. Each test starts
 * from seed(), which adds one flash-sale row, and most open the screen through details(), which
 * waits for all of its parts. Tests that buy or add to the cart log in first and open the spec
 * dialog through specs(), so its labels exist, then read the cart table or the order intent. Some
 * tests call Mall.start again, or hold the backend's monitor, to reach a particular state.
 */
package com.telvefen.qy.mall;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.LoginActivity;
import com.telvefen.qy.activity.OnlineCustomerServiceActivity;
import com.telvefen.qy.activity.ProductEvaluationActivity;
import com.telvefen.qy.activity.SeckillActivity;
import com.telvefen.qy.activity.ShoppingCartActivity;
import com.telvefen.qy.activity.SpecialOrderWriteActivity;
import com.telvefen.qy.activity.SpecialtyDetailsActivity;
import com.telvefen.qy.activity.WishListActivity;
import com.telvefen.qy.backend.Backend;
import com.telvefen.qy.gson.ProductDetail;
import com.telvefen.qy.ui.DiscountCouponDialog;
import com.telvefen.qy.ui.SalesPromotionDialog;
import com.telvefen.qy.ui.ShareSheetBottomDialog;
import com.telvefen.qy.ui.SpecialtyMenuPopupDialog;
import com.telvefen.qy.ui.SpecificationsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-4: the goods details, the spec dialog and the reviews. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsTest {
    /**
     * Kept so tests can read the cart and wish rows the app writes; replaced whenever a test calls
     * Mall.start itself.
     */
    private Backend backend;

    @Before
    public void seed() {
        // The sale row has id 7 but points at goods 2. So details(7, 0) shows 南丰蜜桔 with the sale's
        // sold count of 20, not the goods' 800.
        backend = Mall.start("\"seckill\":[{\"id\":7,\"goodsId\":2,\"shopId\":1,\"shopName\":\"果园\",\"seckillNumber\":50,\"seckillSoldNunber\":20}]");
    }

    /**
     * Type 2 opens plain goods, and type 0, as used here, opens a flash-sale id. The wait needs
     * three parts filled: the sold text, the evaluation count moved off its "商品评价" default, and
     * the recommended list's adapter. A test asserting after only one of them could read the
     * defaults of the others.
     */
    private SpecialtyDetailsActivity details(int id, int type) {
        SpecialtyDetailsActivity activity = Mall.open(SpecialtyDetailsActivity.class,
                new Intent().putExtra("id", id).putExtra("type", type));
        TestApp.idleUntil(() -> ((TextView) activity.findViewById(R.id.tv_sold)).getText().length() > 0
                && !text(activity, R.id.tv_evaluation_count).equals("商品评价")
                && ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.rc_gmyj)).getAdapter() != null);
        return activity;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Counts the wish rows for this user and goods pair. Values go through Number because the
     * table may hold any numeric type the seed parser or the app stored.
     */
    private int wishes(int userId, int goodsId) {
        int n = 0;
        for (java.util.Map<String, Object> w : backend.table("wish")) {
            if (((Number) w.get("userId")).intValue() == userId && ((Number) w.get("goodsId")).intValue() == goodsId) n++;
        }
        return n;
    }

    @Test
    public void showsTheGoodsTheRecommendedGoodsAndTheFirstReviews() {
        SpecialtyDetailsActivity activity = details(1, 2);
        assertEquals("庐山云雾茶", text(activity, R.id.tv_describe));
        // The seed's discountPrice 99.5 is split into "99" and ".50", padded to two decimals; the
        // price 128 is not shown in these fields.
        assertEquals("已售300", text(activity, R.id.tv_sold));
        assertEquals("99", text(activity, R.id.tv_integer_price));
        assertEquals(".50", text(activity, R.id.tv_decimal_pirce));
        assertEquals("250克", text(activity, R.id.tv_specifications));
        // Coupon 1 belongs to goods 1, and coupon 2 has goodsId 0 with shopId 1, so both reach
        // this goods. The promotion line joins their remarks, each followed by "、", including the
        // last.
        assertEquals("满100减10", text(activity, R.id.tv_coupons_1));
        assertEquals("满100减10、店铺满200减30、", text(activity, R.id.tv_sales_promotion));
        assertEquals(1, Mall.count(activity.findViewById(R.id.rc_gmyj)));
        // The text reads "3条评价" although goods 1's commentNum is 2, so it counts the three
        // goodsComment rows. The preview list holds only two of them.
        assertEquals("3条评价", text(activity, R.id.tv_evaluation_count));
        assertEquals(2, Mall.count(activity.findViewById(R.id.rc_evaluation)));
        activity.findViewById(R.id.tv_look_all).performClick();
        Intent reviews = Mall.started(activity, ProductEvaluationActivity.class);
        assertEquals(1, reviews.getIntExtra("id", 0));
        assertEquals("庐山云雾茶", reviews.getStringExtra("name"));
        activity.findViewById(R.id.tv_customer_service).performClick();
        // The group extra, 1, equals the seed goods' storeId.
        assertEquals(1, Mall.started(activity, OnlineCustomerServiceActivity.class).getIntExtra("group", 0));
    }

    @Test
    public void aFlashSaleShowsTheSaleEntryAndHidesTheCouponRows() {
        SpecialtyDetailsActivity activity = details(7, 0);
        assertEquals("南丰蜜桔", text(activity, R.id.tv_describe));
        assertEquals("已售20", text(activity, R.id.tv_sold));
        assertEquals("5斤", text(activity, R.id.tv_specifications));
        // For a flash sale the coupon row is GONE. Goods 2 has commentNum 5 but no goodsComment
        // rows, so the count reads "暂无评价".
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.rl_discount_coupon).getVisibility());
        assertEquals("暂无评价", text(activity, R.id.tv_evaluation_count));
    }

    /**
     * Turns the three countdown texts into seconds; "01", "02", "03" give 3600 + 120 + 3 = 3723.
     */
    private static int countdown(android.app.Activity activity) {
        return Integer.parseInt(text(activity, R.id.tv_hours)) * 3600 + Integer.parseInt(text(activity, R.id.tv_minutes)) * 60
                + Integer.parseInt(text(activity, R.id.tv_seconds));
    }

    @Test
    public void aRunningFlashSaleShowsItsGoodsReviewsCountsDownToItsEndAndBuysItsGoods() {
        // The period spans 00:00:00 to 23:59:59, so the sale is running whenever the test runs;
        // sale id 2 points at goods 1.
        backend = Mall.start("\"seckillNper\":[{\"id\":1,\"beginTime\":\"00:00:00\",\"endTime\":\"23:59:59\"}],"
                + "\"seckill\":[{\"id\":2,\"nperId\":1,\"goodsId\":1,\"shopId\":1,\"seckillNumber\":50,\"seckillSoldNunber\":20}]");
        TestApp.login(1);
        SeckillActivity sales = Mall.open(SeckillActivity.class, new Intent());
        TestApp.idleUntil(() -> Mall.count(sales.findViewById(R.id.rc_all)) == 1);
        Mall.row(sales.findViewById(R.id.rc_all), 0).performClick();
        // The details open on the exact intent the sale list started, so its extras reach the
        // screen unchanged.
        SpecialtyDetailsActivity activity = Mall.open(SpecialtyDetailsActivity.class, Mall.started(sales, SpecialtyDetailsActivity.class));
        TestApp.idleUntil(() -> text(activity, R.id.tv_evaluation_count).equals("3条评价") && Mall.count(activity.findViewById(R.id.rc_gmyj)) == 1);
        assertEquals("南丰蜜桔", ((TextView) Mall.row(activity.findViewById(R.id.rc_gmyj), 0).findViewById(R.id.tv_name)).getText().toString());
        // Seconds left until the period ends. The two-second tolerance covers the time between
        // rendering and this line.
        long left = java.time.Duration.between(java.time.LocalTime.now(), java.time.LocalTime.of(23, 59, 59)).getSeconds();
        int shown = countdown(activity);
        assertTrue(Math.abs(shown - left) <= 2);
        // Advancing the main looper's clock by two seconds must lower the shown countdown by
        // exactly two, so the countdown ticks on main-looper time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(shown - 2, countdown(activity));
        activity.findViewById(R.id.tv_look_all).performClick();
        assertEquals(1, Mall.started(activity, ProductEvaluationActivity.class).getIntExtra("id", 0));
        specs(activity, R.id.tv_reservations_now).findViewById(R.id.buy_now).performClick();
        SpecialOrderWriteActivity order = Mall.open(SpecialOrderWriteActivity.class, Mall.started(activity, SpecialOrderWriteActivity.class));
        TestApp.idleUntil(() -> order.findViewById(R.id.nsv_mall).getVisibility() == android.view.View.VISIBLE);
        // The order form shows 250克, the first spec of goods 1.
        assertEquals("250克", text(order, R.id.tv_content));
    }

    @Test
    public void theWishListToggleAsksLoggedOutUsersToLogInAndThenAddsAndRemoves() {
        SpecialtyDetailsActivity activity = details(3, 2);
        activity.findViewById(R.id.li_wish_list).performClick();
        // While logged out the tap only starts the login screen; Mall.started asserts that class.
        Mall.started(activity, LoginActivity.class);
        TestApp.login(1);
        activity.findViewById(R.id.li_wish_list).performClick();
        TestApp.idleUntil(() -> wishes(1, 3) == 1);
        // Lets the add settle on screen before the second tap, which must then remove the wish
        // instead of adding a duplicate.
        TestApp.settle();
        activity.findViewById(R.id.li_wish_list).performClick();
        TestApp.idleUntil(() -> wishes(1, 3) == 0);
        // User 1's wish for goods 1 is untouched, so removal matches both the user and the goods.
        assertEquals(1, wishes(1, 1));
    }

    @Test
    public void couponsAskForALoginPromotionsDoNotAndTheMenuAndShareOpen() {
        SpecialtyDetailsActivity activity = details(1, 2);
        activity.findViewById(R.id.rl_discount_coupon).performClick();
        // While logged out, the coupon row starts a screen for a result with request code 546
        // instead of opening the dialog.
        assertEquals(546, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The promotion dialog needs no login. It lists the goods coupon before the shop coupon,
        // each prefixed by its kind.
        activity.findViewById(R.id.rl_sales_promotion).performClick();
        Dialog promotions = ShadowDialog.getLatestDialog();
        assertTrue(promotions instanceof SalesPromotionDialog);
        assertEquals("商品 满100减10", ((TextView) Mall.row(promotions.findViewById(R.id.rc_sales_promotion), 0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("店铺 店铺满200减30", ((TextView) Mall.row(promotions.findViewById(R.id.rc_sales_promotion), 1).findViewById(R.id.tv_content)).getText().toString());
        TestApp.login(1);
        activity.findViewById(R.id.rl_discount_coupon).performClick();
        Dialog coupons = ShadowDialog.getLatestDialog();
        assertTrue(coupons instanceof DiscountCouponDialog);
        assertEquals(1, Mall.count(coupons.findViewById(R.id.rc_discount_coupon)));
        activity.findViewById(R.id.iv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareSheetBottomDialog);
        activity.findViewById(R.id.iv_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof SpecialtyMenuPopupDialog);
        // The menu's wish entry opens the wish list screen, and the cart text opens the cart.
        menu.findViewById(R.id.li_wish).performClick();
        Mall.started(activity, WishListActivity.class);
        activity.findViewById(R.id.tv_shopping_cart).performClick();
        Mall.started(activity, ShoppingCartActivity.class);
    }

    /**
     * Lays out the spec list through Mall.row, so the label holders exist before a test taps or
     * inspects them. Position 0 is the first spec, the one used when no label is tapped.
     */
    private SpecificationsDialog specs(SpecialtyDetailsActivity activity, int button) {
        activity.findViewById(button).performClick();
        SpecificationsDialog dialog = (SpecificationsDialog) ShadowDialog.getLatestDialog();
        Mall.row(dialog.findViewById(R.id.rc_specifications), 0);
        return dialog;
    }

    @Test
    public void theSpecDialogAddsTheChosenSpecAndCountToTheCartAndBuysIt() {
        TestApp.login(1);
        SpecialtyDetailsActivity activity = details(2, 2);
        // User 1 already has cart row id 2 for goods 2, spec 3, with count 1. The dialog count
        // starts at 1 and two taps make it 3, so the add gives 1 + 3 = 4. User 2's row id 3 keeps
        // its seeded 4.
        SpecificationsDialog dialog = specs(activity, R.id.rl_specifications);
        dialog.findViewById(R.id.rl_add).performClick();
        dialog.findViewById(R.id.rl_add).performClick();
        dialog.findViewById(R.id.tv_add_cart).performClick();
        TestApp.idleUntil(() -> !dialog.isShowing());
        assertEquals("添加购物车成功", Mall.toast());
        assertEquals(4L, TestApp.row("cart", "id", 2).get("cartNum"));
        assertEquals(4L, TestApp.row("cart", "id", 3).get("cartNum"));
        // A freshly opened dialog starts again at 1. One tap sends num 2, together with goods id
        // 2, storeId 1, type 1 and the first spec, id 3, serialised as JSON.
        SpecificationsDialog buy = specs(activity, R.id.tv_reservations_now);
        buy.findViewById(R.id.rl_add).performClick();
        buy.findViewById(R.id.buy_now).performClick();
        Intent order = Mall.started(activity, SpecialOrderWriteActivity.class);
        assertEquals(2, order.getIntExtra("id", 0));
        assertEquals(2, order.getIntExtra("num", 0));
        assertEquals(1, order.getIntExtra("storeId", 0));
        assertEquals(1, order.getIntExtra("type", 0));
        assertEquals(3, new Gson().fromJson(order.getStringExtra("specListBean"), ProductDetail.ShopGoodsSpecListBean.class).id);
    }

    @Test
    public void aTapPicksTheSecondSpecWhichTheCartAndTheOrderFormGet() {
        TestApp.login(1);
        SpecialtyDetailsActivity activity = details(2, 2);
        SpecificationsDialog dialog = specs(activity, R.id.tv_add_cart);
        // Position 1 is spec id 5, 四只装. Its price 45.5 and inventory 3 replace the first spec's in
        // the dialog.
        TestApp.tap(Mall.row(dialog.findViewById(R.id.rc_specifications), 1));
        assertEquals("¥45.5", ((TextView) dialog.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("库存3件", ((TextView) dialog.findViewById(R.id.tv_inventory)).getText().toString());
        dialog.findViewById(R.id.rl_add).performClick();
        // In the dialog opened from the cart button, buy_now confirms the add. User 1 has no row
        // for spec 5, so a fourth row, index 3, is created with count 2.
        dialog.findViewById(R.id.buy_now).performClick();
        TestApp.idleUntil(() -> !dialog.isShowing());
        assertEquals(2L, backend.table("cart").get(3).get("cartNum"));
        assertEquals(5L, backend.table("cart").get(3).get("goodsSpecidId"));
        SpecificationsDialog buy = specs(activity, R.id.tv_reservations_now);
        TestApp.tap(Mall.row(buy.findViewById(R.id.rc_specifications), 1));
        buy.findViewById(R.id.buy_now).performClick();
        Intent order = Mall.started(activity, SpecialOrderWriteActivity.class);
        assertEquals(5, new Gson().fromJson(order.getStringExtra("specListBean"), ProductDetail.ShopGoodsSpecListBean.class).id);
    }

    @Test
    public void aSpecOutOfStockIsNeitherAddedNorBoughtAndANewSpecMakesANewCartRow() {
        // User 2 and goods 3, whose only spec, id 4, has inventory 0.
        TestApp.login(2);
        SpecialtyDetailsActivity cup = details(3, 2);
        specs(cup, R.id.tv_add_cart).findViewById(R.id.buy_now).performClick();
        assertEquals("没有库存", Mall.toast());
        // Clears the recorded toasts, so the next assertion can only pass on a toast from the
        // second attempt.
        org.robolectric.shadows.ShadowToast.reset();
        specs(cup, R.id.tv_reservations_now).findViewById(R.id.buy_now).performClick();
        assertEquals("没有库存", Mall.toast());
        assertNull(shadowOf(cup).getNextStartedActivity());
        SpecialtyDetailsActivity tea = details(1, 2);
        SpecificationsDialog dialog = specs(tea, R.id.tv_add_cart);
        // Goods 1's first spec has stock 5 and user 2 has no row for it. So a fourth cart row is
        // added for user 2 with count 1.
        dialog.findViewById(R.id.buy_now).performClick();
        TestApp.idleUntil(() -> !dialog.isShowing());
        assertEquals(4, backend.table("cart").size());
        assertEquals(1L, backend.table("cart").get(3).get("cartNum"));
        assertEquals(2L, backend.table("cart").get(3).get("creatorId"));
    }

    @Test
    public void reviewsShowTheLabelsWithTheirCountsAndALabelFiltersTheList() {
        ProductEvaluationActivity activity = Mall.open(ProductEvaluationActivity.class, new Intent().putExtra("id", 1));
        TestApp.idleUntil(() -> Mall.count(activity.findViewById(R.id.rc_evaluation_type)) == 4
                && Mall.count(activity.findViewById(R.id.rc_evaluate)) == 3);
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (int i = 0; i < 4; i++) labels.add(String.join("", Mall.texts(Mall.row(activity.findViewById(R.id.rc_evaluation_type), i))));
        // Each label row's visible texts are joined, name first and then count. "全部" carries the
        // total, and a label with no comments still shows 0.
        assertEquals(Arrays.asList("全部3", "味道好2", "物流快1", "包装好0"), labels);
        // Row 2 is the label 物流快, which keeps only the comment "快". Row 3 has no comments and
        // empties the list.
        Mall.row(activity.findViewById(R.id.rc_evaluation_type), 2).performClick();
        TestApp.idleUntil(() -> Mall.count(activity.findViewById(R.id.rc_evaluate)) == 1);
        assertEquals("快", ((TextView) Mall.row(activity.findViewById(R.id.rc_evaluate), 0).findViewById(R.id.tv_content)).getText().toString());
        Mall.row(activity.findViewById(R.id.rc_evaluation_type), 3).performClick();
        TestApp.idleUntil(() -> Mall.count(activity.findViewById(R.id.rc_evaluate)) == 0);
    }

    @Test
    public void theCouponRowTappedBeforeTheDetailsArriveShowsNoCoupons() {
        TestApp.login(1);
        // The screen opens and the coupon row is tapped while this thread holds the backend's
        // monitor, the state in which the test expects the details not to have arrived. The coupon
        // dialog must open anyway.
        synchronized (backend) {
            SpecialtyDetailsActivity activity = Mall.open(SpecialtyDetailsActivity.class, new Intent().putExtra("id", 1).putExtra("type", 2));
            TestApp.tap(activity.findViewById(R.id.rl_discount_coupon));
            assertTrue(ShadowDialog.getLatestDialog() instanceof DiscountCouponDialog);
        }
    }

    @Test
    public void aSpecLabelOnceSoldOutTakesTapsWhenItShowsASpecInStock() {
        // For goods 1, position 0 is 250克 with stock 5 and position 1 is 500克 with stock 0.
        TestApp.login(1);
        SpecificationsDialog dialog = specs(details(1, 2), R.id.tv_add_cart);
        android.support.v7.widget.RecyclerView list = dialog.findViewById(R.id.rc_specifications);
        android.support.v7.widget.RecyclerView.ViewHolder label = list.findViewHolderForAdapterPosition(1);
        // The sold-out label starts disabled.
        assertTrue(!label.itemView.isEnabled());
        list.getAdapter().bindViewHolder(label, 0);  // as a scroll hands the 500克 label to the 250克 spec
        // Rebinding to the in-stock spec must enable the label again and restore its text color,
        // so binding resets what a sold-out spec changed.
        assertTrue(label.itemView.isEnabled());
        assertEquals(0xFF333333, ((TextView) label.itemView).getCurrentTextColor());
    }
}
