package com.telvefen.qy.video;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.MainActivity;
import com.telvefen.qy.ui.CommentsSheetBottomDialog;
import com.telvefen.qy.ui.InputDialog;
import com.telvefen.qy.ui.ShareSheetBottomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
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

    static String video(int id, int userId, int permissions) {
        return "{\"id\":" + id + ",\"userId\":" + userId + ",\"videoDesc\":\"v" + id + "\",\"videoPath\":\"video/" + id
                + ".mp4\",\"coverPath\":\"cover/" + id + ".jpg\",\"permissions\":" + permissions + ",\"createDate\":\"2026-12-0" + (id % 10) + "\"}";
    }

    private static void seed(String videos) {
        TestApp.start("{" + USERS + ",\"video\":[" + videos + "],\"like\":[{\"id\":1,\"videoId\":4,\"userId\":2}],"
                + "\"comment\":[{\"id\":1,\"videoId\":4,\"fromUid\":2,\"content\":\"好看\"}]}");
    }

    private static void standard() {
        // Bob: public, friends only, private; Cid: public, friends only; Ann's own.
        seed(video(1, 2, 0) + "," + video(2, 2, 1) + "," + video(3, 2, 2) + "," + video(4, 3, 0) + "," + video(5, 3, 1) + "," + video(6, 1, 0));
    }

    private static MainActivity openTab(int tab) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) activity.findViewById(R.id.li_tabs)).getChildAt(tab).performClick();
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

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
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Cid", text(row, R.id.tv_name));
        assertEquals("v4", text(row, R.id.tv_content));
        assertEquals("1人赞过", text(row, R.id.tv_like_count));
        assertEquals("查看全部1条评论", text(row, R.id.tv_comment_count));
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.rc_comments)).getAdapter().getItemCount());
        assertEquals(R.mipmap.praisehei, heart(row));
        assertEquals(1, ((android.view.ViewGroup) row.findViewById(R.id.player_container)).getChildCount());

        row.findViewById(R.id.li_like).performClick();
        TestApp.idleUntil(() -> heart(list.getChildAt(0)) == R.mipmap.smallheart);
        assertTrue(TestApp.row("like", "userId", 1) != null);
        assertEquals("2人赞过", text(list.getChildAt(0), R.id.tv_like_count));
        list.getChildAt(0).findViewById(R.id.li_like).performClick();
        TestApp.idleUntil(() -> heart(list.getChildAt(0)) == R.mipmap.praisehei);
        assertNull(TestApp.row("like", "userId", 1));
        assertEquals("1人赞过", text(list.getChildAt(0), R.id.tv_like_count));

        list.getChildAt(0).findViewById(R.id.li_comments).performClick();
        TestApp.settle();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1).getChildFragmentManager()
                .findFragmentByTag("tag") instanceof CommentsSheetBottomDialog);
        list.getChildAt(0).findViewById(R.id.li_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareSheetBottomDialog);
    }

    private static void comment(MainActivity activity, int tab, RecyclerView list) {
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.li_comments).performClick();
        TestApp.settle();
        ((CommentsSheetBottomDialog) activity.getSupportFragmentManager().getFragments().get(tab).getChildFragmentManager()
                .findFragmentByTag("tag")).getView().findViewById(R.id.tv_input).performClick();
        InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
        input.et_input_comments.append("tab" + tab);
        input.findViewById(R.id.tv_send).performClick();
        TestApp.idleUntil(() -> TestApp.row("comment", "content", "tab" + tab) != null);
    }

    @Test
    public void aCommentFromAFeedRowCarriesTheVideosAuthor() {
        standard();
        TestApp.login(1);
        MainActivity activity = openTab(1);
        comment(activity, 1, activity.findViewById(R.id.rc_on_focus));
        assertEquals(3L, TestApp.row("comment", "content", "tab1").get("authorId"));
        ((LinearLayout) activity.findViewById(R.id.li_tabs)).getChildAt(2).performClick();
        comment(activity, 2, activity.findViewById(R.id.rc_friends));
        assertEquals(2L, TestApp.row("comment", "content", "tab2").get("authorId"));
    }

    @Test
    public void friendsFeedShowsOnlyFriendsVideosAndPagesOn() {
        StringBuilder videos = new StringBuilder(video(1, 3, 0));
        for (int id = 2; id <= 13; id++) videos.append(",").append(video(id, 2, 0));
        seed(videos.toString());
        TestApp.login(1);
        MainActivity activity = openTab(2);
        RecyclerView list = activity.findViewById(R.id.rc_friends);
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals("v13", text(list.getChildAt(0), R.id.tv_content));
        assertEquals(11, list.getAdapter().getItemCount());
        list.scrollToPosition(10);
        TestApp.idleUntil(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        TestApp.idleUntil(() -> list.getLayoutManager().findViewByPosition(12) != null
                && text(list.getLayoutManager().findViewByPosition(12), R.id.tv_load).equals("没有更多了"));
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyFeedShowsTheEmptyViewAndStopsTheSpinner() {
        standard();
        TestApp.login(3);
        MainActivity activity = openTab(2);
        TestApp.idleUntil(() -> activity.findViewById(R.id.li_friends_empty).getVisibility() == View.VISIBLE);
        assertTrue(!((SwipeRefreshLayout) activity.findViewById(R.id.sr_friends)).isRefreshing());
    }

    @Test
    public void loggedOutTheFeedsAskNothing() {
        standard();
        MainActivity activity = openTab(1);
        ((LinearLayout) activity.findViewById(R.id.li_tabs)).getChildAt(2).performClick();
        TestApp.settle();
        assertNull(((RecyclerView) activity.findViewById(R.id.rc_on_focus)).getAdapter());
        assertNull(((RecyclerView) activity.findViewById(R.id.rc_friends)).getAdapter());
        assertEquals(View.GONE, activity.findViewById(R.id.li_friends_empty).getVisibility());
    }
}
