/*
 * Collects comments on the goods of one order and submits them in one batch. The goods arrive as a
 * JSON string extra, which Gson decodes into OrderGoodsListBean rows that back a CommentsAdapter.
 * On submit, the adapter's sub() returns one map per comment, and these are posted to
 * insertBatchShopComments for the order id. On isSuc the screen shows a toast and finishes.
 */
package com.telvefen.qy.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.CommentsAdapter;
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

public class GoodsCommentsActivity extends BaseActivity {

    private RecyclerView rc_goods_comments;

   //将资源id转为 uri
    private static Uri resourceIdToUri(Context context, int resourceId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                context.getPackageName() + "/" + resourceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_goods_comments);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        init("评价");

        String goodsIds = getIntent().getStringExtra("goodsIds");
        // Falls back to 0 when the extra is missing, and that 0 is then sent as the id.
        int id = getIntent().getIntExtra("id", 0);

        // The TypeToken supplies the generic list type that Gson needs at runtime. A missing
        // goodsIds extra makes fromJson return null.
        List<SpecialtyOrder.OrderGoodsListBean> orderGoodsList = new Gson().
                fromJson(goodsIds, new TypeToken<List<SpecialtyOrder.OrderGoodsListBean>>() {
                }.getType());

        rc_goods_comments = findViewById(R.id.rc_goods_comments);
        rc_goods_comments.setLayoutManager(new LinearLayoutManager(this));
        CommentsAdapter adapter = new CommentsAdapter(this, orderGoodsList);
        rc_goods_comments.setAdapter(adapter);

        findViewById(R.id.tv_submit).setOnClickListener(v->{//提交评论
            // A null or empty result from sub() stops the submit with a toast, and no request is
            // sent.
            List<Map<String , Object>> maps = adapter.sub();

            if (maps == null || maps.size() <= 0){
                ToastUtils.showShort(this ,"请评论");
                return;
            }

            HttpUtils.INSTANCE.sendOkHttpPost(PDJMHttp.insertBatchShopComments(id, 1), maps, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseText = response.body().string();
                    // Logs the raw reply under the tag "666".
                    Log.d("666", "text == "+responseText);

                    try {
                        JSONObject object = new JSONObject(responseText);
                        // When isSuc is false nothing is shown and the screen stays open.
                        if (object.getBoolean("isSuc")){
                            runOnUiThread(() -> {
                                ToastUtils.showShort(GoodsCommentsActivity.this ,"评论成功");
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
