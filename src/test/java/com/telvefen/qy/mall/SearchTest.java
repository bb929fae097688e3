/*
 * Drives the search screens under Robolectric against a backend that seed starts before every
 * test. A word typed into the search box either asks for a login or opens the result screen, whose
 * pager has four tabs listing videos, goods, guides and users. The helpers type a word and fire
 * the IME search action, open the result screen and wait for its video list, and switch tabs and
 * let the looper settle. Several tests refresh or tear down a screen while holding the backend's
 * lock, then require TestApp.crashes to be empty or to have no ShortVideoFragment frames.
 */
package com.telvefen.qy.mall;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.AttractionsDetails;
import com.telvefen.qy.activity.MainActivity;
import com.telvefen.qy.activity.OtherHomePageActivity;
import com.telvefen.qy.activity.OtherVideoActivity;
import com.telvefen.qy.activity.SearchActivity;
import com.telvefen.qy.activity.SearchHomeActivity;
import com.telvefen.qy.activity.SpecialtyDetailsActivity;
import com.telvefen.qy.activity.fragment.search.CommodityFragment;
import com.telvefen.qy.activity.fragment.search.ShortVideoFragment;
import com.telvefen.qy.backend.Backend;
import com.telvefen.qy.litepal.HistorySearch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the search box, its history and the four result tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Replaced before every test; tests add rows through table and lock on this object.
     */
    private Backend backend;

    /**
     * Every test starts on a new backend with no extra seed, so the counts asserted below come
     * from its default rows: one video, two goods, one guide and one user for the word.
     */
    @Before
    public void seed() {
        backend = Mall.start("");
    }

    /**
     * Works on any activity holding et_search, both SearchActivity and SearchHomeActivity. An
     * empty word is passed on unchanged, which the history test uses to get the prompt toast.
     */
    private static void type(android.app.Activity activity, String word) {
        EditText box = activity.findViewById(R.id.et_search);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Returns only once the video tab, the first page, has at least one row. A key with no video
     * results never meets this wait, which is why the second-word test opens the screen itself.
     */
    private static SearchHomeActivity results(String key) {
        SearchHomeActivity activity = Mall.open(SearchHomeActivity.class, new Intent().putExtra("key", key));
        TestApp.idleUntil(() -> Mall.count(activity.findViewById(R.id.rc_short_video)) > 0);
        return activity;
    }

    /**
     * Page i is 0 videos, 1 goods, 2 guides and 3 users, going by the list each test reads after
     * switching. Settling lets the page's fragment build before its list is looked up.
     */
    private static void tab(SearchHomeActivity activity, int i) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(i);
        TestApp.settle();
    }

    @Test
    public void theMallButtonOpensTheSearchWhichAsksForALoginThenSearchesTheWord() {
        MainActivity main = Mall.open(MainActivity.class, new Intent());
        main.findViewById(R.id.rl_shop_search).performClick();
        // Robolectric only records a started activity, so the test then opens its own
        // SearchActivity.
        Mall.started(main, SearchActivity.class);
        SearchActivity search = Mall.open(SearchActivity.class, new Intent());
        type(search, "山");
        // Before login, searching starts an activity for result with request code 546 instead of
        // the results.
        assertEquals(546, shadowOf(search).getNextStartedActivityForResult().requestCode);
        // Once user 1 is logged in, the same word opens the results with the word as key and
        // writes one history row.
        TestApp.login(1);
        type(search, "山");
        assertEquals("山", Mall.started(search, SearchHomeActivity.class).getStringExtra("key"));
        assertEquals(1, LitePal.findAll(HistorySearch.class).size());
        // The second entry point, li_search, also leads to SearchActivity.
        main.findViewById(R.id.li_search).performClick();
        Mall.started(main, SearchActivity.class);
    }

    @Test
    public void aWordIsSearchedAsVideosGoodsGuidesAndUsersEachOpeningItsItem() {
        TestApp.login(1);
        SearchHomeActivity activity = results("山");
        assertEquals(1, Mall.count(activity.findViewById(R.id.rc_short_video)));
        Mall.row(activity.findViewById(R.id.rc_short_video), 0).performClick();
        Intent video = Mall.started(activity, OtherVideoActivity.class);
        // A video opens OtherVideoActivity in search mode and passes the word along.
        assertEquals("search", video.getStringExtra("type"));
        assertEquals("山", video.getStringExtra("key"));
        tab(activity, 1);
        // The goods tab loads only after its page is shown, so the wait comes after the switch.
        // Its second row is the goods with id 3.
        TestApp.idleUntil(() -> Mall.count(activity.findViewById(R.id.rc_short_commodity)) == 2);
        Mall.row(activity.findViewById(R.id.rc_short_commodity), 1).performClick();
        assertEquals(3, Mall.started(activity, SpecialtyDetailsActivity.class).getIntExtra("id", 0));
        tab(activity, 2);
        TestApp.idleUntil(() -> Mall.count(activity.findViewById(R.id.rc_short_strategy)) == 1);
        Mall.row(activity.findViewById(R.id.rc_short_strategy), 0).performClick();
        assertEquals(1, Mall.started(activity, AttractionsDetails.class).getIntExtra("id", 0));
        tab(activity, 3);
        TestApp.idleUntil(() -> Mall.count(activity.findViewById(R.id.rc_short_user)) == 1);
        Mall.row(activity.findViewById(R.id.rc_short_user), 0).performClick();
        // A user row passes the user's id as followId, 2 here.
        assertEquals(2, Mall.started(activity, OtherHomePageActivity.class).getIntExtra("followId", 0));
    }

    @Test
    public void aTabSearchesTheWordTypedLastAndShowsItsEmptyViewWhenNothingIsFound() throws Exception {
        TestApp.login(1);
        SearchHomeActivity activity = results("山");
        tab(activity, 1);
        View goods = activity.findViewById(R.id.rc_short_commodity);
        TestApp.idleUntil(() -> Mall.count(goods) == 2);
        // Typing on the result screen reloads the shown goods tab with the new word: two rows
        // become one.
        type(activity, "桔");
        TestApp.idleUntil(() -> Mall.count(goods) == 1);
        // A pull to refresh must reuse the word typed last, not the key the screen opened with. So
        // the count stays 1 and the row is still that word's goods.
        TestApp.pull((SwipeRefreshLayout) TestApp.list(goods).getParent());
        TestApp.settle();
        assertEquals(1, Mall.count(goods));
        assertEquals("南丰蜜桔", ((TextView) Mall.row(goods, 0).findViewById(R.id.tv_content)).getText().toString());
        type(activity, "无此物");
        // A word with no hits shows li_wnr_commodity and makes the list INVISIBLE rather than
        // GONE.
        TestApp.idleUntil(() -> activity.findViewById(R.id.li_wnr_commodity).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, goods.getVisibility());
    }

    @Test
    public void usersRefreshWhileScrollingAndAnswerAfterTheSearchIsGoneWithoutACrash() throws Exception {
        // Adds users 3 to 13, eleven nicknames containing the word. With the seeded match that
        // makes twelve, more than the ten rows the first load is expected to show.
        for (int i = 3; i <= 13; i++) backend.table("user").add(new HashMap<>(Map.of("loginId", (long) i, "infoNickname", "山客" + i)));
        TestApp.login(1);
        // A controller is used instead of Mall.open so the test can destroy the screen itself
        // later.
        ActivityController<SearchHomeActivity> screen = Robolectric.buildActivity(SearchHomeActivity.class, new Intent().putExtra("key", "山")).setup();
        View users = screen.get().findViewById(R.id.rc_short_user);
        TestApp.idleUntil(() -> Mall.count(users) == 10);
        TestApp.settle();
        // A refresh and a scroll that may ask for the next page are both started within one lock
        // on the backend. Once everything settles the list must hold exactly ten rows, not the
        // refresh plus an appended page.
        synchronized (backend) {
            TestApp.pull((SwipeRefreshLayout) TestApp.list(users).getParent());
            TestApp.list(users).scrollBy(0, 1000);
        }
        TestApp.settle();
        assertEquals(10, Mall.count(users));
        // A refresh is started and the screen destroyed within one lock, and no crash may be
        // recorded afterwards.
        synchronized (backend) {
            TestApp.pull((SwipeRefreshLayout) TestApp.list(users).getParent());
            screen.pause().stop().destroy();
        }
        TestApp.settle();
        assertEquals("[]", TestApp.crashes.toString());
    }

    @Test
    public void aSecondWordIsSearchedOnEveryTab() {
        TestApp.login(1);
        SearchHomeActivity activity = Mall.open(SearchHomeActivity.class, new Intent().putExtra("key", "海"));
        // The first key finds no video, so the wait is on the video tab's empty view rather than
        // on rows.
        TestApp.idleUntil(() -> activity.findViewById(R.id.li_wnr_video).getVisibility() == View.VISIBLE);
        // The second word is typed once, on the video tab, and every tab must show its results
        // when visited.
        type(activity, "山");
        int[] lists = {R.id.rc_short_video, R.id.rc_short_commodity, R.id.rc_short_strategy, R.id.rc_short_user};
        // Expected rows per tab for the second word, in the same order as lists.
        int[] found = {1, 2, 1, 1};
        for (int i = 0; i < lists.length; i++) {
            tab(activity, i);
            View list = activity.findViewById(lists[i]);
            int n = found[i];
            // Visibility is checked as well as count, because a tab still showing the first word's
            // empty state keeps its list hidden.
            TestApp.idleUntil(() -> list.getVisibility() == View.VISIBLE && Mall.count(list) == n);
        }
    }

    @Test
    public void videoResultsThatComeAfterTheSearchHasGoneAreDropped() {
        TestApp.login(1);
        synchronized (backend) {
            // The screen is created and destroyed within one lock on the backend.
            Robolectric.buildActivity(SearchHomeActivity.class, new Intent().putExtra("key", "山")).setup().pause().stop().destroy();
        }
        TestApp.settle();
        for (Throwable crash : TestApp.crashes) {
            // Other crashes may be recorded. Only one with a frame in ShortVideoFragment or in a
            // class whose name starts with it fails the test.
            for (StackTraceElement at : crash.getStackTrace()) assertFalse(crash.toString(), at.getClassName().startsWith(ShortVideoFragment.class.getName()));
        }
    }

    @Test
    public void aHistoryWordIsKeptOnceAndSearchesAgainWhenTapped() {
        TestApp.login(1);
        SearchActivity search = Mall.open(SearchActivity.class, new Intent());
        type(search, "");
        // An empty word is refused with a prompt toast.
        assertEquals("请输入搜索内容", Mall.toast());
        type(search, "茶");
        SearchActivity again = Mall.open(SearchActivity.class, new Intent());
        // A new SearchActivity shows the history block because the earlier search saved the word.
        assertEquals(View.VISIBLE, again.findViewById(R.id.li_history).getVisibility());
        type(again, "茶");
        Mall.started(again, SearchHomeActivity.class);
        // Searching the same word again must not add a second history row.
        assertEquals(1, LitePal.findAll(HistorySearch.class).size());
        // Tapping the first history row searches its word again.
        Mall.row(again.findViewById(R.id.rc_history), 0).performClick();
        assertEquals("茶", Mall.started(again, SearchHomeActivity.class).getStringExtra("key"));
    }

    @Test
    public void theGoodsTabsReplyAfterItsScreenIsGoneCrashesNothing() {
        TestApp.login(1);
        synchronized (backend) {
            // The goods fragment is hosted on its own and its host torn down within one lock, so
            // its reply finds no screen.
            Mall.host(CommodityFragment.getInstance("山")).pause().stop().destroy();
        }
        TestApp.settle();
        assertEquals("[]", TestApp.crashes.toString());
    }
}
