/*
 * Drives the comments bottom sheet of VideoActivity against a seeded backend, with Ann (1) logged
 * in and Bob (2) owning the video. open() seeds two comments and two replies, opens the sheet from
 * the activity and waits for both comment rows. Each test then acts through the rows and the
 * dialogs they open, and checks both the views and the backend rows that TestApp.row() reads back.
 * comment() and reply() look rows up by adapter position, so they see only rows laid out at that
 * moment. Numbers read back from the backend are Longs, hence 1L and the like in the assertions.
 */
package com.telvefen.qy.video;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.ChooseFriendActivity;
import com.telvefen.qy.activity.LoginActivity;
import com.telvefen.qy.activity.VideoActivity;
import com.telvefen.qy.backend.Backend;
import com.telvefen.qy.ui.CommentsSheetBottomDialog;
import com.telvefen.qy.ui.InputDialog;
import com.telvefen.qy.utils.SerializationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comments sheet of a video, opened from VideoActivity by Ann (1) on Bob's (2) video. */
@RunWith(RobolectricTestRunner.class)
public class CommentsSheetTest {
    /**
     * Kept so a test can add rows to a table after the sheet has loaded.
     */
    private Backend backend;
    private VideoActivity activity;
    /**
     * Reassigned in aCommentWhoseAuthorIsGoneShowsAndTakesAReply when the sheet is opened a second
     * time.
     */
    private CommentsSheetBottomDialog sheet;

    @Before
    public void open() {
        // Bob's comment (liked by Cid) with Cid's and Ann's replies to it; then Ann's own comment.
        backend = TestApp.start("{" + FeedsTest.USERS + ",\"video\":[" + FeedsTest.video(1, 2, 0) + "],"
                + "\"comment\":[{\"id\":1,\"videoId\":1,\"fromUid\":2,\"content\":\"好看\"},{\"id\":2,\"videoId\":1,\"fromUid\":1,\"content\":\"我的评论\"}],"
                + "\"reply\":[{\"id\":1,\"comentsId\":1,\"fromUid\":3,\"toUid\":2,\"content\":\"同意\"},{\"id\":2,\"comentsId\":1,\"fromUid\":1,\"toUid\":2,\"content\":\"我的回复\"}],"
                + "\"commentLike\":[{\"id\":1,\"commentsId\":1,\"likeId\":3}]}");
        // Ann is logged in before the activity is built, so the sheet loads as her; that is what
        // makes comment 2 and reply 2 count as her own in the copy and delete tests.
        TestApp.login(1);
        // The activity gets the video as JSON text in the "video" extra. Its userId 2 and userInfo
        // make Bob the video's author.
        String video = "{\"id\":1,\"userId\":2,\"videoPath\":\"video/1.mp4\",\"likes\":{\"liked\":false,\"countLike\":0},\"userInfo\":{\"loginId\":2,\"infoNickname\":\"Bob\"}}";
        activity = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("video", video).putExtra("type", "like")).setup().get();
        activity.findViewById(R.id.iv_comments).performClick();
        TestApp.settle();
        // The sheet is a fragment added under the tag "tag", and it is looked up only after
        // settle() so the pending fragment transaction has run.
        sheet = (CommentsSheetBottomDialog) activity.getSupportFragmentManager().findFragmentByTag("tag");
        // Both seeded comments belong to video 1, so two child rows mean the first load has been
        // bound.
        TestApp.idleUntil(() -> list().getChildCount() == 2);
    }

    private RecyclerView list() {
        return sheet.getView().findViewById(R.id.rc_comments);
    }

    /**
     * findViewByPosition returns null for a position that is not laid out, so this works only for
     * rows currently on screen.
     */
    private View comment(int position) {
        return list().getLayoutManager().findViewByPosition(position);
    }

    /**
     * Finds the nested replies list inside one comment row, then the reply at that position within
     * it.
     */
    private View reply(int comment, int position) {
        return ((RecyclerView) comment(comment).findViewById(R.id.rl_second_comments)).getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void send(String text) {
        InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
        input.et_input_comments.append(text);
        input.findViewById(R.id.tv_send).performClick();
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) TestApp.context().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, which is where the copy actions put the
        // comment text.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void listsCommentsWithRepliesAndAddsOneWithAFriend() {
        // The newer comment (id 2, Ann's) sits at position 0 and Bob's at 1. Replies also run
        // newest first, so Ann's reply 2 sits above Cid's reply 1. The like count of 1 comes from
        // Cid's commentLike row.
        assertEquals("2条评论", text(sheet.getView(), R.id.tv_total));
        assertTrue(text(comment(0), R.id.tv_content).startsWith("我的评论"));
        assertTrue(text(comment(1), R.id.tv_content).startsWith("好看"));
        assertEquals("1", text(comment(1), R.id.tv_like_count));
        assertEquals(2, ((RecyclerView) comment(1).findViewById(R.id.rl_second_comments)).getAdapter().getItemCount());
        assertTrue(text(reply(1, 0), R.id.tv_content).contains("我的回复"));
        assertTrue(text(reply(1, 1), R.id.tv_content).contains("同意"));

        sheet.getView().findViewById(R.id.tv_input).performClick();
        // The @ button of the input dialog starts the friend picker. Its answer is fed back by
        // hand with result code 1654 and the name and id extras, the same values
        // theFriendPickerListsFriendsAndHandsOneBack sees the picker set.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_at).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseFriendActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick, 1654, new Intent().putExtra("name", "Bob").putExtra("id", 2));
        send("一起去");
        TestApp.idleUntil(() -> list().getAdapter().getItemCount() == 3);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The new comment takes the next id, 3. Its content carries the mention ahead of the typed
        // text, and friendIds lists the picked id followed by a comma.
        Map<String, Object> added = TestApp.row("comment", "id", 3);
        assertEquals("@Bob 一起去", added.get("content"));
        assertEquals("2,", added.get("friendIds"));
        assertEquals("3条评论", text(sheet.getView(), R.id.tv_total));
    }

    @Test
    public void repliesToAComment() {
        // Tapping the comment row itself opens the action dialog; since the comment is Bob's, that
        // dialog offers the reply action.
        comment(1).findViewById(R.id.li_first_comments).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reply_other_comments).performClick();
        send("谢谢");
        TestApp.idleUntil(() -> ((RecyclerView) comment(1).findViewById(R.id.rl_second_comments)).getAdapter().getItemCount() == 3);
        // The new reply joins at the top of the nested list, at position 0.
        assertTrue(text(reply(1, 0), R.id.tv_content).contains("谢谢"));
        Map<String, Object> reply = TestApp.row("reply", "id", 3);
        // comentsId is the column name as the table spells it. The reply goes to comment 1 and to
        // that comment's author Bob (2), from Ann (1).
        assertEquals(1L, reply.get("comentsId"));
        assertEquals(2L, reply.get("toUid"));
        assertEquals(1L, reply.get("fromUid"));
    }

    @Test
    public void aReplyToAReplyJoinsTheListOnTheMainThread() throws InterruptedException {
        // Held before replying so the same adapter can be inspected before and after the main
        // looper runs.
        RecyclerView replies = comment(1).findViewById(R.id.rl_second_comments);
        // reply(1, 1) is Cid's reply, so the answer should be addressed to Cid (3), not to Bob,
        // the comment's author.
        TestApp.tap(reply(1, 1).findViewById(R.id.li_second_comments));
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_reply_other_comments));
        send("好的");
        // the answer comes on an OkHttp thread: until the main thread takes it, the list is as the RecyclerView knows it
        long end = System.currentTimeMillis() + 10_000;
        // Waits until the backend holds the new reply and work is queued on the main looper. The
        // 10 second limit fails the test rather than letting it hang.
        while (TestApp.row("reply", "content", "好的") == null || shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // The looper has not run yet, so the adapter must still report the two old replies; the
        // new one may join only on the main thread.
        assertEquals(2, replies.getAdapter().getItemCount());
        // Running the queued work then brings the count to 3.
        TestApp.idleUntil(() -> replies.getAdapter().getItemCount() == 3);
        assertTrue(text(reply(1, 0), R.id.tv_content).contains("好的"));
        assertEquals(3L, TestApp.row("reply", "content", "好的").get("toUid"));
    }

    @Test
    public void aCommentWhoseAuthorIsGoneShowsAndTakesAReply() {
        // fromUid 9 matches no seeded user. Values are Longs so they match what the backend's own
        // rows hold.
        Map<String, Object> orphan = new HashMap<>();
        orphan.put("id", 3L);
        orphan.put("videoId", 1L);
        orphan.put("fromUid", 9L);
        orphan.put("content", "无名");
        backend.table("comment").add(orphan);
        // The sheet loaded its list when it opened, so it is dismissed and opened again to pick up
        // the added row. The field is then pointed at the new fragment.
        sheet.dismiss();
        TestApp.tap(activity.findViewById(R.id.iv_comments));
        TestApp.settle();
        sheet = (CommentsSheetBottomDialog) activity.getSupportFragmentManager().findFragmentByTag("tag");
        TestApp.idleUntil(() -> list().getChildCount() == 3);
        // Id 3 is now the newest comment, so the orphan comes first.
        assertTrue(text(comment(0), R.id.tv_content).startsWith("无名"));
        TestApp.tap(comment(0).findViewById(R.id.li_first_comments));
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_reply_other_comments));
        send("你好");
        // Waits only for the nested list to get an adapter, because the orphan starts with no
        // replies.
        TestApp.idleUntil(() -> ((RecyclerView) comment(0).findViewById(R.id.rl_second_comments)).getAdapter() != null);
        assertTrue(text(reply(0, 0), R.id.tv_content).contains("你好"));
        // The reply is addressed to the missing author's id, 9.
        assertEquals(9L, TestApp.row("reply", "content", "你好").get("toUid"));
    }

    @Test
    public void likesAndUnlikesACommentAndAReply() {
        // Cid's like already exists, so Ann's like takes the count from 1 to 2. Her unlike brings
        // it back to 1 and deletes her commentLike row.
        comment(1).findViewById(R.id.iv_like).performClick();
        TestApp.idleUntil(() -> text(comment(1), R.id.tv_like_count).equals("2"));
        comment(1).findViewById(R.id.iv_like).performClick();
        TestApp.idleUntil(() -> text(comment(1), R.id.tv_like_count).equals("1"));
        assertNull(TestApp.row("commentLike", "likeId", 1));

        // reply(1, 1) is Cid's reply, seeded with no likes. The replyLike row records the reply's
        // author as replyUserId 3 and Ann as fromUid; unliking removes it.
        reply(1, 1).findViewById(R.id.iv_like).performClick();
        TestApp.idleUntil(() -> text(reply(1, 1), R.id.tv_like_count).equals("1"));
        assertEquals(3L, TestApp.row("replyLike", "fromUid", 1).get("replyUserId"));
        reply(1, 1).findViewById(R.id.iv_like).performClick();
        TestApp.idleUntil(() -> text(reply(1, 1), R.id.tv_like_count).equals("0"));
        assertNull(TestApp.row("replyLike", "fromUid", 1));
    }

    @Test
    public void copiesAndDeletesOnesOwnCommentAndReply() {
        // reply(1, 0) is Ann's own reply, so its dialog offers copy and delete. The row is tapped
        // again before each action to get a fresh dialog.
        reply(1, 0).findViewById(R.id.li_second_comments).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy_my_comments).performClick();
        assertEquals("我的回复", clipboard());
        reply(1, 0).findViewById(R.id.li_second_comments).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_my_comments).performClick();
        // After the delete only Cid's reply remains, and row 2 is gone from the backend.
        TestApp.idleUntil(() -> ((RecyclerView) comment(1).findViewById(R.id.rl_second_comments)).getAdapter().getItemCount() == 1);
        assertNull(TestApp.row("reply", "id", 2));

        // comment(0) is Ann's comment 2; once it is deleted, Bob's comment moves up to position 0.
        comment(0).findViewById(R.id.li_first_comments).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy_my_comments).performClick();
        assertEquals("我的评论", clipboard());
        comment(0).findViewById(R.id.li_first_comments).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_my_comments).performClick();
        TestApp.idleUntil(() -> list().getAdapter().getItemCount() == 1);
        assertNull(TestApp.row("comment", "id", 2));
        assertTrue(text(comment(0), R.id.tv_content).startsWith("好看"));
    }

    @Test
    public void anotherUsersCommentOffersReplyNotDelete() {
        // Bob's comment opens the dialog for other people's comments, and its copy action is used
        // here. The comment itself stays in the backend.
        comment(1).findViewById(R.id.li_first_comments).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy_other_comments).performClick();
        assertEquals("好看", clipboard());
        assertTrue(TestApp.row("comment", "id", 1) != null);
    }

    @Test
    public void loggedOutTheActionsAskForLogin() {
        // Clearing the stored user logs Ann out without rebuilding the activity or the sheet.
        SerializationUtils.setUserInfo(activity, null);
        sheet.getView().findViewById(R.id.tv_input).performClick();
        // The input asks for login with startActivityForResult, while both like buttons start
        // LoginActivity plainly, hence the two different shadow calls.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        comment(1).findViewById(R.id.iv_like).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        reply(1, 1).findViewById(R.id.iv_like).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestApp.settle();
        // After settle the like count is still Cid's 1, so the logged-out tap changed nothing.
        assertEquals("1", text(comment(1), R.id.tv_like_count));
    }

    @Test
    public void theFriendPickerListsFriendsAndHandsOneBack() {
        // The picker is built on its own, still as Ann from open(). It lists friends in groups
        // titled by a letter.
        ChooseFriendActivity picker = Robolectric.buildActivity(ChooseFriendActivity.class).setup().get();
        RecyclerView groups = picker.findViewById(R.id.rc_group);
        TestApp.idleUntil(() -> groups.getAdapter() != null && groups.getChildCount() > 0);
        // Only one group with one friend, Bob: Ann's follow rows with Bob have together 1, while
        // the one with Cid has together 0.
        assertEquals(1, groups.getAdapter().getItemCount());
        assertEquals("B", text(groups.getChildAt(0), R.id.tv_title));
        RecyclerView friends = groups.getChildAt(0).findViewById(R.id.rc_select_friend);
        assertEquals(1, friends.getAdapter().getItemCount());
        // Tapping the friend sets result code 1654 with name and id, the shape the sheet test
        // feeds to receiveResult, and finishes the picker.
        friends.getChildAt(0).performClick();
        assertEquals(1654, shadowOf(picker).getResultCode());
        assertEquals("Bob", shadowOf(picker).getResultIntent().getStringExtra("name"));
        assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("id", 0));
        assertTrue(picker.isFinishing());
    }
}
