/*
 * Lists the users who liked the logged-in user's works, fetched one page at a time by calling
 * selectWorksLiked with the login id and page number. getData is the only fetch path, and it
 * serves the first load, pull-to-refresh and load-more alike. getData and its callbacks share the
 * list, page and adapter fields. Network callbacks arrive off the main thread, so every change to
 * the list or the views goes through runOnUiThread. page moves forward only after a page that held
 * at least one entry.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.LikeAdapter;
import com.telvefen.qy.gson.WhoLikeMe;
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
 * 点赞
 */
public class LikeActivity extends BaseActivity {
    private PullLoadMoreRecyclerView rc_like;
    private LikeAdapter adapter;
    /**
     * The adapter keeps this same list object, so results are added here and then announced with
     * notifyDataSetChanged instead of being handed over again.
     */
    private List<WhoLikeMe> list=new ArrayList<>();

    /**
     * Holds the next page to request. It starts at 1 and is set back to 1 on refresh.
     */
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_like);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("赞");
        initEmpty();
        rc_like=findViewById(R.id.rc_like);
        rc_like.setLinearLayout();
        // Shows the loading indicator for the first fetch, which starts at the end of onCreate.
        rc_like.setRefreshing(true);
        rc_like.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {//下拉刷新
                // Clearing and resetting before the request makes a refresh replace the list
                // instead of appending to it. The adapter is told of the clearing.
                list.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                page=1;
                getData();

            }

            @Override
            public void onLoadMore() {//上拉加载更多
                // Asks for the current page, which the last non-empty result has already moved
                // forward.
                getData();
            }
        });

        getData();
    }

    private void getData() {
        // The request uses the value of page at the moment of the call.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectWorksLiked(getUserInfo().getLoginId(),page), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the user sees a toast and the pull indicator stops, while
                // the list and page stay as they were.
                runOnUiThread(()->{
                    ToastUtils.showShort(LikeActivity.this,"连接断开");
                    rc_like.setPullLoadMoreCompleted();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp callback thread, before any hop to the UI thread.
                String responseText = response.body().string();
                try {
                    JSONObject object = new JSONObject(responseText);

                    boolean isSuc = object.getBoolean("isSuc");
                    if (isSuc) {
                        JSONObject dataObj = object.getJSONObject("data");
                        JSONArray arr = dataObj.getJSONArray("likedList");
                        // Parsed entries are first gathered in a local list, and only the UI
                        // thread adds them to the shared list.
                        List<WhoLikeMe> likes = new ArrayList<>();
                        Gson gson=new Gson();
                        for (int i = 0; i < arr.length(); i++) {
                            WhoLikeMe whoLikeMe = gson.fromJson(arr.getJSONObject(i).toString(), WhoLikeMe.class);
                            likes.add(whoLikeMe);
                        }
                        runOnUiThread(()->{
                            // For example, page 1 returns 10 entries, the list grows by 10 and
                            // page becomes 2. An empty reply leaves page unchanged, so the next
                            // pull asks for the same page again.
                            if (likes.size() > 0) {
                                list.addAll(likes);
                                page++;
                                rc_like.setPullLoadMoreCompleted();
                                // The adapter is created on the first non-empty result. Results
                                // after that only notify it of the change.
                                if(adapter==null){
                                    Log.d("666", "list.size == " + list.size());
                                    adapter=new LikeAdapter(LikeActivity.this,list);
                                    rc_like.setAdapter(adapter);
                                }else{
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                rc_like.setPullLoadMoreCompleted();
                                ToastUtils.showShort(LikeActivity.this, "没有数据啦~");
                            }
                        });
                    } else {
                        // When isSuc is false, this is handled like an empty page.
                        runOnUiThread(()->{
                            rc_like.setPullLoadMoreCompleted();
                            ToastUtils.showShort(LikeActivity.this, "没有数据啦~");
                            // The empty view appears only while page is still 1, meaning nothing
                            // has loaded since start or since the last refresh.
                            if(page==1){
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
