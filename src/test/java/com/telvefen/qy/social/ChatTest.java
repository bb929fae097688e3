/*
 * Checks that the app signs its user in to IM both after LoginActivity succeeds and when the
 * application starts with a kept user, so a message sent to a friend shows in the chat panel. seed
 * logs IM out, so each test must reach an IM user through one of these two paths. sendToFriend
 * goes from the friends list to the chat screen, types into the panel and presses send.
 */
package com.telvefen.qy.social;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.ChatActivity;
import com.telvefen.qy.activity.FriendsList;
import com.telvefen.qy.activity.LoginActivity;
import com.telvefen.qy.whs.MyApplication;
import com.tencent.imsdk.TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat: the app logs its user in to IM, after a login and at start for a kept user, so 发送 sends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest {
    @Before
    public void seed() {
        TestApp.start(Social.SEED);
        // Logs IM out so a session left by an earlier test cannot make a send succeed on its own.
        TIMManager.getInstance().logout(null);
    }

    /** Opens the chat with the friend (Bob) from the friends list, sends the text: what the panel shows. */
    private static String sendToFriend(String text) {
        FriendsList friends = Robolectric.buildActivity(FriendsList.class).setup().get();
        RecyclerView list = friends.findViewById(R.id.rc_friends);
        Social.rows(list).get(0).findViewById(R.id.iv_send_message).performClick();
        Activity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(friends).getNextStartedActivity()).setup().get();
        // The panel's second child is the input row: its first child is the text field and its
        // second the send button.
        ViewGroup input = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.chat_panel)).getChildAt(1);
        ((EditText) input.getChildAt(0)).setText(text);
        input.getChildAt(1).performClick();
        // Returns the panel's rows as text; a message that was sent shows as the last entry.
        return Social.items(TestApp.list(chat.findViewById(R.id.chat_panel)));
    }

    @Test
    public void afterLoggingInAMessageSentToAFriendShows() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("old");
        login.findViewById(R.id.tv_login).performClick();
        TestApp.idleUntil(login::isFinishing);
        assertTrue(sendToFriend("你好").endsWith("你好|"));
    }

    @Test
    public void startingWithAKeptUserAMessageSentToAFriendShows() {
        // Running onCreate again after the login stands for a start with a kept user; the user
        // must be stored before onCreate runs.
        TestApp.login(1);
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertTrue(sendToFriend("在吗").endsWith("在吗|"));
    }
}
