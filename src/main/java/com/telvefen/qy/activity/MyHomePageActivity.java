/*
 * Shows one user's profile header and three tabs of their works, liked works and collections, and
 * lets the background be replaced. onCreate takes the id from the followId extra or from the
 * stored user, builds the tab fragments for that id and requests the profile. show fills in the
 * header on the UI thread. The collapsing app bar's state switches the back icon and the status
 * bar style. UpLoadImageUtils runs the image flow: onClick starts it, onActivityResult feeds it OK
 * results, and its onSuc reloads the background.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.MyPagerAdapter;
import com.telvefen.qy.fragment.CollectFragment;
import com.telvefen.qy.fragment.LikeFragment;
import com.telvefen.qy.fragment.ProductionFragment;
import com.telvefen.qy.gson.UserInfo;
import com.telvefen.qy.imp.AppBarStateChangeListener;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.MagicIndicatorUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.utils.UpLoadImageUtils;
import com.telvefen.qy.whs.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 自己的个人主页: as OtherHomePageActivity, with the works' view counts; a tap on the background
 * changes it.
 */
public class MyHomePageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Must match the order of the fragments added in onCreate: works, liked, collected.
     */
    private String[] titles = {"作品", "赞过", "收藏"};
    private CircleImageView civ_icon;
    private ImageView iv_beijing, iv_sex, iv_back;
    private TextView tv_name, tv_qy_code, tv_signature;
    /**
     * Kept as a field because its flow spans upLoadImage in onClick and request in
     * onActivityResult.
     */
    private UpLoadImageUtils upLoadImageUtils = new UpLoadImageUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_my_home_page);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        civ_icon = findViewById(R.id.civ_icon);
        iv_beijing = findViewById(R.id.iv_beijing);
        iv_sex = findViewById(R.id.iv_sex);
        iv_back = findViewById(R.id.iv_back);
        tv_name = findViewById(R.id.tv_name);
        tv_qy_code = findViewById(R.id.tv_qy_code);
        tv_signature = findViewById(R.id.tv_signature);
        MagicIndicator magic_indicator = findViewById(R.id.magic_indicator);
        ViewPager vp_home_page = findViewById(R.id.vp_home_page);
        MagicIndicatorUtils.bind(this, titles, magic_indicator, vp_home_page);
        // A limit of 2 keeps all three pages alive, so switching tabs does not rebuild them.
        vp_home_page.setOffscreenPageLimit(2);
        AppBarLayout app_bar = findViewById(R.id.app_bar);
        app_bar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Expanded and collapsed each set their own back icon; any state in between hides
                // the button.
                if (state == State.EXPANDED) {
                    iv_back.setImageResource(R.mipmap.returnbai);
                    iv_back.setVisibility(View.VISIBLE);
                } else if (state == State.COLLAPSED) {
                    // The light status bar flag is set only when collapsed and reset to 0 in
                    // between; the expanded branch leaves it untouched.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    iv_back.setImageResource(R.mipmap.returnbaihei);
                    iv_back.setVisibility(View.VISIBLE);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(0);
                    iv_back.setVisibility(View.GONE);
                }
            }
        });
        // The callers pass the own login id; without it (the drawer's start) the own id is taken.
        int id = getIntent().getIntExtra("followId", getUserInfo() != null ? getUserInfo().getLoginId() : 0);
        // id 0 means there was no followId and no stored user; the pager then gets no adapter and
        // no profile is requested.
        if (id != 0) {
            List<Fragment> fragmentList = new ArrayList<>();
            // All three fragments get the same id; only ProductionFragment also receives true.
            fragmentList.add(ProductionFragment.newInstance(id, true));
            fragmentList.add(LikeFragment.newInstance(id));
            fragmentList.add(CollectFragment.newInstance(id));
            vp_home_page.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragmentList));
            getData(id);
        }
        iv_back.setOnClickListener(this);
        iv_beijing.setOnClickListener(this);
        upLoadImageUtils.setOnUploadImage(new UpLoadImageUtils.OnUploadImage() {
            @Override
            public void onSuc(String key) {
                // The background is reloaded from the uploaded key, with defaultbj shown until it
                // loads.
                GlideLoadUtils.getInstance().glideLoad(MyHomePageActivity.this, PDJMHttp.toUrl(key), iv_beijing, R.mipmap.defaultbj);
            }

            @Override
            public void onErr() {
                runOnUiThread(() -> ToastUtils.showShort(MyHomePageActivity.this, "上传失败"));
            }
        });
    }

    private void getData(int id) {
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.findPersonalnfoWithId(id), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only shows a toast; the header keeps its layout defaults.
                runOnUiThread(() -> ToastUtils.showShort(MyHomePageActivity.this, "连接断开"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // When isSuc is false the header stays unfilled and no message is shown.
                    if (jsonObject.getBoolean("isSuc")) {
                        UserInfo userInfo = new Gson().fromJson(jsonObject.getJSONObject("data").getJSONObject("userInfo").toString(), UserInfo.class);
                        runOnUiThread(() -> show(userInfo));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void show(UserInfo userInfo) {
        GlideLoadUtils.getInstance().glideLoad(this, PDJMHttp.toUrl(userInfo.getInfoIcon()), civ_icon, R.mipmap.defaultportrait);
        GlideLoadUtils.getInstance().glideLoad(this, PDJMHttp.toUrl(userInfo.getInfoSkin()), iv_beijing, R.mipmap.defaultbj);
        // The listener is set only after the profile has arrived; the big view receives the raw
        // icon key, not the full URL.
        civ_icon.setOnClickListener(v -> {
            Intent intent = new Intent(this, IconBigActivity.class);
            intent.putExtra("icon", userInfo.getInfoIcon());
            startActivity(intent);
        });
        // Only 男 picks the male icon; any other value, or an empty or null one, gets the female
        // icon.
        if (!TextUtils.isEmpty(userInfo.getInfoSex()) && userInfo.getInfoSex().equals("男")) {
            iv_sex.setImageResource(R.mipmap.nandianji);
        } else {
            iv_sex.setImageResource(R.mipmap.nvdianji);
        }
        tv_name.setText(userInfo.getInfoNickname());
        tv_qy_code.setText("千艺号：" + userInfo.getInfoQyid());
        // An empty signature leaves the layout's own text in place.
        if (!TextUtils.isEmpty(userInfo.getInfoSignature())) {
            tv_signature.setText(userInfo.getInfoSignature());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_beijing:
                // 更换背景: album or camera, crop, upload, then updateUserSkin.
                upLoadImageUtils.upLoadImage(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 600 is checked before the result code, so the page rebuilds even when the child
        // screen was cancelled.
        if (requestCode == 600) {
            // Back from one of the own works (it may have been deleted or hidden): reload.
            recreate();
        } else if (resultCode == RESULT_OK) {
            // Other codes reach UpLoadImageUtils only with RESULT_OK, so a cancelled pick or crop
            // is dropped.
            upLoadImageUtils.request(requestCode, data);
        }
    }
}
