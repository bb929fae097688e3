/*
 * Runs the pay screen on the seeded order 1, with price 45.8 and status -2, and checks what each
 * pay answer does to that order. PayTask.answerNext queues the Alipay result the next pay call
 * returns. With no answer queued, the call comes back unpaid. A paid answer counts only when its
 * out_trade_no matches the order's orderNo. When it counts, it sets the order to status 0 with the
 * trade number and goes on through MainActivity to the success screen. The backend is kept in a
 * field so a test can cut one of its calls while the screen is waiting.
 */
package com.telvefen.qy.ordering;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.MainActivity;
import com.telvefen.qy.activity.PayActivity;
import com.telvefen.qy.activity.PaymentSuccessActivity;
import com.telvefen.qy.activity.SpecialOrdersActivity;
import com.telvefen.qy.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.telvefen.qy.ordering.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: paying an order by Alipay or WeChat Pay. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /** As the row of an order to pay starts it. */
    private Backend backend;

    /**
     * Starts a fresh backend with user 1, opens the pay screen for order 1, and taps pay. A true
     * flag picks the Alipay row first; with false the screen pays by its default, which the WeChat
     * test reads as WeChat Pay.
     */
    private PayActivity pay(boolean alipay) {
        backend = Shop.start();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent(TestApp.context(), PayActivity.class)
                .putExtra("id", 1).putExtra("name", "山水特产店").putExtra("price", "45.8")).setup().get();
        if (alipay) pay.findViewById(R.id.rl_pay_treasure).performClick();
        pay.findViewById(R.id.tv_pay).performClick();
        return pay;
    }

    /**
     * Builds the Alipay response body that answerNext hands back; only out_trade_no varies, and
     * order 1's orderNo is QY0001.
     */
    private static String answer(String outTradeNo) {
        return "{\"alipay_trade_app_pay_response\":{\"trade_no\":\"2026121422001\",\"out_trade_no\":\"" + outTradeNo + "\"}}";
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStaysToPay() {
        PayActivity pay = pay(true);
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // With no queued answer the pay task returns code 6001, and the screen shows it in the
        // toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("6001"));
        // Lets pending work run out, so the status read below cannot come before a late update.
        TestApp.settle();
        assertEquals(-2L, Shop.status(1));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void aPaidAnswerPaysTheOrderAndTheResultOpensMyOrders() {
        PayTask.answerNext("9000", answer("QY0001"));
        PayActivity pay = pay(true);
        TestApp.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent main = shadowOf(pay).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The paid result goes to MainActivity with type shop. MainActivity then starts
        // PaymentSuccessActivity with the same price.
        assertEquals("shop", main.getStringExtra("type"));
        Map<String, Object> order = TestApp.row("shopOrder", "id", 1);
        assertEquals(0L, order.get("orderStatus"));
        assertEquals("2026121422001", order.get("tradeNo"));

        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent result = shadowOf(home).getNextStartedActivity();
        assertEquals(PaymentSuccessActivity.class.getName(), result.getComponent().getClassName());
        PaymentSuccessActivity success = Robolectric.buildActivity(PaymentSuccessActivity.class, result).setup().get();
        // The price string 45.8 from the intent is shown after the sign as it was passed, not
        // padded to two decimals.
        assertEquals("¥45.8", text(success, R.id.tv_price));
        success.findViewById(R.id.tv_view_order).performClick();
        assertEquals(SpecialOrdersActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPaidAnswerThatCannotReachTheServerSaysSoAndTheNextTapReportsItAgain() throws Exception {
        PayTask.answerNext("9000", answer("QY0001"));
        PayActivity pay = pay(true);
        // the main looper stays idle: the paid answer waits there until the stand-in holds the report
        for (int i = 0; i < 500 && TestApp.row("alipay", "orderId", 1) == null; i++) Thread.sleep(20);
        // The update call is cut while this test holds the backend's monitor, so the paid report
        // that is waiting cannot reach it first.
        synchronized (backend) {
            TestApp.cut("updateByIdOrNo");
        }
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("连接断开", ShadowToast.getTextOfLatestToast());
        assertEquals(-2L, Shop.status(1));
        // The failed report leaves the order unpaid and starts no screen.
        assertNull(shadowOf(pay).getNextStartedActivity());

        // A second tap reports the payment again, and this time it reaches the server.
        TestApp.tap(pay.findViewById(R.id.tv_pay));
        TestApp.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(0L, Shop.status(1));
        // The retry sets the order paid and still leaves one alipay row, not a second one.
        assertEquals(1, backend.table("alipay").size());
    }

    @Test
    public void aPaidAnswerForAnotherTradeLeavesTheOrderUnpaid() {
        // QY0002 is order 2's number, so this paid answer does not match order 1.
        PayTask.answerNext("9000", answer("QY0002"));
        PayActivity pay = pay(true);
        TestApp.idleUntil(() -> TestApp.row("alipay", "orderId", 1) != null);
        TestApp.settle();
        assertEquals(-2L, Shop.status(1));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void weChatPayAsksTheStandInForItsOrderAndPaysNothingItself() {
        PayActivity pay = pay(false);
        // Picking WeChat Pay only writes a wechatPay row for order 1; the order stays at -2 and no
        // screen opens.
        TestApp.idleUntil(() -> TestApp.row("wechatPay", "orderId", 1) != null);
        TestApp.settle();
        assertEquals(-2L, Shop.status(1));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }
}
