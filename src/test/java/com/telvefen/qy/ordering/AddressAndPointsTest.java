package com.telvefen.qy.ordering;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.EditAddressActivity;
import com.telvefen.qy.activity.IntegralOrderFillingActivity;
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

import static com.telvefen.qy.ordering.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the address list, add, edit, delete and pick; job 8: the points order. */
@RunWith(RobolectricTestRunner.class)
public class AddressAndPointsTest {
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
        assertEquals(2, Shop.count(list));
        View second = Shop.row(list, 1);
        assertEquals("阿山", text(second, R.id.tv_name));
        second.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        TestApp.settle();
        assertEquals(2, Shop.count(list));

        second.findViewById(R.id.tv_delete).performClick();
        Shop.confirm();
        TestApp.idleUntil(() -> Shop.count(list) == 1);
        assertNull(TestApp.row("shopAddress", "id", 2));
        assertEquals("小鱼", text(Shop.row(list, 0), R.id.tv_name));
    }

    @Test
    public void aTappedAddressIsReturned() {
        Shop.start();
        ShippingAddressActivity screen = addresses();
        Shop.row(TestApp.list(screen.findViewById(R.id.rc_address)), 1).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("address").contains("\"id\":2"));
    }

    @Test
    public void noAddressShowsTheEmptyView() {
        Backend backend = Shop.start();
        backend.table("shopAddress").clear();
        ShippingAddressActivity screen = Robolectric.buildActivity(ShippingAddressActivity.class).setup().get();
        TestApp.idleUntil(() -> screen.findViewById(R.id.li_empty).getVisibility() == View.VISIBLE);
    }

    /** The address screen the list starts (by 添加收货地址 or a row's edit), saved with these texts. */
    private Intent save(ShippingAddressActivity addresses, View tapped, String... texts) {
        tapped.performClick();
        Intent intent = shadowOf(addresses).getNextStartedActivity();
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
        int[] fields = {R.id.et_name, R.id.et_phone, R.id.et_area_path, R.id.et_area, R.id.et_address};
        for (int i = 0; i < texts.length; i++) ((EditText) edit.findViewById(fields[i])).setText(texts[i]);
        edit.findViewById(R.id.tv_save).performClick();
        TestApp.idleUntil(edit::isFinishing);
        shadowOf(addresses).receiveResult(intent, Activity.RESULT_OK, null);
        return intent;
    }

    @Test
    public void aUserWithNoAddressAddsOneEditsItAndOrdersToIt() {
        Backend backend = Shop.start();
        backend.table("shopAddress").clear();
        SpecialOrderWriteActivity form = Shop.buyNow();
        form.findViewById(R.id.iv_add).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        ShippingAddressActivity screen = Robolectric.buildActivity(ShippingAddressActivity.class, pick).setup().get();
        TestApp.idleUntil(() -> screen.findViewById(R.id.li_empty).getVisibility() == View.VISIBLE);
        RecyclerView list = TestApp.list(screen.findViewById(R.id.rc_address));

        screen.findViewById(R.id.tv_add_address).performClick();
        EditAddressActivity empty = Robolectric.buildActivity(EditAddressActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) empty.findViewById(R.id.et_name)).setText("小鱼");
        empty.findViewById(R.id.tv_save).performClick();
        TestApp.idleUntil(() -> "请填写手机号码".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.table("shopAddress").isEmpty());

        Intent added = save(screen, screen.findViewById(R.id.tv_add_address), "小鱼", "13800000001", "杭州", "西湖区", "文三路 1 号");
        assertNull(added.getStringExtra("address"));
        TestApp.idleUntil(() -> Shop.count(list) == 1);
        assertEquals(View.GONE, screen.findViewById(R.id.li_empty).getVisibility());
        assertEquals(1L, TestApp.row("shopAddress", "consigneeName", "小鱼").get("userId"));

        save(screen, Shop.row(list, 0).findViewById(R.id.tv_update), "小鱼", "13800000001", "杭州", "西湖区", "文二路 9 号");
        TestApp.idleUntil(() -> text(Shop.row(list, 0), R.id.tv_address).equals("杭州 西湖区 文二路 9 号"));
        assertEquals(1, backend.table("shopAddress").size());

        Shop.row(list, 0).performClick();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("杭州 西湖区 文二路 9 号", text(form, R.id.tv_addr));
        form.findViewById(R.id.tv_pay).performClick();
        TestApp.idleUntil(form::isFinishing);
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals("杭州 西湖区 文二路 9 号", TestApp.row("shopOrder", "id", pay.getIntExtra("id", 0)).get("consigneeAddress"));
    }

    private IntegralOrderFillingActivity points(int goods, int integral) {
        return Robolectric.buildActivity(IntegralOrderFillingActivity.class, new Intent(TestApp.context(), IntegralOrderFillingActivity.class)
                .putExtra("id", goods).putExtra("integral", integral)).setup().get();
    }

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
        Shop.start();
        IntegralOrderFillingActivity form = points(1, 300);
        assertEquals("300积分", text(form, R.id.tv_price_total));
        form.findViewById(R.id.tv_pay).performClick();
        TestApp.idleUntil(() -> "请选择收货地址".equals(ShadowToast.getTextOfLatestToast()));

        pickAddress(form, R.id.rl_ad);
        assertEquals(View.VISIBLE, form.findViewById(R.id.li_ad).getVisibility());
        assertEquals("杭州 西湖区 文三路 1 号", text(form, R.id.tv_addr));
        pickAddress(form, R.id.li_ad);

        form.findViewById(R.id.tv_pay).performClick();
        TestApp.idleUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals(200L, TestApp.row("user", "loginId", 1).get("infoIntegral"));
        assertEquals(1L, TestApp.row("integralOrder", "goodsIntegralId", 1).get("adderId"));
    }

    @Test
    public void tooFewPointsShowTheRefusalAndSpendNothing() {
        Shop.start();
        IntegralOrderFillingActivity form = points(2, 900);
        pickAddress(form, R.id.rl_ad);
        form.findViewById(R.id.tv_pay).performClick();
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(500L, TestApp.row("user", "loginId", 1).get("infoIntegral"));
        assertFalse(form.isFinishing());
    }
}
