/*
 * Lists comments on the current user's videos, with pull-to-refresh and load-more paging. The
 * shared list and the page counter live in fields. getData requests the current page; on a
 * non-empty successful reply it appends the items, advances page, and either creates the
 * WhoCommentMeAdapter over that same list or notifies it. Refresh resets page and the list before
 * calling getData. Load-more calls getData with page unchanged, so the next page is fetched.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.WhoCommentMeAdapter;
import com.telvefen.qy.gson.WhoCommentMe;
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

public class CommentsActivity extends BaseActivity {
    private PullLoadMoreRecyclerView rc_comments;
    /**
     * Owned by the activity and handed to the adapter, so later addAll and clear calls change what
     * the adapter shows once it is notified.
     */
    private List<WhoCommentMe> list = new ArrayList<>();
    private WhoCommentMeAdapter adapter;
    /**
     * The next page to fetch. It starts at 1 and rises only after a successful reply that holds at
     * least one item.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(CommentsActivity.this);
        setContentView(R.layout.activity_comments);

        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        init("评论");

        initEmpty();

        rc_comments = findViewById(R.id.rc_comments);
        rc_comments.setLinearLayout();
        // Starts the spinner before the first getData so the initial load looks like a refresh.
        // The failure path and both isSuc branches call setPullLoadMoreCompleted to stop it.
        rc_comments.setRefreshing(true);
        rc_comments.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 1 and clears the shared list before fetching; the
                // adapter is told, so the rows it shows never outnumber the list.
                page = 1;
                list.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });

        getData();

    }

    private void getData() {
        // Each call sends one request for the login id and the current page. The callback runs off
        // the main thread, so each view change below is posted with runOnUiThread.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectCommentsVideo(getUserInfo().getLoginId(), page), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    ToastUtils.showShort(CommentsActivity.this, "连接断开");
                    rc_comments.setPullLoadMoreCompleted();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String res = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    boolean isSuc = jsonObject.getBoolean("isSuc");

                    if (isSuc) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray commentsList = data.getJSONArray("commentsList");
                        List<WhoCommentMe> comments = new ArrayList<>();
                        Gson gson = new Gson();
                        for (int i = 0;i < commentsList.length();i++) {
                            JSONObject jsonObject1 = commentsList.getJSONObject(i);
                            WhoCommentMe whoCommentMe = gson.fromJson(jsonObject1.toString(), WhoCommentMe.class);
                            comments.add(whoCommentMe);
                        }
                        runOnUiThread(() -> {
                            // With isSuc true and no items, only the spinner stops and page keeps
                            // its value.
                            rc_comments.setPullLoadMoreCompleted();
                            if (comments.size() > 0) {
                                // For example, if page 1 returns 10 items, the list grows to 10
                                // and page becomes 2, so the next load-more asks for page 2.
                                list.addAll(comments);
                                page++;
                                // The first non-empty reply creates the adapter over the shared
                                // list; later replies only notify it of the appended rows.
                                if (adapter == null) {
                                    Log.d("666", "list.size == " + list.size());
                                    adapter = new WhoCommentMeAdapter(CommentsActivity.this, list);
                                    rc_comments.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });

                    } else {
                        runOnUiThread(() -> {
                            rc_comments.setPullLoadMoreCompleted();
                            ToastUtils.showShort(CommentsActivity.this, "没有数据啦~");
                            // The empty view appears only when isSuc is false for page 1, such as
                            // on the first load or after a refresh. On later pages, the rows
                            // already loaded stay and only the toast shows.
                            if (page == 1) {
                                showEmpty();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
