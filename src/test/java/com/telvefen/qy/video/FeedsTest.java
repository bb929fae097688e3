/*
 * Checks the follow and friends feeds of MainActivity against a seeded backend: which videos each
 * feed shows to whom, likes, comments, paging, empty views, playback, and the logged-out case.
 * standard() seeds three users, six videos with different owners and permissions, and one like and
 * one comment, both on video 4. Each test logs a user in, opens a tab by its index in li_tabs and
 * waits for the list to fill. The follow feed (tab 1) uses rc_on_focus and player_container rows,
 * and the friends feed (tab 2) uses rc_friends and player_friends_container. Each tab's fragment
 * sits at the same index in the activity's fragment list.
 */
package com.telvefen.qy.video;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.MainActivity;
import com.telvefen.qy.backend.Backend;
import com.telvefen.qy.ui.CommentsSheetBottomDialog;
import com.telvefen.qy.ui.InputDialog;
import com.telvefen.qy.ui.ShareSheetBottomDialog;
import com.telvefen.qy.ui.ijk.IjkVideoView;
import com.telvefen.qy.utils.PDJMHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The follow feed (关注) and the friends feed (好友) of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    // Ann (1) and Bob (2) follow each other; Ann follows Cid (3), who does not follow back.
    static final String USERS = "\"user\":[{\"loginId\":1,\"infoNickname\":\"Ann\"},{\"loginId\":2,\"infoNickname\":\"Bob\"},"
            + "{\"loginId\":3,\"infoNickname\":\"Cid\"}],\"follow\":[{\"id\":1,\"followId\":1,\"userId\":2,\"together\":1},"
            + "{\"id\":2,\"followId\":2,\"userId\":1,\"together\":1},{\"id\":3,\"followId\":1,\"userId\":3,\"together\":0}]";

    /**
     * Builds one video row. videoDesc is "v" plus the id, which the tests read back from
     * tv_content. The day digit of createDate is id % 10, so ids 3 and 13 share a day.
     */
    static String video(int id, int userId, int permissions) {
        return "{\"id\":" + id + ",\"userId\":" + userId + ",\"videoDesc\":\"v" + id + "\",\"videoPath\":\"video/" + id
                + ".mp4\",\"coverPath\":\"cover/" + id + ".jpg\",\"permissions\":" + permissions + ",\"createDate\":\"2026-12-0" + (id % 10) + "\"}";
    }

    private static Backend seed(String videos) {
        // Both the like and the comment are Bob's, on video 4; they are what the v4 row shows as
        // 1人赞过 and as one comment.
        return TestApp.start("{" + USERS + ",\"video\":[" + videos + "],\"like\":[{\"id\":1,\"videoId\":4,\"userId\":2}],"
                + "\"comment\":[{\"id\":1,\"videoId\":4,\"fromUid\":2,\"content\":\"好看\"}]}");
    }

    private static Backend standard() {
        // Bob: public, friends only, private; Cid: public, friends only; Ann's own.
        return seed(video(1, 2, 0) + "," + video(2, 2, 1) + "," + video(3, 2, 2) + "," + video(4, 3, 0) + "," + video(5, 3, 1) + "," + video(6, 1, 0));
    }

    /**
     * Clicking a child of li_tabs switches tabs: index 1 is the follow feed and index 2 the
     * friends feed.
     */
    private static MainActivity openTab(int tab) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) activity.findViewById(R.id.li_tabs)).getChildAt(tab).performClick();
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource the heart was created from, read through Robolectric's shadow.
     * praisehei marks a row as not liked and smallheart as liked.
     */
    private static int heart(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void followFeedShowsWhatOneMaySeeAndLikesARow() {
        standard();
        TestApp.login(1);
        MainActivity activity = openTab(1);
        RecyclerView list = activity.findViewById(R.id.rc_on_focus);
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Ann sees three videos: Bob's public 1 and friends-only 2, since they follow each other,
        // and Cid's public 4. Bob's private 3, Cid's friends-only 5 and Ann's own 6 are left out,
        // and v4 comes first.
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Cid", text(row, R.id.tv_name));
        assertEquals("v4", text(row, R.id.tv_content));
        assertEquals("1人赞过", text(row, R.id.tv_like_count));
        assertEquals("查看全部1条评论", text(row, R.id.tv_comment_count));
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.rc_comments)).getAdapter().getItemCount());
        // The only like on v4 is Bob's, so Ann's heart is the unliked one. The first row also
        // already holds the player in its container.
        assertEquals(R.mipmap.praisehei, heart(row));
        assertEquals(1, ((android.view.ViewGroup) row.findViewById(R.id.player_container)).getChildCount());

        // Liking adds a like row for Ann and takes the label from 1 to 2; the second tap removes
        // the row and takes the label back to 1.
        row.findViewById(R.id.li_like).performClick();
        TestApp.idleUntil(() -> heart(list.getChildAt(0)) == R.mipmap.smallheart);
        assertTrue(TestApp.row("like", "userId", 1) != null);
        assertEquals("2人赞过", text(list.getChildAt(0), R.id.tv_like_count));
        list.getChildAt(0).findViewById(R.id.li_like).performClick();
        TestApp.idleUntil(() -> heart(list.getChildAt(0)) == R.mipmap.praisehei);
        assertNull(TestApp.row("like", "userId", 1));
        assertEquals("1人赞过", text(list.getChildAt(0), R.id.tv_like_count));

        // The comments sheet is added to the child fragment manager of the feed fragment at index
        // 1, not to the activity's own.
        list.getChildAt(0).findViewById(R.id.li_comments).performClick();
        TestApp.settle();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1).getChildFragmentManager()
                .findFragmentByTag("tag") instanceof CommentsSheetBottomDialog);
        list.getChildAt(0).findViewById(R.id.li_share).performClick();
        // Share opens a dialog rather than a fragment.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareSheetBottomDialog);
    }

    /**
     * Opens the comments sheet on the first row of a feed and sends "tab" plus the tab number, so
     * each tab's comment can be told apart. The sheet is looked up in the child fragment manager
     * of the fragment at index tab.
     */
    private static void comment(MainActivity activity, int tab, RecyclerView list) {
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.li_comments).performClick();
        TestApp.settle();
        ((CommentsSheetBottomDialog) activity.getSupportFragmentManager().getFragments().get(tab).getChildFragmentManager()
                .findFragmentByTag("tag")).getView().findViewById(R.id.tv_input).performClick();
        InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
        input.et_input_comments.append("tab" + tab);
        input.findViewById(R.id.tv_send).performClick();
        // Waits on the backend row rather than on the view.
        TestApp.idleUntil(() -> TestApp.row("comment", "content", "tab" + tab) != null);
    }

    @Test
    public void aCommentFromAFeedRowCarriesTheVideosAuthor() {
        standard();
        TestApp.login(1);
        MainActivity activity = openTab(1);
        comment(activity, 1, activity.findViewById(R.id.rc_on_focus));
        // The first follow row is Cid's v4, so that comment carries authorId 3. The first friends
        // row is Bob's v2, so the second comment carries 2.
        assertEquals(3L, TestApp.row("comment", "content", "tab1").get("authorId"));
        ((LinearLayout) activity.findViewById(R.id.li_tabs)).getChildAt(2).performClick();
        comment(activity, 2, activity.findViewById(R.id.rc_friends));
        assertEquals(2L, TestApp.row("comment", "content", "tab2").get("authorId"));
    }

    @Test
    public void friendsFeedShowsOnlyFriendsVideosAndPagesOn() {
        // Video 1 is Cid's and must not appear. Ids 2 to 13 are twelve public videos by Bob, Ann's
        // friend.
        StringBuilder videos = new StringBuilder(video(1, 3, 0));
        for (int id = 2; id <= 13; id++) videos.append(",").append(video(id, 2, 0));
        seed(videos.toString());
        TestApp.login(1);
        MainActivity activity = openTab(2);
        RecyclerView list = activity.findViewById(R.id.rc_friends);
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // v13 comes first, and the first page holds ten videos plus one footer row, making 11
        // items.
        assertEquals("v13", text(list.getChildAt(0), R.id.tv_content));
        assertEquals(11, list.getAdapter().getItemCount());
        // Scrolling to the footer at position 10 loads the next page: 12 videos plus the footer
        // make 13 items.
        list.scrollToPosition(10);
        TestApp.idleUntil(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        // Position 12 is the footer, which now reads 没有更多了; the assertion after it checks that no
        // further load added items.
        TestApp.idleUntil(() -> list.getLayoutManager().findViewByPosition(12) != null
                && text(list.getLayoutManager().findViewByPosition(12), R.id.tv_load).equals("没有更多了"));
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyFeedShowsTheEmptyViewAndStopsTheSpinner() throws Exception {
        Backend backend = standard();
        // Cid follows nobody, so both feeds come back empty for him, and the friends spinner must
        // have stopped.
        TestApp.login(3);
        MainActivity activity = openTab(2);
        TestApp.idleUntil(() -> activity.findViewById(R.id.li_friends_empty).getVisibility() == View.VISIBLE);
        assertTrue(!((SwipeRefreshLayout) activity.findViewById(R.id.sr_friends)).isRefreshing());
        TestApp.tap(((LinearLayout) activity.findViewById(R.id.li_tabs)).getChildAt(1));
        TestApp.idleUntil(() -> activity.findViewById(R.id.li_focus_empty).getVisibility() == View.VISIBLE);

        // Cid follows Ann back; a pull to refresh shows her video and takes the empty view away
        Map<String, Object> follow = new HashMap<>();
        follow.put("followId", 3L);
        follow.put("userId", 1L);
        // The new row, Cid following Ann, pairs with the seeded row in which Ann follows Cid.
        backend.table("follow").add(follow);
        // Each entry holds the tab index, its SwipeRefreshLayout, its list and its empty view.
        int[][] feeds = {{1, R.id.sr_on_focus, R.id.rc_on_focus, R.id.li_focus_empty}, {2, R.id.sr_friends, R.id.rc_friends, R.id.li_friends_empty}};
        for (int[] feed : feeds) {
            TestApp.tap(((LinearLayout) activity.findViewById(R.id.li_tabs)).getChildAt(feed[0]));
            TestApp.pull(activity.findViewById(feed[1]));
            RecyclerView list = activity.findViewById(feed[2]);
            TestApp.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
            // v6 is Ann's only video and is public, so after the pull it heads both feeds.
            assertEquals("v6", text(list.getChildAt(0), R.id.tv_content));
            assertEquals(View.GONE, activity.findViewById(feed[3]).getVisibility());
        }
    }

    private static FrameLayout container(View row) {
        // Follow rows hold the player in player_container and friends rows in
        // player_friends_container; whichever id the row has is used.
        return row.findViewById(row.findViewById(R.id.player_container) != null ? R.id.player_container : R.id.player_friends_container);
    }

    /** A feed tab (1 follow, 2 friends) shown, once its first row holds the player. */
    private static RecyclerView playing(MainActivity activity, int tab) {
        TestApp.tap(((LinearLayout) activity.findViewById(R.id.li_tabs)).getChildAt(tab));
        RecyclerView list = activity.findViewById(tab == 1 ? R.id.rc_on_focus : R.id.rc_friends);
        // One child in the container means the player has been put into the first row.
        TestApp.idleUntil(() -> list.getChildCount() > 0 && container(list.getChildAt(0)).getChildCount() == 1);
        return list;
    }

    @Test
    public void aFeedWhoseViewIsMadeAgainPlaysOnAndAScrollPlaysTheOneRowItStopsOn() {
        standard();
        TestApp.login(1);
        MainActivity activity = openTab(1);
        for (int tab = 1; tab <= 2; tab++) {
            RecyclerView list = playing(activity, tab);
            LinearLayout tabs = activity.findViewById(R.id.li_tabs);
            // as a pager does with a page it takes down and builds again
            FragmentManager fm = activity.getSupportFragmentManager();
            Fragment feed = fm.getFragments().get(tab);
            fm.beginTransaction().detach(feed).commitNow();
            fm.beginTransaction().attach(feed).commitNow();
            // Leaving the tab and coming back shows the rebuilt feed again, and after settle the
            // first row's player must be playing.
            TestApp.tap(tabs.getChildAt(0));
            TestApp.tap(tabs.getChildAt(tab));
            TestApp.settle();
            assertTrue(((IjkVideoView) container(list.getChildAt(0)).getChildAt(0)).isPlaying());

            // the next row's top stops at the list's top, and it alone shows
            list.smoothScrollBy(0, list.getChildAt(0).getHeight());
            TestApp.idleUntil(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
            View second = list.getLayoutManager().findViewByPosition(1);
            assertEquals(0, second.getTop());
            TestApp.idleUntil(() -> container(second).getChildCount() == 1);
            // The second row is v2 in the follow feed (v4, v2, v1) and v1 in the friends feed (v2,
            // v1). Its player's URL is that video's path passed through PDJMHttp.toUrl.
            assertEquals(PDJMHttp.toUrl(tab == 1 ? "video/2.mp4" : "video/1.mp4"), ((IjkVideoView) container(second).getChildAt(0)).getUrl());
        }
    }

    @Test
    public void repliesThatComeAfterTheFeedsHaveGoneAreDropped() {
        Backend backend = standard();
        TestApp.login(1);
        // While this thread holds the backend's lock, any backend code synchronizing on the same
        // object must wait. Both feeds are therefore opened and the activity destroyed before such
        // code can answer.
        synchronized (backend) {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            TestApp.tap(((LinearLayout) main.get().findViewById(R.id.li_tabs)).getChildAt(1));
            TestApp.tap(((LinearLayout) main.get().findViewById(R.id.li_tabs)).getChildAt(2));
            main.pause().stop().destroy();
        }
        // settle() then lets the answers arrive after the destroy. No crash collected in
        // TestApp.crashes may have a stack frame from the feed fragments' package.
        TestApp.settle();
        for (Throwable crash : TestApp.crashes) {
            for (StackTraceElement at : crash.getStackTrace()) assertFalse(crash.toString(), at.getClassName().startsWith("com.telvefen.qy.fragment.focusfragment."));
        }
    }

    @Test
    public void loggedOutTheFeedsAskNothing() {
        standard();
        MainActivity activity = openTab(1);
        ((LinearLayout) activity.findViewById(R.id.li_tabs)).getChildAt(2).performClick();
        TestApp.settle();
        // With no login, opening both tabs leaves both lists without an adapter and the friends
        // empty view hidden: no feed was loaded and no empty state was shown.
        assertNull(((RecyclerView) activity.findViewById(R.id.rc_on_focus)).getAdapter());
        assertNull(((RecyclerView) activity.findViewById(R.id.rc_friends)).getAdapter());
        assertEquals(View.GONE, activity.findViewById(R.id.li_friends_empty).getVisibility());
    }
}
