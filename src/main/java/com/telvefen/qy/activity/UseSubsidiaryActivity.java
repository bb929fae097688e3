/*
 * Fetches one set of Capitals records for the logged-in user when the screen opens, and shows them
 * in a vertical RecyclerView or, when there are none, the empty state. onCreate sends a single
 * request through HttpUtils with selectSumBalance(loginId, 4, 1). Its callback parses the JSON off
 * the UI thread and posts every view change back with runOnUiThread. capitalsList is filled in the
 * callback, then read by the posted block, which hands it to UseSubsidiaryAdapter.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.UseSubsidiaryAdapter;
import com.telvefen.qy.gson.Capitals;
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

public class UseSubsidiaryActivity extends BaseActivity {
    
    private RecyclerView rc_user_subsidiary;
    /* 适配器 */
    private UseSubsidiaryAdapter adapter;
    /**
     * Built fresh on each successful response and null until then; it is read only inside the
     * block posted to the UI thread.
     */
    private List<Capitals> capitalsList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_use_subsidiary);

        init("使用明细");
        initEmpty();

        rc_user_subsidiary = findViewById(R.id.rc_user_subsidiary);
        // The adapter is attached only after data arrives, so until then the list has a layout
        // manager but no adapter.
        rc_user_subsidiary.setLayoutManager(new LinearLayoutManager(this));

        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectSumBalance(getUserInfo().getLoginId(), 4, 1), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showShort(UseSubsidiaryActivity.this,"网络断开"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as text. A missing isSuc key or a non-JSON body throws
                // JSONException below, which is only printed, so neither setAdapter nor showEmpty
                // follows.
                String responseText = response.body().string();
                try {
                    JSONObject object = new JSONObject(responseText);
                    if (object.getBoolean("isSuc")){
                        JSONArray array = object.getJSONObject("data").getJSONArray("capitalsList");
                        Gson gson = new Gson();
                        capitalsList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            // Each element is turned back into a string so Gson can map it onto
                            // Capitals; an array of two objects yields a two-item list in server
                            // order.
                            Capitals capitals = gson.fromJson(array.getJSONObject(i).toString(), Capitals.class);
                            capitalsList.add(capitals);
                        }
                        runOnUiThread(() -> {
                            // An empty capitalsList array and an isSuc of false both end in
                            // showEmpty.
                            if (capitalsList.size() > 0){
                                adapter = new UseSubsidiaryAdapter(UseSubsidiaryActivity.this, capitalsList);
                                rc_user_subsidiary.setAdapter(adapter);
                            }else {
                                showEmpty();
                            }
                        });
                    }else {
                        runOnUiThread(() -> showEmpty());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
