/*
 * Searches goods or scenic spots on the server, one page at a time, and returns the item the user
 * taps. Three fields are shared by all the methods: page, searchName and adapter. On every edit,
 * the text watcher resets page to 1, clears the rows on screen and calls getData. getData posts
 * the page, type and search word, then parses searchList into AttractionOptimization objects. On
 * the UI thread it either creates the adapter for the first non-empty page or appends the new rows
 * to it. loadMoreData is given to the adapter as its listener and fetches the next page. A tap
 * returns the item's id and name with result code 1381.
 */
package com.telvefen.qy.xiaoshipin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.AttractionOptimization;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.telvefen.qy.whs.LoadMoreScrollListener;
import com.telvefen.qy.xiaoshipin.adapter.ChooseGoodAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择商品
 */
public class ChooseGoodActivity extends BaseActivity implements ChooseGoodAdapter.LoadMoreListener{

    private RecyclerView rc_choose_good;
    private ChooseGoodAdapter adapter;
    private EditText et_search;
    /**
     * Page number sent with the next request; set back to 1 for each new search word and raised by
     * one for each load-more.
     */
    private int page = 1;
    /**
     * Current trimmed search text; getData sends it and compares each reply against it.
     */
    private String searchName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_choose_good);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        rc_choose_good = findViewById(R.id.rc_choose_good);
        rc_choose_good.setLayoutManager(new LinearLayoutManager(this));
        rc_choose_good.setOnScrollListener(new LoadMoreScrollListener(rc_choose_good));
        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including one that empties the box, starts a new search from page 1.
                searchName = s.toString().trim();
                page = 1;
                // Before the first non-empty result there is no adapter, and only the request is
                // sent.
                if (adapter != null && adapter.getList() != null){
                    // Old rows are removed at once, so the next page starts from an empty list
                    // instead of being appended to stale results.
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                }
                getData();
            }
        });
        // The first request goes out with an empty search word.
        getData();
    }

    private void getData(){
        // A reply for a word no longer in the box is dropped.
        String asked = searchName;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("page",String.valueOf(page));
        builder.add("type","1");
        builder.add("searchName",searchName);
        HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.selectGoodsOrScenicSpot(), builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    ToastUtils.showShort(ChooseGoodActivity.this,"网络断开");
                    if (adapter != null){
                        // On failure an existing adapter switches to its error state; before any
                        // adapter exists, only the toast is shown.
                        adapter.setErrorStatus();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String reText = response.body().string();
                try {
                    JSONObject object = new JSONObject(reText);
                    if (object.getBoolean("isSuc")){
                        List<AttractionOptimization> scenicList = new ArrayList<>();
                        // Each element of searchList is mapped onto AttractionOptimization by
                        // Gson, in server order.
                        JSONArray array = object.getJSONObject("data").getJSONArray("searchList");
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++){
                            AttractionOptimization scenic = gson.fromJson(array.getJSONObject(i).toString(), AttractionOptimization.class);
                            scenicList.add(scenic);
                        }
                        runOnUiThread(() -> {
                            if (!asked.equals(searchName)) return;
                            if (scenicList != null && scenicList.size() > 0){
                                // The adapter is created once, from the first non-empty page.
                                // Every later non-empty page is appended, whether it comes from
                                // load-more or from a new word after the watcher cleared the list.
                                if (adapter == null) {
                                    adapter = new ChooseGoodAdapter(ChooseGoodActivity.this, scenicList, ChooseGoodActivity.this);
                                    rc_choose_good.setAdapter(adapter);
                                    // The caller receives the item's id as scenicId and its name
                                    // as scenicName under result code 1381.
                                    adapter.setOnItemClickListener((id, position, name) -> {
                                        Intent intent = new Intent();
                                        intent.putExtra("scenicId", id);
                                        intent.putExtra("scenicName", name);
                                        setResult(1381, intent);
                                        finish();
                                    });
                                }else {
                                    adapter.addList(scenicList);
                                }
                            }else if (adapter != null) {
                                // An empty page marks the list as finished instead of adding rows.
                                adapter.setLastedStatus();
                            }
                        });
                    }else {
                        // A reply with isSuc false also marks the list as finished, and the
                        // search-word check is not applied on this path.
                        runOnUiThread(() -> {
                            if (adapter != null){
                                adapter.setLastedStatus();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and no status change reaches the adapter.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadMoreData() {
        Log.d("999","加载更多");
        // While a page is still loading, further load-more calls are ignored; setLoading(true)
        // keeps blocking them until the adapter's loading state changes.
        if (adapter.isLoading())
            return;
        adapter.setLoading(true);
        // Example: with page 1 shown, reaching the end sends page 2 for the same searchName.
        page++;
        getData();
    }
}
