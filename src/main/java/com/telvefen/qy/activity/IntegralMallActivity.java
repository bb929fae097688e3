/*
 * Lists points goods in a two-column PullLoadMoreRecyclerView: pull-to-refresh clears the list and
 * starts again at page 1, and load-more asks for the current page. getData parses
 * data.integralGoodsList from selectGoodExchange, appends the rows to the shared list and advances
 * page. The adapter is made on the first page with rows and only notified after that. An empty
 * page ends the spinner with a toast, and on page 1 it also shows the empty view.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.HotForAdapter;
import com.telvefen.qy.gson.HotFor;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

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
 * 积分商城: the points goods (type 1) and points tickets (type 2), page by page.
 */
public class IntegralMallActivity extends BaseActivity {
    private PullLoadMoreRecyclerView rc_integral;
    private HotForAdapter adapter;
    private final List<HotFor> list = new ArrayList<>();
    /** From 1; it moves on only after a page with rows. */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_integral_mall);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("积分商城");
        initEmpty();
        rc_integral = findViewById(R.id.rc_integral);
        rc_integral.setGridLayout(2);
        // Shows the spinner for the first load; every reply or failure ends it with
        // setPullLoadMoreCompleted.
        rc_integral.setRefreshing(true);
        rc_integral.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Cleared before the request; the adapter is notified only when the reply has
                // rows.
                list.clear();
                // Reset so the next reply is handled as page 1.
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // page already points past the last loaded page, so this asks for the next one.
                getData();
            }
        });
        getData();
    }

    private void getData() {
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectGoodExchange(page), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    ToastUtils.showShort(IntegralMallActivity.this, "连接断开");
                    // Ends the spinner so the user can try again; page is unchanged, so the same
                    // page is requested next.
                    rc_integral.setPullLoadMoreCompleted();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                List<HotFor> hotFors = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(responseText);
                    if (object.getBoolean("isSuc")) {
                        JSONArray arr = object.getJSONObject("data").getJSONArray("integralGoodsList");
                        for (int i = 0; i < arr.length(); i++) {
                            hotFors.add(new Gson().fromJson(arr.getJSONObject(i).toString(), HotFor.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(() -> {
                    rc_integral.setPullLoadMoreCompleted();
                    if (hotFors.isEmpty()) {
                        ToastUtils.showShort(IntegralMallActivity.this, "没有数据啦~");
                        // page is still 1 only when no rows have loaded since the last refresh, so
                        // the empty view appears only for a list with nothing in it.
                        if (page == 1) {
                            showEmpty();
                        }
                        return;
                    }
                    list.addAll(hotFors);
                    page++;
                    // Made on the first page with rows, so until then the RecyclerView has no
                    // adapter.
                    if (adapter == null) {
                        adapter = new HotForAdapter(IntegralMallActivity.this, list);
                        rc_integral.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
