package com.telvefen.qy.activity;

import android.app.Activity;
import android.widget.EditText;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.utils.SerializationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void seed() {
        TestApp.start("{\"user\": [{\"loginId\": 7, \"loginPhone\": \"13800000007\", \"loginPwd\": \"secret\", \"infoNickname\": \"Ann\"}]}");
    }

    private LoginActivity loginWith(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.tv_login).performClick();
        return activity;
    }

    @Test
    public void rightPasswordKeepsTheUserAndAnswersOk() {
        LoginActivity activity = loginWith("13800000007", "secret");
        TestApp.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Ann", SerializationUtils.getUserInfo(activity).getInfoNickname());
        assertEquals(7, activity.getUserInfo().getLoginId());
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
        TestApp.settle();
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing() && activity.getUserInfo() == null);
    }
}
