/*
 * Drives the account security screen, the password and phone screens it opens, and the blacklist
 * screen against a seeded backend with user 1 logged in. QQ and WeChat sign-in results come from
 * UMShareAPI.setPlatformInfo; seed clears both, so a tap fails unless a test supplies a uid.
 * Screens opened from account security are built from the intent the previous screen started,
 * through next. Outcomes are checked in the backend's bind, user, sms and black tables, in the
 * labels and in the latest toast.
 */
package com.telvefen.qy.social;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.AccountSecurityActivity;
import com.telvefen.qy.activity.BindingPhoneActivity;
import com.telvefen.qy.activity.BlacklistActivity;
import com.telvefen.qy.activity.SetPassWordActivity;
import com.telvefen.qy.backend.Backend;
import com.telvefen.qy.utils.SerializationUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account security (QQ / WeChat bindings, password, phone) and the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Backend backend;

    @Before
    public void seed() {
        backend = TestApp.start(Social.SEED);
        TestApp.login(1);
        // With no platform info a sign-in yields no uid, which the failure test relies on; tests
        // that bind set a uid first.
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.QQ, null);
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, null);
    }

    private static AccountSecurityActivity security() {
        AccountSecurityActivity activity = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        // The content block becomes visible once the account data has loaded, so the helper waits
        // for it before any label is read.
        TestApp.idleUntil(() -> activity.findViewById(R.id.li_content).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the bind row for one user and login type, or null. userId is a long, so it boxes to
     * Long and equals matches the Long ids the rows hold; an int would box to Integer and never
     * match.
     */
    private Map<String, Object> binding(long userId, String type) {
        for (Map<String, Object> row : backend.table("bind")) {
            if (row.get("userId").equals(userId) && row.get("loginType").equals(type)) return row;
        }
        return null;
    }

    /**
     * Asserts the source screen started the expected activity, then builds it from that same
     * intent so its extras arrive.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void showsTheBindingsAndBindsAndUnbindsThroughSignIn() {
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.QQ, Collections.singletonMap("uid", "qq-ann"));
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, Collections.singletonMap("uid", "wx-ann"));
        // Per the seed Ann already has QQ bound and WeChat not, so the buttons read 解绑 and 绑定.
        AccountSecurityActivity activity = security();
        assertEquals("当前绑定账号（UID：1）", text(activity, R.id.tv_uid));
        assertEquals("已绑定：13800000001", text(activity, R.id.tv_phone));
        assertEquals("解绑", text(activity, R.id.tv_bd_qq));
        assertEquals("绑定", text(activity, R.id.tv_bd_wx));

        // Tapping 绑定 signs in with the given uid and stores it; tapping 解绑 on QQ deletes the row.
        // Login types are stored as "weixin" and "QQ".
        activity.findViewById(R.id.tv_bd_wx).performClick();
        TestApp.idleUntil(() -> text(activity, R.id.tv_bd_wx).equals("解绑"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("wx-ann", binding(1, "weixin").get("identifier"));
        activity.findViewById(R.id.tv_bd_qq).performClick();
        TestApp.idleUntil(() -> text(activity, R.id.tv_bd_qq).equals("绑定"));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertNull(binding(1, "QQ"));
    }

    @Test
    public void bindingFailsWithoutSignInAndForAnAccountBoundToSomeoneElse() {
        AccountSecurityActivity activity = security();
        // This first tap has no platform info and fails; the next signs in as wx-bob, whose uid
        // already belongs to user 2, so user 1 gets no row and user 2's binding stays.
        activity.findViewById(R.id.tv_bd_wx).performClick();
        Social.toast("绑定失败");
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, Collections.singletonMap("uid", "wx-bob"));
        activity.findViewById(R.id.tv_bd_wx).performClick();
        TestApp.settle();
        assertEquals("绑定", text(activity, R.id.tv_bd_wx));
        assertNull(binding(1, "weixin"));
        assertEquals("wx-bob", binding(2, "weixin").get("identifier"));
    }

    @Test
    public void changesThePasswordWhenBothEntriesMatch() {
        AccountSecurityActivity security = security();
        security.findViewById(R.id.rl_change_password).performClick();
        SetPassWordActivity activity = next(security, SetPassWordActivity.class);
        assertEquals("手机号：13800000001", text(activity, R.id.tv_phone));
        // The password holds &, +, %, # and a space, so any encoding slip would change the stored
        // value; the mismatching second entry must be refused first.
        type(activity, R.id.et_password, "n&w+p% #");
        type(activity, R.id.et_password_again, "new-px");
        activity.findViewById(R.id.tv_submit).performClick();
        Social.toast("两次输入的密码不一致");
        type(activity, R.id.et_password_again, "n&w+p% #");
        activity.findViewById(R.id.tv_submit).performClick();
        TestApp.idleUntil(activity::isFinishing);
        assertEquals("n&w+p% #", TestApp.row("user", "loginId", 1).get("loginPwd"));
        // backend.log records the requests; the password field name must not appear in it.
        assertFalse("no password in an address", backend.log.toString().contains("Pwd"));
    }

    /**
     * Opens the phone change screen, enters the number and asks for a code, waiting for the sent
     * toast before returning the still open screen.
     */
    private BindingPhoneActivity codeSentTo(String phone) {
        AccountSecurityActivity security = security();
        security.findViewById(R.id.tv_update_phone).performClick();
        BindingPhoneActivity activity = next(security, BindingPhoneActivity.class);
        type(activity, R.id.et_phone, phone);
        activity.findViewById(R.id.tv_get_code).performClick();
        Social.toast("验证码已发送");
        return activity;
    }

    @Test
    public void movesTheAccountToANewPhoneWithTheCodeSentToIt() {
        BindingPhoneActivity activity = codeSentTo("13900000009");
        type(activity, R.id.et_code, "wrong");
        activity.findViewById(R.id.tv_submit).performClick();
        Social.toast("验证码错误");
        // The correct code is read from the sms row the backend wrote for that number.
        type(activity, R.id.et_code, (String) TestApp.row("sms", "phone", "13900000009").get("code"));
        activity.findViewById(R.id.tv_submit).performClick();
        TestApp.idleUntil(activity::isFinishing);
        assertEquals("13900000009", TestApp.row("user", "loginId", 1).get("loginPhone"));
        // Both the backend row and the user info kept on the device must carry the new number.
        assertEquals("13900000009", SerializationUtils.getUserInfo(activity).getLoginPhone());
    }

    @Test
    public void aPhoneOfAnotherAccountIsRefused() {
        // 13800000002 already belongs to another account, so even its correct code is refused, the
        // screen stays open and Ann keeps her number.
        BindingPhoneActivity activity = codeSentTo("13800000002");
        type(activity, R.id.et_code, (String) TestApp.row("sms", "phone", "13800000002").get("code"));
        activity.findViewById(R.id.tv_submit).performClick();
        Social.toast("该手机号已被绑定");
        assertFalse(activity.isFinishing());
        assertEquals("13800000001", TestApp.row("user", "loginId", 1).get("loginPhone"));
    }

    @Test
    public void blacklistRemovesAndBlacklistsAgain() {
        BlacklistActivity activity = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rc_black);
        // Ann's seeded blacklist holds only Cat, blackUid 3.
        assertEquals("Cat|解除拉黑|", Social.items(list));
        TextView button = list.getChildAt(0).findViewById(R.id.tv_un_black_list);
        button.performClick();
        // The label flips at once, before the backend call completes; the row's removal is awaited
        // afterwards.
        assertEquals("拉黑", button.getText().toString());
        TestApp.idleUntil(() -> TestApp.row("black", "blackUid", 3) == null);
        button.performClick();
        assertEquals("解除拉黑", button.getText().toString());
        TestApp.idleUntil(() -> TestApp.row("black", "blackUid", 3) != null);
        assertEquals(1L, TestApp.row("black", "blackUid", 3).get("userId"));

        // User 2 has no blacklist entries, so the empty view shows.
        TestApp.login(2);
        BlacklistActivity none = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        TestApp.idleUntil(() -> none.findViewById(R.id.li_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void eachBlacklistRowShowsItsOwnEntryAfterScrollingAndATapThatFailsTurnsBack() throws Exception {
        // Reseeds with user 1's blacklist rows, each using one number for id and blackUid, so U2's
        // row is blackUid 2.
        backend = TestApp.start(Social.crowd(11, "", "black", "{\"id\": #, \"userId\": 1, \"blackUid\": #, \"type\": 1}"));
        TestApp.login(1);
        BlacklistActivity activity = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rc_black);
        TestApp.tap(Social.rows(list).get(0).findViewById(R.id.tv_un_black_list));
        TestApp.idleUntil(() -> TestApp.row("black", "blackUid", 2) == null);
        // Scrolling to the end and back rebinds recycled rows; no lower row may pick up U2's 拉黑,
        // and U2 must keep it.
        list.scrollBy(0, 10000);
        assertFalse(Social.items(list), Social.items(list).contains("|拉黑|"));
        list.scrollBy(0, -10000);
        assertTrue(Social.items(list), Social.items(list).startsWith("U2|拉黑|U3|解除拉黑|U4|解除拉黑|"));

        // With the backend offline, the tap on U3 fails with the disconnect toast, its label turns
        // back to 解除拉黑 and its black row stays.
        Social.offline(backend, () -> TestApp.tap(list.getChildAt(1).findViewById(R.id.tv_un_black_list)));
        Social.toast("连接断开");
        assertTrue(Social.items(list), Social.items(list).startsWith("U2|拉黑|U3|解除拉黑|"));
        assertEquals(1L, TestApp.row("black", "blackUid", 3).get("userId"));
    }
}
