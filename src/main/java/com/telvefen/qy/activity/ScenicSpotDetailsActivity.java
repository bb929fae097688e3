/*
 * Shows a ticket order's details. onCreate binds the views; if the intent carries a nonzero "id",
 * it fetches that order. When the reply's isSuc is true, it parses "data" into a ScenicSpotDetail
 * and fills prices, buyer details and dates on the UI thread. The order number is also drawn as a
 * QR code and can be copied to the clipboard.
 */
package com.telvefen.qy.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.ScenicSpotDetail;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.yzq.zxinglibrary.encode.CodeCreator;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ScenicSpotDetailsActivity extends BaseActivity {
    private TextView tv_price_total, tv_unit_price, tv_count, tv_body, tv_18, tv_19, tv_serial_number, tv_date, tv_title;
    private ImageView iv_qr_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_attractions_details);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        tv_price_total = findViewById(R.id.tv_price_total);
        tv_unit_price = findViewById(R.id.tv_unit_price);
        tv_count = findViewById(R.id.tv_count);
        tv_body = findViewById(R.id.tv_body);
        tv_18 = findViewById(R.id.tv_18);
        tv_19 = findViewById(R.id.tv_19);
        tv_serial_number = findViewById(R.id.tv_serial_number);
        tv_date = findViewById(R.id.tv_date);
        tv_title = findViewById(R.id.tv_title);
        iv_qr_code = findViewById(R.id.iv_qr_code);
        init("订单详情");
        // With no id (0), no request is made and the views keep their layout contents.
        int id = getIntent().getIntExtra("id", 0);
        if (id!=0){
            HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectScenicOrderInfo(id), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The callback runs off the UI thread, so the toast is posted to it.
                    runOnUiThread(()->{
                        ToastUtils.showShort(ScenicSpotDetailsActivity.this,"网络连接断开");
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseText = response.body().string();

                    try {
                        JSONObject jsonObject = new JSONObject(responseText);

                        boolean isSuc = jsonObject.getBoolean("isSuc");
                        // A false isSuc, or a JSONException from a missing field, leaves the page
                        // unfilled and shows no message.
                        if (isSuc) {
                            Gson gson = new Gson();
                            ScenicSpotDetail scenicSpotDetail = gson.fromJson(jsonObject.getJSONObject("data").toString(), ScenicSpotDetail.class);

                            runOnUiThread(()->{
                                tv_price_total.setText(String.valueOf(scenicSpotDetail.price));
                                // The unit price comes from the nested spot object and the total
                                // from the order. For example, a ticketPrice of 50 shows "￥50" and
                                // a ticketNum of 2 shows "×2张".
                                tv_unit_price.setText("￥" + scenicSpotDetail.scenicSpotWithBLOBs.ticketPrice);
                                tv_count.setText("×" + scenicSpotDetail.ticketNum + "张");
                                tv_body.setText("预定日期 " + scenicSpotDetail.scenicSpotWithBLOBs.createDate);
                                tv_18.setText("游客：" + scenicSpotDetail.buyers);
                                tv_19.setText("手机号：" + scenicSpotDetail.buyersPhone);
                                tv_date.setText(scenicSpotDetail.createDate);
                                tv_title.setText(scenicSpotDetail.scenicName);
                                tv_serial_number.setText(scenicSpotDetail.orderno);

                                // QR code of the order number at 74 by 74, with null as the last
                                // argument.
                                Bitmap bitmap =CodeCreator.createQRCode(scenicSpotDetail.orderno, 74, 74, null);
                                iv_qr_code.setImageBitmap(bitmap);

                                // The listener is set only after data arrives, so taps on tv_copy
                                // before then do nothing; it copies the order number as plain text
                                // labelled "Label".
                                findViewById(R.id.tv_copy).setOnClickListener(v -> {
                                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData mClipData = ClipData.newPlainText("Label", scenicSpotDetail.orderno);
                                    cm.setPrimaryClip(mClipData);

                                    ToastUtils.showShort(ScenicSpotDetailsActivity.this,"已复制到剪切板");
                                });
                            });
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }
}
