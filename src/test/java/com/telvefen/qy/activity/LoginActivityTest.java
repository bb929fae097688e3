/*
 * Drives LoginActivity against a seeded Backend. The seed holds user 7, whose password contains
 * URL-special characters, and a QQ binding for that user. Each test builds a fresh screen through
 * tap, which types the phone, code and password and clicks one view. The test then idles until the
 * screen finishes or a toast shows, and checks the result code, the user kept by
 * SerializationUtils and the Backend's tables. Third-party answers come from setPlatformInfo.
 */
package com.telvefen.qy.activity;

import android.app.Activity;
import android.widget.EditText;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Backend backend;

    @Before
    public void seed() {
        // The password holds &, +, % and a space, so a login only succeeds if those characters
        // reach the Backend unchanged.
        backend = TestApp.start("{\"user\": [{\"loginId\": 7, \"loginPhone\": \"13800000007\", \"loginPwd\": \"se&c+r%t #1\", \"infoNickname\": \"Ann\"}],"
                + "\"bind\": [{\"id\": 1, \"userId\": 7, \"loginType\": \"QQ\", \"identifier\": \"qq-ann\"}]}");
        // Null info for both platforms means no sign-in answer unless a test sets one.
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.QQ, null);
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, null);
    }

    private LoginActivity loginWith(String phone, String password) {
        // The code field stays empty for a password login.
        return tap(R.id.tv_login, phone, "", password);
    }

    /** The login screen with the fields typed in, and one view tapped. */
    private static LoginActivity tap(int id, String phone, String code, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(id).performClick();
        return activity;
    }

    @Test
    public void rightPasswordKeepsTheUserAndAnswersOk() {
        LoginActivity activity = loginWith("13800000007", "se&c+r%t #1");
        TestApp.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Ann", SerializationUtils.getUserInfo(activity).getInfoNickname());
        assertEquals(7, activity.getUserInfo().getLoginId());
        // The request log is searched for the fragment Pwd, so a logged request naming a field
        // like loginPwd fails the test, whatever its value.
        assertFalse("no password in an address", backend.log.toString().contains("Pwd"));
    }

    @Test
    public void wrongPasswordShowsTheMessageAndKeepsNobody() {
        LoginActivity activity = loginWith("13800000007", "wrong");
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(SerializationUtils.getUserInfo(activity));
    }

    @Test
    public void emptyFieldsSendNothing() {
        LoginActivity activity = loginWith("", "");
        // settle is used instead of a condition, because the check is that nothing changes: after
        // half a second only the validation toast is there and no user is kept.
        TestApp.settle();
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing() && activity.getUserInfo() == null);
    }

    @Test
    public void registersANewPhoneWithItsCodeAndUsesTheAppAsThatUser() {
        tap(R.id.tv_get_code, "13900000009", "", "");
        TestApp.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from the Backend's sms table, where a sent code is stored by phone.
        String code = (String) TestApp.row("sms", "phone", "13900000009").get("code");
        LoginActivity activity = tap(R.id.tv_register, "13900000009", code, "p&w+9% #");
        TestApp.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // User 7 is the only seeded user, so the registration is numbered 8, stored as a Long.
        assertEquals(8L, TestApp.row("user", "loginPhone", "13900000009").get("loginId"));
        assertEquals(8, activity.getUserInfo().getLoginId());
        // The password is stored as typed, with its special characters intact.
        assertEquals("p&w+9% #", TestApp.row("user", "loginPhone", "13900000009").get("loginPwd"));
        // Logging in again with the new phone and password shows that the registered row works for
        // a later login.
        LoginActivity again = loginWith("13900000009", "p&w+9% #");
        TestApp.idleUntil(again::isFinishing);
    }

    @Test
    public void aTakenPhoneGetsNoCodeAndAWrongCodeRegistersNobody() {
        tap(R.id.tv_get_code, "13800000007", "", "");
        TestApp.idleUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // A refused phone leaves no sms row.
        assertNull(TestApp.row("sms", "phone", "13800000007"));
        tap(R.id.tv_get_code, "13900000009", "", "");
        TestApp.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        LoginActivity activity = tap(R.id.tv_register, "13900000009", "wrong", "pw9");
        TestApp.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Settling after the error toast makes sure no later answer finishes the screen or adds a
        // user.
        TestApp.settle();
        assertTrue(!activity.isFinishing() && activity.getUserInfo() == null);
        assertNull(TestApp.row("user", "loginPhone", "13900000009"));
    }

    @Test
    public void qqLoginWithABoundIdentifierKeepsItsUserAndNoSignInKeepsNobody() {
        LoginActivity none = tap(R.id.tv_wx, "", "", "");
        TestApp.settle();
        // With no WEIXIN info set, the sign-in shows this message and keeps nobody.
        assertEquals("no WEIXIN sign-in here", ShadowToast.getTextOfLatestToast());
        assertTrue(!none.isFinishing() && none.getUserInfo() == null);

        // The uid qq-ann matches the seeded bind row for user 7, so the QQ sign-in must keep that
        // user.
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.QQ, Collections.singletonMap("uid", "qq-ann"));
        LoginActivity activity = tap(R.id.tv_qq, "", "", "");
        TestApp.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, activity.getUserInfo().getLoginId());
    }
}
