/*
 * Drives the main screen's mall tab: the local goods list with its banner, sort buttons and price
 * range, and the scenic tickets list with its recommended, nearby and rated orders. Each test
 * opens the tab in openMall() and reaches rows through load(), which waits, lays out the list and
 * settles the load-more that the layout asks for. Both lists put a header at position 0, so each
 * count is one more than the items, and names() usually starts at 1. Other tests cover paging, a
 * failed page, view-holder reuse, recreation, and replies that arrive after the tabs are gone.
 */
package com.telvefen.qy.mall;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.AttractionsDetails;
import com.telvefen.qy.activity.MainActivity;
import com.telvefen.qy.activity.SpecialtyDetailsActivity;
import com.telvefen.qy.fragment.Mall2Fragment;
import com.telvefen.qy.fragment.mallfragment.GuessWhatYouLike2Fragment;
import com.telvefen.qy.fragment.mallfragment.GuessWhatYouLikeFragment;
import com.telvefen.qy.fragment.mallfragment.Hot2Fragment;

import cn.jzvd.JzvdStd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1: the mall tab's local goods and scenic tickets. */
@RunWith(RobolectricTestRunner.class)
public class MallTabTest {
    private MainActivity main;
    private com.telvefen.qy.backend.Backend backend;

    @Before
    public void openMall() {
        // The shop list reaches 4: the header plus the three seed goods.
        backend = Mall.start("");
        main = Mall.open(MainActivity.class, new Intent());
        Mall.withText(main.findViewById(R.id.li_tabs), "商城").performClick();
        load(R.id.rc_shop, () -> Mall.count(main.findViewById(R.id.rc_shop)) == 4);
    }

    /** Waits for the list, lays it out as a screen would and lets the load-more it asks for run. */
    private void load(int list, java.util.function.BooleanSupplier done) {
        // Laying out row 0 binds the first rows, which may ask for more. Settling lets that
        // request finish before the test reads the list.
        TestApp.idleUntil(done);
        Mall.row(main.findViewById(list), 0);
        TestApp.settle();
    }

    @After
    public void noFix() {
        // Clears the location set by the tickets test, so later tests do not see it.
        AMapLocationClient.setFix(null);
    }

    private List<String> names(int list, int from) {
        View rc = main.findViewById(list);
        String[] names = new String[Mall.count(rc) - from];
        // The two lists keep each row's name in a different view.
        int name = list == R.id.rc_shop ? R.id.tv_shop_content : R.id.tv_guess_content;
        for (int i = 0; i < names.length; i++) names[i] = ((TextView) Mall.row(rc, i + from).findViewById(name)).getText().toString();
        return Arrays.asList(names);
    }

    private View header(int list) {
        return Mall.row(main.findViewById(list), 0);
    }

    @Test
    public void localGoodsShowTheBannerSortAndOpenTheGoodsDetails() {
        ViewPager banner = (ViewPager) ((android.view.ViewGroup) header(R.id.rc_shop).findViewById(R.id.hot_banner_guide_content)).getChildAt(0);
        // Two banner pages, matching the two seed pictures of type 0.
        assertEquals(2, banner.getAdapter().getCount());
        // The default order follows the seed ids. Sorting by sales (800, 300, 100) puts 南丰蜜桔
        // first, and sorting by popularity (collectionNum 90) puts 山水瓷杯 first.
        assertEquals(Arrays.asList("庐山云雾茶", "南丰蜜桔", "山水瓷杯"), names(R.id.rc_shop, 1));
        header(R.id.rc_shop).findViewById(R.id.rb_sales_volume).performClick();
        load(R.id.rc_shop, () -> names(R.id.rc_shop, 1).get(0).equals("南丰蜜桔"));
        assertEquals(Arrays.asList("南丰蜜桔", "庐山云雾茶", "山水瓷杯"), names(R.id.rc_shop, 1));
        header(R.id.rc_shop).findViewById(R.id.rb_popularity).performClick();
        load(R.id.rc_shop, () -> names(R.id.rc_shop, 1).get(0).equals("山水瓷杯"));
        Mall.row(main.findViewById(R.id.rc_shop), 1).findViewById(R.id.cv_shop).performClick();
        Intent details = Mall.started(main, SpecialtyDetailsActivity.class);
        // Row 1 is then the cup, id 3, opened as plain goods with type 2.
        assertEquals(3, details.getIntExtra("id", 0));
        assertEquals(2, details.getIntExtra("type", -1));
    }

    /** Nine more goods like the cup (twelve, two pages), and the mall opened again on them. */
    private void twoPages() {
        // The copies keep the cup's fields but get ids 4 to 12, giving twelve goods. The screen is
        // opened again so its first load sees them.
        for (long id = 4; id <= 12; id++) {
            java.util.Map<String, Object> goods = new java.util.LinkedHashMap<>(TestApp.row("goods", "id", 3));
            goods.put("id", id);
            backend.table("goods").add(goods);
        }
        main = Mall.open(MainActivity.class, new Intent());
        Mall.withText(main.findViewById(R.id.li_tabs), "商城").performClick();
    }

    @Test
    public void theGoodsComePageByPageUntilAnEmptyPage() {
        twoPages();
        // The first page brings ten goods, eleven rows with the header, and the second brings the
        // last two, for 13.
        load(R.id.rc_shop, () -> Mall.count(main.findViewById(R.id.rc_shop)) > 1);
        load(R.id.rc_shop, () -> Mall.count(main.findViewById(R.id.rc_shop)) == 13);
        // Laying out the last row asks for a third page. That page is empty, and the count stays
        // at 13.
        Mall.row(main.findViewById(R.id.rc_shop), 12);
        TestApp.settle();
        assertEquals(13, Mall.count(main.findViewById(R.id.rc_shop)));
    }

    @Test
    public void aPriceRangeKeepsOnlyTheGoodsInIt() {
        header(R.id.rc_shop).findViewById(R.id.rb_price).performClick();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_min)).setText("50");
        ((EditText) popup.getContentView().findViewById(R.id.et_max)).setText("100");
        // The bounds 50 and 100 keep discountPrice 99.5 and 68 and drop 39.9. The tea stays
        // although its price of 128 is outside the range, so discountPrice is the value compared.
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        load(R.id.rc_shop, () -> Mall.count(main.findViewById(R.id.rc_shop)) == 3);
        assertEquals(Arrays.asList("庐山云雾茶", "山水瓷杯"), names(R.id.rc_shop, 1));
        assertTrue(!popup.isShowing());
    }

    @Test
    public void aRangeOrATabWithNothingInItEmptiesTheListButKeepsTheHeader() {
        header(R.id.rc_shop).findViewById(R.id.rb_price).performClick();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_min)).setText("1000");
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        // No goods cost 1000 or more, so only the header row remains, and it still holds the sort
        // buttons.
        load(R.id.rc_shop, () -> Mall.count(main.findViewById(R.id.rc_shop)) == 1);
        assertTrue(header(R.id.rc_shop).findViewById(R.id.rb_price) != null);
        Mall.withText(main.findViewById(R.id.mall_magic_indicator), "景点门票").performClick();
        // Only 庐山 and 婺源 have recommend 1, so the tickets list holds the header plus two.
        load(R.id.rc_guess, () -> Mall.count(main.findViewById(R.id.rc_guess)) == 3);
        // With nothing recommended, the rated order still lists all three spots, while the
        // recommended tab shows only the header.
        backend.table("scenic").forEach(s -> s.put("recommend", 0L));
        header(R.id.rc_guess).findViewById(R.id.rb_praise).performClick();
        load(R.id.rc_guess, () -> Mall.count(main.findViewById(R.id.rc_guess)) == 4);
        header(R.id.rc_guess).findViewById(R.id.tv_recommend).performClick();
        load(R.id.rc_guess, () -> Mall.count(main.findViewById(R.id.rc_guess)) == 1);
        assertTrue(header(R.id.rc_guess).findViewById(R.id.rb_nearby) != null);
    }

    @Test
    public void ticketsShowRecommendedNearbyAndRatedAndOpenTheAttraction() {
        // This position lies nearest 滕王阁 (115.88, 28.68), then 庐山 (115.98, 29.55), with 婺源
        // (117.86, 29.25) farthest, which gives the nearby order asserted below.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(115.9);
        fix.setLatitude(28.7);
        AMapLocationClient.setFix(fix);
        Mall.withText(main.findViewById(R.id.mall_magic_indicator), "景点门票").performClick();
        load(R.id.rc_guess, () -> Mall.count(main.findViewById(R.id.rc_guess)) == 3);
        assertEquals(Arrays.asList("庐山", "婺源"), names(R.id.rc_guess, 1));
        header(R.id.rc_guess).findViewById(R.id.rb_nearby).performClick();
        load(R.id.rc_guess, () -> Mall.count(main.findViewById(R.id.rc_guess)) == 4 && names(R.id.rc_guess, 1).get(0).equals("滕王阁"));
        assertEquals(Arrays.asList("滕王阁", "庐山", "婺源"), names(R.id.rc_guess, 1));
        // The rated order puts 婺源, score 4.9, first, so row 1 opens attraction 2.
        header(R.id.rc_guess).findViewById(R.id.rb_praise).performClick();
        load(R.id.rc_guess, () -> names(R.id.rc_guess, 1).get(0).equals("婺源"));
        Mall.row(main.findViewById(R.id.rc_guess), 1).findViewById(R.id.cv_guess).performClick();
        assertEquals(2, Mall.started(main, AttractionsDetails.class).getIntExtra("id", 0));
    }

    @Test
    public void aPageThatFailedComesAtTheNextScrollToTheEnd() {
        twoPages();
        RecyclerView list = TestApp.list(main.findViewById(R.id.rc_shop));
        TestApp.idleUntil(() -> Mall.count(list) == 11);
        backend.table("goods").add(null);  // a row the stand-in cannot read: the next request fails
        // Scrolling to the end asks for page two, and that request fails while the null row is in
        // the table.
        list.scrollBy(0, 100000);
        TestApp.settle();
        backend.table("goods").remove(null);
        // Scrolling away and back to the end asks again after the failure, and the page then loads
        // for 13 rows.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        TestApp.idleUntil(() -> Mall.count(list) == 13);
    }

    @Test
    public void aRowWithoutAVideoKeepsNoneFromTheRowItsHolderShowedBefore() {
        // Sorting by sales puts goods 2 at position 1, and scenic 1, 庐山, is already at position 1
        // of the tickets list, so the row at that position holds a video in both lists.
        TestApp.row("goods", "id", 2).put("videoUrl", "v/2.mp4");
        TestApp.row("scenic", "id", 1).put("videoUrl", "v/1.mp4");
        TestApp.tap(header(R.id.rc_shop).findViewById(R.id.rb_sales_volume));
        load(R.id.rc_shop, () -> names(R.id.rc_shop, 1).get(0).equals("南丰蜜桔"));
        TestApp.tap(Mall.withText(main.findViewById(R.id.mall_magic_indicator), "景点门票"));
        load(R.id.rc_guess, () -> Mall.count(main.findViewById(R.id.rc_guess)) == 3);
        for (int id : new int[]{R.id.rc_shop, R.id.rc_guess}) {
            RecyclerView list = TestApp.list(main.findViewById(id));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
            JzvdStd player = holder.itemView.findViewById(R.id.sp_video);
            assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith(".mp4"));
            list.getAdapter().bindViewHolder(holder, 2);  // as a scroll hands the row's holder to the next goods
            // Position 2 has no video, so rebinding must clear the player's source and thumbnail
            // rather than keep the previous row's.
            assertNull(player.jzDataSource);
            assertNull(player.thumbImageView.getDrawable());
        }
    }

    @Test
    public void aRecreatedScreenHoldsOneMallWithOneShopTab() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreating restores the fragment manager's fragments, so the mall must not be added a
        // second time and its shop tab must not be duplicated inside fm_mall.
        screen.recreate();
        TestApp.settle();
        int malls = 0;
        for (Fragment mall : screen.get().getSupportFragmentManager().getFragments()) {
            if (!(mall instanceof Mall2Fragment)) continue;
            malls++;
            assertEquals(1, ((ViewGroup) mall.getView().findViewById(R.id.fm_mall)).getChildCount());
        }
        assertEquals(1, malls);
    }

    @Test
    public void anEmptyRecommendedListShowsAnEmptyGrid() {
        // With no goods promoted, the grid must still get an adapter. Waiting on the adapter tells
        // an empty result apart from one not yet loaded.
        backend.table("goods").forEach(g -> g.put("promote", 0L));
        View grid = Mall.host(new GuessWhatYouLikeFragment()).get().findViewById(R.id.rc_guess_you_like);
        TestApp.idleUntil(() -> TestApp.list(grid).getAdapter() != null);
        assertEquals(0, Mall.count(grid));
    }

    @Test
    public void repliesThatComeAfterTheMallsTabsAreGoneCrashNothing() {
        // Each tab is created and destroyed while this thread holds the backend's monitor, so, as
        // the test's name states, its replies arrive after the fragment is gone. Settling delivers
        // them, and no crash may be recorded.
        synchronized (backend) {
            for (Fragment tab : new Fragment[]{new Hot2Fragment(), new GuessWhatYouLike2Fragment(), new GuessWhatYouLikeFragment()}) {
                Mall.host(tab).pause().stop().destroy();
            }
        }
        TestApp.settle();
        assertEquals("[]", TestApp.crashes.toString());
    }
}
