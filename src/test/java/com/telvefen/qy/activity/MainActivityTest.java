/*
 * Exercises MainActivity and its home feed against a seed of two users, one like and twelve
 * videos; the twelfth has permissions 2 and the others 0. start builds the screen and idles until
 * the feed has an adapter, while feed, adapter and player reach into the rv_home list. watchNumber
 * reads a view count straight from the Backend's table. The tests cover paging and refresh, a
 * rebuilt fragment view, a request cut after the screen is gone, login before search, the drawer
 * and the two dialogs.
 */
package com.telvefen.qy.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.adapter.HomeAdapter;
import com.telvefen.qy.backend.Backend;
import com.telvefen.qy.ui.VersionUpdateDialog;
import com.telvefen.qy.ui.VideoContestDialog;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.xiaoshipin.activity.RulesCommissionActivity;
import com.tencent.liteav.demo.play.SuperPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and its home feed. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Backend backend;

    @Before
    public void seed() {
        StringBuilder videos = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            // The comma is skipped before the first object, so the array stays valid JSON; for i =
            // 3 this appends
            // ,{"id":3,...,"videoPath":"video/3.mp4","permissions":0,"watchNumber":5}.
            videos.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"userId\":1,\"videoDesc\":\"v").append(i)
                    .append("\",\"videoPath\":\"video/").append(i).append(".mp4\",\"permissions\":").append(i == 12 ? 2 : 0)
                    .append(",\"watchNumber\":5}");
        }
        // User 2 likes video 1, which lets the search test see the feed reload for a logged-in
        // user.
        backend = TestApp.start("{\"user\":[{\"loginId\":1,\"infoNickname\":\"Ann\"},{\"loginId\":2,\"infoNickname\":\"Bob\"}],"
                + "\"like\":[{\"videoId\":1,\"userId\":2}],\"video\":[" + videos + "]}");
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idleUntil(() -> feed(activity).getAdapter() != null);
        return activity;
    }

    private static RecyclerView feed(Activity activity) {
        return activity.findViewById(R.id.rv_home);
    }

    private static HomeAdapter adapter(Activity activity) {
        return (HomeAdapter) feed(activity).getAdapter();
    }

    private static SuperPlayerView player(Activity activity) {
        // Reads the first laid-out row and takes the first child of its container as the player.
        FrameLayout container = feed(activity).getChildAt(0).findViewById(R.id.container);
        return (SuperPlayerView) container.getChildAt(0);
    }

    private long watchNumber(int id) {
        for (Map<String, Object> video : backend.table("video")) {
            // The count is read from the Backend, so checks see what was stored, not what the
            // screen shows.
            if (((Number) video.get("id")).intValue() == id) return ((Number) video.get("watchNumber")).longValue();
        }
        throw new AssertionError(id);
    }

    @Test
    public void opensOnTheFeedPlayingTheFirstVideoAndCountsTheView() {
        MainActivity activity = start();
        // Ten of the twelve videos arrive as the first page, and only one row is laid out in the
        // list.
        assertEquals(10, adapter(activity).getItemCount());
        assertEquals(1, feed(activity).getChildCount());
        assertEquals("v1", ((TextView) feed(activity).getChildAt(0).findViewById(R.id.tv_describe)).getText().toString());
        // Video 1's count goes from the seeded 5 to 6 after it opens, while video 2, which is not
        // shown, stays at 5.
        TestApp.idleUntil(() -> watchNumber(1) == 6);
        assertEquals(PDJMHttp.toUrl("video/1.mp4"), player(activity).getUrl());
        assertEquals(1, player(activity).getPlayState());
        assertEquals(5, watchNumber(2));
    }

    @Test
    public void movingPastTheLastVideoLoadsTheNextPageAndRefreshStartsAgain() throws Exception {
        MainActivity activity = start();
        RecyclerView feed = feed(activity);
        // Position 9 is the last of the ten loaded, and settle lets that scroll finish before the
        // next one.
        feed.scrollToPosition(9);
        TestApp.settle();
        // Scrolling one list height past the last item asks for the next page. The wait requires
        // exactly 11 items, with v11 as the new one.
        feed.scrollBy(0, feed.getHeight());
        TestApp.idleUntil(() -> adapter(activity).getItemCount() == 11);
        assertEquals("v11", adapter(activity).getList().get(10).videoDesc);

        SwipeRefreshLayout refresh = activity.findViewById(R.id.sl_home);
        // The wait needs both the first page back at 10 items and the spinner stopped.
        TestApp.pull(refresh);
        TestApp.idleUntil(() -> adapter(activity).getItemCount() == 10 && !refresh.isRefreshing());
        assertEquals("v1", adapter(activity).getList().get(0).videoDesc);
    }

    @Test
    public void theFeedShowsAgainInAViewRebuiltForTheSameFragment() {
        MainActivity activity = start();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment home = fragments.getFragments().get(0);
        // Detaching and attaching with commitNow destroys and recreates the fragment's view while
        // keeping the same fragment.
        fragments.beginTransaction().detach(home).commitNow();
        fragments.beginTransaction().attach(home).commitNow();
        TestApp.idleUntil(() -> adapter(activity) != null && feed(activity).getChildCount() > 0);
        assertEquals(10, adapter(activity).getItemCount());
        assertEquals("v1", ((TextView) feed(activity).getChildAt(0).findViewById(R.id.tv_describe)).getText().toString());
    }

    @Test
    public void aFeedRequestFailingAfterTheScreenHasGoneIsDropped() throws Exception {
        // Holding the Backend's monitor keeps the feed request unanswered, so it is still running
        // when cut cancels it.
        synchronized (backend) {
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            // The screen is paused, stopped and destroyed before the cut, so the request's failure
            // callback runs with no live screen.
            screen.pause().stop().destroy();
            // the network drops the feed's request before its reply
            TestApp.cut("selectVideoWithLikesAndCommentsCount");
        }
        TestApp.settle();
        // the home feed's callbacks only: the mall's fragments answer on their own
        for (Throwable crash : TestApp.crashes) {
            assertFalse(crash.toString(), Arrays.toString(crash.getStackTrace()).contains("HomeFragment"));
        }
    }

    @Test
    public void searchAsksForLoginThenReloadsTheFeedForTheUser() {
        MainActivity activity = start();
        activity.findViewById(R.id.li_search).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logged out, video 1 is not marked liked, even though user 2 likes it in the seed.
        assertFalse(adapter(activity).getList().get(0).likes.liked);

        // Logging in user 2 and then delivering RESULT_OK for the login intent imitates the login
        // screen returning.
        TestApp.login(2);
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        TestApp.idleUntil(() -> adapter(activity) != null && adapter(activity).getItemCount() > 0
                && adapter(activity).getList().get(0).likes.liked);
        assertEquals(10, adapter(activity).getItemCount());

        // Once logged in, the same button opens search instead of login.
        activity.findViewById(R.id.li_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promotionButtonsAndDrawerRowsOpenTheirScreens() {
        MainActivity activity = start();
        activity.findViewById(R.id.lav_settled).performClick();
        assertEquals(RulesCommissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.lav_video_contest).performClick();
        assertEquals(VideoCollegeCompetitionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Opening without animation and then settling makes the drawer state final before the rows
        // are clicked.
        activity.dl_mall.openDrawer(Gravity.LEFT, false);
        TestApp.settle();
        assertTrue(activity.dl_mall.isDrawerOpen(Gravity.LEFT));
        LinearLayout menu = activity.findViewById(R.id.li_menu);
        // Every row must start some screen. Each intent is consumed, so a row cannot pass on the
        // strength of an earlier row's start.
        for (int i = 0; i < menu.getChildCount(); i++) {
            menu.getChildAt(i).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertTrue(((TextView) menu.getChildAt(i)).getText() + " starts nothing", started != null);
        }
        assertEquals(AboutQYActivity.class.getName(), clickMenu(activity, "关于我们"));
    }

    @Test
    public void theContestPopupOpensTheContestPage() {
        MainActivity activity = start();
        // The contest popup is the latest dialog shown after setup.
        VideoContestDialog popup = (VideoContestDialog) ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.rl_video_contest).performClick();
        assertEquals(VideoCollegeCompetitionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(popup.isShowing());
    }

    private static VersionUpdateDialog update() {
        // Looks through every dialog shown so far for a VersionUpdateDialog that is still showing,
        // so dismissed ones are skipped.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof VersionUpdateDialog && dialog.isShowing()) return (VersionUpdateDialog) dialog;
        }
        return null;
    }

    @Test
    public void aNewerVersionOffersItsDownloadAndTheAppsOwnNothing() {
        Map<String, Object> version = new LinkedHashMap<>();
        // Version 1 is treated as the installed one, so no dialog appears; raising the value to 2
        // below makes the dialog show.
        version.put("device", 1L);
        version.put("version", 1L);
        version.put("download", "https://www.example.com/qy.apk");
        // The content holds a backslash followed by n, not a newline; the dialog is expected to
        // show a line break there.
        version.put("content", "修复播放\\n新增视频赛");
        backend.table("appVersion").add(version);
        start();
        TestApp.settle();
        assertNull(update());

        // The map is the same object stored in the table, so changing it in place changes what the
        // next start reads.
        version.put("version", 2L);
        // A new screen runs the version check again.
        MainActivity activity = start();
        TestApp.idleUntil(() -> update() != null);
        assertEquals("修复播放\n新增视频赛", ((TextView) update().findViewById(R.id.tv_content)).getText().toString());
        update().findViewById(R.id.tv_update).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://www.example.com/qy.apk", download.getDataString());
        // Cancel dismisses the dialog, so no showing VersionUpdateDialog remains.
        update().findViewById(R.id.tv_cancel).performClick();
        assertNull(update());
    }

    /**
     * Clicks the drawer row whose text equals title and returns the class of the screen it starts;
     * a missing title fails with that title.
     */
    private static String clickMenu(MainActivity activity, String title) {
        ViewGroup menu = activity.findViewById(R.id.li_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(title)) {
                menu.getChildAt(i).performClick();
                return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
            }
        }
        throw new AssertionError(title);
    }
}
