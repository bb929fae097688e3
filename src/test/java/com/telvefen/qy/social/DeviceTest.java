/*
 * Checks what the device keeps through LitePal and what the app shows from it. Opening a profile
 * records a visit, a BrowsHistory row saved by hand gives a goods visit, and RecentVisitActivity
 * lists both, reopens the profile and clears everything after a dialog confirm. An empty history
 * shows a placeholder, and the user rules screen loads its page from the assets.
 */
package com.telvefen.qy.social;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.OtherHomePageActivity;
import com.telvefen.qy.activity.RecentVisitActivity;
import com.telvefen.qy.activity.TheUserCodeActivity;
import com.telvefen.qy.litepal.BrowsHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the device keeps and shows: recent visits, and the user rules page from the assets. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @Before
    public void seed() {
        TestApp.start(Social.SEED);
        TestApp.login(1);
    }

    @Test
    public void recentVisitsListProfilesAndGoodsVisitedAndClearAfterTheConfirm() {
        Intent profile = new Intent(TestApp.context(), OtherHomePageActivity.class).putExtra("followId", 2);
        OtherHomePageActivity bob = Robolectric.buildActivity(OtherHomePageActivity.class, profile).setup().get();
        // Waits for the profile name to load; the visit the list shows later comes from this
        // screen.
        TestApp.idleUntil(() -> ((TextView) bob.findViewById(R.id.tv_name)).length() > 0);
        // a goods page keeps its visit the same way
        BrowsHistory goods = new BrowsHistory();
        // Type 1 with myId 8 makes a goods entry; title and content are the texts its row shows.
        goods.setType(1);
        goods.setMyId(8);
        goods.setTitle("茶叶");
        goods.setContent("¥20");
        goods.save();

        RecentVisitActivity activity = Robolectric.buildActivity(RecentVisitActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rc_recent_visit);
        // Visits are listed in the order they were made, the profile first, with 主页 and 详情 as the
        // row actions.
        assertEquals("Bob|千艺号：0|主页|茶叶|¥20|详情|", Social.items(list));
        list.getChildAt(0).findViewById(R.id.tv_home).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherHomePageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("followId", 0));

        activity.findViewById(R.id.tv_history_clear).performClick();
        // Clearing waits for the dialog's confirm; after it the placeholder replaces the list and
        // the LitePal table is empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.li_wjl).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, LitePal.findAll(BrowsHistory.class).size());
    }

    @Test
    public void noVisitsShowsThePlaceholder() {
        RecentVisitActivity activity = Robolectric.buildActivity(RecentVisitActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.li_wjl).getVisibility());
        // With no visits the clear action is hidden as well.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_history_clear).getVisibility());
    }

    @Test
    public void userRulesShowTheirPageFromTheAssets() throws Exception {
        TheUserCodeActivity activity = Robolectric.buildActivity(TheUserCodeActivity.class).setup().get();
        assertEquals("用户守则", activity.getAction_bar_text().getText().toString());
        WebView page = activity.findViewById(R.id.wv_user_code);
        // Compares with the exact URL string the activity loads, all four slashes included.
        assertEquals("file:////android_asset/ysxy.htm", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = activity.getAssets().open("ysxy.htm")) {
            // The \A delimiter makes Scanner return the whole asset as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<title>用户守则</title>"));
        }
    }
}
