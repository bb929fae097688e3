/*
 * Loads the signed-in user's coupons once with selectShopUserCoupon and shows them through
 * CouponsAdapter. The response is parsed on the OkHttp thread into a local list. That list is
 * added to the shared list on the UI thread, and only then is the adapter notified. If nothing
 * arrives, whether from an empty reply, isSuc false or a parse error, the empty view is shown.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.CouponsAdapter;
import com.telvefen.qy.gson.Coupons;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * My coupons: the ones the user claimed (selectShopUserCoupon, data.couponList), through
 * CouponsAdapter.
 */
public class CouponsActivity extends BaseActivity {
    /**
     * Handed to the adapter by reference, so it is changed in place.
     */
    private final List<Coupons> list = new ArrayList<>();
    private CouponsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_coupons);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("我的优惠券");
        initEmpty();
        RecyclerView rc_coupons = findViewById(R.id.rc_coupons);
        rc_coupons.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CouponsAdapter(this, list);
        rc_coupons.setAdapter(adapter);

        // getUserInfo is read without a null check, so this screen expects a signed-in user.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectShopUserCoupon(getUserInfo().getLoginId()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showShort(CouponsActivity.this, "连接断开"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                List<Coupons> coupons = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    if (jsonObject.getBoolean("isSuc")) {
                        JSONArray array = jsonObject.getJSONObject("data").getJSONArray("couponList");
                        for (int i = 0; i < array.length(); i++) {
                            // If a JSONException is thrown partway, the coupons parsed before it
                            // are still shown.
                            coupons.add(new Gson().fromJson(array.getJSONObject(i).toString(), Coupons.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(() -> {
                    list.addAll(coupons);
                    adapter.notifyDataSetChanged();
                    // Checked after adding, so it tests the whole shown list.
                    if (list.isEmpty()) {
                        showEmpty();
                    }
                });
            }
        });
    }
}
