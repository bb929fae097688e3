/*
 * Drives the goods comment screen and the follow-up screen against the seeded orders. They check
 * what each posts to the goodsComment table and the order status it moves to: 2 becomes 5 after a
 * comment and 5 becomes 6 after a follow-up, while status 1 is refused.
 * RxGalleryFinalApi.setPicture sets the file the next gallery pick returns. It is cleared after
 * each use. One test checks that reused list rows keep each goods line's own text and pictures.
 */
package com.telvefen.qy.ordering;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.AdditionalEvaluationActivity;
import com.telvefen.qy.activity.GoodsCommentsActivity;
import com.telvefen.qy.activity.SpecialOrdersActivity;
import com.telvefen.qy.adapter.MyPagerAdapter;
import com.telvefen.qy.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: reviewing an order's goods, and the follow-up review. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    /**
     * One goods line, goods 1 with two pieces, as the goodsIds extra takes it.
     */
    private static final String GOODS = "[{\"id\":1,\"goodsId\":1,\"goodsName\":\"龙井茶\",\"goodsSpecnames\":\"250g\",\"goodsNum\":2}]";

    /**
     * Taps submit, waits for the screen to finish, then expects the success toast.
     */
    private void submit(android.app.Activity screen) {
        screen.findViewById(R.id.tv_submit).performClick();
        TestApp.idleUntil(screen::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReviewNeedsTextThenHoldsItsStarsTextAndPicture() throws Exception {
        Backend backend = Shop.start();
        GoodsCommentsActivity review = Robolectric.buildActivity(GoodsCommentsActivity.class, new Intent(TestApp.context(), GoodsCommentsActivity.class)
                .putExtra("id", 4).putExtra("goodsIds", GOODS)).setup().get();
        // With no comment text, submit only shows the toast.
        review.findViewById(R.id.tv_submit).performClick();
        TestApp.idleUntil(() -> "请评论".equals(ShadowToast.getTextOfLatestToast()));

        // Child 2 of the star bar is the third star, held as score 3.
        View row = Shop.row(review.findViewById(R.id.rc_goods_comments), 0);
        ((ViewGroup) row.findViewById(R.id.rb_shop)).getChildAt(2).performClick();
        ((EditText) row.findViewById(R.id.et_content)).setText("茶香很浓");
        // The next pick of the gallery returns this copied PNG.
        RxGalleryFinalApi.setPicture(Shop.picture(review, "review.png").getPath());
        row.findViewById(R.id.iv_add_picture).performClick();
        RecyclerView pictures = row.findViewById(R.id.rv_image);
        TestApp.idleUntil(() -> Shop.count(pictures) == 1);
        // Cleared so the picture does not carry into a later pick.
        RxGalleryFinalApi.setPicture(null);

        submit(review);
        Map<String, Object> held = TestApp.row("goodsComment", "orderId", 4);
        assertEquals("茶香很浓", held.get("commentsContents"));
        assertEquals(3L, held.get("commodityScore"));
        assertEquals(1L, held.get("goodsId"));
        assertTrue(backend.files.containsKey((String) held.get("commentsImagePath")));
        // Order 4 goes from status 2 to 5 once it has a comment.
        assertEquals(5L, Shop.status(4));
    }

    @Test
    public void eachGoodsOfALongOrderKeepsItsOwnReviewWhileTheRowsAreReused() throws Exception {
        Backend backend = Shop.start();
        List<Map<String, Object>> lines = new ArrayList<>();
        StringBuilder goods = new StringBuilder();
        // Builds 8 goods lines; the JSON list opens with [ on the first item and uses commas after
        // that, and the ] is added at the intent.
        for (long i = 1; i <= 8; i++) {
            lines.add(new HashMap<>(Collections.singletonMap("goodsId", i)));
            goods.append(i == 1 ? "[" : ",").append("{\"id\":").append(i).append(",\"goodsId\":").append(i).append(",\"goodsName\":\"特产").append(i).append("\",\"goodsNum\":1}");
        }
        // Writes the 8 lines into order 4's row, which the backend reads, so each goods id has a
        // line to comment on.
        TestApp.row("shopOrder", "id", 4).put("orderGoodsList", lines);
        GoodsCommentsActivity review = Robolectric.buildActivity(GoodsCommentsActivity.class, new Intent(TestApp.context(), GoodsCommentsActivity.class)
                .putExtra("id", 4).putExtra("goodsIds", goods + "]")).setup().get();
        RecyclerView list = review.findViewById(R.id.rc_goods_comments);
        View first = Shop.row(list, 0);
        ((EditText) first.findViewById(R.id.et_content)).setText("评价1");
        RxGalleryFinalApi.setPicture(Shop.picture(review, "review.png").getPath());
        TestApp.tap(first.findViewById(R.id.iv_add_picture));
        TestApp.idleUntil(() -> Shop.count(first.findViewById(R.id.rv_image)) == 1);
        RxGalleryFinalApi.setPicture(null);

        // Rows 1 to 7 are scrolled in over reused views, so each must show empty text, no picture
        // and the add icon. The first row's state must not follow its view.
        for (int i = 1; i < 8; i++) {
            View row = Shop.row(list, i);
            assertEquals("", Shop.text(row, R.id.et_content));
            assertEquals(0, Shop.count(row.findViewById(R.id.rv_image)));
            assertEquals(View.VISIBLE, row.findViewById(R.id.iv_add_picture).getVisibility());
            ((EditText) row.findViewById(R.id.et_content)).setText("评价" + (i + 1));
        }
        submit(review);
        for (long i = 1; i <= 8; i++) assertEquals("评价" + i, TestApp.row("goodsComment", "goodsId", i).get("commentsContents"));
        assertTrue(backend.files.containsKey((String) TestApp.row("goodsComment", "goodsId", 1).get("commentsImagePath")));
        // Eight rows: one per goods, with no duplicate for a reused row.
        assertEquals(8, backend.table("goodsComment").size());
    }

    @Test
    public void theReviewedOrderTakesAFollowUpReview() {
        Shop.start();
        SpecialOrdersActivity orders = Robolectric.buildActivity(SpecialOrdersActivity.class).setup().get();
        ViewPager pager = orders.findViewById(R.id.vp_orders);
        // Waits until the first page of the orders pager lists 6 orders.
        TestApp.idleUntil(() -> Shop.count(TestApp.list(((MyPagerAdapter) pager.getAdapter()).getItem(0).getView())) == 6);
        // the newest order, reviewed: its follow-up button is laid out hidden
        View reviewed = Shop.row(TestApp.list(((MyPagerAdapter) pager.getAdapter()).getItem(0).getView()), 0);
        // The button is GONE, but performClick still runs its listener.
        assertEquals(View.GONE, reviewed.findViewById(R.id.tv_cen).getVisibility());
        reviewed.findViewById(R.id.tv_cen).performClick();
        Intent intent = shadowOf(orders).getNextStartedActivity();
        assertEquals(AdditionalEvaluationActivity.class.getName(), intent.getComponent().getClassName());

        AdditionalEvaluationActivity more = Robolectric.buildActivity(AdditionalEvaluationActivity.class, intent).setup().get();
        ((EditText) Shop.row(more.findViewById(R.id.rc_additional_evaluation), 0).findViewById(R.id.et_content)).setText("回购了");
        submit(more);
        // The follow-up is held for order 6 with type 2, and the order moves from 5 to 6.
        Map<String, Object> held = TestApp.row("goodsComment", "orderId", 6);
        assertEquals("回购了", held.get("commentsContents"));
        assertEquals(2L, held.get("type"));
        assertEquals(6L, Shop.status(6));
    }

    @Test
    public void aReviewOfAnOrderNotReceivedIsRefusedAndTheFormStays() {
        Shop.start();
        // Order 3 has status 1, which the screen refuses to comment on.
        GoodsCommentsActivity review = Robolectric.buildActivity(GoodsCommentsActivity.class, new Intent(TestApp.context(), GoodsCommentsActivity.class)
                .putExtra("id", 3).putExtra("goodsIds", GOODS)).setup().get();
        ((EditText) Shop.row(review.findViewById(R.id.rc_goods_comments), 0).findViewById(R.id.et_content)).setText("还没到");
        review.findViewById(R.id.tv_submit).performClick();
        // Runs out pending work so the checks see the final state.
        TestApp.settle();
        assertTrue(!review.isFinishing());
        assertEquals(null, TestApp.row("goodsComment", "orderId", 3));
        assertEquals(1L, Shop.status(3));
    }
}
