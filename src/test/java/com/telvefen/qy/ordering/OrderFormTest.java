/*
 * Drives the order form screen through Robolectric against the seeded test backend. It covers both
 * entry paths: buy now for one goods, and a list of cart ids. The tests check the shown sums and
 * the address picked. They follow a placed order into the backend's shopOrder and cart tables, and
 * check the failures that close the form or keep it open. The open and placed helpers fix the call
 * order each test relies on: build, wait for the form to load, tap pay, wait for the form to
 * finish, then read the started pay screen.
 */
package com.telvefen.qy.ordering;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.PayActivity;
import com.telvefen.qy.activity.ShippingAddressActivity;
import com.telvefen.qy.activity.SpecialOrderWriteActivity;
import com.telvefen.qy.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.telvefen.qy.ordering.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the order form from buy now and from the cart. */
@RunWith(RobolectricTestRunner.class)
public class OrderFormTest {
    /**
     * Builds the form from the given intent through its whole lifecycle. It then waits until the
     * nsv_mall view turns visible, which the tests take as the form having loaded its goods and
     * address. Shop.buyNow does the same for the buy-now intent.
     */
    private SpecialOrderWriteActivity open(Intent intent) {
        SpecialOrderWriteActivity form = Robolectric.buildActivity(SpecialOrderWriteActivity.class, intent).setup().get();
        TestApp.idleUntil(() -> form.findViewById(R.id.nsv_mall).getVisibility() == View.VISIBLE);
        return form;
    }

    /**
     * Taps pay and waits for the form to finish before reading the next started activity, so the
     * pay intent exists when it is read. The caller gets that intent to check its price and id
     * extras.
     */
    private Intent placed(Activity form) {
        form.findViewById(R.id.tv_pay).performClick();
        TestApp.idleUntil(form::isFinishing);
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        return pay;
    }

    @Test
    public void buyNowShowsTheSumsAndTheCountChangesTheTotalThatIsOrdered() {
        Shop.start();
        SpecialOrderWriteActivity form = Shop.buyNow();
        // 2 x 19.9 = 39.80 for the goods, and goods 1 carries 6 freight, so the total is 45.80.
        assertEquals("¥39.80", text(form, R.id.tv_price));
        assertEquals("¥6.00", text(form, R.id.tv_freight));
        assertEquals("¥45.80", text(form, R.id.tv_price_total));
        assertEquals("小鱼", text(form, R.id.tv_name));
        // One tap on add takes the count from 2 to 3, so the total becomes 3 x 19.9 + 6 = 65.70.
        form.findViewById(R.id.rl_add).performClick();
        assertEquals("3", text(form, R.id.tv_count));
        assertEquals("¥65.70", text(form, R.id.tv_price_total));
        // Minus then add brings the count back to 3, so the order below is placed at 65.70.
        form.findViewById(R.id.rl_minus).performClick();
        form.findViewById(R.id.rl_add).performClick();

        Intent pay = placed(form);
        // The price extra is a plain number string, 65.7, not the two-decimal ¥ text on screen.
        assertEquals("65.7", pay.getStringExtra("price"));
        Map<String, Object> order = TestApp.row("shopOrder", "id", pay.getIntExtra("id", 0));
        // The new order is held with status -2, the status PayTest treats as unpaid, for user 1.
        // It goes to user 1's default address, whose area path, area and street are joined with
        // spaces.
        assertEquals(-2L, order.get("orderStatus"));
        assertEquals(1L, order.get("creatorId"));
        assertEquals("杭州 西湖区 文三路 1 号", order.get("consigneeAddress"));
    }

    @Test
    public void cartFormListsTheCartsAndOrdersThemToThePickedAddress() {
        // goods 2 at a fractional group price and freight (it ships free: the sums stay)
        Backend backend = TestApp.start(Shop.SEED.replace("\"mailPrice\":8,", "\"groupPrice\":9.9,\"mailPrice\":8.5,"));
        TestApp.login(1);
        // Type 0 opens the form on cart rows; ids is a comma-terminated list of cart ids, here
        // carts 3 and 7 of user 1.
        SpecialOrderWriteActivity form = open(new Intent(TestApp.context(), SpecialOrderWriteActivity.class)
                .putExtra("type", 0).putExtra("ids", "3,7,"));
        assertEquals("共2件", text(form, R.id.tv_goods_count));
        assertEquals(2, Shop.count(TestApp.list(form.findViewById(R.id.li_commodity_list_2))));
        // 2 x 19.9 + 58, freight only for the goods that does not ship free
        assertEquals("¥97.80", text(form, R.id.tv_price));
        // 97.80 plus the 6 freight of goods 1 gives 103.80.
        assertEquals("¥103.80", text(form, R.id.tv_price_total));

        // Tapping the address row starts ShippingAddressActivity in pick mode (type 1), and the
        // picked address comes back as JSON in the address extra.
        form.findViewById(R.id.rl_shipping_address).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(ShippingAddressActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("type", 0));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address",
                "{\"id\":2,\"consigneeName\":\"阿山\",\"consigneePhone\":\"13800000003\",\"areaIdPath\":\"杭州\",\"areaId\":\"上城区\",\"address\":\"解放路 8 号\"}"));
        assertEquals("阿山", text(form, R.id.tv_name));

        Intent pay = placed(form);
        assertEquals("103.8", pay.getStringExtra("price"));
        assertEquals("阿山", TestApp.row("shopOrder", "id", pay.getIntExtra("id", 0)).get("consigneeName"));
        // Placing the order deletes both ordered carts, leaving only cart 9 of user 2.
        assertNull(TestApp.row("cart", "id", 3));
        assertNull(TestApp.row("cart", "id", 7));
        assertEquals(1, backend.table("cart").size());
    }

    @Test
    public void aLostConnectionOnBuyNowIsShownAndClosesTheForm() throws Exception {
        Backend backend = Shop.start();
        SpecialOrderWriteActivity form;
        // The form is built and the insert call is cut while this test holds the backend's
        // monitor, so backend code synchronized on the same object cannot serve that call before
        // the cut is in place.
        synchronized (backend) {
            form = Robolectric.buildActivity(SpecialOrderWriteActivity.class, Shop.buyNowIntent()).setup().get();
            TestApp.cut("insertSingleShopOrderGoods");
        }
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("连接断开", ShadowToast.getTextOfLatestToast());
        // After the toast the form finishes instead of staying open on a half-made order.
        assertTrue(form.isFinishing());
    }

    @Test
    public void aCartFormForCartsThatAreGoneSaysSoAndCloses() {
        Shop.start();
        // Cart 99 is not in the seed, so the form has no goods to list and closes with its toast.
        SpecialOrderWriteActivity form = Robolectric.buildActivity(SpecialOrderWriteActivity.class,
                new Intent(TestApp.context(), SpecialOrderWriteActivity.class).putExtra("type", 0).putExtra("ids", "99,")).setup().get();
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void withoutAnAddressTheOrderIsRefusedWithItsMessage() {
        Backend backend = Shop.start();
        TestApp.login(2);
        // User 2 is logged in and every address is removed, so the form has no address to order
        // to.
        backend.table("shopAddress").clear();
        SpecialOrderWriteActivity form = Shop.buyNow();
        form.findViewById(R.id.tv_pay).performClick();
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The seed holds 9 orders; still 9 means the refused tap inserted nothing.
        assertEquals(9, backend.table("shopOrder").size());
    }
}
