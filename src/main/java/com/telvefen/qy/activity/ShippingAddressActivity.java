/*
 * Lists the logged-in user's addresses from the server. Each row can be edited and a new one
 * added; depending on how the page was opened, one can also be returned to the caller or used for
 * a points exchange. getData replaces list on the UI thread after each load, and any successful
 * return from the edit page triggers that reload. The adapter reports three kinds of taps through
 * one listener: a pick, an edit request and a selection, the last of which is stored in addId for
 * exchange to read.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.ShippingAddressAdapter;
import com.telvefen.qy.gson.ShopAddress;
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
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * My shipping addresses, with delete. Started with "type" 1 a row tap picks the address and
 * returns it as "address" (Gson of ShopAddress); started with "t" "integral" from the points
 * ticket dialog, one address is selected and the exchange is submitted here.
 */
public class ShippingAddressActivity extends BaseActivity {
    private final List<ShopAddress> list = new ArrayList<>();
    private ShippingAddressAdapter adapter;
    /**
     * type 1 means the caller wants an address back; 0, the default, leaves row picks without
     * effect.
     */
    private int type;
    /**
     * Id of the address last selected in the adapter; it stays 0 until one is, and exchange treats
     * 0 as no selection.
     */
    private int addId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_shipping_address);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("收货地址");
        initEmpty();
        type = getIntent().getIntExtra("type", 0);
        String t = getIntent().getStringExtra("t");

        RecyclerView rc_address = findViewById(R.id.rc_address);
        rc_address.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShippingAddressAdapter(this, list);
        // The adapter gets the raw "t" extra, which is null when the page was opened without it.
        adapter.setType(t);
        adapter.setOnItemClickListener(new ShippingAddressAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (type == 1) {
                    // The whole address goes back as a Gson string, so the caller must decode it
                    // as ShopAddress.
                    setResult(RESULT_OK, new Intent().putExtra("address", new Gson().toJson(list.get(position))));
                    finish();
                }
            }

            @Override
            public void onItemClick(int position) {
                // Edit and add share request code 1, so onActivityResult reloads the list after
                // either one.
                startActivityForResult(new Intent(ShippingAddressActivity.this, EditAddressActivity.class)
                        .putExtra("address", new Gson().toJson(list.get(position))), 1);
            }

            @Override
            public void onSelectClick(int id) {
                addId = id;
            }
        });
        rc_address.setAdapter(adapter);
        findViewById(R.id.tv_add_address).setOnClickListener(v -> startActivityForResult(new Intent(this, EditAddressActivity.class), 1));

        // The exchange button stays hidden unless "t" is exactly "integral"; calling equals on the
        // literal keeps a missing extra from throwing.
        if ("integral".equals(t)) {
            TextView tv_exchange = findViewById(R.id.tv_exchange);
            tv_exchange.setText("确认兑换 " + getIntent().getStringExtra("integral") + "积分");
            tv_exchange.setVisibility(View.VISIBLE);
            // scenic_id is read at tap time, and when it is absent, 0 is sent as the goods id.
            tv_exchange.setOnClickListener(v -> exchange(getIntent().getIntExtra("scenic_id", 0)));
        }
        getData();
    }

    /** An address added or edited: the list shows the stored addresses again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            initEmpty();
            getData();
        }
    }

    private void getData() {
        // Always asks for page 1, so only that page of addresses is ever shown.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectAddressByUserId(getUserInfo().getLoginId(), 1), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showShort(ShippingAddressActivity.this, "连接断开"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                // A failed or unparseable reply leaves addresses empty, so the UI step below still
                // runs, clears list and shows the empty view.
                List<ShopAddress> addresses = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    if (jsonObject.getBoolean("isSuc")) {
                        JSONArray array = jsonObject.getJSONObject("data").getJSONArray("addressList");
                        for (int i = 0; i < array.length(); i++) {
                            addresses.add(new Gson().fromJson(array.getJSONObject(i).toString(), ShopAddress.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(() -> {
                    list.clear();
                    list.addAll(addresses);
                    adapter.notifyDataSetChanged();
                    if (list.isEmpty()) {
                        showEmpty();
                    }
                });
            }
        });
    }

    /**
     * Spends the points on the scenic ticket, delivered to the selected address.
     */
    private void exchange(int scenicId) {
        // Until the adapter reports a selection, addId is 0 and no request is sent.
        if (addId == 0) {
            ToastUtils.showShort(this, "请选择收货地址");
            return;
        }
        // Sent as a form body: the item id, the selected address id under "adderId", and the
        // user's login id.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("goodsIntegralId", String.valueOf(scenicId));
        builder.add("adderId", String.valueOf(addId));
        builder.add("userId", String.valueOf(getUserInfo().getLoginId()));
        HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.integralGoodsInsert(), builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showShort(ShippingAddressActivity.this, "连接断开"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject object = new JSONObject(responseText);
                    boolean isSuc = object.getBoolean("isSuc");
                    String msg = object.optString("msg");
                    runOnUiThread(() -> {
                        // Success shows a fixed toast and closes the page; failure shows the
                        // server's msg and keeps the selection for a retry.
                        ToastUtils.showShort(ShippingAddressActivity.this, isSuc ? "兑换成功" : msg);
                        if (isSuc) {
                            finish();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
