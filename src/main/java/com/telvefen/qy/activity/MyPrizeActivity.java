/*
 * Lists the logged-in user's lottery prizes page by page. getData fetches the current page. Its
 * first answer creates the AssetsAdapter, later answers append to it or mark the end, and a
 * failure puts the adapter into its error state. The scroll listener leads to loadMoreData, which
 * checks the adapter's loading flag, advances the page and fetches again.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.AssetsAdapter;
import com.telvefen.qy.gson.Gift;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.telvefen.qy.whs.LoadMoreScrollListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*我的奖品：抽奖抽中的奖品，分页*/
public class MyPrizeActivity extends BaseActivity implements AssetsAdapter.LoadMoreListener {
    private RecyclerView rc_my_prize;
    private AssetsAdapter adapter;
    /**
     * Pages count from 1 and are only raised, in loadMoreData, right before the next request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_my_prize);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        findViewById(R.id.action_bar_iv_left).setOnClickListener(v -> finish());
        rc_my_prize = findViewById(R.id.rc_my_prize);
        rc_my_prize.setLayoutManager(new LinearLayoutManager(this));
        rc_my_prize.addOnScrollListener(new LoadMoreScrollListener(rc_my_prize));
        getData();
    }

    /**
     * Fetches page `page` of the user's prizes from data.luckDrawlogList. The first answer makes
     * the adapter; an empty later page (or isSuc false) ends paging.
     */
    private void getData() {
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.getByActiveList(getUserInfo().getLoginId(), page), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    ToastUtils.showShort(MyPrizeActivity.this, "网络断开");
                    // Before the first answer there is no adapter yet, so a failure then only
                    // shows the toast.
                    if (adapter != null) adapter.setErrorStatus();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject object = new JSONObject(responseText);
                    // When isSuc is false the answer is treated as an empty page.
                    JSONArray array = object.getBoolean("isSuc") ? object.getJSONObject("data").getJSONArray("luckDrawlogList") : new JSONArray();
                    Gson gson = new Gson();
                    List<Gift> gifts = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        gifts.add(gson.fromJson(array.getJSONObject(i).toString(), Gift.class));
                    }
                    runOnUiThread(() -> {
                        // The first answer always creates the adapter, even when it is empty; for
                        // example, zero prizes on page 1 gives an empty list, not the last-page
                        // state.
                        if (adapter == null) {
                            adapter = new AssetsAdapter(MyPrizeActivity.this, gifts, MyPrizeActivity.this);
                            rc_my_prize.setAdapter(adapter);
                        } else if (gifts.size() > 0) {
                            adapter.addList(gifts);
                        } else {
                            // An empty later page marks the end of the list.
                            adapter.setLastedStatus();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadMoreData() {
        // The loading flag ignores repeat requests while one is running.
        if (adapter.isLoading()) {
            return;
        }
        // The flag is set before the page is raised, so a second scroll that arrives during the
        // request returns early; for example, page 1 becomes 2 on the first load.
        adapter.setLoading(true);
        page++;
        getData();
    }
}
