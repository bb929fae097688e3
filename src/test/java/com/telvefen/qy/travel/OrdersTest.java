/*
 * Drives the ticket order list screen, HotelOrderDetailsActivity, under Robolectric against a
 * backend reseeded before every test. Each test then checks both the rows on screen and the
 * scenicOrder rows the backend keeps. The orders helper logs a user in, builds the screen, waits
 * for a row count and stores the activity in page, and later intent and row lookups read it from
 * there. confirm and ask open a row's left-button dialog, and status reads an order's orderStatus
 * straight from the backend. Two tests start a second action inside a block synchronized on the
 * backend, so two requests overlap, and then check that each answer changes only its own order.
 */
package com.telvefen.qy.travel;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.PayActivity;
import com.telvefen.qy.activity.ScenicSpotDetailsActivity;
import com.telvefen.qy.activity.fragment.HotelOrderDetailsActivity;
import com.telvefen.qy.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.telvefen.qy.travel.Travel.rows;
import static com.telvefen.qy.travel.Travel.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The ticket orders: the list, cancel, pay, refund, and an order's details with its QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class OrdersTest {
    /**
     * Replaced on every orders call; helpers and assertions read the latest list screen from here,
     * so orders must run before anything uses page.
     */
    private HotelOrderDetailsActivity page;
    /**
     * Kept from seed only so tests can synchronize on it while they start overlapping requests.
     */
    private Backend backend;

    @Before
    public void seed() {
        // Empty extras keep the default data: user 1's list shows unpaid order 2 first and order
        // 1, waiting for use, second, as the first test's pay and details intents confirm.
        backend = TestApp.start(Travel.seed("", ""));
    }

    /** The orders page of the user, once it shows this many rows. */
    private List<View> orders(int user, int shown) {
        // Log in before building the screen; the logged-out case in the empty-view test shows that
        // a screen built with no user lists nothing.
        TestApp.login(user);
        page = Robolectric.buildActivity(HotelOrderDetailsActivity.class).setup().get();
        // The list fills asynchronously, so this waits on the count. With shown = 0 the condition
        // can already hold before any reply arrives, which is why the empty-view test waits again
        // on the empty view.
        TestApp.idleUntil(() -> rows(page.findViewById(R.id.rc_all)).size() == shown);
        // Rows are read after the wait, so they are the views at that moment; a test must read
        // them again once the list has changed.
        return rows(page.findViewById(R.id.rc_all));
    }

    /**
     * Clicks the row's left button with performClick and takes the newest dialog, asserting its
     * question so the test fails at once if the row opened some other confirm.
     */
    private static Dialog confirm(View row, String question) {
        row.findViewById(R.id.tv_additional_evaluation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, text(dialog.getWindow().getDecorView(), R.id.tv_content));
        return dialog;
    }

    /** The confirm dialog of a row's left button, tapped. */
    private static Dialog ask(View row) {
        // Taps through TestApp.tap and checks no question, so it serves rows whose dialog text
        // differs, such as the delete confirm.
        TestApp.tap(row.findViewById(R.id.tv_additional_evaluation));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the stored order rather than the screen; numbers come back as Long, which is why
     * expectations are written 2L, since an Integer would not be equal.
     */
    private static Object status(int order) {
        return TestApp.row("scenicOrder", "id", order).get("orderStatus");
    }

    @Test
    public void listsTheUsersOrdersPaysAndCancelsAnUnpaidOneAfterTheConfirmDialog() {
        List<View> rows = orders(1, 2);
        assertEquals("等待买家付款", text(rows.get(0), R.id.tv_type));
        assertEquals("庐山", text(rows.get(0), R.id.tv_name));
        assertEquals("等待买家使用", text(rows.get(1), R.id.tv_type));
        assertEquals("2张", text(rows.get(1), R.id.tv_count));

        // On an unpaid row the right button pays: PayActivity gets the order id 2, type 1 and the
        // price as the string 160.0.
        rows.get(0).findViewById(R.id.tv_red).performClick();
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2, pay.getIntExtra("id", 0));
        assertEquals(1, pay.getIntExtra("type", 0));
        assertEquals("160.0", pay.getStringExtra("price"));

        // Confirming the cancel moves order 2 to status 2 and drops it from the list, so the
        // single row left is order 1.
        confirm(rows.get(0), "确定取消订单?").findViewById(R.id.tv_submit).performClick();
        TestApp.idleUntil(() -> rows(page.findViewById(R.id.rc_all)).size() == 1);
        assertEquals(2L, status(2));
        assertEquals("等待买家使用", text(rows(page.findViewById(R.id.rc_all)).get(0), R.id.tv_type));
    }

    @Test
    public void refundsAnOrderWaitingForUseAndShowsTheAnswer() {
        // The left button of the row waiting for use is the refund; the toast is the sign the
        // answer arrived, and after it the order must hold status 5 and refund 1.
        confirm(orders(1, 2).get(1), "确认退款？").findViewById(R.id.tv_submit).performClick();
        TestApp.idleUntil(() -> "退款申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5L, status(1));
        assertEquals(1L, TestApp.row("scenicOrder", "id", 1).get("refund"));
    }

    @Test
    public void anOrdersDetailsShowItAndItsQrCode() throws Exception {
        // On a row waiting for use the same right button opens the details, with id 1, instead of
        // paying.
        orders(1, 2).get(1).findViewById(R.id.tv_red).performClick();
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(1, details.getIntExtra("id", 0));
        // Built from the captured intent, so the details screen receives exactly the extras the
        // list sent.
        ScenicSpotDetailsActivity order = Robolectric.buildActivity(ScenicSpotDetailsActivity.class, details).setup().get();
        View root = order.getWindow().getDecorView();
        // The details load asynchronously; the serial number appearing marks the end of the load.
        TestApp.idleUntil(() -> "QY001".equals(text(root, R.id.tv_serial_number)));
        assertEquals("游客：Ann", text(root, R.id.tv_18));
        assertEquals("×2张", text(root, R.id.tv_count));
        assertEquals("128.0", text(root, R.id.tv_price_total));

        // The QR code is checked by content: the bitmap's ARGB pixels go through ZXing's luminance
        // source and binarizer and are decoded, so an image that merely exists is not enough.
        Bitmap code = ((BitmapDrawable) ((ImageView) order.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        // One int per pixel; getPixels fills them row by row with a stride equal to the width.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals("QY001", new QRCodeReader().decode(image).getText());

        // The copy button must put the serial number on the clipboard as the first item of the
        // primary clip.
        order.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) order.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("QY001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aDismissedConfirmLeavesTheOrderAndARefusedRefundShowsWhy() {
        List<View> rows = orders(1, 2);
        // The dialog's cancel button sends nothing: order 2 keeps status 1 and both rows stay on
        // screen.
        confirm(rows.get(0), "确定取消订单?").findViewById(R.id.tv_cancel).performClick();
        // Lets any pending work finish, so a request sent by mistake would already show in the
        // stored status.
        TestApp.settle();
        assertEquals(1L, status(2));
        assertEquals(2, rows(page.findViewById(R.id.rc_all)).size());

        // the order was refunded elsewhere since the list was shown
        TestApp.row("scenicOrder", "id", 1).put("orderStatus", 5L);
        // The row still shows the refund question, but the stored status is already 5, so the
        // backend refuses. refund must stay unset, and getOrDefault covers a column that was never
        // written.
        confirm(rows.get(1), "确认退款？").findViewById(R.id.tv_submit).performClick();
        TestApp.idleUntil(() -> "该订单不能退款".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5L, status(1));
        assertEquals(0L, TestApp.row("scenicOrder", "id", 1).getOrDefault("refund", 0L));
    }

    @Test
    public void withNoOrdersOrNoUserTheListShowsItsEmptyView() {
        // Status 6 is what a confirmed delete leaves, as the delete test below shows; with order 4
        // at 6, user 2's list must come up empty.
        TestApp.row("scenicOrder", "id", 4).put("orderStatus", 6L);
        orders(2, 0);
        TestApp.idleUntil(() -> page.findViewById(R.id.li_all_empty).getVisibility() == View.VISIBLE);

        // After a restart with no login, the empty view must be visible right after setup, without
        // waiting for a reply.
        TestApp.start(Travel.seed("", ""));
        HotelOrderDetailsActivity loggedOut = Robolectric.buildActivity(HotelOrderDetailsActivity.class).setup().get();
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.li_all_empty).getVisibility());
    }

    @Test
    public void aDeleteConfirmedWhileACancelIsAnsweredRemovesItsOwnOrder() {
        // At status 3, order 1's left button deletes; the test ends with it at status 6.
        TestApp.row("scenicOrder", "id", 1).put("orderStatus", 3L);
        List<View> rows = orders(1, 2);
        Dialog delete;
        // Row 0's cancel is submitted and row 1's delete dialog is opened while the cancel is
        // still pending; the cancel then removes row 0, so the surviving view moves up.
        synchronized (backend) {
            TestApp.tap(ask(rows.get(0)).findViewById(R.id.tv_submit));
            delete = ask(rows.get(1));
        }
        TestApp.idleUntil(() -> rows(page.findViewById(R.id.rc_all)).size() == 1);
        // Confirmed after the list shrank, the delete must still reach order 1 (status 6), while
        // order 2 keeps the cancel's status 2.
        TestApp.tap(delete.findViewById(R.id.tv_submit));
        TestApp.idleUntil(() -> rows(page.findViewById(R.id.rc_all)).isEmpty());
        assertEquals(2L, status(2));
        assertEquals(6L, status(1));
    }

    @Test
    public void rowsMovedUpByACancelKeepNoButtonOrActionOfTheRowTheyShowedBefore() {
        // Order 4 is handed to user 1, and orders 3 and 2 are moved to other statuses, so the list
        // holds four rows of four different kinds.
        TestApp.row("scenicOrder", "id", 4).put("creatorId", 1L);
        TestApp.row("scenicOrder", "id", 3).put("orderStatus", 3L);
        TestApp.row("scenicOrder", "id", 2).put("orderStatus", 5L);
        // unpaid 4, placed 3, refunding 2, waiting for use 1
        TestApp.tap(ask(orders(1, 4).get(0)).findViewById(R.id.tv_submit));
        TestApp.idleUntil(() -> rows(page.findViewById(R.id.rc_all)).size() == 3);
        List<View> rows = rows(page.findViewById(R.id.rc_all));
        // The placed order's right button is labelled 评价, and tapping it must start no activity
        // left over from the unpaid row.
        assertEquals("评价", text(rows.get(0), R.id.tv_red));
        TestApp.tap(rows.get(0).findViewById(R.id.tv_red));
        assertNull(shadowOf(page).getNextStartedActivity());
        // The refunding row shows no type text, not the text of the row that sat there before.
        assertEquals("", text(rows.get(1), R.id.tv_type));
        // The row waiting for use, now last, must still ask the refund question.
        assertEquals("确认退款？", text(ask(rows.get(2)).getWindow().getDecorView(), R.id.tv_content));
    }
}
