/*
 * Drives the shipping-address, points-order and points-mall screens under Robolectric against a
 * seeded backend, and checks both what the screens show and the rows the backend stores. Each test
 * seeds data with Shop.start or TestApp.start, builds an activity from an intent, then waits with
 * TestApp.idleUntil, because loads and saves finish on later looper turns. Started activities are
 * taken off the shadow and built by hand, and results go back with receiveResult, so a flow across
 * screens is chained one screen at a time. The helpers addresses, save, points, pickAddress and
 * mall package these repeated starts.
 */
package com.telvefen.qy.ordering;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.AttractionsDetails;
import com.telvefen.qy.activity.EditAddressActivity;
import com.telvefen.qy.activity.IntegralMallActivity;
import com.telvefen.qy.activity.IntegralOrderFillingActivity;
import com.telvefen.qy.activity.PointForGoodActivity;
import com.telvefen.qy.activity.MainActivity;
import com.telvefen.qy.activity.ShippingAddressActivity;
import com.telvefen.qy.activity.SpecialOrderWriteActivity;
import com.telvefen.qy.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static com.telvefen.qy.ordering.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the address list, add, edit, delete and pick; job 8: the points order; the points mall and its goods and tickets. */
@RunWith(RobolectricTestRunner.class)
public class AddressAndPointsTest {
    /**
     * Opens the address list in pick mode (type 1) and returns only once it shows at least one
     * row, so callers can read rows straight away. Tests that empty the address table build the
     * screen themselves instead, because this wait needs a row.
     */
    private ShippingAddressActivity addresses() {
        ShippingAddressActivity screen = Robolectric.buildActivity(ShippingAddressActivity.class,
                new Intent(TestApp.context(), ShippingAddressActivity.class).putExtra("type", 1)).setup().get();
        TestApp.idleUntil(() -> Shop.count(TestApp.list(screen.findViewById(R.id.rc_address))) > 0);
        return screen;
    }

    @Test
    public void listsTheUsersAddressesAndDeletesOneAfterTheConfirm() {
        Shop.start();
        ShippingAddressActivity screen = addresses();
        RecyclerView list = TestApp.list(screen.findViewById(R.id.rc_address));
        // The seed gives user 1 two addresses, and the second row is 阿山. The later lookup of table
        // row id 2 shows this is the address with id 2.
        assertEquals(2, Shop.count(list));
        View second = Shop.row(list, 1);
        assertEquals("阿山", text(second, R.id.tv_name));
        second.findViewById(R.id.tv_delete).performClick();
        // Cancelling the dialog must keep both rows. settle lets pending work run first, so the
        // count check would catch a delete that was sent despite the cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        TestApp.settle();
        assertEquals(2, Shop.count(list));

        second.findViewById(R.id.tv_delete).performClick();
        // The same delete button is tapped again, and this time the dialog is confirmed. Once the
        // count drops to 1, the stored row with id 2 must be gone and 小鱼 moves up to row 0.
        Shop.confirm();
        TestApp.idleUntil(() -> Shop.count(list) == 1);
        assertNull(TestApp.row("shopAddress", "id", 2));
        assertEquals("小鱼", text(Shop.row(list, 0), R.id.tv_name));
    }

    @Test
    public void aTappedAddressIsReturned() {
        Shop.start();
        ShippingAddressActivity screen = addresses();
        // Row 1 is the second address, so the returned JSON must carry "id":2. In pick mode a row
        // tap finishes the screen with RESULT_OK at once.
        Shop.row(TestApp.list(screen.findViewById(R.id.rc_address)), 1).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("address").contains("\"id\":2"));
    }

    @Test
    public void noAddressShowsTheEmptyView() {
        Backend backend = Shop.start();
        backend.table("shopAddress").clear();
        // Built with no extras, unlike addresses(), because that helper's wait for a row would
        // never succeed once the table is cleared.
        ShippingAddressActivity screen = Robolectric.buildActivity(ShippingAddressActivity.class).setup().get();
        TestApp.idleUntil(() -> screen.findViewById(R.id.li_empty).getVisibility() == View.VISIBLE);
    }

    /** The address screen the list starts (by 添加收货地址 or a row's edit), saved with these texts. */
    private Intent save(ShippingAddressActivity addresses, View tapped, String... texts) {
        // Taps the add or edit control, then builds the started EditAddressActivity from that
        // intent, fills fields and saves. It hands RESULT_OK back to the list under the same
        // intent and returns that intent, so callers can check what it carried; an added address
        // carries no "address" extra.
        TestApp.tap(tapped);
        Intent intent = shadowOf(addresses).getNextStartedActivity();
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
        int[] fields = {R.id.et_name, R.id.et_phone, R.id.et_area_path, R.id.et_area, R.id.et_address};
        // Texts fill the fields in order: name, phone, area path, area, street. Fewer texts leave
        // the later fields as the screen set them, and more than five would run past the fields
        // array.
        for (int i = 0; i < texts.length; i++) ((EditText) edit.findViewById(fields[i])).setText(texts[i]);
        edit.findViewById(R.id.tv_save).performClick();
        // The edit screen must finish before the list gets the result, so that the stored row
        // exists by the time the list reacts to RESULT_OK.
        TestApp.idleUntil(edit::isFinishing);
        shadowOf(addresses).receiveResult(intent, Activity.RESULT_OK, null);
        return intent;
    }

    @Test
    public void aUserWithNoAddressAddsOneEditsItAndOrdersToIt() {
        Backend backend = Shop.start();
        backend.table("shopAddress").clear();
        SpecialOrderWriteActivity form = Shop.buyNow();
        // The address screen is built from the intent the order form itself started, so it runs in
        // whatever mode the form asks for, and its result can later be routed back under that same
        // intent.
        form.findViewById(R.id.iv_add).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        ShippingAddressActivity screen = Robolectric.buildActivity(ShippingAddressActivity.class, pick).setup().get();
        TestApp.idleUntil(() -> screen.findViewById(R.id.li_empty).getVisibility() == View.VISIBLE);
        RecyclerView list = TestApp.list(screen.findViewById(R.id.rc_address));

        screen.findViewById(R.id.tv_add_address).performClick();
        EditAddressActivity empty = Robolectric.buildActivity(EditAddressActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) empty.findViewById(R.id.et_name)).setText("小鱼");
        // Saving with only a name is refused with the phone prompt, and the address table stays
        // empty.
        empty.findViewById(R.id.tv_save).performClick();
        TestApp.idleUntil(() -> "请填写手机号码".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.table("shopAddress").isEmpty());

        // The shown address joins area path, area and street with spaces. The stored row must
        // belong to logged-in user 1.
        Intent added = save(screen, screen.findViewById(R.id.tv_add_address), "小鱼", "13800000001", "杭州", "西湖区", "文三路 1 号");
        assertNull(added.getStringExtra("address"));
        TestApp.idleUntil(() -> Shop.count(list) == 1);
        assertEquals(View.GONE, screen.findViewById(R.id.li_empty).getVisibility());
        assertEquals(1L, TestApp.row("shopAddress", "consigneeName", "小鱼").get("userId"));

        // An edit must update the address in place: the text changes but the table still holds a
        // single row.
        save(screen, Shop.row(list, 0).findViewById(R.id.tv_update), "小鱼", "13800000001", "杭州", "西湖区", "文二路 9 号");
        TestApp.idleUntil(() -> text(Shop.row(list, 0), R.id.tv_address).equals("杭州 西湖区 文二路 9 号"));
        assertEquals(1, backend.table("shopAddress").size());

        Shop.row(list, 0).performClick();
        // Android would route the list's result to the form under the form's own request, so it is
        // passed on under pick.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("杭州 西湖区 文二路 9 号", text(form, R.id.tv_addr));
        // Paying finishes the form and starts the next screen with the new order's id in "id". The
        // stored order's consigneeAddress must be the edited text.
        form.findViewById(R.id.tv_pay).performClick();
        TestApp.idleUntil(form::isFinishing);
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals("杭州 西湖区 文二路 9 号", TestApp.row("shopOrder", "id", pay.getIntExtra("id", 0)).get("consigneeAddress"));
    }

    @Test
    public void theAddressChosenForPointsStaysChosenWhenTheListIsShownAgain() {
        Shop.start();
        // In points mode ("t" integral, price "300", scenic_id 1) the address is chosen with a
        // row's iv_select and the order is made with tv_exchange; no row tap is made here.
        ShippingAddressActivity screen = Robolectric.buildActivity(ShippingAddressActivity.class, new Intent(TestApp.context(), ShippingAddressActivity.class)
                .putExtra("t", "integral").putExtra("integral", "300").putExtra("scenic_id", 1)).setup().get();
        RecyclerView list = TestApp.list(screen.findViewById(R.id.rc_address));
        TestApp.idleUntil(() -> Shop.count(list) == 2);
        // Selects the second address (id 2) and then edits it. The exchange must still store
        // adderId 2, so the choice has to survive the list showing its rows again after the edit.
        TestApp.tap(Shop.row(list, 1).findViewById(R.id.iv_select));
        save(screen, Shop.row(list, 1).findViewById(R.id.tv_update), "阿山", "13800000003", "杭州", "上城区", "解放路 10 号");
        TestApp.idleUntil(() -> text(Shop.row(list, 1), R.id.tv_address).equals("杭州 上城区 解放路 10 号"));
        TestApp.tap(screen.findViewById(R.id.tv_exchange));
        TestApp.idleUntil(screen::isFinishing);
        assertEquals(2L, TestApp.row("integralOrder", "goodsIntegralId", 1).get("adderId"));
    }

    /**
     * Opens the points-order form directly with a goods id and its points price, without going
     * through the mall.
     */
    private IntegralOrderFillingActivity points(int goods, int integral) {
        return Robolectric.buildActivity(IntegralOrderFillingActivity.class, new Intent(TestApp.context(), IntegralOrderFillingActivity.class)
                .putExtra("id", goods).putExtra("integral", integral)).setup().get();
    }

    /**
     * Taps the given control, checks it opened the address list in pick mode (type 1), and returns
     * a fixed address with id 1 as the result, in the JSON form that aTappedAddressIsReturned
     * shows the list returns.
     */
    private void pickAddress(IntegralOrderFillingActivity form, int tapped) {
        form.findViewById(tapped).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(ShippingAddressActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("type", 0));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address",
                "{\"id\":1,\"consigneeName\":\"小鱼\",\"consigneePhone\":\"13800000001\",\"areaIdPath\":\"杭州\",\"areaId\":\"西湖区\",\"address\":\"文三路 1 号\"}"));
    }

    @Test
    public void pointsOrderNeedsAnAddressThenSpendsThePoints() {
        Backend backend = Shop.start();
        // Sets user 1 to 800 points, so spending 300 should leave 500.
        TestApp.row("user", "loginId", 1).put("infoIntegral", 800L);
        IntegralOrderFillingActivity form = points(1, 300);
        assertEquals("300积分", text(form, R.id.tv_price_total));
        form.findViewById(R.id.tv_pay).performClick();
        TestApp.idleUntil(() -> "请选择收货地址".equals(ShadowToast.getTextOfLatestToast()));

        // rl_ad is tapped while no address is set and li_ad once one is shown. Picking again
        // through li_ad checks that a chosen address can be replaced.
        pickAddress(form, R.id.rl_ad);
        assertEquals(View.VISIBLE, form.findViewById(R.id.li_ad).getVisibility());
        assertEquals("杭州 西湖区 文三路 1 号", text(form, R.id.tv_addr));
        pickAddress(form, R.id.li_ad);

        // Both pay taps happen while the test holds the backend's monitor. The checks below allow
        // one exchange only: 800 − 300 leaves 500.
        synchronized (backend) {
            TestApp.tap(form.findViewById(R.id.tv_pay));
            TestApp.tap(form.findViewById(R.id.tv_pay));
        }
        TestApp.idleUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        TestApp.settle();
        // After a successful exchange the form starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals(500L, TestApp.row("user", "loginId", 1).get("infoIntegral"));
        assertEquals(1L, TestApp.row("integralOrder", "goodsIntegralId", 1).get("adderId"));
    }

    /** The shop seed with a spot, its ticket, goods the points mall can show, and 10 more points goods (12 in all). */
    private static IntegralMallActivity mall() {
        // Nine type-1 goods, ids 3 to 11 at 100 points each, plus a type-2 id 12 at 200 points, go
        // in right after the seed entry priced 900; with the seed's own entries the mall lists 12.
        // Single quotes are swapped for double quotes, which puts spot 2 and its ticket before the
        // store array. Every goods with imageThumb also gets sales 5. If a searched text is
        // absent, replace leaves the seed unchanged and the counts below fail.
        StringBuilder more = new StringBuilder();
        for (int i = 3; i <= 11; i++) more.append("{\"id\":").append(i).append(",\"type\":1,\"goodsId\":2,\"integralRequirement\":100},");
        TestApp.start(Shop.SEED.replace("\"integralRequirement\":900}", "\"integralRequirement\":900}," + more + "{\"id\":12,\"type\":2,\"goodsId\":2,\"integralRequirement\":200}")
                .replace("'store':[".replace('\'', '"'), ("'scenic':[{'id':2,'scenicName':'三叠泉','pictureUrl':'s/2.jpg','ticketPrice':64,'buysNum':80,'score':4.7}],"
                        + "'scenicTicket':[{'id':2,'scenicId':2,'ticketName':'成人票','ticketPrice':64}],'store':[").replace('\'', '"'))
                .replace("\"imageThumb\":", "\"sales\":5,\"imageThumb\":"));
        TestApp.login(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup menu = main.findViewById(R.id.li_menu);
        // The menu entry is found by its text, which needs every child of li_menu to be a
        // TextView, or the cast fails.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if ("积分商城".equals(((TextView) menu.getChildAt(i)).getText().toString())) menu.getChildAt(i).performClick();
        }
        IntegralMallActivity mall = Robolectric.buildActivity(IntegralMallActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = TestApp.list(mall.findViewById(R.id.rc_integral));
        // The first page shows 10 of the 12 entries; the rest load on scroll.
        TestApp.idleUntil(() -> Shop.count(list) == 10);
        return mall;
    }

    @Test
    public void thePointsMallListsPageByPageAndAGoodsRowLeadsToThePointsOrderThatSpendsThePoints() {
        IntegralMallActivity mall = mall();
        assertEquals("积分商城", mall.getAction_bar_text().getText().toString());
        RecyclerView list = TestApp.list(mall.findViewById(R.id.rc_integral));
        // Scrolling far past the end brings the count to 12. The last row, the type-2 entry id 12,
        // is shown under the spot name 三叠泉.
        list.scrollBy(0, 100_000);
        TestApp.idleUntil(() -> Shop.count(list) == 12);
        assertEquals("三叠泉", text(Shop.row(list, 11), R.id.tv_name));
        View tea = Shop.row(list, 0);
        assertEquals("龙井茶", text(tea, R.id.tv_name));
        assertEquals("300", text(tea, R.id.tv_integral_num));
        tea.performClick();
        PointForGoodActivity goods = Robolectric.buildActivity(PointForGoodActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        assertEquals("300积分", text(goods, R.id.tv_price));
        // The click is repeated inside the wait, so a click made before the goods page is ready
        // does not fail the test; the wait ends once a start is recorded.
        TestApp.idleUntil(() -> {
            goods.findViewById(R.id.tv_reservations_now).performClick();
            return shadowOf(goods).peekNextStartedActivity() != null;
        });
        IntegralOrderFillingActivity form = Robolectric.buildActivity(IntegralOrderFillingActivity.class, shadowOf(goods).getNextStartedActivity()).setup().get();
        assertEquals("300积分", text(form, R.id.tv_price_total));
        pickAddress(form, R.id.rl_ad);
        form.findViewById(R.id.tv_pay).performClick();
        TestApp.idleUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        // The seed leaves user 1 with 500 points (as tooFewPointsShowTheRefusalAndSpendNothing
        // shows), so 500 − 300 = 200.
        assertEquals(200L, TestApp.row("user", "loginId", 1).get("infoIntegral"));
        assertEquals(300L, TestApp.row("integralOrder", "goodsIntegralId", 1).get("integral"));
    }

    @Test
    public void aPointsTicketKeepsItsPointsToTheAddressPickerAndTheExchangeSpendsThem() {
        IntegralMallActivity mall = mall();
        RecyclerView list = TestApp.list(mall.findViewById(R.id.rc_integral));
        list.scrollBy(0, 100_000);
        TestApp.idleUntil(() -> Shop.count(list) == 12);
        // Row 11 is the points ticket id 12, which opens the spot's page with its price in points,
        // 200积分, instead of money.
        Shop.row(list, 11).performClick();
        AttractionsDetails page = Robolectric.buildActivity(AttractionsDetails.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        TestApp.idleUntil(() -> "200积分".equals(text(page, R.id.tv_price)));
        page.findViewById(R.id.tv_reservations_now).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView month = dialog.findViewById(R.id.rc_calendar_detailed_1);
        TestApp.idleUntil(() -> month.getAdapter() != null && month.getChildCount() > 0);
        // The last cell of the month in the calendar dialog must keep the points price. Once
        // tapped, the dialog shows that price and the month's last day.
        View last = month.getLayoutManager().findViewByPosition(month.getAdapter().getItemCount() - 1);
        assertEquals("200积分", text(last, R.id.tv_price));
        TestApp.tap(last);
        assertEquals("200积分", text(dialog.getWindow().getDecorView(), R.id.tv_price));
        // LocalDate.toString gives yyyy-MM-dd, so substring(5) leaves MM-dd, which is compared
        // with the first five characters of tv_data.
        LocalDate lastDay = LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth());
        assertEquals(lastDay.toString().substring(5), text(dialog.getWindow().getDecorView(), R.id.tv_data).substring(0, 5));
        dialog.findViewById(R.id.tv_order_to_fill_in).performClick();

        ShippingAddressActivity pick = Robolectric.buildActivity(ShippingAddressActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The address list started from the page carries the points, shown on its exchange button.
        assertEquals("确认兑换 200积分", text(pick, R.id.tv_exchange));
        TestApp.idleUntil(() -> Shop.count(TestApp.list(pick.findViewById(R.id.rc_address))) == 2);
        // Exchanging without selecting an address stores adderId 1, the first row, and spends 500
        // − 200 = 300 left.
        pick.findViewById(R.id.tv_exchange).performClick();
        TestApp.idleUntil(pick::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(300L, TestApp.row("user", "loginId", 1).get("infoIntegral"));
        assertEquals(12L, TestApp.row("integralOrder", "adderId", 1).get("goodsIntegralId"));
    }

    @Test
    public void tooFewPointsShowTheRefusalAndSpendNothing() {
        Shop.start();
        // Goods 2 costs 900, more than the seeded 500. The refusal must start no screen, leave the
        // points at 500 and keep the form open.
        IntegralOrderFillingActivity form = points(2, 900);
        pickAddress(form, R.id.rl_ad);
        form.findViewById(R.id.tv_pay).performClick();
        // Waits for any toast and then checks its text, so a different toast fails with that text
        // shown instead of a wait that never ends.
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(500L, TestApp.row("user", "loginId", 1).get("infoIntegral"));
        assertFalse(form.isFinishing());
    }
}
