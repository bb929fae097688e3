/*
 * Covers FocusActivity, which lists my follows when started with type 1 and my fans with type 2,
 * and FriendsList, which opens a chat. The follows test pages through many follows and checks that
 * a refresh during scrolling keeps only the first page, then unfollows; the fans test checks each
 * row's follow label and following back. Rows are read as pipe-joined texts through Social, and
 * button effects are checked in the backend's follow table.
 */
package com.telvefen.qy.social;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.ChatActivity;
import com.telvefen.qy.activity.FocusActivity;
import com.telvefen.qy.activity.FriendsList;
import com.telvefen.qy.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** My follows and my fans (paged), and the friends list that opens a chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FollowsTest {
    private static FocusActivity focus(int type) {
        Intent intent = new Intent(TestApp.context(), FocusActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(FocusActivity.class, intent).setup().get();
    }

    /**
     * Finds a row by its leading text; the trailing "|" stops "U1" from matching "U12". When none
     * matches, it fails and reports the current list.
     */
    private static View row(RecyclerView list, String name) {
        for (View row : Social.rows(list)) if (Social.text(row).startsWith(name + "|")) return row;
        throw new AssertionError(name + " not in " + Social.items(list));
    }

    @Test
    public void myFollowsComePageByPageAndUnfollowIsHeld() throws Exception {
        Backend backend = TestApp.start(Social.crowd(13, "", "follow", "{\"id\": #, \"followId\": 1, \"userId\": #}"));
        TestApp.login(1);
        FocusActivity activity = focus(1);
        RecyclerView list = TestApp.list(activity.findViewById(R.id.rl_focus));
        Social.rows(list);
        assertEquals("我的关注", activity.getAction_bar_text().getText().toString());
        // The first page holds 10 rows; scrolling to the end loads the next page, bringing the
        // count to 12.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 10000);
        TestApp.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        // a pull while scrolling on loads the first page anew
        Social.refreshAndScroll(backend, list);
        // After the refresh only the first page is left, though scrolling had asked for more.
        assertEquals(10, list.getAdapter().getItemCount());

        // Back at the top, so U2's row is bound again before its button is read.
        list.scrollToPosition(0);
        TestApp.settle();
        TextView button = row(list, "U2").findViewById(R.id.tv_follow);
        assertEquals("已关注", button.getText().toString());
        button.performClick();
        // Each follow row shares its id with the followed user, so unfollowing U2 deletes row 2;
        // the label turns to 关注 once the reply is handled.
        TestApp.idleUntil(() -> TestApp.row("follow", "id", 2) == null);
        TestApp.idleUntil(() -> "关注".equals(((TextView) row(list, "U2").findViewById(R.id.tv_follow)).getText().toString()));
    }

    @Test
    public void myFansShowWhoIFollowBackAndFollowingBackIsHeld() {
        TestApp.start(Social.SEED);
        TestApp.login(1);
        FocusActivity activity = focus(2);
        RecyclerView list = TestApp.list(activity.findViewById(R.id.rl_focus));
        // Bob follows Ann and she follows back, so his row reads 已关注; Dan's reads 回关.
        assertEquals("Bob|看风景|已关注|Dan||回关|", Social.items(list));
        assertEquals("我的粉丝", activity.getAction_bar_text().getText().toString());
        row(list, "Dan").findViewById(R.id.tv_follow).performClick();
        TestApp.idleUntil(() -> Social.items(list).endsWith("Dan||已关注|"));
        // Following back adds follow row 5 for Dan, userId 4.
        assertNotNull(TestApp.row("follow", "id", 5));
        assertEquals(4L, TestApp.row("follow", "id", 5).get("userId"));
    }

    @Test
    public void noFollowsShowsTheEmptyView() {
        TestApp.start(Social.SEED);
        // User 3 follows nobody, so the first load is empty and brings the no-more-data toast.
        TestApp.login(3);
        FocusActivity activity = focus(1);
        TestApp.idleUntil(() -> activity.findViewById(R.id.li_empty).getVisibility() == View.VISIBLE);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void friendsAreThoseWhoFollowBackAndOpenAChat() {
        TestApp.start(Social.SEED);
        TestApp.login(1);
        FriendsList activity = Robolectric.buildActivity(FriendsList.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rc_friends);
        // Ann follows Bob and Cat; only Bob follows back
        assertEquals("Bob|", Social.items(list));
        list.getChildAt(0).findViewById(R.id.iv_send_message).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat id is the friend's user id as a string.
        assertEquals("2", chat.getStringExtra("chatId"));
    }
}
