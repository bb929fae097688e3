/*
 * Tests the my-orders screen, its six tabs and row actions, and the order details page against
 * user 1's seeded shop orders. The orders field holds the screen built by all() or by a test, and
 * tab() and started() read from it, so one of those must set it first. tab switches the ViewPager
 * and waits until that page's fragment has a view whose list has the expected count. Row actions
 * are clicked, confirmed with Shop.confirm, and checked against stored order status through
 * Shop.status.
 */
package com.telvefen.qy.ordering;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.GoodsCommentsActivity;
import com.telvefen.qy.activity.PayActivity;
import com.telvefen.qy.activity.RefundActivity;
import com.telvefen.qy.activity.RefundScheduleActivity;
import com.telvefen.qy.activity.SpecialOrdersActivity;
import com.telvefen.qy.activity.SpecialtyOrderDetailsActivity;
import com.telvefen.qy.adapter.MyPagerAdapter;
import com.telvefen.qy.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.telvefen.qy.ordering.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: my orders, its six tabs and the row actions; job 5: the order details. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    /**
     * Set in each test before tab or started is called.
     */
    private SpecialOrdersActivity orders;

    /** The list of a tab, once it shows this many orders. */
    private RecyclerView tab(int index, int rows) {
        ViewPager pager = orders.findViewById(R.id.vp_orders);
        pager.setCurrentItem(index);
        TestApp.idleUntil(() -> {
            // The fragment's view stays null until the pager creates that page, so it is checked
            // before counting rows.
            View view = ((MyPagerAdapter) pager.getAdapter()).getItem(index).getView();
            return view != null && Shop.count(TestApp.list(view)) == rows;
        });
        return TestApp.list(((MyPagerAdapter) pager.getAdapter()).getItem(index).getView());
    }

    /** All orders of user 1 but the cancelled and deleted, newest first: 6 (reviewed), 5, 4, 3, 2, 1 (to pay). */
    private RecyclerView all() {
        // Rows run newest first, so row 5 is order 1, which is waiting for payment, and row 0 is
        // order 6.
        Shop.start();
        orders = Robolectric.buildActivity(SpecialOrdersActivity.class).setup().get();
        return tab(0, 6);
    }

    /**
     * Each call takes one recorded start, so two calls in a row return different intents.
     */
    private Intent started() {
        return shadowOf(orders).getNextStartedActivity();
    }

    @Test
    public void sixTabsListTheUsersOrdersByState() {
        all();
        String[] titles = {"全部", "待付款", "待发货", "待收货", "待评价", "退款/售后"};
        // the one order of each state: its label, or for the received one its review button
        String[] shown = {null, "等待买家付款", "等待卖家发货", "等待买家收货", "评价", "已发起退款"};
        TabLayout tabs = orders.findViewById(R.id.tl_orders);
        // Tab 0, the full list, is checked by all(); tabs 1 to 5 each hold one order. The 待评价 tab
        // is checked by its 评价 button, not by a state label.
        for (int i = 1; i < 6; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            View row = Shop.row(tab(i, 1), 0);
            assertEquals(shown[i], text(row, i == 4 ? R.id.tv_right : R.id.tv_type));
        }
    }

    @Test
    public void cancelConfirmAndDeleteChangeTheOrdersAfterTheConfirm() {
        RecyclerView list = all();
        // Cancelling row 5 (order 1) stores −1 and leaves 6,5,4,3,2. Row 3 is then order 3, which
        // the confirm sets to 2, leaving 6,5,4,2. Row 2 is then order 4, whose delete stores −3.
        Shop.row(list, 5).findViewById(R.id.tv_cen).performClick();
        Shop.confirm();
        TestApp.idleUntil(() -> Shop.count(list) == 5);
        assertEquals(-1L, Shop.status(1));

        Shop.row(list, 3).findViewById(R.id.tv_right).performClick();
        Shop.confirm();
        TestApp.idleUntil(() -> Shop.count(list) == 4);
        assertEquals(2L, Shop.status(3));

        Shop.row(list, 2).findViewById(R.id.tv_cen).performClick();
        Shop.confirm();
        TestApp.idleUntil(() -> Shop.count(list) == 3);
        assertEquals(-3L, Shop.status(4));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChangeTheStandInRefusesLeavesTheRowAndTheDialog() {
        RecyclerView list = all();
        // Order 3's stored status is changed under the screen to 3, so the confirm is refused: the
        // row stays, the dialog stays open and the status remains 3.
        TestApp.row("shopOrder", "id", 3).put("orderStatus", 3L);
        Shop.row(list, 3).findViewById(R.id.tv_right).performClick();
        Dialog dialog = Shop.confirm();
        TestApp.settle();
        assertEquals(6, Shop.count(list));
        assertTrue(dialog.isShowing());
        assertEquals(3L, Shop.status(3));
    }

    @Test
    public void rowsOpenPayRefundReviewProgressAndDetails() {
        RecyclerView list = all();
        // Row 5 (order 1) opens payment with its total 45.8, which is 39.80 plus 6 freight. Row 4
        // (order 2) opens refund and its goods row opens details for id 2. Row 2 (order 4) opens
        // the review with its goods names, and row 1 (order 5) opens refund progress.
        Shop.row(list, 5).findViewById(R.id.tv_right).performClick();
        Intent pay = started();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("45.8", pay.getStringExtra("price"));
        assertEquals(1, pay.getIntExtra("id", 0));

        View toShip = Shop.row(list, 4);
        toShip.findViewById(R.id.tv_left).performClick();
        assertEquals(RefundActivity.class.getName(), started().getComponent().getClassName());
        Shop.row(TestApp.list(toShip.findViewById(R.id.rc_content)), 0).performClick();
        Intent details = started();
        assertEquals(SpecialtyOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("id", 0));

        Shop.row(list, 2).findViewById(R.id.tv_right).performClick();
        Intent review = started();
        assertEquals(GoodsCommentsActivity.class.getName(), review.getComponent().getClassName());
        assertTrue(review.getStringExtra("goodsIds").contains("龙井茶"));

        Shop.row(list, 1).findViewById(R.id.tv_right).performClick();
        Intent progress = started();
        assertEquals(RefundScheduleActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals(5, progress.getIntExtra("id", 0));
    }

    @Test
    public void aShippedOrdersRefundOnARecycledRowOpensItsRefundAndChangesNoOtherOrder() {
        StringBuilder toPay = new StringBuilder();
        // Five orders from Shop.order, ids 10 to 14, are spliced in before the seed's last two
        // characters. This relies on the seed ending with the order array's closing "]}".
        for (int id = 10; id < 15; id++) toPay.append(',').append(Shop.order(id, -2, 1));
        TestApp.start(Shop.SEED.substring(0, Shop.SEED.length() - 2) + toPay + "]}");
        TestApp.login(1);
        orders = Robolectric.buildActivity(SpecialOrdersActivity.class).setup().get();
        RecyclerView list = tab(0, 10);
        // With the five new orders first, row 8 is order 3. Its view may be one reused from a
        // to-pay row, yet tv_cen must open refund for order 3 with no dialog and leave every
        // order's status unchanged.
        View shipped = Shop.row(list, 8);
        assertEquals("等待买家收货", text(shipped, R.id.tv_type));
        shipped.findViewById(R.id.tv_cen).performClick();
        Intent refund = started();
        assertEquals(RefundActivity.class.getName(), refund.getComponent().getClassName());
        assertEquals(3, refund.getIntExtra("id", 0));
        assertNull(ShadowDialog.getLatestDialog());
        for (int id = 10; id < 15; id++) assertEquals(-2L, Shop.status(id));
        assertEquals(1L, Shop.status(3));
    }

    @Test
    public void noOrdersShowTheEmptyView() {
        Shop.start();
        TestApp.login(2);
        // User 2's only order, 9, is given status −3, so the list has nothing to show.
        TestApp.row("shopOrder", "id", 9).put("orderStatus", -3L);
        orders = Robolectric.buildActivity(SpecialOrdersActivity.class).setup().get();
        TestApp.idleUntil(() -> orders.findViewById(R.id.li_all_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPullToRefreshWhileRowsShowLetsTheListScrollAndShowsThemAgain() throws Exception {
        RecyclerView list = all();
        SwipeRefreshLayout pull = (SwipeRefreshLayout) list.getParent();
        // Scrolling while the refresh runs must not lose rows: the wait needs all 6 rows back and
        // the refresh ended.
        TestApp.pull(pull);
        list.scrollBy(0, 2000);
        TestApp.idleUntil(() -> Shop.count(list) == 6 && !pull.isRefreshing());
    }

    @Test
    public void repliesThatComeAfterTheScreenHasGoneCrashNoTab() {
        // user 1 has an order in each tab; user 2, with its one order deleted, none (isSuc false)
        for (int user = 1; user <= 2; user++) {
            Backend backend = Shop.start();
            TestApp.login(user);
            TestApp.row("shopOrder", "id", 9).put("orderStatus", -3L);
            // While the test holds the backend's monitor, the screen is built, tabs 2 to 5 are
            // opened and the screen is destroyed, so replies can only come once the screen is
            // gone. TestApp.crashes must stay empty for both users.
            synchronized (backend) {
                ActivityController<SpecialOrdersActivity> screen = Robolectric.buildActivity(SpecialOrdersActivity.class).setup();
                ViewPager pager = screen.get().findViewById(R.id.vp_orders);
                for (int i = 2; i < 6; i++) pager.setCurrentItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                screen.pause().stop().destroy();
            }
            TestApp.settle();
            assertEquals("[]", TestApp.crashes.toString());
        }
    }

    @Test
    public void detailsShowTheStoredOrder() {
        Shop.start();
        // The freight shows deliverMoney as ￥6.5. The wait on the order number makes sure the
        // details have loaded before the other fields are read.
        TestApp.row("shopOrder", "id", 3).put("deliverMoney", 6.5);
        SpecialtyOrderDetailsActivity details = Robolectric.buildActivity(SpecialtyOrderDetailsActivity.class,
                new Intent(TestApp.context(), SpecialtyOrderDetailsActivity.class).putExtra("id", 3)).setup().get();
        TestApp.idleUntil(() -> text(details, R.id.tv_order_number).equals("QY0003"));
        assertEquals("小鱼", text(details, R.id.tv_name));
        assertEquals("杭州 西湖区 文三路 1 号", text(details, R.id.tv_address));
        assertEquals("￥6.5", text(details, R.id.tv_freight));
        assertEquals("￥45.8", text(details, R.id.tv_price));
        assertEquals("卖家已发货", text(details, R.id.tv_state));
        assertEquals(1, Shop.count(TestApp.list(details.findViewById(R.id.rc_content))));
    }
}
