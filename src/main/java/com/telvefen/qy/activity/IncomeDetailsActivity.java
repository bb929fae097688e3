/*
 * Loads the logged-in user's Capitals records from selectSumBalance once, in onCreate, and lists
 * them in a vertical RecyclerView. The HTTP callback parses the reply into a new list, and every
 * view change, the failure toast included, is handed to runOnUiThread. An empty list or an isSuc
 * of false falls back to the empty view prepared by initEmpty, and only the isSuc false case also
 * hides the list.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.IncomeDetailsAdapter;
import com.telvefen.qy.gson.Capitals;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeDetailsActivity extends BaseActivity {
    private RecyclerView rc_income;
    /**
     * Null until a successful reply; each successful reply builds a new list before the UI-thread
     * step reads it.
     */
    private List<Capitals> capitalsList;
    private IncomeDetailsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_income_details);
        init("收益详情");
        // Runs before the request is sent, so the empty view is prepared before either showEmpty
        // call can happen.
        initEmpty();
        rc_income = findViewById(R.id.rc_income);
        rc_income.setLayoutManager(new LinearLayoutManager(this));
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectSumBalance(getUserInfo().getLoginId(), 3, 1), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    ToastUtils.showShort(IncomeDetailsActivity.this, "网络断开");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback's thread, and views are touched only inside the
                // runOnUiThread blocks below.
                String reText = response.body().string();
                try {
                    JSONObject object = new JSONObject(reText);
                    boolean isSuc = object.getBoolean("isSuc");
                    if (isSuc) {
                        JSONObject data = object.getJSONObject("data");
                        // A missing data or capitalsList key throws JSONException, which is only
                        // printed, so neither the list nor the empty view appears.
                        JSONArray array = data.getJSONArray("capitalsList");
                        Gson gson = new Gson();
                        capitalsList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject capital = array.getJSONObject(i);
                            // Each array entry is turned back into a string and mapped by Gson
                            // onto Capitals.
                            Capitals capitals = gson.fromJson(capital.toString(), Capitals.class);
                            capitalsList.add(capitals);
                        }
                        runOnUiThread(() -> {
                            // With zero records no adapter is set and the empty view is shown
                            // while the list stays visible.
                            if (capitalsList.size() > 0) {
                                adapter = new IncomeDetailsAdapter(IncomeDetailsActivity.this, capitalsList);
                                rc_income.setAdapter(adapter);
                            }else {
                                showEmpty();
                            }
                        });
                    } else {
                        runOnUiThread(() -> {
                            rc_income.setVisibility(View.GONE);
                            showEmpty();
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
