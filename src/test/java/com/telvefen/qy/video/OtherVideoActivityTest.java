/*
 * Checks OtherVideoActivity opened in "music" mode on track 1 at a chosen position: paging, the
 * player, the owner's menu and comments. open() seeds videos(), logs in user 1 and waits until the
 * shown page's container holds the player. page() then always reads the first attached page.
 * videos() and MUSIC are shared with the other tests in this package to seed the same track and
 * videos.
 */
package com.telvefen.qy.video;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.MusicCollectionActivity;
import com.telvefen.qy.activity.OtherVideoActivity;
import com.telvefen.qy.ui.InputDialog;
import com.telvefen.qy.ui.MyVideoShareSheetBottomDialog;
import com.telvefen.qy.ui.PermissionsDialog;
import com.telvefen.qy.ui.RoundDialog;
import com.telvefen.qy.utils.PDJMHttp;
import com.tencent.liteav.demo.play.SuperPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** OtherVideoActivity opened from a track's videos at a position: pages, and the owner's menu. */
@RunWith(RobolectricTestRunner.class)
public class OtherVideoActivityTest {
    static String videos(int count, int ownId) {
        StringBuilder videos = new StringBuilder();
        for (int id = 1; id <= count; id++) {
            // For ids 1 to count, the video whose id equals ownId belongs to user 1 and the rest
            // to user 2; ownId 0 gives all of them to user 2. Each gets musicId 1 and watchNumber
            // 0. For example, videos(3, 2) gives v1 and v3 to user 2 and v2 to user 1.
            videos.append(id > 1 ? "," : "").append(FeedsTest.video(id, id == ownId ? 1 : 2, 0).replace("}", ",\"musicId\":1,\"watchNumber\":0}"));
        }
        return videos.toString();
    }

    /**
     * Track 1 with a relative musicPath; MusicAndContestTest swaps that path when a test needs a
     * real download.
     */
    static final String MUSIC = "\"music\":[{\"id\":1,\"musicName\":\"山歌\",\"creatorName\":\"阿哥\",\"musicPath\":\"music/1.mp3\"}]";

    private static View page(OtherVideoActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rc_other_video)).getChildAt(0);
    }

    /** Ann (1) opens a track's videos at a position, as MusicAdapter starts it, until the page holds the player. */
    private static OtherVideoActivity open(int count, int ownId, int position) {
        TestApp.start("{" + FeedsTest.USERS + "," + MUSIC + ",\"video\":[" + videos(count, ownId) + "]}");
        TestApp.login(1);
        Intent intent = new Intent(TestApp.context(), OtherVideoActivity.class).putExtra("id", 1).putExtra("position", position).putExtra("type", "music");
        OtherVideoActivity activity = Robolectric.buildActivity(OtherVideoActivity.class, intent).setup().get();
        // Waits for both the page and a child in its container; tests then read that child as the
        // SuperPlayerView.
        TestApp.idleUntil(() -> page(activity) != null && ((ViewGroup) page(activity).findViewById(R.id.container)).getChildCount() > 0);
        return activity;
    }

    @Test
    public void pagesToThePositionAndTheOwnerChangesVisibilityThenDeletes() {
        // Twelve videos with video 12 owned by user 1, opened at position 11. The page shows v12,
        // plays video/12.mp4, and video 12's watchNumber goes from 0 to 1.
        OtherVideoActivity activity = open(12, 12, 11);
        assertEquals("v12", ((TextView) page(activity).findViewById(R.id.tv_describe)).getText().toString());
        SuperPlayerView player = (SuperPlayerView) ((ViewGroup) page(activity).findViewById(R.id.container)).getChildAt(0);
        assertEquals(PDJMHttp.toUrl("video/12.mp4"), player.getUrl());
        TestApp.idleUntil(() -> ((Number) TestApp.row("video", "id", 12).get("watchNumber")).intValue() == 1);
        assertEquals("(公开)", ((TextView) activity.findViewById(R.id.tv_permission)).getText().toString());

        page(activity).findViewById(R.id.li_music).performClick();
        Intent music = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicCollectionActivity.class.getName(), music.getComponent().getClassName());
        assertEquals(1, music.getIntExtra("followId", 0));

        // Because user 1 owns the video, share shows MyVideoShareSheetBottomDialog. Choosing
        // friends-only stores permissions 1 and changes the label to (仅好友可见).
        page(activity).findViewById(R.id.li_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyVideoShareSheetBottomDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.li_set_permission).performClick();
        PermissionsDialog permissions = (PermissionsDialog) ShadowDialog.getLatestDialog();
        permissions.findViewById(R.id.tv_of_friends).performClick();
        TestApp.idleUntil(() -> ((TextView) activity.findViewById(R.id.tv_permission)).getText().toString().equals("(仅好友可见)"));
        assertEquals(1L, TestApp.row("video", "id", 12).get("permissions"));

        page(activity).findViewById(R.id.li_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.li_delete_video).performClick();
        // Delete asks first: the row survives until tv_submit is tapped. After that the activity
        // finishes and only video 12 is gone, leaving 11.
        RoundDialog confirm = (RoundDialog) ShadowDialog.getLatestDialog();
        TestApp.settle();
        assertTrue(TestApp.row("video", "id", 12) != null);
        confirm.findViewById(R.id.tv_submit).performClick();
        TestApp.idleUntil(activity::isFinishing);
        assertEquals(null, TestApp.row("video", "id", 12));
        assertEquals(11, countVideos());
    }

    @Test
    public void afterASwipeForwardAndBackTheShownPageHoldsThePlayer() {
        OtherVideoActivity activity = open(3, 0, 1);
        RecyclerView pages = activity.findViewById(R.id.rc_other_video);
        // The player view is taken once, so the test can check that this same instance follows the
        // shown page.
        SuperPlayerView player = (SuperPlayerView) ((ViewGroup) page(activity).findViewById(R.id.container)).getChildAt(0);
        // a swipe on, then back: the pager scrolls smoothly to the next page and to the one before
        pages.smoothScrollToPosition(2);
        TestApp.idleUntil(() -> player.getUrl().equals(PDJMHttp.toUrl("video/3.mp4")));
        pages.smoothScrollToPosition(1);
        TestApp.idleUntil(() -> player.getUrl().equals(PDJMHttp.toUrl("video/2.mp4")));
        View shown = pages.getLayoutManager().findViewByPosition(1);
        // After the return swipe, page 1 sits at top 0 and the player belongs to that page's
        // container, playing video/2.mp4.
        assertEquals(0, shown.getTop());
        assertEquals(shown.findViewById(R.id.container), player.getParent());
    }

    @Test
    public void aFriendMentionedInOneCommentIsNotTaggedInTheNext() {
        OtherVideoActivity activity = open(1, 0, 0);
        String[] comments = {"你好", "再见"};
        for (String text : comments) {
            TestApp.tap(activity.findViewById(R.id.tv_other_page));
            InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
            if (text.equals("你好")) {
                TestApp.tap(input.findViewById(R.id.tv_at));
                Intent pick = shadowOf(activity).getNextStartedActivity();
                // The picker started from tv_at is answered with result code 1654, carrying a name
                // and id 2.
                shadowOf(activity).receiveResult(pick, 1654, new Intent().putExtra("name", "Bob").putExtra("id", 2));
            }
            input.et_input_comments.append(text);
            TestApp.tap(input.findViewById(R.id.tv_send));
            // the dialog closes when the app has the stand-in's answer, not just when the row is stored
            TestApp.idleUntil(() -> !input.isShowing());
        }
        // The first comment is stored with the @name prefix and friendIds "2,". The second, typed
        // in a new dialog, must have empty friendIds, so the mention does not carry over.
        assertEquals("2,", TestApp.row("comment", "content", "@Bob 你好").get("friendIds"));
        assertEquals("", TestApp.row("comment", "content", "再见").get("friendIds"));
    }

    private static int countVideos() {
        // Counts the rows among ids 1 to 12, the range the delete test seeds.
        int n = 0;
        for (int id = 1; id <= 12; id++) if (TestApp.row("video", "id", id) != null) n++;
        return n;
    }
}
