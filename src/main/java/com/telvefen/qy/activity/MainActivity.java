/*
 * Hosts the four main tabs and the drawer menu, and handles starts that arrive from other screens.
 * addTab attaches each fragment to fl_main once, or reuses the restored one found by its title
 * tag. It records the fragment and its tab view in two parallel lists that showTab walks by index.
 * addMenu builds drawer rows, and a row that needs a user opens LoginActivity with request 546
 * when getUserInfo() is null. On a fresh start the intent is handled, the contest dialog is shown
 * and the version is checked; onNewIntent repeats only the intent handling.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.activity.fragment.HotelOrderDetailsActivity;
import com.telvefen.qy.fragment.HomeFragment;
import com.telvefen.qy.fragment.Mall2Fragment;
import com.telvefen.qy.fragment.focusfragment.FocusOnFragment;
import com.telvefen.qy.fragment.focusfragment.FriendsFragment;
import com.google.gson.Gson;
import com.telvefen.qy.gson.AppVersion;
import com.telvefen.qy.ui.VersionUpdateDialog;
import com.telvefen.qy.ui.VideoContestDialog;
import com.telvefen.qy.utils.ApkVersionUtils;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.whs.BaseActivity;
import com.telvefen.qy.xiaoshipin.videopublish.VideoUploader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: the main fragments as tabs switched with hide and show, and a left drawer with a
 * menu of the screens that no other screen starts.
 */
public class MainActivity extends BaseActivity {
    public DrawerLayout dl_mall;
    private LinearLayout li_tabs, li_menu;
    /**
     * fragments and tabs are parallel lists: entry i of one belongs to entry i of the other, and
     * showTab relies on this.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    /**
     * Kept so that onActivityResult can reload the home feed after a login.
     */
    private HomeFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        dl_mall = findViewById(R.id.dl_mall);
        li_tabs = findViewById(R.id.li_tabs);
        li_menu = findViewById(R.id.li_menu);

        addTab("首页", new HomeFragment());
        addTab("关注", new FocusOnFragment());
        addTab("好友", new FriendsFragment());
        addTab("商城", new Mall2Fragment());
        // The cast relies on 首页 being added first, whether it was newly made or restored by its
        // tag.
        homeFragment = (HomeFragment) fragments.get(0);
        // Starts on 首页; the other three fragments stay attached but hidden, so they survive tab
        // switches.
        showTab(0);

        addMenu("我的主页", new Intent(this, MyHomePageActivity.class), true);
        addMenu("我的关注", new Intent(this, FocusActivity.class).putExtra("type", 1), true);
        addMenu("好友", new Intent(this, FriendsList.class), true);
        addMenu("消息", new Intent(this, MessageActivity.class), true);
        addMenu("我的订单", new Intent(this, SpecialOrdersActivity.class), true);
        addMenu("收入明细", new Intent(this, IncomeDetailsActivity.class), true);
        addMenu("补贴记录", new Intent(this, UseSubsidiaryActivity.class), true);
        addMenu("佣金提现", new Intent(this, CommissionWithdrawalActivity.class), true);
        addMenu("黑名单", new Intent(this, BlacklistActivity.class), true);
        addMenu("账号与安全", new Intent(this, AccountSecurityActivity.class), true);
        addMenu("限时秒杀", new Intent(this, SeckillActivity.class), false);
        addMenu("积分抽奖", new Intent(this, IntegralDrawActivity.class), true);
        addMenu("资讯快报", new Intent(this, NewsFlashActivity.class), false);
        addMenu("地标视频", new Intent(this, LandmarkAttractionsVideoDetailsActivity.class), false);
        addMenu("用户守则", new Intent(this, TheUserCodeActivity.class), false);
        addMenu("关于我们", new Intent(this, AboutQYActivity.class), false);
        addMenu("火车票", new Intent(this, RailwayTicketActivity.class), false);
        // one row for each category AttractionsClassify shows, by its type 1 to 5
        String[] kinds = {"自然风光", "温泉", "名胜古迹", "游乐场", "自驾出游"};
        // i + 1 gives type 1 for 自然风光 up to 5 for 自驾出游.
        for (int i = 0; i < kinds.length; i++) {
            addMenu(kinds[i], new Intent(this, AttractionsClassify.class).putExtra("type", i + 1), false);
        }
        addMenu("选择地区", new Intent(this, SelectAreaActivity.class), false);
        // the scenic area page of the first area (九江's), as the category screen's fixed city
        addMenu("景区", new Intent(this, ScenicSpotDetails.class).putExtra("id", 1), true);
        addMenu("酒店订单", new Intent(this, HotelReservationActivity.class), false);
        addMenu("门票订单", new Intent(this, HotelOrderDetailsActivity.class), true);
        addMenu("酒店", new Intent(this, TheHotelActivity.class), false);
        addMenu("机票", new Intent(this, TicketActivity.class), false);
        addMenu("火车票预订", new Intent(this, TrainTicketActivity.class), false);
        addMenu("帮助与客服", new Intent(this, CustomerServiceActivity.class), false);
        addMenu("积分商城", new Intent(this, IntegralMallActivity.class), true);
        addMenu("我的优惠券", new Intent(this, CouponsActivity.class), true);
        // A screen rebuilt from its saved state has handled its start already.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
            new VideoContestDialog(this).show();
            checkVersion();
        }
    }

    /** A screen rebuilt from its saved state has its tab fragments back, found by their titles. */
    private void addTab(String title, Fragment fragment) {
        // Captured before the list grows, so each tab's click lambda keeps its own position: the
        // first call gets 0 and the fourth gets 3.
        int index = fragments.size();
        // The title also serves as the fragment tag, so tab titles must stay unique.
        Fragment restored = getSupportFragmentManager().findFragmentByTag(title);
        if (restored != null) {
            fragment = restored;
        } else {
            // commitNow attaches the fragment at once, so the showTab call right after can already
            // hide or show it.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main, fragment, title).commitNow();
        }
        fragments.add(fragment);
        TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_main_tab, li_tabs, false);
        tab.setText(title);
        tab.setOnClickListener(v -> showTab(index));
        li_tabs.addView(tab);
        tabs.add(tab);
    }

    /** Shows one tab's fragment and hides the others; the fragments act in onHiddenChanged. */
    public void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) transaction.show(fragments.get(i));
            else transaction.hide(fragments.get(i));
            // Only the shown index has its tab view selected; for example, showTab(2) shows 好友,
            // hides the other three and selects only the third tab.
            tabs.get(i).setSelected(i == index);
        }
        // commitNow applies every hide and show before returning.
        transaction.commitNow();
    }

    /** A drawer row; a screen that needs a user asks for the login first. */
    private void addMenu(String title, Intent screen, boolean needsLogin) {
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_menu, li_menu, false);
        row.setText(title);
        row.setOnClickListener(v -> {
            dl_mall.closeDrawers();
            // The user is checked at tap time, not when the row is built. After a login the tapped
            // screen is not opened; the next tap on the row opens it.
            if (needsLogin && getUserInfo() == null) {
                // Request 546 is the code that onActivityResult answers with
                // homeFragment.refresh().
                startActivityForResult(new Intent(this, LoginActivity.class), 546);
            } else {
                startActivity(screen);
            }
        });
        li_menu.addView(row);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent runs first, so any later getIntent call sees the newest start.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * The starts other screens make: a paid order goes on to the payment result; a video from the
     * publish screen is uploaded and posted.
     */
    private void handleIntent(Intent intent) {
        String type = intent.getStringExtra("type");
        // Both paid-order types pass all their extras unchanged to PaymentSuccessActivity; any
        // other type, or none, does nothing.
        if ("shop".equals(type) || "scenic_spot".equals(type)) {
            startActivity(new Intent(this, PaymentSuccessActivity.class).putExtras(intent));
        } else if ("upload_video".equals(type)) {
            VideoUploader.upload(this, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The home feed asked for a login through this screen: reload it for the new user.
        if (requestCode == 546 && resultCode == RESULT_OK) {
            homeFragment.refresh();
        }
    }

    /** Asks for this device's (1: Android) version; one newer than the app's offers its download. */
    private void checkVersion() {
        // A failed request is ignored: no dialog and no message.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectAppVersion(1), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // When isSuc is false the check ends quietly.
                    if (!jsonObject.getBoolean("isSuc")) return;
                    AppVersion version = new Gson().fromJson(jsonObject.getJSONObject("data").getJSONObject("appVersion").toString(), AppVersion.class);
                    // The server's version number is compared with the installed one. For example,
                    // 12 against an installed 12 shows nothing, and 13 against 12 shows the dialog
                    // on the UI thread.
                    if (version.version > ApkVersionUtils.getVerCode(MainActivity.this)) runOnUiThread(() -> showUpdate(version));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showUpdate(AppVersion version) {
        // The answer can arrive while the screen is already closing; no dialog is shown then.
        if (isFinishing()) return;
        VersionUpdateDialog dialog = new VersionUpdateDialog(this);
        dialog.setContent(version.content);
        dialog.setOnUpdateClickListener(new VersionUpdateDialog.OnUpdateClickListener() {
            @Override
            public void onUpdateClick() {
                // The download address opens in whatever handles ACTION_VIEW; this branch does not
                // dismiss the dialog.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.download)));
            }

            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
