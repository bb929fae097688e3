/*
 * Exercises the scenic screens under Robolectric. These are the drawer categories and their
 * attraction lists, the scenic area page with its lists, favourites, landmarks and videos, booking
 * a ticket through the date dialog into the order form, and the area picker. The picker shows a
 * location fix and the weather and pages through a city's spots. Setup adds twelve spots in one
 * city and a price calendar entry on SECOND, and keeps the backend so tests can synchronize on it
 * to make requests overlap. The location fix and weather are set through static setters on the map
 * classes, and the fix is cleared after every test. Several tests check that late answers, reused
 * rows and recycled cells show only their own data.
 */
package com.telvefen.qy.travel;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.AttractionsClassify;
import com.telvefen.qy.activity.AttractionsDetails;
import com.telvefen.qy.activity.AttractionsListActivity;
import com.telvefen.qy.activity.LandmarkActivity;
import com.telvefen.qy.activity.MainActivity;
import com.telvefen.qy.activity.OrderToFillInActivity;
import com.telvefen.qy.activity.OtherVideoActivity;
import com.telvefen.qy.activity.SearchHomeActivity;
import com.telvefen.qy.activity.ScenicSpotDetails;
import com.telvefen.qy.activity.SelectAreaActivity;
import com.telvefen.qy.activity.fragment.search.StrategyFragment;
import com.telvefen.qy.adapter.CitySpecialtyAdapter;
import com.telvefen.qy.backend.Backend;
import com.telvefen.qy.gson.Scenic;
import com.telvefen.qy.utils.PDJMHttp;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.weather.WeatherSearch;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.time.LocalDate;
import java.util.Map;

import static com.telvefen.qy.travel.Travel.count;
import static com.telvefen.qy.travel.Travel.rows;
import static com.telvefen.qy.travel.Travel.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Categories, the scenic area page with its landmarks and videos, and the area picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class ScenicTest {
    /** The 15th of the ticket dialog's second month. */
    private static final LocalDate SECOND = LocalDate.now().plusMonths(1).withDayOfMonth(15);

    /**
     * Kept so tests can hold its lock while starting requests that must overlap.
     */
    private Backend backend;

    @Before
    public void seed() {
        // Twelve spots with ids 10 to 21, all type 1 in 南昌, each named by the city plus its id.
        // Twelve is more than the first page of ten, so load-more brings exactly the last two.
        StringBuilder areas = new StringBuilder();
        for (int i = 10; i < 22; i++) {
            areas.append(",{\"id\":").append(i).append(",\"type\":1,\"city\":\"南昌\",\"scenicName\":\"南昌").append(i).append("\"}");
        }
        // The calendar prices ticket 1 at 120 on SECOND only, which is why the booking test picks
        // a day in the dialog's second month and expects that price.
        backend = TestApp.start(Travel.seed(areas.toString(), ",\"priceCalendar\":[{\"id\":1,\"ticketNumId\":1,\"beginTime\":\"" + SECOND + "\",\"activePrice\":120}]"));
    }

    @After
    public void noFix() {
        // The fix is static, so it is cleared after every test; otherwise a later picker would
        // start with this test's location.
        AMapLocationClient.setFix(null);
    }

    @Test
    public void eachCategoryOfTheDrawerListsItsOwnAttractionsAndARowOpensTheDetails() {
        // Replaces the setup data with three type-2 spots carrying labels 3, 4 and 5; each must
        // appear under exactly one drawer category.
        TestApp.start(Travel.seed(",{\"id\":4,\"type\":2,\"label\":\"3\",\"city\":\"九江\",\"scenicName\":\"东林寺\"},"
                + "{\"id\":5,\"type\":2,\"label\":\"4\",\"city\":\"九江\",\"scenicName\":\"乐园\"},"
                + "{\"id\":6,\"type\":2,\"label\":\"5\",\"city\":\"九江\",\"scenicName\":\"环湖\"}", ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each pair holds a drawer title and the name expected on that category's first row; only
        // the first category has two rows, all others one.
        String[][] kinds = {{"自然风光", "庐山"}, {"名胜古迹", "东林寺"}, {"游乐场", "乐园"}, {"自驾出游", "环湖"}, {"温泉", "温泉"}};
        AttractionsClassify classify = null;
        for (String[] kind : kinds) {
            // Travel.text with a string finds the drawer row by its text rather than by an id.
            text(main.findViewById(R.id.li_menu), kind[0]).performClick();
            // Built from the intent the row started, so the category reaches the list exactly as
            // the drawer sent it.
            classify = Robolectric.buildActivity(AttractionsClassify.class, shadowOf(main).getNextStartedActivity()).setup().get();
            View shown = classify.findViewById(R.id.rc_classification);
            TestApp.idleUntil(() -> rows(shown).size() > 0);
            assertEquals(kind[0], classify.getAction_bar_text().getText().toString());
            assertEquals(kind[1], text(rows(shown).get(0), R.id.tv_name));
            assertEquals(kind[0].equals("自然风光") ? 2 : 1, rows(shown).size());
        }
        // classify is the last screen built, the 温泉 category; the text 温泉镇 must appear in its
        // list, and its first row opens AttractionsDetails for id 3.
        View list = classify.findViewById(R.id.rc_classification);
        assertNotNull(text(list, "温泉镇"));
        rows(list).get(0).performClick();
        Intent details = shadowOf(classify).getNextStartedActivity();
        assertEquals(AttractionsDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(3, details.getIntExtra("id", 0));
    }

    @Test
    public void theScenicAreaPageShowsItsListsAndLandmarksLeadToTheVideoList() {
        // Logged in so that the favourite tap below is stored for user 1.
        TestApp.login(1);
        ScenicSpotDetails area = Robolectric.buildActivity(ScenicSpotDetails.class,
                new Intent(TestApp.context(), ScenicSpotDetails.class).putExtra("id", 1)).setup().get();
        // Only the catering list is waited on, so the counts read next must already have arrived
        // by the time catering fills.
        TestApp.idleUntil(() -> count(area.findViewById(R.id.rc_recommended_catering)) == 1);
        View root = area.getWindow().getDecorView();
        assertEquals("庐山", text(root, R.id.tv_title));
        assertEquals(2, count(area.findViewById(R.id.rc_all_attractions)));
        assertEquals(1, count(area.findViewById(R.id.rc_city_specialty)));
        assertEquals(1, count(area.findViewById(R.id.rc_recommended_accommodation)));
        // The favourite count reads 0人收藏 before the tap and 1人收藏 after it, and the tap must also
        // store a collect row keyed by recnoId 1.
        assertEquals("0人收藏", text(root, R.id.collection));
        area.findViewById(R.id.iv_sc).performClick();
        TestApp.idleUntil(() -> "1人收藏".equals(text(root, R.id.collection)));
        assertNotNull(TestApp.row("collect", "recnoId", 1));
        // The first attraction's icon opens the attraction with id 2.
        rows(area.findViewById(R.id.rc_all_attractions)).get(0).findViewById(R.id.iv_icon).performClick();
        assertEquals(2, shadowOf(area).getNextStartedActivity().getIntExtra("id", 0));
        // li_gd opens the landmark grid with the area's own id, 1.
        area.findViewById(R.id.li_gd).performClick();
        Intent landmarks = shadowOf(area).getNextStartedActivity();
        assertEquals(1, landmarks.getIntExtra("id", 0));
        LandmarkActivity landmark = Robolectric.buildActivity(LandmarkActivity.class, landmarks).setup().get();
        View grid = landmark.findViewById(R.id.rc_landmark);
        TestApp.idleUntil(() -> rows(grid).size() == 2);
        assertEquals("庐山", landmark.getAction_bar_text().getText().toString());
        // Tapping the second tile passes choiceSpotId 1 and postion 1, the tapped tile's index.
        rows(grid).get(1).performClick();
        Intent videos = shadowOf(landmark).getNextStartedActivity();
        assertEquals(1, videos.getIntExtra("choiceSpotId", 0));
        assertEquals(1, videos.getIntExtra("postion", 0));

        AttractionsListActivity list = Robolectric.buildActivity(AttractionsListActivity.class, videos).setup().get();
        View rc = list.findViewById(R.id.rc_attractions);
        TestApp.idleUntil(() -> rows(rc).size() == 2);
        View second = rows(rc).get(1);
        assertEquals("云海", text(second, R.id.title));
        // The pause icon starts playback: a VideoView appears in the row's player container and
        // the icon is hidden.
        second.findViewById(R.id.iv_pause).performClick();
        assertTrue(Travel.find(second.findViewById(R.id.player_friends_container), VideoView.class) != null);
        assertEquals(View.GONE, second.findViewById(R.id.iv_pause).getVisibility());
    }

    @Test
    public void bookingNowOnTheScenicAreaLeadsToAnOrderOfItsTicket() {
        TestApp.login(1);
        ScenicSpotDetails area = Robolectric.buildActivity(ScenicSpotDetails.class,
                new Intent(TestApp.context(), ScenicSpotDetails.class).putExtra("id", 1)).setup().get();
        TestApp.idleUntil(() -> "庐山".equals(text(area.getWindow().getDecorView(), R.id.tv_title)));
        // Booking opens a dialog for the area's ticket, named 庐山票.
        area.findViewById(R.id.tv_reservations_now).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("庐山票", text(dialog.getWindow().getDecorView(), R.id.tv_name));
        // li_more_date shows the calendars; the day Travel.day taps in the second month's calendar
        // must be SECOND, the only day with a calendar price.
        dialog.findViewById(R.id.li_more_date).performClick();
        TestApp.tap(Travel.day(dialog, R.id.rc_calendar_detailed_2));
        // tv_price is looked up under tv_rmb's parent, so the check reads the price shown next to
        // that sign; it becomes ¥120.0.
        assertEquals("¥120.0", text((View) dialog.findViewById(R.id.tv_rmb).getParent(), R.id.tv_price));
        dialog.findViewById(R.id.tv_order_to_fill_in).performClick();
        Intent intent = shadowOf(area).getNextStartedActivity();
        // LocalDate.toString gives the ISO form, so the date extra must be passed in yyyy-MM-dd
        // form.
        assertEquals(SECOND.toString(), intent.getStringExtra("date"));
        OrderToFillInActivity form = Robolectric.buildActivity(OrderToFillInActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("Ann");
        ((EditText) form.findViewById(R.id.et_phone)).setText("555");
        // With a name and phone filled in, paying must finish the form and store order 5.
        form.findViewById(R.id.tv_pay).performClick();
        TestApp.idleUntil(form::isFinishing);
        Map<String, Object> order = TestApp.row("scenicOrder", "id", 5);
        assertEquals(1L, order.get("scenicSpotId"));
        assertEquals(1L, order.get("ticketNumId"));
        // The price is stored as a Double, 120.0, while the ids come back as Long.
        assertEquals(120.0, order.get("price"));
        assertEquals(SECOND.toString(), order.get("effectiveDate"));
    }

    @Test
    public void aLandmarkPageWithNoVideosShowsTheEmptyView() {
        // Landmark 2 has no videos; the name extra is given along with the id.
        LandmarkActivity landmark = Robolectric.buildActivity(LandmarkActivity.class,
                new Intent(TestApp.context(), LandmarkActivity.class).putExtra("id", 2).putExtra("name", "三叠泉")).setup().get();
        TestApp.idleUntil(() -> landmark.findViewById(R.id.li_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, count(landmark.findViewById(R.id.rc_landmark)));
    }

    /**
     * The fix and live weather are set before the picker is built, so they are already there when
     * the screen starts; the helper returns once the spot list shows its first row.
     */
    private static SelectAreaActivity selectArea() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setProvince("江西省");
        fix.setCity("九江市");
        AMapLocationClient.setFix(fix);
        WeatherSearch.setLiveWeather("九江市", "多云");
        SelectAreaActivity select = Robolectric.buildActivity(SelectAreaActivity.class).setup().get();
        TestApp.idleUntil(() -> count(select.findViewById(R.id.rc_area)) == 1);
        return select;
    }

    /**
     * Taps li_area in the city row whose name matches. A name with no match does nothing, so a
     * misspelt city only shows up as a failure in later checks.
     */
    private static void city(SelectAreaActivity select, String name) {
        for (View row : rows(select.findViewById(R.id.rc_city))) {
            if (name.equals(text(row, R.id.tv_name))) {
                TestApp.tap(row.findViewById(R.id.li_area));
                return;
            }
        }
    }

    @Test
    public void selectAreaShowsTheFixAndWeatherThenACitysSpotsPageByPage() throws Exception {
        TestApp.login(1);
        SelectAreaActivity select = selectArea();
        assertEquals("江西省 - 九江市", text(select.getWindow().getDecorView(), R.id.tv_city));
        // The weather icon is checked by its resource id, R.mipmap.duoyun, for the weather text
        // set in selectArea.
        assertEquals(R.mipmap.duoyun, shadowOf(((ImageView) select.findViewById(R.id.iv_weather)).getDrawable()).getCreatedFromResId());
        PullLoadMoreRecyclerView area = select.findViewById(R.id.rc_area);
        assertNotNull(text(area, "庐山"));

        city(select, "南昌市");
        // The first page shows 10 of 南昌's 12 spots.
        TestApp.idleUntil(() -> count(area) == 10);
        // No pull gesture is simulated: the library's private listener field is read by reflection
        // and onLoadMore is called directly, so this depends on that field's name.
        Field listener = PullLoadMoreRecyclerView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((PullLoadMoreRecyclerView.PullLoadMoreListener) listener.get(area)).onLoadMore();
        TestApp.idleUntil(() -> count(area) == 12);
        // After the second page, the list holds 12 rows and li_top is visible.
        assertEquals(View.VISIBLE, select.findViewById(R.id.li_top).getVisibility());

        rows(area).get(0).performClick();
        Intent videos = shadowOf(select).getNextStartedActivity();
        assertEquals(OtherVideoActivity.class.getName(), videos.getComponent().getClassName());
        // The type extra is the literal yyyyy, and scenicId is the first 南昌 spot, 10.
        assertEquals("yyyyy", videos.getStringExtra("type"));
        assertEquals(10, videos.getIntExtra("scenicId", 0));
    }

    @Test
    public void aCityWithNoSpotsShowsTheEmptyViewAndLoggedOutTapsAskForLogin() {
        SelectAreaActivity select = selectArea();
        rows(select.findViewById(R.id.rc_area)).get(0).performClick();
        // Logged out, tapping a spot starts an activity for result with request code 546 instead
        // of the video list.
        assertEquals(546, shadowOf(select).getNextStartedActivityForResult().requestCode);

        // A city with no spots shows li_wnr, hides the list and must leave the refresh indicator
        // stopped.
        city(select, "萍乡市");
        TestApp.idleUntil(() -> select.findViewById(R.id.li_wnr).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, select.findViewById(R.id.rc_area).getVisibility());
        assertFalse(Travel.find(select.findViewById(R.id.rc_area), SwipeRefreshLayout.class).isRefreshing());
    }

    @Test
    public void aCityTappedWhileTheLastOneIsAskedShowsOnlyItsOwnSpots() {
        SelectAreaActivity select = selectArea();
        // Both city taps are made while the test holds the backend's lock, so the two requests
        // overlap. Once everything settles, the list must show only the second choice's single
        // spot, not 南昌's ten.
        synchronized (backend) {
            city(select, "南昌市");
            city(select, "推荐");
        }
        TestApp.settle();
        assertEquals(1, count(select.findViewById(R.id.rc_area)));
        assertNotNull(text(select.findViewById(R.id.rc_area), "庐山"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aListScrolledWhileItRefreshesShowsTheNewPage() throws Exception {
        SelectAreaActivity select = selectArea();
        city(select, "南昌市");
        PullLoadMoreRecyclerView area = select.findViewById(R.id.rc_area);
        TestApp.idleUntil(() -> count(area) == 10);
        SwipeRefreshLayout pull = Travel.find(area, SwipeRefreshLayout.class);
        // A refresh and a long scroll start together; when the refresh ends, the list must hold
        // only the refreshed first page of 10 rows, with no second page added.
        synchronized (backend) {
            pull.setRefreshing(true);
            TestApp.pull(pull);
            TestApp.list(area).scrollBy(0, 2000);
        }
        TestApp.idleUntil(() -> !pull.isRefreshing());
        assertEquals(10, count(area));
    }

    @Test
    public void screensLeftBeforeTheirAnswersCrashNothing() {
        TestApp.login(1);
        synchronized (backend) {
            // Each screen is taken through its whole lifecycle before any reply can arrive; the
            // search screen is given the key 山.
            Robolectric.buildActivity(ScenicSpotDetails.class, new Intent(TestApp.context(), ScenicSpotDetails.class).putExtra("id", 1)).setup().pause().stop().destroy();
            Robolectric.buildActivity(SearchHomeActivity.class, new Intent().putExtra("key", "山")).setup().pause().stop().destroy();
        }
        TestApp.settle();
        // TestApp.crashes holds the throwables caught during the run; none may have a stack frame
        // in StrategyFragment, and the prefix match also covers its inner and anonymous classes.
        for (Throwable crash : TestApp.crashes) {
            for (StackTraceElement at : crash.getStackTrace()) assertFalse(at.getClassName().startsWith(StrategyFragment.class.getName()));
        }
    }

    @Test
    public void aLandmarkVideoWithoutACoverAsksForAFrameOfItsVideo() {
        AttractionsListActivity list = Robolectric.buildActivity(AttractionsListActivity.class,
                new Intent(TestApp.context(), AttractionsListActivity.class).putExtra("choiceSpotId", 1)).setup().get();
        View rc = list.findViewById(R.id.rc_attractions);
        TestApp.idleUntil(() -> rows(rc).size() == 2);
        // the picture Glide loads into the row (its request is the view's tag)
        Object thumb = rows(rc).get(0).findViewById(R.id.thumb).getTag();
        // Without a cover, the thumbnail request must use the video url with ?vframe/jpg/offset/1
        // appended, read from the request's model field by reflection.
        assertEquals(PDJMHttp.toUrl("v/1.mp4") + "?vframe/jpg/offset/1", ReflectionHelpers.getField(thumb, "model"));
    }

    @Test
    public void aSpecialtyCellShownAgainForAMissingEntryShowsAndOpensNothingOfTheLastOne() {
        Scenic.SpecialtyListBean tea = new Scenic.SpecialtyListBean();
        tea.goodsName = "云雾茶";
        // The raw cast lets the test call the generic createViewHolder and bindViewHolder on the
        // specialty adapter.
        RecyclerView.Adapter<RecyclerView.ViewHolder> goods = (RecyclerView.Adapter) new CitySpecialtyAdapter(TestApp.context(), Arrays.asList(tea, null));
        // The FrameLayout is only a parent to inflate into; view type 0 is passed.
        RecyclerView.ViewHolder cell = goods.createViewHolder(new FrameLayout(TestApp.context()), 0);
        // One holder is bound first to a real entry and then to a null one, as a recycled cell
        // would be; the second binding must clear the name and leave the icon with no click
        // listener.
        goods.bindViewHolder(cell, 0);
        goods.bindViewHolder(cell, 1);
        assertEquals("", text(cell.itemView, R.id.tv_name));
        assertFalse(cell.itemView.findViewById(R.id.iv_icon).hasOnClickListeners());
    }
}
