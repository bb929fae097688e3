/*
 * Checks the About screen of AboutQYActivity with an empty seed. It checks the version label under
 * both values of the static PDJMHttp.DE_BUG flag. It also checks that the three rows show a toast
 * or start the protocol and teamwork screens. Because DE_BUG is static and outlives the test,
 * release sets it back to false after each test.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.utils.PDJMHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutQYActivityTest {
    @Before
    public void seed() {
        TestApp.start("{}");
    }

    @After
    public void release() {
        PDJMHttp.DE_BUG = false;
    }

    private String versionShown() {
        // A fresh activity is built on each call, so the label read is the one set up under the
        // current value of DE_BUG.
        AboutQYActivity activity = Robolectric.buildActivity(AboutQYActivity.class).setup().get();
        return ((TextView) activity.findViewById(R.id.tv_version_name)).getText().toString();
    }

    @Test
    public void showsTheVersionAsBetaOrAlphaInDebug() {
        assertEquals("V 1.0 Beta", versionShown());
        PDJMHttp.DE_BUG = true;
        assertEquals("V 1.0 Alpha", versionShown());
    }

    @Test
    public void rowsShowTheUpdateToastAndOpenProtocolAndTeamwork() {
        AboutQYActivity activity = Robolectric.buildActivity(AboutQYActivity.class).setup().get();
        activity.findViewById(R.id.rl_update).performClick();
        // The toast may come only after the check runs, so the test idles until one exists before
        // reading it.
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前是最新版本", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.rl_service_protocol).performClick();
        // getNextStartedActivity consumes the intent, so the second check sees only the teamwork
        // start.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceProtocolActivity.class.getName(), next.getComponent().getClassName());
        activity.findViewById(R.id.rl_teamwork).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamworkActivity.class.getName(), next.getComponent().getClassName());
    }
}
