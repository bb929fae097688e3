/*
 * Runs the wish list, flash sale, points goods, news flash and cart screens under Robolectric.
 * Each test starts its own backend through Mall.start, and the flash sale tests pass extra
 * seckillNper and seckill rows as JSON text. Tests act on the views, wait with TestApp.idleUntil
 * for lists to fill, and check both what is shown and what is left in the backend tables, through
 * wishes and TestApp.row. Some steps run within a lock on the backend and end by requiring
 * TestApp.crashes to be empty.
 */
package com.telvefen.qy.mall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.IntegralOrderFillingActivity;
import com.telvefen.qy.activity.NewsFlashActivity;
import com.telvefen.qy.activity.PointForGoodActivity;
import com.telvefen.qy.activity.SeckillActivity;
import com.telvefen.qy.activity.ShoppingCartActivity;
import com.telvefen.qy.activity.SpecialOrderWriteActivity;
import com.telvefen.qy.activity.SpecialtyDetailsActivity;
import com.telvefen.qy.activity.WishListActivity;
import com.telvefen.qy.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 6, 8, 10 and 11: wish list, flash sales, points goods, news flash and the cart. */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {
    /**
     * Set at the start of each test because seeds differ; wishes reads it, so a test must start
     * the backend before counting.
     */
    private Backend backend;

    /**
     * Counts wish rows whose userId equals userId, reading it as any Number so Long rows added
     * here count as well. After one delete in the first test, user 1 has 1 and user 2 still has 1.
     */
    private int wishes(int userId) {
        int n = 0;
        for (Map<String, Object> w : backend.table("wish")) if (((Number) w.get("userId")).intValue() == userId) n++;
        return n;
    }

    /**
     * The id must name a TextView, since the found view is cast to one.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theWishListSelectsAndDeletesTheChosenGoodsOrAll() {
        backend = Mall.start("");
        TestApp.login(1);
        WishListActivity activity = Mall.open(WishListActivity.class, new Intent());
        View list = activity.findViewById(R.id.rc_wish_list);
        // Seeded user 1 has two wishes.
        TestApp.idleUntil(() -> Mall.count(list) == 2);
        activity.findViewById(R.id.tv_management).performClick();
        // Management mode shows the bottom bar holding check-all and delete.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottom).getVisibility());
        Mall.row(list, 0).findViewById(R.id.iv_select_box).performClick();
        activity.findViewById(R.id.tv_delete).performClick();
        TestApp.idleUntil(() -> Mall.count(list) == 1);
        // Deleting the chosen first row removes it from both the list and the wish table, leaving
        // the other one.
        assertEquals(1, wishes(1));
        // The goods text is shown with its markup as it is stored.
        assertEquals("南丰蜜桔 <p>orange</p>", text(Mall.row(list, 0), R.id.tv_content));
        activity.findViewById(R.id.li_check_all).performClick();
        activity.findViewById(R.id.tv_delete).performClick();
        TestApp.idleUntil(() -> Mall.count(list) == 0);
        assertEquals(0, wishes(1));
        // Check-all then delete empties user 1's wishes while user 2's wish stays, so deletion is
        // limited to this user's rows.
        assertEquals(1, wishes(2));
    }

    @Test
    public void anEmptyWishListShowsTheEmptyViewAndDeletingNothingChosenRemovesNothing() {
        backend = Mall.start("");
        TestApp.login(1);
        WishListActivity activity = Mall.open(WishListActivity.class, new Intent());
        TestApp.idleUntil(() -> Mall.count(activity.findViewById(R.id.rc_wish_list)) == 2);
        activity.findViewById(R.id.tv_management).performClick();
        // Delete with nothing chosen must leave both list rows and both table rows.
        activity.findViewById(R.id.tv_delete).performClick();
        TestApp.settle();
        assertEquals(2, Mall.count(activity.findViewById(R.id.rc_wish_list)));
        assertEquals(2, wishes(1));
        // After the table is cleared, a new screen shows li_empty and hides the management button.
        backend.table("wish").clear();
        WishListActivity empty = Mall.open(WishListActivity.class, new Intent());
        TestApp.idleUntil(() -> empty.findViewById(R.id.li_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.tv_management).getVisibility());
    }

    @Test
    public void theWishListTakesTapsBeforeItsPageAndScrollsWhileARefreshIsAsked() throws Exception {
        backend = Mall.start("");
        TestApp.login(1);
        // Adds goods 4 to 9, each wished by user 1; together with the two seeded wishes that makes
        // eight rows.
        for (long id = 4; id <= 9; id++) {
            // Each new goods is a copy of goods 3 with its id replaced, so the seeded row itself
            // keeps id 3.
            Map<String, Object> goods = new java.util.LinkedHashMap<>(TestApp.row("goods", "id", 3));
            goods.put("id", id);
            backend.table("goods").add(goods);
            backend.table("wish").add(new java.util.LinkedHashMap<String, Object>(Map.of("id", id, "userId", 1L, "goodsId", id)));
        }
        WishListActivity activity;
        // The screen is opened and management and delete are tapped within one lock, before the
        // list has been waited on. With nothing chosen, all eight wishes must remain.
        synchronized (backend) {
            activity = Mall.open(WishListActivity.class, new Intent());
            TestApp.tap(activity.findViewById(R.id.tv_management));
            TestApp.tap(activity.findViewById(R.id.tv_delete));
        }
        RecyclerView list = TestApp.list(activity.findViewById(R.id.rc_wish_list));
        TestApp.idleUntil(() -> Mall.count(list) == 8);
        assertEquals(8, wishes(1));
        // A refresh and a scroll run within one lock, and the list must still end at eight rows.
        synchronized (backend) {
            TestApp.pull((SwipeRefreshLayout) list.getParent());
            list.scrollBy(0, 600);
        }
        TestApp.idleUntil(() -> Mall.count(list) == 8);
    }

    @Test
    public void aFailureAfterTheFlashSalesCloseIsNoCrash() {
        // a period time the stand-in cannot read: it drops the connection, and the request fails
        backend = Mall.start("\"seckillNper\":[{\"id\":1,\"beginTime\":\"9:00\",\"endTime\":\"10:00\"}]");
        // The page is built and torn down within one lock, and nothing may be recorded as a crash
        // afterwards.
        synchronized (backend) {
            Robolectric.buildActivity(SeckillActivity.class, new Intent()).setup().pause().stop().destroy();
        }
        TestApp.settle();
        assertEquals("[]", TestApp.crashes.toString());
    }

    @Test
    public void recycledFlashSaleRowsShowTheirOwnSaleAndTheCountdownStopsWithThePage() {
        // All three sales sit in one period covering the whole day, so they count as running
        // whenever the test runs.
        backend = Mall.start("\"seckillNper\":[{\"id\":1,\"beginTime\":\"00:00:00\",\"endTime\":\"23:59:59\"}],"
                + "\"seckill\":[{\"id\":7,\"nperId\":1,\"goodsId\":1,\"seckillNumber\":0,\"seckillSoldNunber\":30},"
                + "{\"id\":8,\"nperId\":1,\"goodsId\":2,\"seckillNumber\":4,\"seckillSoldNunber\":46},"
                + "{\"id\":9,\"nperId\":1,\"goodsId\":3,\"seckillNumber\":27,\"seckillSoldNunber\":3}]");
        // Each inventory equals the sale's seckillNumber plus seckillSoldNunber: 0+30, 4+46 and
        // 27+3.
        TestApp.row("goods", "id", 1).put("inventory", 30L);
        TestApp.row("goods", "id", 2).put("inventory", 50L);
        TestApp.row("goods", "id", 3).put("inventory", 30L);
        ActivityController<SeckillActivity> page = Robolectric.buildActivity(SeckillActivity.class, new Intent()).setup();
        RecyclerView list = TestApp.list(page.get().findViewById(R.id.rc_all));
        TestApp.idleUntil(() -> Mall.count(list) == 3);
        // Row 2 is fetched first, so the three holders are then looked up by position.
        Mall.row(list, 2);
        RecyclerView.ViewHolder soldOut = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder nearlyGone = list.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder onSale = list.findViewHolderForAdapterPosition(2);
        RecyclerView.Adapter adapter = list.getAdapter();
        // each holder bound again to another row, as a scroll recycles it
        adapter.bindViewHolder(onSale, 0);
        assertEquals(Arrays.asList("庐山云雾茶", "还剩0件", "30件抢光了", "¥", "99", ".50", "¥128.0", "已抢30"), Mall.texts(onSale.itemView));
        adapter.bindViewHolder(soldOut, 2);
        // The sold-out holder bound to a sale still on offer must show pb_exp again.
        assertEquals(View.VISIBLE, soldOut.itemView.findViewById(R.id.pb_exp).getVisibility());
        adapter.bindViewHolder(nearlyGone, 2);
        // The holder that showed sale 8, bound to sale 9, must set tv_percent_sold to the #999999
        // colour.
        assertEquals(Color.parseColor("#999999"), ((TextView) nearlyGone.itemView.findViewById(R.id.tv_percent_sold)).getCurrentTextColor());

        TextView seconds = page.get().findViewById(R.id.tv_seconds);
        // Two digits in tv_seconds mean the countdown is running.
        TestApp.idleUntil(() -> seconds.getText().toString().matches("\\d\\d"));
        page.pause().stop().destroy();
        String shown = seconds.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three more seconds of main looper time after destroy must leave the text unchanged, so
        // the countdown stopped with the page.
        assertEquals(shown, seconds.getText().toString());
    }

    @Test
    public void flashSalesListTheRunningAndComingSalesAndOpenTheDetailsInTheirMode() {
        // A second period begins two hours from now, so its sale is listed as coming rather than
        // running. Nanos are dropped so the printed time has no fraction.
        LocalTime soon = LocalTime.now().plusHours(2).withNano(0);
        backend = Mall.start("\"seckillNper\":[{\"id\":1,\"beginTime\":\"00:00:00\",\"endTime\":\"23:59:59\"},"
                + "{\"id\":2,\"beginTime\":\"" + soon + "\",\"endTime\":\"" + soon.plusHours(1) + "\"}],"
                + "\"seckill\":[{\"id\":7,\"nperId\":1,\"goodsId\":2,\"seckillNumber\":50,\"seckillSoldNunber\":20},"
                + "{\"id\":8,\"nperId\":2,\"goodsId\":3,\"seckillNumber\":30}]");
        SeckillActivity activity = Mall.open(SeckillActivity.class, new Intent());
        // Sale 7 is in the running list and sale 8 in the coming list.
        TestApp.idleUntil(() -> Mall.count(activity.findViewById(R.id.rc_all)) == 1
                && Mall.count(activity.findViewById(R.id.rc_have_not_started)) == 1);
        assertEquals("南丰蜜桔", text(Mall.row(activity.findViewById(R.id.rc_all), 0), R.id.tv_name));
        assertEquals("山水瓷杯", text(Mall.row(activity.findViewById(R.id.rc_have_not_started), 0), R.id.tv_name));
        TestApp.idleUntil(() -> text(activity.getWindow().getDecorView(), R.id.tv_hours).matches("\\d\\d"));
        Mall.row(activity.findViewById(R.id.rc_all), 0).performClick();
        Intent running = Mall.started(activity, SpecialtyDetailsActivity.class);
        assertEquals(0, running.getIntExtra("type", -1));
        // A running sale opens the details with type 0 and the sale id 7, not goods id 2.
        assertEquals(7, running.getIntExtra("id", 0));
        // li_have_not_started switches to the coming list, whose sale opens with type 1 and id 8.
        activity.findViewById(R.id.li_have_not_started).performClick();
        Mall.row(activity.findViewById(R.id.rc_have_not_started), 0).performClick();
        Intent coming = Mall.started(activity, SpecialtyDetailsActivity.class);
        assertEquals(1, coming.getIntExtra("type", -1));
        assertEquals(8, coming.getIntExtra("id", 0));
    }

    @Test
    public void pointsGoodsShowTheGoodsAndLeadToThePointsOrderForm() {
        backend = Mall.start("");
        TestApp.login(1);
        // Three extras are passed: id, ids and integral; integral 300 is what the price shows.
        PointForGoodActivity activity = Mall.open(PointForGoodActivity.class,
                new Intent().putExtra("id", 1).putExtra("ids", 9).putExtra("integral", 300));
        assertEquals("300积分", text(activity.getWindow().getDecorView(), R.id.tv_price));
        // The banner's ViewPager is its first child. The wait is on its adapter, which arrives
        // later than the price.
        ViewPager banner = (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner_guide_content)).getChildAt(0);
        TestApp.idleUntil(() -> banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount());
        activity.findViewById(R.id.tv_reservations_now).performClick();
        Intent order = Mall.started(activity, IntegralOrderFillingActivity.class);
        // Reserving passes the ids extra (9) on as id, together with the points.
        assertEquals(9, order.getIntExtra("id", 0));
        assertEquals(300, order.getIntExtra("integral", 0));
    }

    @Test
    public void theNewsFlashListsTheArticlesPinnedFirst() {
        backend = Mall.start("");
        NewsFlashActivity activity = Mall.open(NewsFlashActivity.class, new Intent());
        TestApp.idleUntil(() -> Mall.count(activity.findViewById(R.id.rc_new_flash)) == 2);
        // The expected order puts the pinned article first.
        assertEquals("春节开放", text(Mall.row(activity.findViewById(R.id.rc_new_flash), 0), R.id.tv_content));
        assertEquals("新茶上市", text(Mall.row(activity.findViewById(R.id.rc_new_flash), 1), R.id.tv_content));
    }

    @Test
    public void theCartListsTheUsersRowsTotalsTheChosenOnesAndSettlesThem() {
        backend = Mall.start("");
        TestApp.login(1);
        ShoppingCartActivity activity = Mall.open(ShoppingCartActivity.class, new Intent());
        View list = activity.findViewById(R.id.rc_shopping_cart);
        TestApp.idleUntil(() -> Mall.count(list) == 2);
        // Row 0 shows its spec name.
        assertEquals("250克", text(Mall.row(list, 0), R.id.tv_spec_name));
        Mall.row(list, 0).findViewById(R.id.iv_select).performClick();
        // Choosing row 0 totals ￥199.00.
        assertEquals("￥199.00", text(activity.getWindow().getDecorView(), R.id.tv_price_total));
        activity.findViewById(R.id.li_select_all).performClick();
        // Select all adds row 1, so the total becomes ￥238.90, which makes row 1 ￥39.90.
        assertEquals("￥238.90", text(activity.getWindow().getDecorView(), R.id.tv_price_total));
        activity.findViewById(R.id.tv_settlement).performClick();
        Intent order = Mall.started(activity, SpecialOrderWriteActivity.class);
        assertEquals(0, order.getIntExtra("type", -1));
        // Settlement passes type 0 and the chosen cart ids joined by commas with a trailing comma.
        assertEquals("1,2,", order.getStringExtra("ids"));
    }

    @Test
    public void theCartAsksForAChoiceAndDeletesOnlyTheChosenRows() {
        backend = Mall.start("");
        TestApp.login(1);
        ShoppingCartActivity activity = Mall.open(ShoppingCartActivity.class, new Intent());
        View list = activity.findViewById(R.id.rc_shopping_cart);
        TestApp.idleUntil(() -> Mall.count(list) == 2);
        activity.findViewById(R.id.tv_settlement).performClick();
        assertEquals("请选择商品", Mall.toast());
        // With nothing chosen, settlement shows a prompt toast and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Mall.row(list, 1).findViewById(R.id.iv_select).performClick();
        activity.findViewById(R.id.tv_delete).performClick();
        TestApp.idleUntil(() -> Mall.count(list) == 1);
        // Deleting the chosen row leaves nothing chosen, so the total resets to ￥0.00.
        assertEquals("￥0.00", text(activity.getWindow().getDecorView(), R.id.tv_price_total));
        assertNull(TestApp.row("cart", "id", 2));
        // Only cart row 2 is gone; cart rows 1 and 3 stay in the table.
        assertTrue(TestApp.row("cart", "id", 1) != null && TestApp.row("cart", "id", 3) != null);
    }
}
