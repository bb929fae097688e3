/*
 * Shows a news-flash list. On creation it requests articles from PDJMHttp.selectArticle(1) and
 * turns each entry of data.ArticleList into a NewsFlash with Gson. It then attaches a
 * NewsFlashAdapter on the UI thread. The back arrow in the action bar finishes the activity.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.NewsFlashAdapter;
import com.telvefen.qy.gson.NewsFlash;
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

/*新闻快讯*/
public class NewsFlashActivity extends BaseActivity {
    private RecyclerView rc_new_flash;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_news_flash);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        rc_new_flash = findViewById(R.id.rc_new_flash);
        findViewById(R.id.action_bar_iv_left).setOnClickListener(v-> finish());
        rc_new_flash.setLayoutManager(new LinearLayoutManager(this));

        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectArticle(1), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // A missing data or ArticleList key throws JSONException, which is only
                    // logged, so the screen stays empty.
                    JSONArray jsonArray =jsonObject.getJSONObject("data").getJSONArray("ArticleList");
                    Gson gson = new Gson();
                    List<NewsFlash> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into a string so Gson can map it onto
                        // NewsFlash. An element that is not a JSON object throws JSONException,
                        // which drops the whole list.
                        NewsFlash newsFlash = gson.fromJson(jsonArray.getJSONObject(i).toString(), NewsFlash.class);
                        list.add(newsFlash);
                    }
                    // Views may only be changed on the UI thread, so the adapter is set inside
                    // runOnUiThread.
                    runOnUiThread(()->{
                        // An empty ArticleList leaves the RecyclerView with no adapter at all.
                        if (list != null&&list.size()>0){
                            rc_new_flash.setAdapter(new NewsFlashAdapter(NewsFlashActivity.this,list));
                        }
                    });
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
        });
    }
}
