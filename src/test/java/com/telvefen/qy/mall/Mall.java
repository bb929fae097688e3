/*
 * Shared fixtures for the mall tests. One JSON seed holds users, goods, specs, coupons, comments,
 * scenic spots, prizes, draw logs, carts and wishes. Alongside it are helpers that open screens
 * and read RecyclerView rows, texts, toasts and started intents. Row lookups go through
 * TestApp.list and force a layout first, because a RecyclerView has holders only for the rows it
 * has laid out. Tests start the backend with start(), open a screen with open() or host(), and
 * wait through TestApp before reading through these helpers.
 */
package com.telvefen.qy.mall;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.TestApp;
import com.telvefen.qy.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mall tests' seed and their ways of finding rows and texts on a screen. */
class Mall {
    /**
     * The seed lacks its closing brace so that start() can append tables before closing it. Tests
     * rely on its shape: user 1 has 100 points and user 2 has 10, goods 3's only spec has no
     * stock, goods 1 has three comments and goods 2 has none, only prize 2 has stock, and user 2
     * has no cart row for goods 1.
     */
    static final String SEED = "{\"user\":[{\"loginId\":1,\"infoNickname\":\"Ann\",\"infoIntegral\":100,\"infoSignature\":\"hi\"},"
            + "{\"loginId\":2,\"infoNickname\":\"山水\",\"infoIntegral\":10}],"
            + "\"goods\":["
            + "{\"id\":1,\"goodsName\":\"庐山云雾茶\",\"imageThumb\":\"g/1.jpg\",\"imageUrl\":\"g/1.jpg,g/1b.jpg\",\"price\":128,\"discountPrice\":99.5,"
            + "\"sales\":300,\"collectionNum\":40,\"commentNum\":2,\"promote\":1,\"storeId\":1,\"whetherShow\":1,\"productDesc\":\"<p>tea</p>\"},"
            + "{\"id\":2,\"goodsName\":\"南丰蜜桔\",\"imageThumb\":\"g/2.jpg\",\"imageUrl\":\"g/2.jpg\",\"price\":60,\"discountPrice\":39.9,"
            + "\"sales\":800,\"collectionNum\":10,\"commentNum\":5,\"promote\":1,\"storeId\":1,\"whetherShow\":1,\"productDesc\":\"<p>orange</p>\"},"
            + "{\"id\":3,\"goodsName\":\"山水瓷杯\",\"imageThumb\":\"g/3.jpg\",\"imageUrl\":\"g/3.jpg\",\"price\":88,\"discountPrice\":68,"
            + "\"sales\":100,\"collectionNum\":90,\"commentNum\":0,\"promote\":0,\"storeId\":2,\"whetherShow\":1,\"productDesc\":\"<p>cup</p>\"}],"
            + "\"goodsSpec\":[{\"id\":1,\"goodsId\":1,\"specName\":\"250克\",\"specPrice\":99.5,\"specInventory\":5},"
            + "{\"id\":2,\"goodsId\":1,\"specName\":\"500克\",\"specPrice\":189,\"specInventory\":0},"
            + "{\"id\":3,\"goodsId\":2,\"specName\":\"5斤\",\"specPrice\":39.9,\"specInventory\":9},"
            + "{\"id\":4,\"goodsId\":3,\"specName\":\"单只\",\"specPrice\":68,\"specInventory\":0},{\"id\":5,\"goodsId\":2,\"specName\":\"四只装\",\"specPrice\":45.5,\"specInventory\":3}],"
            + "\"coupon\":[{\"id\":1,\"goodsId\":1,\"shopId\":1,\"couponName\":\"满100减10\",\"remarks\":\"满100减10\",\"couponMoney\":10},"
            + "{\"id\":2,\"goodsId\":0,\"shopId\":1,\"couponName\":\"店铺券\",\"remarks\":\"店铺满200减30\",\"couponMoney\":30}],"
            + "\"commentLabel\":[{\"id\":1,\"lableName\":\"味道好\"},{\"id\":2,\"lableName\":\"物流快\"},{\"id\":3,\"lableName\":\"包装好\"}],"
            + "\"goodsComment\":[{\"id\":1,\"goodsId\":1,\"labelId\":1,\"creatorId\":2,\"commentsContents\":\"香\"},"
            + "{\"id\":2,\"goodsId\":1,\"labelId\":2,\"creatorId\":1,\"commentsContents\":\"快\"},"
            + "{\"id\":3,\"goodsId\":1,\"labelId\":1,\"creatorId\":2,\"commentsContents\":\"回甘\"}],"
            + "\"picture\":[{\"id\":1,\"type\":0,\"picture\":\"b/1.jpg\",\"url\":\"#\"},{\"id\":2,\"type\":0,\"picture\":\"b/2.jpg\"},"
            + "{\"id\":3,\"type\":2,\"picture\":\"b/3.jpg\"}],"
            + "\"scenic\":[{\"id\":1,\"scenicName\":\"庐山\",\"score\":4.5,\"recommend\":1,\"longitude\":115.98,\"latitude\":29.55},"
            + "{\"id\":2,\"scenicName\":\"婺源\",\"score\":4.9,\"recommend\":1,\"longitude\":117.86,\"latitude\":29.25},"
            + "{\"id\":3,\"scenicName\":\"滕王阁\",\"score\":4.0,\"recommend\":0,\"longitude\":115.88,\"latitude\":28.68}],"
            + "\"video\":[{\"id\":1,\"userId\":2,\"videoDesc\":\"山谷日出\",\"permissions\":0},{\"id\":2,\"userId\":2,\"videoDesc\":\"山谷夜色\",\"permissions\":2}],"
            + "\"article\":[{\"id\":1,\"title\":\"新茶上市\",\"isTop\":0,\"click\":3},{\"id\":2,\"title\":\"春节开放\",\"isTop\":1,\"click\":9}],"
            + "\"prize\":[{\"id\":1,\"goodsId\":11,\"luckDrawName\":\"茶\",\"goodsNum\":0},{\"id\":2,\"goodsId\":12,\"luckDrawName\":\"桔\",\"goodsNum\":1},"
            + "{\"id\":3,\"goodsId\":13,\"luckDrawName\":\"杯\",\"goodsNum\":0},{\"id\":4,\"goodsId\":14,\"luckDrawName\":\"笋\",\"goodsNum\":0},"
            + "{\"id\":5,\"goodsId\":15,\"luckDrawName\":\"票\",\"goodsNum\":0},{\"id\":6,\"goodsId\":16,\"luckDrawName\":\"积分\",\"goodsNum\":0}],"
            + "\"drawLog\":[{\"id\":1,\"creatorId\":2,\"luckDrawId\":2,\"luckDrawExplain\":\"恭喜 山水 抽中 桔\"},"
            + "{\"id\":2,\"creatorId\":2,\"luckDrawId\":0,\"luckDrawExplain\":\"山水 谢谢参与\"}],"
            + "\"cart\":[{\"id\":1,\"creatorId\":1,\"goodsId\":1,\"goodsSpecidId\":1,\"cartNum\":2},"
            + "{\"id\":2,\"creatorId\":1,\"goodsId\":2,\"goodsSpecidId\":3,\"cartNum\":1},"
            + "{\"id\":3,\"creatorId\":2,\"goodsId\":2,\"goodsSpecidId\":3,\"cartNum\":4}],"
            + "\"wish\":[{\"id\":1,\"userId\":1,\"goodsId\":1},{\"id\":2,\"userId\":1,\"goodsId\":2},{\"id\":3,\"userId\":2,\"goodsId\":1}]";

    /** Starts the stand-in with the seed plus more tables ("\"t\":[...]", or ""). */
    static Backend start(String more) {
        // With "" the result is SEED + "}". With "\"t\":[...]" it is SEED + "," + that + "}".
        // Either way it forms a single JSON object.
        return TestApp.start(SEED + (more.isEmpty() ? "" : "," + more) + "}");
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first loads have begun when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A bare screen that holds one fragment as the fragment's own screen would. */
    static ActivityController<FragmentActivity> host(Fragment fragment) {
        // android.R.id.content is the bare activity's root container. commitNow attaches the
        // fragment synchronously, so its view exists when this returns. The controller is returned
        // so a test can drive the lifecycle further.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return screen;
    }


    static int count(View view) {
        RecyclerView list = TestApp.list(view);
        // Returns zero while the list has no adapter, so a wait on a count can poll before the
        // first load without throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at a position, laid out if the list was not yet. */
    static View row(View view, int position) {
        RecyclerView list = TestApp.list(view);
        // A fixed 1080-pixel width and up to 20000 pixels of height lay out many rows at once. A
        // position beyond that still has no holder, and the next line then throws. Laying out near
        // the end also binds the last rows, which is how tests make a list ask for its next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Every text shown under a view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only a visible TextView adds its own text. A hidden ViewGroup is still walked, so its
        // visible children count. The order is depth first, parent before children.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The first view under root that shows this text. */
    static View withText(View root, String text) {
        // Searches depth first and ignores visibility. Returns null when nothing matches, so a
        // caller that clicks the result fails with a NullPointerException.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The latest toast, once the main looper has shown what was posted. */
    static String toast() {
        // Runs what is posted to the main looper, so a toast shown from a posted task is recorded
        // before the read; returns null if no toast was shown.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The screen the activity started next, checked for its class. */
    static Intent started(Activity activity, Class<?> screen) {
        // The intent is removed from the shadow's queue, so each started screen can be taken only
        // once. If nothing was started, next is null and this line throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
