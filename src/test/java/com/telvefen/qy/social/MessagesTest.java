/*
 * Checks the message hub and the screens it opens: who liked my works, who commented on them, and
 * my fans. Each like or comment row opens VideoActivity with a type extra and the row's data as
 * JSON, which the tests parse back with Gson. A second seed fills many likes and comments to check
 * that a refresh during scrolling returns to the first page. User 3, who has neither, checks the
 * empty views.
 */
package com.telvefen.qy.social;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.CommentsActivity;
import com.telvefen.qy.activity.FocusActivity;
import com.telvefen.qy.activity.LikeActivity;
import com.telvefen.qy.activity.MessageActivity;
import com.telvefen.qy.activity.VideoActivity;
import com.telvefen.qy.backend.Backend;
import com.telvefen.qy.gson.WhoCommentMe;
import com.telvefen.qy.gson.WhoLikeMe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Messages: who liked and who commented on my works, each opening the video; the fans row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessagesTest {
    @Before
    public void seed() {
        TestApp.start(Social.SEED);
        TestApp.login(1);
    }

    /**
     * Taps the view with that id and returns the intent it started.
     */
    private static Intent opened(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void messageRowsOpenLikesCommentsAndFans() {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals(LikeActivity.class.getName(), opened(activity, R.id.rl_like).getComponent().getClassName());
        assertEquals(CommentsActivity.class.getName(), opened(activity, R.id.rl_comments).getComponent().getClassName());
        Intent fans = opened(activity, R.id.rl_fans);
        assertEquals(FocusActivity.class.getName(), fans.getComponent().getClassName());
        // Fans open FocusActivity with type 2, the same list FollowsTest reads as my fans.
        assertEquals(2, fans.getIntExtra("type", 0));
    }

    @Test
    public void whoLikedMyWorksOpensTheVideo() {
        LikeActivity activity = Robolectric.buildActivity(LikeActivity.class).setup().get();
        RecyclerView list = TestApp.list(activity.findViewById(R.id.rc_like));
        // Only Bob's like shows; the row gives the liker, the action and the day.
        assertEquals("@Bob|赞了你的作品|2026-12-01|", Social.items(list));
        list.getChildAt(0).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("like", video.getStringExtra("type"));
        // The video extra carries the like itself, so its video path and like count come back with
        // it.
        WhoLikeMe liked = new Gson().fromJson(video.getStringExtra("video"), WhoLikeMe.class);
        assertEquals("v/1.mp4", liked.videoPath);
        assertEquals(1, liked.likes.countLike);
    }

    @Test
    public void whoCommentedOnMyWorksLeavesOutMyOwnAndOpensTheVideo() {
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class).setup().get();
        RecyclerView list = TestApp.list(activity.findViewById(R.id.rc_comments));
        // My own comments are left out, so only Cat's row shows.
        assertEquals("@Cat|评论了你的作品|好美|2026-12-02|", Social.items(list));
        list.getChildAt(0).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals("comment", video.getStringExtra("type"));
        WhoCommentMe comment = new Gson().fromJson(video.getStringExtra("video"), WhoCommentMe.class);
        // For comments the video sits one level down, inside the comment object.
        assertEquals("v/1.mp4", comment.video.videoPath);
        assertEquals(2, comment.video.countComments);
    }

    @Test
    public void aRefreshWhileScrollingReloadsTheFirstPageOfLikesAndComments() throws Exception {
        String row = "{\"id\": #, \"videoId\": 1, \"userId\": #, \"fromUid\": #, \"content\": \"好\"}";
        // Every like and comment row is on video 1, which the extra video row gives to user 1, so
        // all of them land on Ann's work.
        Backend backend = TestApp.start(Social.crowd(13, ", \"video\": [{\"id\": 1, \"userId\": 1}]", "like", row, "comment", row));
        TestApp.login(1);
        LikeActivity likes = Robolectric.buildActivity(LikeActivity.class).setup().get();
        RecyclerView likeList = TestApp.list(likes.findViewById(R.id.rc_like));
        Social.rows(likeList);
        Social.refreshAndScroll(backend, likeList);
        // A refresh during scrolling leaves just the first page of 10.
        assertEquals(10, likeList.getAdapter().getItemCount());
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class).setup().get();
        RecyclerView commentList = TestApp.list(comments.findViewById(R.id.rc_comments));
        Social.rows(commentList);
        Social.refreshAndScroll(backend, commentList);
        assertEquals(10, commentList.getAdapter().getItemCount());
    }

    @Test
    public void nothingLikedOrCommentedShowsTheEmptyView() {
        TestApp.login(3);
        LikeActivity likes = Robolectric.buildActivity(LikeActivity.class).setup().get();
        TestApp.idleUntil(() -> likes.findViewById(R.id.li_empty).getVisibility() == View.VISIBLE);
        assertEquals("没有数据啦~", ShadowToast.getTextOfLatestToast());
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class).setup().get();
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) TestApp.list(comments.findViewById(R.id.rc_comments)).getParent();
        // The comments screen must show its empty view and also stop the refresh spinner, which is
        // the list's parent.
        TestApp.idleUntil(() -> comments.findViewById(R.id.li_empty).getVisibility() == View.VISIBLE && !spinner.isRefreshing());
    }
}
