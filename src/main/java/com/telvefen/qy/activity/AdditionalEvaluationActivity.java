/*
 * Builds a follow-up review screen from the intent's order id and goods JSON. Each goods item is
 * listed in a RecyclerView through AdditionalEvaluationAdapter. On submit, the adapter's collected
 * entries are posted to insertBatchShopComments with the order id and type 2. Data goes intent,
 * then Gson list, then adapter, then adapter.sub(), then the HTTP post. The network callbacks run
 * off the UI thread, so every toast and finish goes back through runOnUiThread, and the screen
 * closes only after the server answers with isSuc true.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.AdditionalEvaluationAdapter;
import com.telvefen.qy.gson.SpecialtyOrder;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follow-up review of an order's goods ("id" the order, "goodsIds" the JSON of its goods): text
 * and pictures per goods, sent as review type 2.
 */
public class AdditionalEvaluationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_additional_evaluation);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("追加评价");
        // Defaults to 0 when the caller sets no "id" extra, and that 0 is then sent as the order
        // id.
        int id = getIntent().getIntExtra("id", 0);
        // The TypeToken keeps the generic element type, so Gson builds OrderGoodsListBean objects
        // rather than maps; the adapter reads this list, so it must be parsed before the adapter
        // is made.
        List<SpecialtyOrder.OrderGoodsListBean> orderGoodsList = new Gson().fromJson(getIntent().getStringExtra("goodsIds"),
                new TypeToken<List<SpecialtyOrder.OrderGoodsListBean>>() {
                }.getType());

        RecyclerView rc_additional_evaluation = findViewById(R.id.rc_additional_evaluation);
        rc_additional_evaluation.setLayoutManager(new LinearLayoutManager(this));
        AdditionalEvaluationAdapter adapter = new AdditionalEvaluationAdapter(this, orderGoodsList);
        rc_additional_evaluation.setAdapter(adapter);

        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            // sub() gathers one map per goods from the adapter's rows; an empty result means
            // nothing was written, and then no request is sent.
            List<Map<String, Object>> maps = adapter.sub();
            if (maps.isEmpty()) {
                ToastUtils.showShort(this, "请评论");
                return;
            }
            HttpUtils.INSTANCE.sendOkHttpPost(PDJMHttp.insertBatchShopComments(id, 2), maps, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp calls back on a worker thread, so toasts and finish are posted to the
                    // UI thread.
                    runOnUiThread(() -> ToastUtils.showShort(AdditionalEvaluationActivity.this, "连接断开"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body can be read only once; a missing isSuc key or a body that is
                        // not JSON lands in the JSONException branch.
                        if (new JSONObject(response.body().string()).getBoolean("isSuc")) {
                            runOnUiThread(() -> {
                                ToastUtils.showShort(AdditionalEvaluationActivity.this, "评论成功");
                                finish();
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        });
    }
}
