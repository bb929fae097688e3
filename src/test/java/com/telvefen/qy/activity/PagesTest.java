/*
 * Robolectric checks for screens with little logic of their own. Each test builds an activity
 * through setup(), then reads what a WebView last loaded, which intent a click started, or whether
 * the screen is finishing. The seed before each test is an empty JSON object, so nothing here
 * depends on backend rows.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.utils.PDJMHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The pages that only show their layout or a page. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    @Before
    public void seed() {
        TestApp.start("{}");
    }

    @Test
    public void protocolAndRulesLoadTheirPages() {
        ServiceProtocolActivity protocol = Robolectric.buildActivity(ServiceProtocolActivity.class).setup().get();
        WebView view = protocol.findViewById(R.id.wv_service_protocol);
        // The asset URL is compared exactly, all four slashes included, so any change to how the
        // screen builds it fails here.
        assertEquals("file:////android_asset/serviceProtocol.html", shadowOf(view).getLastLoadedUrl());
        assertEquals("服务条款", protocol.getAction_bar_text().getText().toString());

        VideoRulesActivity rules = Robolectric.buildActivity(VideoRulesActivity.class).setup().get();
        view = rules.findViewById(R.id.wv_reules);
        // Built from PDJMHttp.getShareUrl(), so the expectation follows the app's own share base.
        assertEquals(PDJMHttp.getShareUrl() + "active/rule", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void teamworkButtonsOpenTheDialerAndRailwayOpens() {
        TeamworkActivity teamwork = Robolectric.buildActivity(TeamworkActivity.class).setup().get();
        teamwork.findViewById(R.id.tv_call_phone_3).performClick();
        // getNextStartedActivity removes the intent it returns, so a later call sees only a later
        // start.
        Intent dial = shadowOf(teamwork).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
        teamwork.getAction_bar_iv_left().performClick();
        assertEquals(true, teamwork.isFinishing());

        assertNotNull(Robolectric.buildActivity(RailwayTicketActivity.class).setup().get().getWindow().getDecorView());
    }
}
