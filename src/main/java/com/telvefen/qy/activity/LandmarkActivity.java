/*
 * Fetches a scenic spot's videos with selectScenicVideo and shows them as a two-column grid
 * through LandmarkAdpater, titled from the "name" extra. The spot id from the intent is also set
 * on the adapter as choiceSpotId. A failed request, isSuc false or an empty list shows the empty
 * view; a parse error shows nothing.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.LandmarkAdpater;
import com.telvefen.qy.gson.LandmarkSpot;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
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
 * Landmarks of a scenic spot ("id", titled "name"): a grid of the spot's videos; one opens the
 * spot's video list at that video.
 */
public class LandmarkActivity extends BaseActivity {
    private RecyclerView rc_landmark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_landmark);
        init(getIntent().getStringExtra("name"));
        initEmpty();
        // 0 when no "id" extra is given.
        int id = getIntent().getIntExtra("id", 0);
        rc_landmark = findViewById(R.id.rc_landmark);
        rc_landmark.setLayoutManager(new GridLayoutManager(this, 2));
        // A signed-out user is sent as 0, so the grid loads without login.
        int userId = getUserInfo() == null ? 0 : getUserInfo().getLoginId();
        // The same request, page 1 with user and spot id, that AttractionsListActivity makes for
        // its list.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectScenicVideo(1, userId, id), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> showEmpty());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject object = new JSONObject(responseText);
                    List<LandmarkSpot> list = new ArrayList<>();
                    if (object.getBoolean("isSuc")) {
                        JSONArray videoList = object.getJSONObject("data").getJSONArray("videoList");
                        for (int i = 0; i < videoList.length(); i++) {
                            list.add(new Gson().fromJson(videoList.getJSONObject(i).toString(), LandmarkSpot.class));
                        }
                    }
                    // Reached even when isSuc is false, so that case also shows the empty view; a
                    // JSONException skips this and leaves the grid blank.
                    runOnUiThread(() -> {
                        if (list.isEmpty()) {
                            showEmpty();
                            return;
                        }
                        LandmarkAdpater adapter = new LandmarkAdpater(LandmarkActivity.this, list);
                        // Set before the adapter is attached to the RecyclerView.
                        adapter.choiceSpotId = id;
                        rc_landmark.setAdapter(adapter);
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
