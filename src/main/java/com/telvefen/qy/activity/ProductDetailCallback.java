/*
 * Handles the product-detail reply for PointForGoodActivity. It parses the response in the
 * callback, then posts one task to the activity's UI thread that fills the image banner, the
 * description web view and the order button's click.
 */
package com.telvefen.qy.activity;

import android.support.annotation.Nullable;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.ProductDetail;
import com.telvefen.qy.utils.PDJMHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProductDetailCallback implements Callback {

    final PointForGoodActivity activity;

    ProductDetailCallback(PointForGoodActivity activity) {
        this.activity = activity;
    }

    /**
     * A failed request leaves the screen with only what onCreate set.
     */
    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String responseText = response.body().string();
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            boolean isSuc = jsonObject.getBoolean("isSuc");
            if (isSuc){
                // Only the first entry of productDetailsList is used; a missing data object, a
                // missing list or an empty list throws JSONException, which is printed and leaves
                // the screen unfilled.
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray array = data.getJSONArray("productDetailsList");
                JSONObject productObject = array.getJSONObject(0);
                Gson gson = new Gson();
                ProductDetail productDetail = gson.fromJson(productObject.toString(),ProductDetail.class);
                activity.runOnUiThread(() -> {
                    // imageUrl is a comma-separated list, so "a.jpg,b.jpg" gives two banner pages,
                    // each string passed through PDJMHttp.toUrl first.
                    String[] images = productDetail.imageUrl.split(",");
                    List<String> imageUrls = new ArrayList<>();
                    for (String image : images) {
                        imageUrls.add(PDJMHttp.toUrl(image));
                    }
                    activity.tv_reservations_now.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, IntegralOrderFillingActivity.class);
                        // The order screen gets hotForId and the points cost, not the product id
                        // used to load these details.
                        intent.putExtra("id", activity.hotForId);
                        intent.putExtra("integral", activity.integral);
                        activity.startActivity(intent);
                    });
                    activity.banner_guide_content.setAdapter(new BGABanner.Adapter() {
                        @Override
                        public void fillBannerItem(BGABanner banner, View itemView, @Nullable Object model, int position) {
                            // Each model is one of the strings from imageUrls; Glide shows
                            // malldefault until the image loads.
                            Glide.with(activity).load(model).placeholder(R.mipmap.malldefault).into((ImageView) itemView);
                        }
                    });
                    activity.banner_guide_content.setData(imageUrls, null);
                    // Each "<img" gains an inline max-width of 100% and automatic height so images
                    // scale down to the web view's width, e.g. "<img src=x>" becomes "<img
                    // style=\"max-width:100%;height:auto\" src=x>".
                    activity.wv_shop_detail.loadDataWithBaseURL(null, productDetail.productDesc.replace("<img", "<img style=\"max-width:100%;height:auto\""), "text/html", "utf-8", null);
                });
            }
        } catch (JSONException e) {
           e.printStackTrace();
        }
    }
}
