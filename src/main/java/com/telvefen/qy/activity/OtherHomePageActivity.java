/*
 * Shows another user's profile page, with the user's id taken from the followId extra. It binds a
 * three-tab MagicIndicator to a ViewPager and swaps the back icon and status-bar style as the
 * AppBarLayout expands or collapses. For a non-zero id it fills the pager with works, liked and
 * collected fragments for that id. The header views are package-visible so UserInfoCallback can
 * fill them once the profile request returns, and that request is sent only when a logged-in user
 * exists.
 */
package com.telvefen.qy.activity;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.MyPagerAdapter;
import com.telvefen.qy.fragment.CollectFragment;
import com.telvefen.qy.fragment.LikeFragment;
import com.telvefen.qy.fragment.ProductionFragment;
import com.telvefen.qy.imp.AppBarStateChangeListener;
import com.telvefen.qy.ui.ShadowViewCard;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.MagicIndicatorUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.whs.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/*别的用户的个人主页*/
public class OtherHomePageActivity extends BaseActivity implements View.OnClickListener {
    private MagicIndicator magic_indicator;
    private AppBarLayout app_bar;
    /**
     * Tab titles follow the same order as the fragments added to fragmentList, so tab i shows
     * fragment i.
     */
    private String[] titles = {"作品", "赞过", "收藏"};
    private List<Fragment> fragmentList;
    CircleImageView civ_icon;
    ImageView iv_beijing;
    TextView tv_name;
    TextView tv_qy_code;
    TextView tv_signature;
    /**
     * Follow button. UserInfoCallback makes it visible when the viewed user is not yet followed,
     * and AttentionCallback hides it after a successful follow.
     */
    ShadowViewCard svc_att;
    ImageView iv_sex;
    private ImageView iv_back;
    private boolean change;
    private ViewPager vp_home_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_other_home_page);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        iv_beijing = findViewById(R.id.iv_beijing);
        // Until UserInfoCallback replaces this listener, taps go to onClick, which ignores the
        // background image.
        iv_beijing.setOnClickListener(this);
        ViewCompat.setTransitionName(iv_beijing, "bg");
          tv_name = findViewById(R.id.tv_name);
        tv_qy_code = findViewById(R.id.tv_qy_code);
        tv_signature = findViewById(R.id.tv_signature);
        civ_icon = findViewById(R.id.civ_icon);
        iv_back = findViewById(R.id.iv_back);
        svc_att = findViewById(R.id.svc_att);
        iv_sex = findViewById(R.id.iv_sex);
        magic_indicator = findViewById(R.id.magic_indicator);
        // Defaults to 0 when the extra is missing, and 0 skips the fragments, the chat button and
        // the profile request below.
        int id = getIntent().getIntExtra("followId",0);
        Log.d("666", "id == "+id);
        vp_home_page = findViewById(R.id.vp_home_page);
        MagicIndicatorUtils.bind(this,titles,magic_indicator,vp_home_page);//下标设置
        // A limit of 2 keeps all three pages alive, because from any tab the other two are at most
        // two positions away.
        vp_home_page.setOffscreenPageLimit(2);//ViewPager预加载
        app_bar = findViewById(R.id.app_bar);
        RelativeLayout rl_title = findViewById(R.id.rl_title);
        LayoutTransition transition = new LayoutTransition();
        // Only rl_title animates when its children change, not the views that contain it, such as
        // the collapsing app bar.
        transition.setAnimateParentHierarchy(false);
        transition.enableTransitionType(LayoutTransition.CHANGING);
        rl_title.setLayoutTransition(transition);
        app_bar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("STATE", state.name());
                if (state == State.EXPANDED) {
                    iv_back.setImageResource(R.mipmap.returnbai);
                    iv_back.setVisibility(View.VISIBLE);
                } else if (state == State.COLLAPSED) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    iv_back.setImageResource(R.mipmap.returnbaihei);
                    iv_back.setVisibility(View.VISIBLE);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(0);
                    iv_back.setVisibility(View.GONE);
                }
            }
        });
        if (id!=0) {
            fragmentList = new ArrayList<>();
            fragmentList.add(ProductionFragment.newInstance(id));
            fragmentList.add(LikeFragment.newInstance(id));
            fragmentList.add(CollectFragment.newInstance(id));
            MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
            vp_home_page.setAdapter(myPagerAdapter);
            vp_home_page.setCurrentItem(0);
            findViewById(R.id.rl_message).setOnClickListener(v -> {
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("chatId", String.valueOf(id));
            startActivity(intent);
            });
            if (getUserInfo() != null) {
                HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.findPersonalnfoWithId(getUserInfo().getLoginId(), id), new UserInfoCallback(this, id));
            }
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void finish() {
        // Every exit that goes through finish, including the back arrow, reports RESULT_OK to a
        // caller that started this page for a result.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
