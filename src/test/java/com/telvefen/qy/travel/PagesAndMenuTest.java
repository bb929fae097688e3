/*
 * Checks screens reached from the travel drawer. The booking pages load fixed sites, the merchant
 * page loads and shares the url it is given, and the help screen pages its questions and opens
 * online service. Every drawer row must start its own screen, and the area row asks for login when
 * nobody is logged in. Each test starts from the default seed. loaded builds a screen and reads
 * the last url its WebView was told to load. menu clicks the drawer row whose text matches and
 * returns the intent that click started.
 */
package com.telvefen.qy.travel;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.TestApp;
import com.telvefen.qy.activity.AttractionsClassify;
import com.telvefen.qy.activity.CustomerServiceActivity;
import com.telvefen.qy.activity.HotelReservationActivity;
import com.telvefen.qy.activity.InvestmentPromotionActivity;
import com.telvefen.qy.activity.LoginActivity;
import com.telvefen.qy.activity.MainActivity;
import com.telvefen.qy.activity.OnlineCustomerServiceActivity;
import com.telvefen.qy.activity.ScenicSpotDetails;
import com.telvefen.qy.activity.SelectAreaActivity;
import com.telvefen.qy.activity.TheHotelActivity;
import com.telvefen.qy.activity.TicketActivity;
import com.telvefen.qy.activity.TrainTicketActivity;
import com.telvefen.qy.activity.fragment.HotelOrderDetailsActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Hotels and transport, the merchant page, help, and the drawer rows of the travel screens. */
@RunWith(RobolectricTestRunner.class)
public class PagesAndMenuTest {
    @Before
    public void seed() {
        // Empty extras give the default data; only the drawer test logs in, so every other screen
        // here runs with no user.
        TestApp.start(Travel.seed("", ""));
    }

    /**
     * Builds the screen without extras, so it suits only pages whose address is fixed; the shadow
     * reports the requested url, and no page content is checked.
     */
    private static String loaded(Class<? extends Activity> screen, int webView) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void hotelReservationOpensTheOrdersAndTheBookingPagesLoadTheirSites() {
        HotelReservationActivity hotel = Robolectric.buildActivity(HotelReservationActivity.class).setup().get();
        // The alert icon on the hotel reservation screen opens the ticket order list screen.
        hotel.findViewById(R.id.iv_alert).performClick();
        assertEquals(HotelOrderDetailsActivity.class.getName(), shadowOf(hotel).getNextStartedActivity().getComponent().getClassName());
        // Each booking screen must load its own fixed site as soon as it is created.
        assertEquals("https://www.agoda.com/", loaded(TheHotelActivity.class, R.id.wv_hotel));
        assertEquals("https://www.csair.com/", loaded(TicketActivity.class, R.id.wv_ticket));
        assertEquals("https://www.12306.cn/", loaded(TrainTicketActivity.class, R.id.wv_train_ticket));
    }

    @Test
    public void theMerchantPageLoadsItsUrlAndSharesIt() {
        // The page must load exactly the url extra it is given, with nothing added.
        String url = "http://h5.example/settle";
        InvestmentPromotionActivity merchant = Robolectric.buildActivity(InvestmentPromotionActivity.class,
                new Intent(TestApp.context(), InvestmentPromotionActivity.class).putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf((WebView) merchant.findViewById(R.id.wv_video_college)).getLastLoadedUrl());
        merchant.findViewById(R.id.iv_share).performClick();
        // The share dialog's li_pyq row selects the WEIXIN_CIRCLE platform, and the shared link is
        // the page url with ?share=1 appended, read back from the last ShareAction built.
        ShadowDialog.getLatestDialog().findViewById(R.id.li_pyq).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.getLast().getPlatform());
        assertEquals(url + "?share=1", ShareAction.getLast().getMedia().getUrl());
    }

    @Test
    public void helpShowsTwoQuestionPagesAndOpensOnlineService() {
        CustomerServiceActivity help = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        // Lets the pager's adapter and its pages finish attaching before they are counted.
        TestApp.settle();
        ViewPager pages = help.findViewById(R.id.vp_service);
        assertEquals(2, pages.getAdapter().getCount());
        // The ListView that Travel.find returns from the pager must hold one item per entry of the
        // shoping_questions array, so this check follows the array rather than a fixed number.
        ListView questions = Travel.find(pages, ListView.class);
        assertEquals(help.getResources().getStringArray(R.array.shoping_questions).length, questions.getAdapter().getCount());
        help.findViewById(R.id.tv_online_customer_service).performClick();
        Intent online = shadowOf(help).getNextStartedActivity();
        assertEquals(OnlineCustomerServiceActivity.class.getName(), online.getComponent().getClassName());
        // Online service must be started with group 1.
        assertEquals(1, online.getIntExtra("group", 0));
    }

    @Test
    public void drawerRowsOpenTheTravelScreensAndTheAreaPageAsksForLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settles so the drawer rows exist before menu walks them.
        TestApp.settle();
        assertEquals(AttractionsClassify.class.getName(), menu(main, "自然风光").getComponent().getClassName());
        assertEquals(SelectAreaActivity.class.getName(), menu(main, "选择地区").getComponent().getClassName());
        assertEquals(HotelReservationActivity.class.getName(), menu(main, "酒店订单").getComponent().getClassName());
        assertEquals(TheHotelActivity.class.getName(), menu(main, "酒店").getComponent().getClassName());
        assertEquals(TicketActivity.class.getName(), menu(main, "机票").getComponent().getClassName());
        assertEquals(TrainTicketActivity.class.getName(), menu(main, "火车票预订").getComponent().getClassName());
        assertEquals(CustomerServiceActivity.class.getName(), menu(main, "帮助与客服").getComponent().getClassName());
        // Logged out, the 景区 row starts LoginActivity; after user 1 logs in, the same row opens
        // ScenicSpotDetails with id 1.
        assertEquals(LoginActivity.class.getName(), menu(main, "景区").getComponent().getClassName());
        TestApp.login(1);
        Intent area = menu(main, "景区");
        assertEquals(ScenicSpotDetails.class.getName(), area.getComponent().getClassName());
        assertEquals(1, area.getIntExtra("id", 0));
        assertEquals(HotelOrderDetailsActivity.class.getName(), menu(main, "门票订单").getComponent().getClassName());
    }

    /**
     * Walks only the drawer's direct children and casts each to TextView, so a non-text row placed
     * before the match would throw ClassCastException. The first exact text match is clicked, and
     * a title with no match fails with an AssertionError carrying that title.
     */
    private static Intent menu(MainActivity main, String title) {
        ViewGroup rows = main.findViewById(R.id.li_menu);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.equals(((TextView) row).getText().toString())) {
                row.performClick();
                // getNextStartedActivity takes the intent off Robolectric's queue, so each call
                // returns what the row just clicked started.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError(title);
    }
}
