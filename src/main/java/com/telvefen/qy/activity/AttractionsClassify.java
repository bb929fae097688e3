/*
 * Shows a list of attractions for one category, chosen by the integer "type" extra. onCreate sets
 * the title from that type, prepares a vertical RecyclerView, then sends one request to the
 * server. The OkHttp callback parses data.scenicList into AttractionOptimization objects off the
 * main thread. It then hands them to the UI thread, which attaches a RecommendedAttractionsAdapter
 * only if at least one item came back.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.RecommendedAttractionsAdapter;
import com.telvefen.qy.gson.AttractionOptimization;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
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

public class AttractionsClassify extends BaseActivity {

    /**
     * Filled on the OkHttp callback thread and read later by the Runnable posted to the UI thread;
     * each response replaces it with a fresh list.
     */
    private List<AttractionOptimization> optimizations;

    private RecyclerView rc_classification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(AttractionsClassify.this);
        setContentView(R.layout.activity_classify);

        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        // A missing extra defaults to 1, and values 1 to 5 each pass their own category label to
        // init. Any other value skips init but is still sent in the request below; for example,
        // type 7 gives no label yet asks for category "7".
        int type = getIntent().getIntExtra("type", 1);
        switch (type) {
            case 1:
                init("自然风光");
                break;
            case 2:
                init("温泉");
                break;
            case 3:
                init("名胜古迹");
                break;
            case 4:
                init("游乐场");
                break;
            case 5:
                init("自驾出游");
                break;
        }

        rc_classification = findViewById(R.id.rc_classification);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AttractionsClassify.this);
        rc_classification.setLayoutManager(linearLayoutManager);
        rc_classification.setNestedScrollingEnabled(false);

        // The type is sent as its decimal string and the page is fixed at 1, so this screen shows
        // only the first page.
        String address = PDJMHttp.forYourChoice("九江", 1, String.valueOf(type));
        HttpUtils.INSTANCE.sendOkHttpRequest(address, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String res = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(res);

                    JSONObject data = jsonObject.getJSONObject("data");
                    // A missing data object or scenicList array throws JSONException, which is
                    // caught below and leaves the list without an adapter.
                    JSONArray scenicList = data.getJSONArray("scenicList");
                    Gson gson = new Gson();
                    optimizations = new ArrayList<>();
                    for (int i = 0; i < scenicList.length(); i++) {
                        JSONObject scenicListJSONObject = scenicList.getJSONObject(i);
                        String s = scenicListJSONObject.toString();
                        AttractionOptimization attractionOptimization = gson.fromJson(s, AttractionOptimization.class);
                        optimizations.add(attractionOptimization);
                    }

                    // Views may only be touched on the main thread, so the adapter is attached
                    // inside this posted Runnable rather than directly in the network callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (optimizations.size()>0) {
                                rc_classification.setAdapter(new RecommendedAttractionsAdapter(AttractionsClassify.this, optimizations));
                            }
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }
}
