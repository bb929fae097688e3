/*
 * Drives VideoActivity under Robolectric: each test opens it with a JSON "video" extra and a
 * "type" extra, clicks its views, and then checks the screen, the dialogs, the toasts and the rows
 * written to the seeded data. seed() reloads the data and logs in user 1 before every test, so
 * rows written by one test never reach the next. Clicks finish asynchronously, so the tests wait
 * with TestApp.idleUntil or TestApp.settle before reading views, toasts or rows.
 */
package com.telvefen.qy.video;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.ChooseFriendActivity;
import com.telvefen.qy.activity.VideoActivity;
import com.telvefen.qy.ui.CommentsSheetBottomDialog;
import com.telvefen.qy.ui.InputDialog;
import com.telvefen.qy.ui.ijk.IjkVideoView;
import com.telvefen.qy.utils.PDJMHttp;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VideoActivity, opened from the likes list with a video: plays it, like, comment (with @) and share. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    // as LikeAdapter hands it on: the liked video, with its author, likes and music
    private static final String LIKED = "{\"id\":1,\"userId\":2,\"videoDesc\":\"v1\",\"videoPath\":\"video/1.mp4\",\"coverPath\":\"cover/1.jpg\","
            + "\"wideSize\":720,\"highSize\":1280,\"shareNum\":3,\"countComments\":0,\"likes\":{\"liked\":false,\"countLike\":0},"
            + "\"userInfo\":{\"loginId\":2,\"infoNickname\":\"Bob\"},\"musicInfo\":{\"id\":1,\"musicName\":\"山歌\"}}";

    @Before
    public void seed() {
        TestApp.start("{" + FeedsTest.USERS + ",\"video\":[" + FeedsTest.video(1, 2, 0) + "]}");
        // Being logged in as user 1 is why the like rows are looked up by userId 1 and the comment
        // rows carry fromUid 1.
        TestApp.login(1);
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are bound and
     * playback has begun when it returns.
     */
    private static VideoActivity open() {
        Intent intent = new Intent(TestApp.context(), VideoActivity.class).putExtra("video", LIKED).putExtra("type", "like");
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    /**
     * Returns a view's text as a String; the id must name a TextView, or the cast throws.
     */
    private static String text(VideoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheVideoAndLikesCommentsAndSharesIt() {
        VideoActivity activity = open();
        IjkVideoView player = activity.findViewById(R.id.ivv_video);
        // The player must get the address PDJMHttp.toUrl builds from the extra's videoPath and be
        // playing straight after setup.
        assertEquals(PDJMHttp.toUrl("video/1.mp4"), player.getUrl());
        assertTrue(player.isPlaying());
        // The author is shown as "@" plus infoNickname, and the description, music name and
        // shareNum come from the extra as they are.
        assertEquals("@Bob", text(activity, R.id.tv_author));
        assertEquals("v1", text(activity, R.id.tv_describe));
        assertEquals("山歌", text(activity, R.id.tv_music_name));
        assertEquals("3", text(activity, R.id.tv_share));

        // The first click likes the video: the count goes from 0 to 1 and a like row for user 1
        // appears with authorId 2, the video's userId. The second click undoes it: the count
        // returns to 0 and the row is gone. The backend keeps whole numbers as longs, so the
        // assertion compares with 2L.
        activity.findViewById(R.id.lb_like).performClick();
        TestApp.idleUntil(() -> text(activity, R.id.tv_like_count).equals("1"));
        assertEquals(2L, TestApp.row("like", "userId", 1).get("authorId"));
        activity.findViewById(R.id.lb_like).performClick();
        TestApp.idleUntil(() -> text(activity, R.id.tv_like_count).equals("0"));
        assertNull(TestApp.row("like", "userId", 1));

        // tv_other_page opens an InputDialog, and its tv_at button starts ChooseFriendActivity.
        // The friend pick (name Bob, id 2) is handed back by hand as that activity's result, with
        // request code 1654.
        activity.findViewById(R.id.tv_other_page).performClick();
        InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
        input.findViewById(R.id.tv_at).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseFriendActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick, 1654, new Intent().putExtra("name", "Bob").putExtra("id", 2));
        // The typed text follows the mention, so the comment is sent as "@Bob 你好", and friendIds
        // holds each picked id followed by a comma, "2,".
        input.et_input_comments.append("你好");
        input.findViewById(R.id.tv_send).performClick();
        TestApp.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> comment = TestApp.row("comment", "videoId", 1);
        assertEquals("@Bob 你好", comment.get("content"));
        assertEquals("2,", comment.get("friendIds"));
        assertEquals(1L, comment.get("fromUid"));
        // the next comment mentions nobody
        TestApp.tap(activity.findViewById(R.id.tv_other_page));
        // This dialog has no friend pick, so its comment must be stored with an empty friendIds,
        // which shows that the earlier mention does not carry over.
        InputDialog next = (InputDialog) ShadowDialog.getLatestDialog();
        next.et_input_comments.append("再见");
        TestApp.tap(next.findViewById(R.id.tv_send));
        TestApp.idleUntil(() -> TestApp.row("comment", "content", "再见") != null);
        assertEquals("", TestApp.row("comment", "content", "再见").get("friendIds"));

        // The comments sheet is added as a fragment tagged "tag", and settle() lets that
        // transaction run before the lookup.
        activity.findViewById(R.id.iv_comments).performClick();
        TestApp.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag") instanceof CommentsSheetBottomDialog);

        // The share dialog's li_wx item must start a share on SHARE_MEDIA.WEIXIN. Its link must
        // equal what PDJMHttp.fx returns for 2, "video", 1, "Wechat", "android" and the cover's
        // address.
        activity.findViewById(R.id.li_video_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.li_wx).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLast().getPlatform());
        assertEquals(PDJMHttp.fx(2, "video", 1, "Wechat", "android", PDJMHttp.toUrl("cover/1.jpg")), ShareAction.getLast().getMedia().getUrl());
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        VideoActivity activity = open();
        activity.findViewById(R.id.tv_other_page).performClick();
        // A send with nothing typed must only show the toast. settle() gives any request a chance
        // to run, so the check that no comment row exists means something.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        TestApp.settle();
        assertEquals("您还没有输入文字", ShadowToast.getTextOfLatestToast());
        assertNull(TestApp.row("comment", "videoId", 1));
    }

    @Test
    public void openedFromACommentItActsOnTheCommentedVideo() {
        // as WhoCommentMeAdapter hands it on: comment 7, on video 1
        String comment = "{\"id\":7,\"content\":\"好\",\"coverPath\":\"cover/1.jpg\",\"video\":{\"id\":1,\"userId\":2,\"videoPath\":\"video/1.mp4\","
                + "\"likes\":{\"liked\":false,\"countLike\":0},\"userInfo\":{\"loginId\":2,\"infoNickname\":\"Bob\"},"
                + "\"musicInfo\":{\"id\":1,\"musicName\":\"山歌\",\"coverPath\":\"music/1.jpg\"}}}";
        // With type "comment", the extra is a comment whose nested "video" object is what the
        // activity plays, likes and shares. The like row's videoId of 1, not the comment's id 7,
        // checks that the nested video is used.
        Intent intent = new Intent(TestApp.context(), VideoActivity.class).putExtra("video", comment).putExtra("type", "comment");
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals(PDJMHttp.toUrl("video/1.mp4"), ((IjkVideoView) activity.findViewById(R.id.ivv_video)).getUrl());
        // the track's disc waits for its cover on an orange ground
        Drawable disc = ((ImageView) activity.findViewById(R.id.civ_dp)).getDrawable();
        assertTrue(disc instanceof ColorDrawable);
        assertEquals(Color.parseColor("#FFA500"), ((ColorDrawable) disc).getColor());
        activity.findViewById(R.id.lb_like).performClick();
        TestApp.idleUntil(() -> text(activity, R.id.tv_like_count).equals("1"));
        assertEquals(1L, TestApp.row("like", "userId", 1).get("videoId"));
        activity.findViewById(R.id.li_video_share).performClick();
        // Sharing to QQ gives the same link as WeChat, except that the platform name passed is
        // "QQ".
        ShadowDialog.getLatestDialog().findViewById(R.id.li_qq).performClick();
        assertEquals(PDJMHttp.fx(2, "video", 1, "QQ", "android", PDJMHttp.toUrl("cover/1.jpg")), ShareAction.getLast().getMedia().getUrl());
    }
}
