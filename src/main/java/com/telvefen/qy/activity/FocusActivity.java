/*
 * Pages through the logged-in user's followed accounts or followers, chosen by the "type" extra,
 * in a pull-to-refresh list. getData builds the URL for the current page, fetches it and parses
 * followerList with Gson. On the main thread it then appends the rows, advances page, and creates
 * the adapter on the first non-empty result. onRefresh resets page and the shared list before
 * fetching, while onLoadMore simply fetches the next page. lists is the same object the adapter
 * holds, so it is changed in place and each change is followed by notifyDataSetChanged.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.FollowersAdapter;
import com.telvefen.qy.gson.Focus;
import com.telvefen.qy.gson.UserInfo;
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

public class FocusActivity extends BaseActivity implements View.OnClickListener {


    private PullLoadMoreRecyclerView rl_focus;
    /**
     * Read once from the intent and also handed to the adapter.
     */
    private int type;//0=默认   1=我的关注   2=我的粉丝
    private List<Focus> lists = new ArrayList<>();
    private FollowersAdapter adapter;
    /**
     * The current user's login id, used both in the request URL and by the adapter.
     */
    private int id;
    /**
     * The next page to request. It starts at 1 and grows only after a page returns rows.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_focus);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        initEmpty();
        UserInfo userInfo = getUserInfo();
        id = userInfo.getLoginId();
        type = getIntent().getIntExtra("type", 0);

        rl_focus = findViewById(R.id.rl_focus);

        rl_focus.setLinearLayout();
        // Shows the spinner for the first load, which onCreate starts at its end.
        rl_focus.setRefreshing(true);
        rl_focus.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and clears the list first, telling the adapter.
                // Without this, the new first page would be appended after the old rows.
                page = 1;
                lists.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public void onLoadMore() {
                // page is not reset here, so this fetches the page after the last non-empty one.
                getData();
            }
        });

        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getData() {
        String url = "";
        // The title is set on every fetch, by the same branch that picks the URL. Type 1 passes 0
        // as showAttention's last argument, where FriendsList passes 1.
        if (type == 1) {
            init("我的关注");
            url = PDJMHttp.showAttention(id, page, 0);
        } else if (type == 2) {
            init("我的粉丝");
            url = PDJMHttp.getFollowers(id, page);
        }
        HttpUtils.INSTANCE.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    ToastUtils.showShort(FocusActivity.this, "连接断开");
                    rl_focus.setPullLoadMoreCompleted();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }


                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject object = new JSONObject(responseText);
                    // Both endpoints are read from data.followerList, whichever one was called.
                    JSONObject data = object.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("followerList");

                    Gson gson = new Gson();
                    // The parsed rows are built off the main thread and merged into lists only
                    // inside runOnUiThread, so the adapter's list changes only on the UI thread.
                    List<Focus> focusList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        Focus focus = gson.fromJson(jsonArray.getJSONObject(i).toString(), Focus.class);
                        focusList.add(focus);
                    }

                    runOnUiThread(() -> {
                        // Stops the refresh or load-more spinner before the result is examined.
                        rl_focus.setPullLoadMoreCompleted();

                        if (focusList.size() > 0) {
                            lists.addAll(focusList);
                            // Example: page 1 returns 10 rows, page becomes 2, and the next
                            // onLoadMore fetches page 2.
                            page++;
                            if (adapter == null) {
                                // The adapter is created once, on the first non-empty result, and
                                // keeps a reference to lists.
                                adapter = new FollowersAdapter(FocusActivity.this, lists, type, id);
                                rl_focus.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            ToastUtils.showShort(FocusActivity.this, "没有更多数据了");
                            // An empty first page means there are no rows at all, so the empty
                            // view appears. An empty later page only shows the toast.
                            if (page == 1) {
                                showEmpty();
                            }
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
        switch (v.getId()) {

        }
    }
}
