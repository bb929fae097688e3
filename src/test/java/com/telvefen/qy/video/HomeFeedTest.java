/*
 * Checks the first row of MainActivity's home feed under Robolectric. The backend is seeded with
 * one video owned by user 2, which uses track 1 and has one comment by user 3. start() seeds the
 * backend, optionally logs in, and builds the activity. page() waits for the feed's first row.
 * text() and heart() read that row afresh on every call, so they still work after the feed's
 * adapter is replaced. The tests tap the row's controls and check both the screen and the
 * backend's tables.
 */
package com.telvefen.qy.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.LoginActivity;
import com.telvefen.qy.activity.MainActivity;
import com.telvefen.qy.activity.MusicCollectionActivity;
import com.telvefen.qy.activity.OtherHomePageActivity;
import com.telvefen.qy.ui.VideoShareSheetBottomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rows of the home feed (MainActivity's first tab): like, comments, share, author and track. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    // Bob's (2) video with the track 山歌 and one comment
    private static MainActivity start(int loginId) {
        // videos(1, 0) yields video 1 owned by user 2, because no id equals ownId 0. The single
        // comment row is what makes the comments count read 1.
        TestApp.start("{" + FeedsTest.USERS + "," + OtherVideoActivityTest.MUSIC + ",\"video\":[" + OtherVideoActivityTest.videos(1, 0)
                + "],\"comment\":[{\"id\":1,\"videoId\":1,\"fromUid\":3,\"content\":\"好看\"}]}");
        // A loginId of 0 or less skips login, so the activity is built with nobody logged in.
        if (loginId > 0) TestApp.login(loginId);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View page(Activity activity) {
        RecyclerView feed = activity.findViewById(R.id.rv_home);
        // The feed fills asynchronously, so this idles until a row exists. Reading child 0
        // straight away could return null.
        TestApp.idleUntil(() -> feed.getChildCount() > 0);
        return feed.getChildAt(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) page(activity).findViewById(id)).getText().toString();
    }

    private static int heart(Activity activity) {
        // Reports which resource the like icon's drawable was created from, so tests can compare
        // it with R.mipmap ids.
        return shadowOf(((ImageView) page(activity).findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void likeAsksForLoginThenLikesAndUnlikes() {
        MainActivity activity = start(0);
        page(activity).findViewById(R.id.li_like).performClick();
        // When logged out, a like tap must start LoginActivity for a result with request code 546
        // and must write nothing to the like table.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(546, login.requestCode);
        assertNull(TestApp.row("like", "videoId", 1));

        TestApp.login(1);
        RecyclerView feed = activity.findViewById(R.id.rv_home);
        // The adapter is captured before RESULT_OK is delivered. Waiting until the feed holds a
        // different adapter shows the feed was rebuilt before the next tap, so the tap lands on
        // the fresh row and not the old one.
        RecyclerView.Adapter<?> before = feed.getAdapter();
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        TestApp.idleUntil(() -> feed.getAdapter() != before);
        page(activity).findViewById(R.id.li_like).performClick();
        // Liking switches the icon to praisetoicon1 and the count from 0 to 1. The stored like
        // carries authorId 2, the video's owner, not user 1 who liked it.
        TestApp.idleUntil(() -> heart(activity) == R.mipmap.praisetoicon1);
        assertEquals("1", text(activity, R.id.tv_like_count));
        assertEquals(2L, TestApp.row("like", "userId", 1).get("authorId"));
        // A second tap undoes the like: the icon returns to praisered, the count to 0, and user
        // 1's like row is deleted.
        page(activity).findViewById(R.id.li_like).performClick();
        TestApp.idleUntil(() -> heart(activity) == R.mipmap.praisered);
        assertEquals("0", text(activity, R.id.tv_like_count));
        assertNull(TestApp.row("like", "userId", 1));
    }

    @Test
    public void commentsShareAuthorAndTrackOpenTheirs() {
        MainActivity activity = start(1);
        assertEquals("@Bob", text(activity, R.id.tv_name));
        assertEquals("1", text(activity, R.id.tv_comments_count));
        page(activity).findViewById(R.id.li_comments).performClick();
        TestApp.settle();
        // settle() lets the comments fragment commit, so it can be found by its tag "tag". Its
        // arguments carry viewer 1, video 1 and the video's author 2.
        Bundle sheet = activity.getSupportFragmentManager().findFragmentByTag("tag").getArguments();
        assertEquals(1, sheet.getInt("user_id"));
        assertEquals(1, sheet.getInt("video_id"));
        assertEquals(2, sheet.getInt("video_user_id"));

        page(activity).findViewById(R.id.li_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VideoShareSheetBottomDialog);
        // The avatar opens OtherHomePageActivity with followId 2, the author's id. The track row
        // then opens MusicCollectionActivity.
        page(activity).findViewById(R.id.civ_icon).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherHomePageActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getIntExtra("followId", 0));
        page(activity).findViewById(R.id.li_music).performClick();
        assertEquals(MusicCollectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
