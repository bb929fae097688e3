/*
 * Tests the coupon flow across the goods page's coupon dialog, the my-coupons list and the buy-now
 * order form, all against the seeded backend. couponDialog opens goods 1 and waits for its three
 * coupons; claim taps a row and waits for both its new button text and a toast. The first test
 * chains claiming, listing and use on an order; the others check reused list rows and the refusal
 * paths.
 */
package com.telvefen.qy.ordering;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.CouponsActivity;
import com.telvefen.qy.activity.LoginActivity;
import com.telvefen.qy.activity.MainActivity;
import com.telvefen.qy.activity.SpecialOrderWriteActivity;
import com.telvefen.qy.activity.SpecialtyDetailsActivity;
import com.telvefen.qy.backend.Backend;
import com.telvefen.qy.utils.SerializationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.telvefen.qy.ordering.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coupons: claimed on the goods page, listed in my coupons, taken off an order of their store. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {
    /** The goods page's coupon dialog list (the coupons of goods 1: 满30减5, 满100减20, the ended 满10减8). */
    private RecyclerView couponDialog() {
        // Waits for the sold text so the goods page has loaded before its coupon dialog is opened.
        SpecialtyDetailsActivity goods = Robolectric.buildActivity(SpecialtyDetailsActivity.class,
                new Intent(TestApp.context(), SpecialtyDetailsActivity.class).putExtra("id", 1).putExtra("type", 2)).setup().get();
        TestApp.idleUntil(() -> text(goods, R.id.tv_sold).length() > 0);
        goods.findViewById(R.id.rl_discount_coupon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rc_discount_coupon);
        TestApp.idleUntil(() -> Shop.count(list) == 3);
        return list;
    }

    /**
     * Taps a coupon and waits until its button reads shown and some toast has appeared; callers
     * then check the toast text. For the ended coupon, shown is 可领取, meaning the button must not
     * change.
     */
    private void claim(RecyclerView list, int position, String shown) {
        Shop.row(list, position).performClick();
        TestApp.idleUntil(() -> text(Shop.row(list, position), R.id.tv_use).equals(shown) && ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void aClaimedCouponIsListedAndTakenOffAnOrderOfItsStoreOverItsThreshold() {
        Shop.start();
        RecyclerView offered = couponDialog();
        assertEquals("可领取", text(Shop.row(offered, 0), R.id.tv_use));
        claim(offered, 0, "已领取");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        claim(offered, 1, "已领取");
        // A claim stores a userCoupon row for the logged-in user 1.
        assertEquals(1L, TestApp.row("userCoupon", "shopCouponId", 1).get("userId"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup rows = main.findViewById(R.id.li_menu);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("我的优惠券".equals(((TextView) rows.getChildAt(i)).getText().toString())) rows.getChildAt(i).performClick();
        }
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView mine = TestApp.list(coupons.findViewById(R.id.rc_coupons));
        // Both claims are listed, with coupon 1 first, showing its amount, its remark as the name
        // and its end date.
        TestApp.idleUntil(() -> Shop.count(mine) == 2);
        assertEquals("￥5", text(Shop.row(mine, 0), R.id.tv_price));
        assertEquals("满30减5", text(Shop.row(mine, 0), R.id.tv_name));
        assertEquals("将于 2099-12-31 过期", text(Shop.row(mine, 0), R.id.tv_effective));

        // two of goods 1 (39.80, freight 6): 满30减5 applies, 满100减20 does not reach its threshold
        SpecialOrderWriteActivity form = Shop.buyNow();
        // Goods 1 costs 39.80 plus 6 freight, which is 45.80; 满30减5 takes 5 off, giving 40.80, and
        // 满100减20 stays under its threshold.
        assertEquals("优惠5.0元", text(form, R.id.tv_preferential));
        assertEquals("¥40.80", text(form, R.id.tv_price_total));
        form.findViewById(R.id.tv_pay).performClick();
        TestApp.idleUntil(form::isFinishing);
        Intent pay = shadowOf(form).getNextStartedActivity();
        // The pay screen gets "40.8", the stored order's realTotalMoney matches, and coupon 1's
        // claim is marked used (isUse 1).
        assertEquals("40.8", pay.getStringExtra("price"));
        Map<String, Object> order = TestApp.row("shopOrder", "id", pay.getIntExtra("id", 0));
        assertEquals(40.8, ((Number) order.get("realTotalMoney")).doubleValue(), 0.001);
        assertEquals(1L, TestApp.row("userCoupon", "shopCouponId", 1).get("isUse"));
    }

    @Test
    public void myCouponsShowEachCouponsOwnNameAndStateWhileTheRowsAreReused() {
        // four claims of the ended 满10减8, then six of a running coupon without a remark
        StringBuilder claims = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            claims.append(i == 1 ? "" : ",").append("{\"id\":").append(i).append(",\"userId\":1,\"shopCouponId\":").append(i <= 4 ? 3 : 4)
                    .append(",\"waiverAmount\":").append(i <= 4 ? 8 : 3).append(",\"isUse\":0}");
        }
        // Coupon 4 is put at the front of the coupon array, with an empty remark and a zero
        // threshold, so its rows show an empty name.
        TestApp.start(Shop.SEED.replace("\"goods\":[", "\"userCoupon\":[" + claims + "],\"goods\":[").replace("\"coupon\":[", "\"coupon\":[{\"id\":4,"
                + "\"goodsId\":2,\"shopId\":1,\"couponMoney\":3,\"couponFullMoney\":0,\"remarks\":\"\",\"beginDate\":\"2026-12-01\",\"endDate\":\"2099-12-31\"},"));
        TestApp.login(1);
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        RecyclerView mine = TestApp.list(coupons.findViewById(R.id.rc_coupons));
        // Rows 4 to 9 must show coupon 4's own values and colours. A RecyclerView may rebind a
        // view that showed an ended 满10减8 row, so any text or colour left over from 已过期 would show
        // up here.
        TestApp.idleUntil(() -> Shop.count(mine) == 10);
        assertEquals("已过期", text(Shop.row(mine, 0), R.id.tv_effective));
        for (int i = 4; i < 10; i++) {
            View row = Shop.row(mine, i);
            assertEquals("￥3", text(row, R.id.tv_price));
            assertEquals("", text(row, R.id.tv_name));
            assertEquals("将于 2099-12-31 过期", text(row, R.id.tv_effective));
            assertEquals("去使用", text(row, R.id.tv_use));
            assertEquals(ContextCompat.getColor(coupons, R.color.text), ((TextView) row.findViewById(R.id.tv_name)).getCurrentTextColor());
            assertEquals(ContextCompat.getColor(coupons, R.color.text_gray), ((TextView) row.findViewById(R.id.tv_effective)).getCurrentTextColor());
        }
    }

    @Test
    public void anEndedCouponIsNotClaimedAndALoggedOutTapAsksForTheLogin() {
        Backend backend = Shop.start();
        RecyclerView offered = couponDialog();
        // Row 2 is the ended coupon: its button stays 可领取 and the toast reports it expired.
        claim(offered, 2, "可领取");
        assertEquals("优惠券已过期", ShadowToast.getTextOfLatestToast());
        // With the user info cleared, a tap starts LoginActivity from the application context, so
        // the application's shadow records it. No claim may be stored.
        SerializationUtils.setUserInfo(TestApp.context(), null);
        Shop.row(offered, 0).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        TestApp.settle();
        assertTrue(backend.table("userCoupon").isEmpty());
    }
}
