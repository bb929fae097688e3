/*
 * Holds the shared JSON seed for the ordering tests and small helpers for reading the seeded state
 * and screens. The seed has users 1 and 2, one store, two goods with specs, carts, addresses,
 * coupons, a refund, and nine orders in different statuses. start loads the seed and logs in user
 * 1. The tests then read rows back by status or text, or step through list rows and dialogs by
 * position.
 */
package com.telvefen.qy.ordering;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.SpecialOrderWriteActivity;
import com.telvefen.qy.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** The shop seed of the ordering tests and small view helpers. */
final class Shop {
    /** An order of user 1 (or another) in a state, with one goods line of goods 1 (2 x 19.9, freight 6). */
    static String order(int id, int status, int user) {
        // Writes the JSON with single quotes, then swaps them all to double quotes, so no value
        // may contain an apostrophe. orderNo is QY000 followed by the id: order 1 gives QY0001.
        // Every order holds the same goods: 2 x 19.9 = 39.8 plus 6 freight, 45.8 in total.
        return ("{'id':" + id + ",'orderNo':'QY000" + id + "','creatorId':" + user + ",'storeId':1,'shopName':'山水特产店','orderStatus':" + status
                + ",'goodsMoney':39.8,'deliverMoney':6,'totalMoney':45.8,'realTotalMoney':45.8,'consigneeName':'小鱼','consigneePhone':'13800000001'"
                + ",'consigneeAddress':'杭州 西湖区 文三路 1 号','createTime':'2026-12-0" + id + " 10:00:00','orderGoodsList':[{'id':1,'goodsId':1"
                + ",'goodsName':'龙井茶','goodsImg':'goods/1.jpg','goodsSpecId':1,'goodsSpecnames':'250g','goodsNum':2,'goodsPrice':19.9}]}").replace('\'', '"');
    }

    /**
     * The quote swap runs only over the fixed part. The order strings appended after it were
     * already swapped by order. User 1 has orders 1 to 8 and user 2 has order 9, so the shopOrder
     * table starts with 9 rows.
     */
    static final String SEED = ("{'user':[{'loginId':1,'infoNickname':'小鱼','infoIntegral':500},{'loginId':2,'infoNickname':'山水','infoIntegral':0}],"
            + "'store':[{'id':1,'shopName':'山水特产店'}],"
            + "'coupon':[{'id':1,'goodsId':1,'shopId':1,'couponMoney':5,'couponFullMoney':30,'remarks':'满30减5','beginDate':'2026-12-01','endDate':'2099-12-31'},"
            + "{'id':2,'goodsId':1,'shopId':1,'couponMoney':20,'couponFullMoney':100,'remarks':'满100减20','beginDate':'2026-12-01','endDate':'2099-12-31'},"
            + "{'id':3,'goodsId':1,'shopId':1,'couponMoney':8,'couponFullMoney':10,'remarks':'满10减8','beginDate':'2025-12-01','endDate':'2026-01-31'}],"
            + "'goods':[{'id':1,'storeId':1,'goodsName':'龙井茶','imageThumb':'goods/1.jpg','imageUrl':'goods/1.jpg','productDesc':'<p>龙井</p>','mailPrice':6,'packageMail':0},"
            + "{'id':2,'storeId':1,'goodsName':'笋干','imageThumb':'goods/2.jpg','mailPrice':8,'packageMail':1}],"
            + "'goodsSpec':[{'id':1,'goodsId':1,'specName':'250g','specPrice':19.9},{'id':3,'goodsId':2,'specName':'500g','specPrice':58}],"
            + "'cart':[{'id':3,'creatorId':1,'goodsId':1,'goodsSpecidId':1,'cartNum':2},{'id':7,'creatorId':1,'goodsId':2,'goodsSpecidId':3,'cartNum':1},"
            + "{'id':9,'creatorId':2,'goodsId':1,'goodsSpecidId':1,'cartNum':1}],"
            + "'shopAddress':[{'id':1,'userId':1,'consigneeName':'小鱼','consigneePhone':'13800000001','areaIdPath':'杭州','areaId':'西湖区','address':'文三路 1 号','isDefault':1},"
            + "{'id':2,'userId':1,'consigneeName':'阿山','consigneePhone':'13800000003','areaIdPath':'杭州','areaId':'上城区','address':'解放路 8 号','isDefault':0},"
            + "{'id':5,'userId':2,'consigneeName':'山水','consigneePhone':'13800000002','areaIdPath':'宁波','areaId':'海曙区','address':'中山路 2 号','isDefault':1}],"
            + "'integralGoods':[{'id':1,'type':1,'goodsId':1,'integralRequirement':300},{'id':2,'type':1,'goodsId':2,'integralRequirement':900}],"
            + "'shopOrderRefund':[{'id':1,'orderId':5,'refundToId':1,'refundReson':2,'refundStatus':2,'backMoney':45.8,'createTime':'2026-12-06 09:00:00'}],"
            + "'shopOrder':[").replace('\'', '"')
            + order(1, -2, 1) + "," + order(2, 0, 1) + "," + order(3, 1, 1) + "," + order(4, 2, 1) + "," + order(5, 3, 1) + ","
            + order(6, 5, 1) + "," + order(7, -1, 1) + "," + order(8, -3, 1) + "," + order(9, 0, 2) + "]}";

    /** The stand-in with the shop seed, user 1 logged in. */
    static Backend start() {
        // The backend is returned so tests can clear or count its tables.
        Backend backend = TestApp.start(SEED);
        TestApp.login(1);
        return backend;
    }

    /** The order form as the goods page's spec dialog starts it: goods 1, two of spec 1. */
    static SpecialOrderWriteActivity buyNow() {
        // Same build-and-wait as OrderFormTest.open, for the buy-now intent.
        SpecialOrderWriteActivity form = Robolectric.buildActivity(SpecialOrderWriteActivity.class, buyNowIntent()).setup().get();
        TestApp.idleUntil(() -> form.findViewById(R.id.nsv_mall).getVisibility() == View.VISIBLE);
        return form;
    }

    static Intent buyNowIntent() {
        // Type 1 is buy now: goods 1 of store 1, 2 pieces, with the spec as JSON, so the form
        // starts at 2 x 19.9.
        return new Intent(TestApp.context(), SpecialOrderWriteActivity.class)
                .putExtra("type", 1).putExtra("id", 1).putExtra("num", 2).putExtra("storeId", 1)
                .putExtra("specListBean", "{\"id\":1,\"goodsId\":1,\"specName\":\"250g\",\"specPrice\":19.9}");
    }

    static long status(int orderId) {
        // The status is read through Number, so any numeric type the backend holds compares as a
        // long.
        return ((Number) TestApp.row("shopOrder", "id", orderId).get("orderStatus")).longValue();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }


    static int count(RecyclerView list) {
        // A list with no adapter yet counts 0, so waits can poll it before the data loads.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row view at a position, scrolled into place. */
    static View row(RecyclerView list, int position) {
        // Scrolls first because the holder exists only once its row is laid out; the wait then
        // lets layout run before the view is read.
        list.scrollToPosition(position);
        TestApp.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses the confirm button of the dialog showing. */
    static Dialog confirm() {
        // Clicks tv_submit of the most recent dialog and returns that dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_submit).performClick();
        return dialog;
    }

    /** A picture file as a user would pick (one of the app's placeholder PNGs). */
    static File picture(Activity activity, String name) throws IOException {
        // The path is relative to the working directory. REPLACE_EXISTING lets a test copy the
        // same name twice, as the comment tests do with review.png.
        File file = new File(activity.getCacheDir(), name);
        Files.copy(Paths.get("src/main/res/mipmap-xhdpi/malldefault.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }
}
