/*
 * Shows a list of activity topics fetched from the server and returns the one the user taps to the
 * calling screen. onCreate sets up the screen and a vertical list, then sends a single request.
 * The OkHttp callback parses the reply off the main thread into Topic objects with Gson, then
 * switches to the UI thread to attach the adapter. A tap puts the topic's name and id into the
 * result intent and closes the screen. A failed request shows a toast, while an unsuccessful
 * reply, an empty list or malformed JSON leaves the list blank.
 */
package com.telvefen.qy.xiaoshipin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.Topic;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.telvefen.qy.xiaoshipin.adapter.ChoiceActivityAdapter;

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
 * 选择活动
 */
public class ChoiceActivity extends BaseActivity {

    private RecyclerView rc_choice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_choice);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("选择活动");
        rc_choice = findViewById(R.id.rc_choice);
        rc_choice.setLayoutManager(new LinearLayoutManager(this));
        // The callback runs off the main thread, so every view change below goes through
        // runOnUiThread.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectAppActivityTopic(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showShort(ChoiceActivity.this, "网络中断"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String reText = response.body().string();
                try {
                    JSONObject object = new JSONObject(reText);
                    // Only a reply whose isSuc is true is read; otherwise nothing happens and the
                    // list stays empty with no message.
                    if (object.getBoolean("isSuc")) {
                        JSONArray array = object.getJSONObject("data").getJSONArray("topicNameList");
                        Gson gson = new Gson();
                        List<Topic> topicList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++){
                            // Each array element is turned back into JSON text and mapped onto
                            // Topic by Gson.
                            Topic topic = gson.fromJson(array.getJSONObject(i).toString(), Topic.class);
                            topicList.add(topic);
                        }
                        runOnUiThread(() -> {
                            // With zero topics no adapter is set, so the screen shows an empty
                            // list.
                            if (topicList.size() > 0){
                                ChoiceActivityAdapter adapter = new ChoiceActivityAdapter(topicList);
                                rc_choice.setAdapter(adapter);
                                adapter.setOnItemClickListener((name, id) -> {
                                    Intent intent = new Intent();
                                    intent.putExtra("name", name);
                                    intent.putExtra("id", id);
                                    // The caller receives name and id as extras under result code
                                    // 1657.
                                    setResult(1657, intent);
                                    finish();
                                });
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the list stays empty.
                    e.printStackTrace();
                }
            }
        });
    }
}
