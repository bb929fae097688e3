/*
 * Shows the logged-in user's blacklist. onCreate sets up the back arrow, the title and a vertical
 * RecyclerView, then requests page 1 of the list for the user's login id. On a successful reply,
 * the data.blackList entries become Black objects through Gson and a BlacklistAdapter is attached
 * on the UI thread. An unsuccessful reply shows the empty view, and a network failure shows a
 * toast.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.BlacklistAdapter;
import com.telvefen.qy.gson.Black;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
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

public class BlacklistActivity extends BaseActivity {

    private ImageView action_bar_iv_left;
    private TextView action_bar_text;

    private RecyclerView rc_black;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(BlacklistActivity.this);
        setContentView(R.layout.activity_blacklist);

        // Called before the request is sent, because the reply handler below may call showEmpty.
        initEmpty();

        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        action_bar_iv_left = findViewById(R.id.action_bar_iv_left);
        action_bar_iv_left.setOnClickListener(v -> {
            finish();
        });

        action_bar_text = findViewById(R.id.action_bar_text);
        action_bar_text.setText("黑名单");

        rc_black = findViewById(R.id.rc_black);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BlacklistActivity.this);
        rc_black.setLayoutManager(linearLayoutManager);

        // Only page 1 is requested; this screen has no paging or refresh.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectBlackList(getUserInfo().getLoginId(), 1), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showShort(BlacklistActivity.this, "连接断开"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String res = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // isSuc is read before data, so a false flag goes straight to the empty-view
                    // branch without reading data.
                    boolean isSuc = jsonObject.getBoolean("isSuc");
                    if (isSuc) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray blackList = data.getJSONArray("blackList");
                        Gson gson = new Gson();
                        List<Black> blacks = new ArrayList<>();
                        for (int i = 0; i < blackList.length(); i++) {
                            JSONObject jsonObject1 = blackList.getJSONObject(i);
                            Black black = gson.fromJson(jsonObject1.toString(), Black.class);
                            blacks.add(black);
                        }
                        // When isSuc is true but the list is empty, neither an adapter nor the
                        // empty view is set, so the list area stays blank.
                        if (blacks.size() > 0) {
                            runOnUiThread(() -> {
                                BlacklistAdapter adapter = new BlacklistAdapter(BlacklistActivity.this, blacks);
                                rc_black.setAdapter(adapter);
                            });
                        }
                    } else {
                        runOnUiThread(() -> showEmpty());
                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing key only logs the stack trace; no toast or empty
                    // view is shown.
                    e.printStackTrace();
                }

            }
        });
    }
}
