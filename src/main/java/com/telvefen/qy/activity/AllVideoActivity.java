/*
 * Shows an endlessly paged list of contest videos. getData fetches the current page, parses
 * data.videoList into HomeVideo objects and appends them to videoList, which ActivityAdapter
 * renders. A scroll listener calls getData whenever the list can no longer scroll down, and the
 * loading and lasted flags keep that from starting overlapping or pointless requests. The first
 * empty page stops paging for good and, if it was page 1, shows the empty view.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.ActivityAdapter;
import com.telvefen.qy.gson.HomeVideo;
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
 * All videos of the contest, ranked, page by page; the same list OtherVideoActivity pages through
 * with type "video_contest".
 */
public class AllVideoActivity extends BaseActivity {
    /**
     * Handed to the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private final List<HomeVideo> videoList = new ArrayList<>();
    private ActivityAdapter adapter;
    private int page = 1;
    /**
     * loading is true while a request is in flight; lasted turns true after an empty page and is
     * never reset, so no further pages are requested.
     */
    private boolean loading, lasted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_video);
        init("全部作品");
        initEmpty();
        RecyclerView rc_all_video = findViewById(R.id.rc_all_video);
        rc_all_video.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ActivityAdapter(this, videoList);
        rc_all_video.setAdapter(adapter);
        rc_all_video.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false at the bottom, so this fires on every scroll
                // event there; the guard at the top of getData drops the repeats.
                if (!recyclerView.canScrollVertically(1)) getData();
            }
        });
        getData();
    }

    private void getData() {
        if (loading || lasted) return;
        loading = true;
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectVideoWithLikesAndCommentsCount("江西风景独好", page), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    // Clearing loading on failure lets the next scroll to the bottom retry the
                    // same page.
                    loading = false;
                    ToastUtils.showShort(AllVideoActivity.this, "连接断开");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                List<HomeVideo> list = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(responseText);
                    if (object.getBoolean("isSuc")) {
                        JSONArray array = object.getJSONObject("data").getJSONArray("videoList");
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            // Null entries in the array are skipped instead of being handed to
                            // Gson.
                            if (!array.isNull(i)) list.add(gson.fromJson(array.getJSONObject(i).toString(), HomeVideo.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(() -> {
                    loading = false;
                    // A parse error or isSuc false also leaves list empty, so either one ends
                    // paging the same way a real last page does.
                    if (list.isEmpty()) {
                        lasted = true;
                        if (page == 1) showEmpty();
                        return;
                    }
                    videoList.addAll(list);
                    adapter.notifyDataSetChanged();
                    // Advanced only after rows arrive; e.g. once pages 1 and 2 have loaded, page
                    // is 3 and the next request asks for page 3.
                    page++;
                });
            }
        });
    }
}
