/*
 * Exercises the detail page of scenic 2: its texts and tabs, collecting, sharing, the map, the
 * ticket dialog's calendar and the order form that follows, plus timing cases where replies are
 * held back. The seed adds a collect row for user 2 and three day prices for ticket 2, dated from
 * today so that the dialog's first, second and third months always contain them. open() waits for
 * both ticket rows, and book() opens the dialog from the first ticket. Tests that hold the
 * backend's lock act before replies arrive.
 */
package com.telvefen.qy.travel;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.AttractionsDetails;
import com.telvefen.qy.activity.LoginActivity;
import com.telvefen.qy.activity.OrderToFillInActivity;
import com.telvefen.qy.activity.PayActivity;
import com.telvefen.qy.activity.ShippingAddressActivity;
import com.telvefen.qy.activity.fragment.scenic.TicketFragment;
import com.telvefen.qy.backend.Backend;
import com.telvefen.qy.gson.PreferentialCalendar;
import com.telvefen.qy.utils.CalendarAdapter;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.xiaoshipin.activity.MyMapLocationActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static com.telvefen.qy.travel.Travel.rows;
import static com.telvefen.qy.travel.Travel.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** An attraction's page: details, tabs, collecting, sharing, its place, the ticket dialog and the order form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class AttractionsTest {
    /**
     * Last day of the current month, the final cell of the dialog's first month, priced 50 in the
     * seed.
     */
    private static final LocalDate LAST = LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth());
    /** The 15th of the dialog's second and third months (past the year's end in November and December). */
    private static final LocalDate SECOND = LocalDate.now().plusMonths(1).withDayOfMonth(15);
    /**
     * Priced 66; together with SECOND (70) it checks months beyond the first.
     */
    private static final LocalDate THIRD = LocalDate.now().plusMonths(2).withDayOfMonth(15);

    /**
     * Fresh per test; the timing tests hold its lock.
     */
    private Backend backend;

    @Before
    public void seed() {
        // Travel.seed builds the base; the extra adds user 2's collect row on scenic 2 and day
        // prices for ticketNumId 2 on LAST (50), SECOND (70) and THIRD (66).
        backend = TestApp.start(Travel.seed("", ",\"collect\":[{\"id\":1,\"userId\":2,\"type\":1,\"recnoId\":2}],"
                + "\"priceCalendar\":[{\"id\":1,\"ticketNumId\":2,\"beginTime\":\"" + LAST + "\",\"activePrice\":50},"
                + "{\"id\":2,\"ticketNumId\":2,\"beginTime\":\"" + SECOND + "\",\"activePrice\":70},"
                + "{\"id\":3,\"ticketNumId\":2,\"beginTime\":\"" + THIRD + "\",\"activePrice\":66}]"));
    }

    private static AttractionsDetails open(Intent intent) {
        AttractionsDetails page = Robolectric.buildActivity(AttractionsDetails.class, intent).setup().get();
        // Two ticket rows show that the details have loaded; rows also waits for them to be laid
        // out.
        TestApp.idleUntil(() -> rows(page.findViewById(R.id.rc_ticket)).size() == 2);
        return page;
    }

    private static AttractionsDetails open(int id) {
        return open(details(id));
    }

    private static Intent details(int id) {
        return new Intent(TestApp.context(), AttractionsDetails.class).putExtra("id", id);
    }

    private static Dialog book(AttractionsDetails page) {
        // Always the first ticket's book button; settle lets the click's work finish before the
        // latest dialog is read, which is none when logged out.
        rows(page.findViewById(R.id.rc_ticket)).get(0).findViewById(R.id.tv_book).performClick();
        TestApp.settle();
        return ShadowDialog.getLatestDialog();
    }

    private static int star(AttractionsDetails page) {
        // The resource the star's drawable was made from tells the empty star from the filled one.
        return shadowOf(((ImageView) page.findViewById(R.id.iv_sc)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheAttractionItsTicketsAndTabsAndBookingAsksLoggedOutUsersToLogIn() {
        AttractionsDetails page = open(2);
        View root = page.getWindow().getDecorView();
        assertEquals("三叠泉", text(root, R.id.tv_title));
        assertEquals("08:00-17:00", text(root, R.id.tv_date));
        // The page price 64.0 is also the day price the calendar falls back to in a later test.
        assertEquals("64.0", text(root, R.id.tv_price));
        assertEquals("4.7分", text(root, R.id.tv_score));
        assertEquals("儿童票", text(rows(page.findViewById(R.id.rc_ticket)).get(1), R.id.tv_name));
        assertNotNull(text(page.findViewById(R.id.fm_attraction), "沿石阶下行"));

        // Travel.text with a string finds the view showing that text, here the tab to click.
        text(page.findViewById(R.id.magic_indicator), "购票须知").performClick();
        TestApp.settle();
        // After the switch, the ticket-notes fragment is the only visible one, and every other
        // fragment is hidden.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            assertEquals(fragment instanceof TicketFragment, fragment.isVisible());
        }
        assertNotNull(text(page.findViewById(R.id.fm_attraction), "儿童免票"));

        book(page);
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Logged out, booking asks for login with request code 546, as collecting and book-now do
        // below.
        assertEquals(546, login.requestCode);
    }

    @Test
    public void collectsUncollectsSharesAndOpensThePlace() {
        TestApp.login(1);
        AttractionsDetails page = open(2);
        // User 2 has collected this spot, yet user 1's star starts empty.
        assertEquals(R.mipmap.emptystars, star(page));
        page.findViewById(R.id.iv_sc).performClick();
        TestApp.idleUntil(() -> star(page) == R.mipmap.stars);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(TestApp.row("collect", "userId", 1));
        page.findViewById(R.id.iv_sz_2).performClick();
        TestApp.idleUntil(() -> star(page) == R.mipmap.emptystars);
        // Uncollecting removes only the current user's row; user 2's seeded row stays.
        assertNull(TestApp.row("collect", "userId", 1));
        assertNotNull(TestApp.row("collect", "userId", 2));

        page.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.li_qq).performClick();
        assertEquals(SHARE_MEDIA.QQ, ShareAction.getLast().getPlatform());
        // The shared link carries the user id (1 here, 0 when logged out below), the type scenic,
        // the spot id, the platform, android and the cover's full URL.
        assertEquals(PDJMHttp.fx(1, "scenic", 2, "QQ", "android", PDJMHttp.toUrl("c/2.jpg")), ShareAction.getLast().getMedia().getUrl());

        page.findViewById(R.id.adr_layout).performClick();
        Intent place = shadowOf(page).getNextStartedActivity();
        // The extra and the map's text list the same two numbers in swapped order.
        assertEquals("116.03,29.52", place.getStringExtra("locationCode"));
        MyMapLocationActivity map = Robolectric.buildActivity(MyMapLocationActivity.class, place).setup().get();
        assertNotNull(text(map.findViewById(R.id.map_view), "29.52,116.03"));
    }

    @Test
    public void theTicketDialogPicksADayAndTheOrderFormCreatesTheOrderThenOpensPay() {
        TestApp.login(1);
        AttractionsDetails page = open(2);
        Dialog dialog = book(page);
        // The seed's price for LAST; day cells show it with a ¥ prefix.
        String day = "50.0";
        RecyclerView month = dialog.findViewById(R.id.rc_calendar_detailed_1);
        // cell() is the first month's last position, the cell for LAST; wait until the day prices
        // have reached it.
        TestApp.idleUntil(() -> month.getAdapter() != null && cell(month) != null && ("¥" + day).equals(text(cell(month), R.id.tv_price)));
        View last = cell(month);
        // On a month's last day that cell is today's, focused already: a tap on the day before takes the focus first.
        if (last.isFocused()) TestApp.tap(month.getLayoutManager().findViewByPosition(month.getAdapter().getItemCount() - 2));
        TestApp.tap(last);
        View bar = (View) dialog.findViewById(R.id.tv_rmb).getParent();
        // The bar shows the picked day's price and its date as MM-dd: LAST.toString() is
        // yyyy-MM-dd, so substring(5) drops the year.
        assertEquals("¥" + day, text(bar, R.id.tv_price));
        assertEquals(LAST.toString().substring(5), text(bar, R.id.tv_data).substring(0, 5));
        dialog.findViewById(R.id.tv_order_to_fill_in).performClick();

        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderToFillInActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(LAST.toString(), order.getStringExtra("date"));
        assertEquals(2, order.getIntExtra("ticketNumId", 0));
        OrderToFillInActivity form = Robolectric.buildActivity(OrderToFillInActivity.class, order).setup().get();
        // One tap on plus raises the count from 1 to 2, so the total is 50.0 times 2, which
        // String.valueOf prints as 100.0.
        form.findViewById(R.id.rl_add).performClick();
        String total = String.valueOf(Double.parseDouble(day) * 2);
        assertEquals("¥" + total, text(form.getWindow().getDecorView(), R.id.tv_price_total));
        ((EditText) form.findViewById(R.id.et_name)).setText("Ann");
        ((EditText) form.findViewById(R.id.et_phone)).setText("555");
        form.findViewById(R.id.tv_pay).performClick();
        TestApp.idleUntil(() -> form.isFinishing());

        // The new order is expected as id 5, with its price stored as a double equal to the total.
        Map<String, Object> created = TestApp.row("scenicOrder", "id", 5);
        assertEquals(2L, created.get("ticketNum"));
        assertEquals(Double.parseDouble(total), created.get("price"));
        assertEquals(1L, created.get("orderStatus"));
        assertEquals(LAST.toString(), created.get("effectiveDate"));
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // Pay opens for that order with type 1 and the total as a string.
        assertEquals(5, pay.getIntExtra("id", 0));
        assertEquals(1, pay.getIntExtra("type", 0));
        assertEquals(total, pay.getStringExtra("price"));
    }

    @Test
    public void theSecondAndThirdMonthsShowTheirDayPricesAndAPickedDaysPriceReachesTheOrderForm() {
        TestApp.login(1);
        AttractionsDetails page = open(2);
        Dialog dialog = book(page);
        // Expands the dialog to show its second and third month lists.
        dialog.findViewById(R.id.li_more_date).performClick();
        View second = Travel.day(dialog, R.id.rc_calendar_detailed_2);
        View third = Travel.day(dialog, R.id.rc_calendar_detailed_3);
        // The header uses THIRD's own year, which differs from the current year in November and
        // December.
        assertEquals(THIRD.getYear() + "年 " + THIRD.getMonthValue() + "月", text(dialog.getWindow().getDecorView(), R.id.tv_date_3));
        assertEquals("¥70.0", text(second, R.id.tv_price));
        assertEquals("¥66.0", text(third, R.id.tv_price));
        // The bar follows the latest tap: first 70.0, then 66.0.
        TestApp.tap(second);
        View bar = (View) dialog.findViewById(R.id.tv_rmb).getParent();
        assertEquals("¥70.0", text(bar, R.id.tv_price));
        TestApp.tap(third);
        assertEquals("¥66.0", text(bar, R.id.tv_price));
        dialog.findViewById(R.id.tv_order_to_fill_in).performClick();
        Intent order = shadowOf(page).getNextStartedActivity();
        // The order carries the last picked day and that day's price, not the ticket's 64.0.
        assertEquals(THIRD.toString(), order.getStringExtra("date"));
        assertEquals("66.0", order.getStringExtra("price"));
    }

    @Test
    public void bookNowOpensTheDialogWithTheFirstTicketAndAsksLoggedOutUsersToLogIn() {
        AttractionsDetails page = open(2);
        page.findViewById(R.id.tv_reservations_now).performClick();
        // Logged out, book now asks for login and no dialog is shown at all.
        assertEquals(546, shadowOf(page).getNextStartedActivityForResult().requestCode);
        assertNull(ShadowDialog.getLatestDialog());
        TestApp.login(1);
        page.findViewById(R.id.tv_reservations_now).performClick();
        // Logged in, the dialog opens on the first ticket, so the order carries its name and
        // ticketNumId 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_order_to_fill_in).performClick();
        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals("成人票", order.getStringExtra("name"));
        assertEquals(2, order.getIntExtra("ticketNumId", 0));
    }

    private static View cell(RecyclerView month) {
        // The adapter's last position is taken as the month's last day.
        return month.getLayoutManager().findViewByPosition(month.getAdapter().getItemCount() - 1);
    }

    @Test
    public void aPointsTicketGoesToTheAddressPickerInstead() {
        TestApp.login(1);
        // With type integral and 300 points, the price reads in points and the ¥ sign is hidden.
        AttractionsDetails page = open(new Intent(TestApp.context(), AttractionsDetails.class)
                .putExtra("id", 2).putExtra("type", "integral").putExtra("integral", "300"));
        assertEquals("300积分", text(page.getWindow().getDecorView(), R.id.tv_price));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_rmb).getVisibility());
        // Points tickets skip the order form: the address page starts with the type, the scenic id
        // and the points.
        book(page).findViewById(R.id.tv_order_to_fill_in).performClick();
        Intent address = shadowOf(page).getNextStartedActivity();
        assertEquals(ShippingAddressActivity.class.getName(), address.getComponent().getClassName());
        assertEquals("integral", address.getStringExtra("t"));
        assertEquals(2, address.getIntExtra("scenic_id", 0));
        assertEquals("300", address.getStringExtra("integral"));
    }

    @Test
    public void collectingAsksLoggedOutUsersToLogInAndAnotherUsersStarIsNotMine() {
        AttractionsDetails page = open(2);
        assertEquals(R.mipmap.emptystars, star(page));
        page.findViewById(R.id.iv_sc).performClick();
        // Logged out, the tap asks for login; after settling the star is still empty and no row is
        // stored under userId 0.
        assertEquals(546, shadowOf(page).getNextStartedActivityForResult().requestCode);
        TestApp.settle();
        assertEquals(R.mipmap.emptystars, star(page));
        assertNull(TestApp.row("collect", "userId", 0));
    }

    @Test
    public void theOrderFormRefusesAMissingVisitorAndShowsTheStandInsRefusal() {
        TestApp.login(1);
        Intent intent = new Intent(TestApp.context(), OrderToFillInActivity.class).putExtra("id", 2)
                .putExtra("price", "64.0").putExtra("date", "2027-01-02").putExtra("name", "庐山票").putExtra("ticketNumId", 1);
        OrderToFillInActivity form = Robolectric.buildActivity(OrderToFillInActivity.class, intent).setup().get();
        // Minus at a count of 1 leaves 1, the lower bound.
        form.findViewById(R.id.rl_minus).performClick();
        assertEquals("1", ((TextView) form.findViewById(R.id.tv_count)).getText().toString());
        form.findViewById(R.id.tv_pay).performClick();
        // Empty visitor fields are refused on the page, before any request.
        TestApp.idleUntil(() -> "请填写游客姓名和手机号".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) form.findViewById(R.id.et_name)).setText("Ann");
        ((EditText) form.findViewById(R.id.et_phone)).setText("555");
        form.findViewById(R.id.tv_pay).performClick();
        // The backend refuses ticketNumId 1: no order 5 is stored and no pay page starts.
        TestApp.idleUntil(() -> "门票不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestApp.row("scenicOrder", "id", 5));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void detailsAnsweredAfterThePageWasPutAwayShowWhenItComesBack() {
        ActivityController<AttractionsDetails> controller;
        // Replies stay held while the page is created, paused, saved and stopped, so settle
        // delivers them to a stopped page.
        synchronized (backend) {
            controller = Robolectric.buildActivity(AttractionsDetails.class, details(2)).setup();
            controller.pause().saveInstanceState(new Bundle()).stop();
        }
        TestApp.settle();
        // Restarting the same instance must show the details that were answered while it was
        // stopped.
        AttractionsDetails page = controller.restart().resume().get();
        TestApp.idleUntil(() -> rows(page.findViewById(R.id.rc_ticket)).size() == 2);
        assertNotNull(text(page.findViewById(R.id.fm_attraction), "沿石阶下行"));
    }

    @Test
    public void tapsBeforeTheDetailsComeDoNothingAndALoggedOutUserShares() {
        AttractionsDetails page;
        // Under the lock no details have arrived, so taps on collect, place and share must start
        // nothing and show no dialog.
        synchronized (backend) {
            page = Robolectric.buildActivity(AttractionsDetails.class, details(2)).setup().get();
            TestApp.tap(page.findViewById(R.id.iv_sc));
            TestApp.tap(page.findViewById(R.id.adr_layout));
            TestApp.tap(page.findViewById(R.id.iv_share));
        }
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        TestApp.idleUntil(() -> rows(page.findViewById(R.id.rc_ticket)).size() == 2);
        // Once loaded, sharing works while logged out, with user id 0 in the link.
        TestApp.tap(page.findViewById(R.id.iv_share));
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.li_qq));
        assertEquals(PDJMHttp.fx(0, "scenic", 2, "QQ", "android", PDJMHttp.toUrl("c/2.jpg")), ShareAction.getLast().getMedia().getUrl());
    }

    @Test
    public void withNoAnswerToTheDayPricesTheDaysShowTheTicketsPriceAndATapChoosesOne() throws Exception {
        TestApp.login(1);
        AttractionsDetails page = open(2);
        Dialog dialog;
        // The dialog is opened under the lock and the day-price request is cut before the lock is
        // released, so its answer never reaches the dialog.
        synchronized (backend) {
            dialog = book(page);
            TestApp.cut("selectScenicPriceofcalender");
        }
        TestApp.tap(dialog.findViewById(R.id.li_more_date));
        View second = Travel.day(dialog, R.id.rc_calendar_detailed_2);
        // Without day prices every day shows the ticket's own 64.0.
        assertEquals("¥64.0", text(second, R.id.tv_price));
        TestApp.tap(second);
        // A tap still picks the day: the bar's date is SECOND as MM-dd.
        assertEquals(SECOND.toString().substring(5), text(dialog.getWindow().getDecorView(), R.id.tv_data).substring(0, 5));
    }

    @Test
    public void aDayCellShownAgainShowsItsOwnDayAndPrice() {
        PreferentialCalendar twentieth = new PreferentialCalendar();
        twentieth.beginTime = "2030-01-20";
        twentieth.activePrice = 50;
        // The adapter is built directly with a default price of 64.0, days 0, 20 and 21, and a day
        // price of 50 on the 20th of its month.
        CalendarAdapter adapter = new CalendarAdapter(TestApp.context(), "64.0", Arrays.asList(0, 20, 21), 2030, 1, Collections.singletonList(twentieth));
        adapter.setType("");
        // The raw cast allows calling createViewHolder and bindViewHolder on it.
        RecyclerView.Adapter<RecyclerView.ViewHolder> days = (RecyclerView.Adapter) adapter;
        // One holder is rebound for all three days, so whatever an earlier bind set, such as the
        // 20th's 50.0, must be replaced by the next.
        RecyclerView.ViewHolder cell = days.createViewHolder(new FrameLayout(TestApp.context()), 0);
        days.bindViewHolder(cell, 0);
        days.bindViewHolder(cell, 1);
        assertEquals("¥50.0", text(cell.itemView, R.id.tv_price));
        days.bindViewHolder(cell, 2);
        // After day 0 and the 20th, the cell bound to the 21st must be visible and show its own
        // day and the default price.
        assertEquals(View.VISIBLE, cell.itemView.getVisibility());
        assertEquals("21", text(cell.itemView, R.id.tv_day));
        assertEquals("¥64.0", text(cell.itemView, R.id.tv_price));
    }
}
