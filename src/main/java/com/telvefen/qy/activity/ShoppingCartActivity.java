/*
 * Loads the cart once when the page opens and leaves row selection, totals and removal to
 * ShoppingCartAdapter, which is given list. The adapter's price listener keeps the total text
 * current as rows are ticked. All three buttons go through onClick, which first asks the adapter
 * for the selected ids. That one id string goes both to the order page and to the delete request,
 * and rows leave the screen only after the server confirms the deletion.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.ShoppingCartAdapter;
import com.telvefen.qy.gson.ShopCart;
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
 * The user's cart (data.cartList): rows and "select all" pick goods and the total follows; settle
 * opens the order form for the picked rows, delete takes them out of the cart.
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_price_total;
    private ImageView iv_select_all;
    private final List<ShopCart> list = new ArrayList<>();
    private ShoppingCartAdapter adapter;
    /**
     * Tracks only what the select-all control last did; it flips on each tap of that control.
     */
    private boolean isSelectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_shopping_cart);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("购物车");
        initEmpty();
        tv_price_total = findViewById(R.id.tv_price_total);
        iv_select_all = findViewById(R.id.iv_select_all);
        RecyclerView rc_shopping_cart = findViewById(R.id.rc_shopping_cart);
        rc_shopping_cart.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShoppingCartAdapter(this, list);
        // Totals from row taps arrive here; select-all and delete set the text themselves after
        // their change.
        adapter.setOnPriceChangeListener(price -> tv_price_total.setText("￥" + price));
        rc_shopping_cart.setAdapter(adapter);
        findViewById(R.id.li_select_all).setOnClickListener(this);
        findViewById(R.id.tv_settlement).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        getData();
    }

    private void getData() {
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectCartsByUid(getUserInfo().getLoginId(), 1), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showShort(ShoppingCartActivity.this, "连接断开"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject object = new JSONObject(responseText);
                    // carts is filled on the network thread and handed over whole, so list is only
                    // touched on the UI thread.
                    List<ShopCart> carts = new ArrayList<>();
                    if (object.getBoolean("isSuc")) {
                        JSONArray array = object.getJSONObject("data").getJSONArray("cartList");
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            carts.add(gson.fromJson(array.getJSONObject(i).toString(), ShopCart.class));
                        }
                    }
                    runOnUiThread(() -> {
                        // Appends rather than replaces; getData runs only once, from onCreate, so
                        // list is empty at this point.
                        list.addAll(carts);
                        adapter.notifyDataSetChanged();
                        if (list.isEmpty()) {
                            showEmpty();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read before the switch, so a select-all tap asks for it too; an empty or null string
        // means nothing is selected.
        String ids = adapter.getSelect();
        switch (v.getId()) {
            case R.id.li_select_all:
                isSelectAll = !isSelectAll;
                if (isSelectAll) {
                    adapter.selectAll();
                    iv_select_all.setImageResource(R.mipmap.selected);
                } else {
                    adapter.unSelectAll();
                    iv_select_all.setImageResource(R.mipmap.noselected);
                }
                // After every toggle the total is set here from the adapter.
                tv_price_total.setText("￥" + adapter.getPrice());
                break;
            case R.id.tv_settlement:
                // Settle and delete both refuse to go on when nothing is selected, and show a
                // toast instead.
                if (TextUtils.isEmpty(ids)) {
                    ToastUtils.showShort(this, "请选择商品");
                    return;
                }
                // Nothing is removed from the cart here; this page only passes the selection on.
                Intent intent = new Intent(this, SpecialOrderWriteActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("ids", ids);
                startActivity(intent);
                break;
            case R.id.tv_delete:
                if (TextUtils.isEmpty(ids)) {
                    ToastUtils.showShort(this, "请选择商品");
                    return;
                }
                // The same id string is sent for deletion, so the server gets exactly the rows the
                // adapter reported.
                HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.delGoodsCarts(ids), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(() -> ToastUtils.showShort(ShoppingCartActivity.this, "连接断开"));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseText = response.body().string();
                        try {
                            // Only a true isSuc changes the screen; a false one or a bad body
                            // leaves every row in place and shows nothing.
                            if (new JSONObject(responseText).getBoolean("isSuc")) {
                                runOnUiThread(() -> {
                                    // Rows are dropped locally only after the server agrees; then
                                    // the total is recomputed, and if list is now empty, the empty
                                    // view shows.
                                    adapter.deleteSelect();
                                    tv_price_total.setText("￥" + adapter.getPrice());
                                    if (list.isEmpty()) {
                                        showEmpty();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
