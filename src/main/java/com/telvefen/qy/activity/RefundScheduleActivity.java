/*
 * Shows the progress of one refund. The order id from the "id" extra is sent to
 * PDJMHttp.selectOrderCourse, and the reply fills the refunded amount, the order's goods list, the
 * reason, the creation time and the order number.
 */
package com.telvefen.qy.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.RefundSheduleAdapter;
import com.telvefen.qy.gson.RefundSchedule;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundScheduleActivity extends BaseActivity {
    TextView tv_price;
    RecyclerView rc_refund_schedule;
    View view_progress;
    TextView tv_why;
    TextView tv_time;
    TextView tv_no;
    ImageView iv_round;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);

        setContentView(R.layout.activity_refund_schedule);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("退款详情");
        tv_price = findViewById(R.id.tv_price);
        rc_refund_schedule = findViewById(R.id.rc_refund_schedule);
        rc_refund_schedule.setLayoutManager(new LinearLayoutManager(this));
        view_progress = findViewById(R.id.view_progress);
        tv_why = findViewById(R.id.tv_why);
        tv_time = findViewById(R.id.tv_time);
        tv_no = findViewById(R.id.tv_no);
        iv_round = findViewById(R.id.iv_round);
        // Without an "id" extra, no request is made and the screen keeps its layout defaults.
        int id = getIntent().getIntExtra("id", 0);
        if (id == 0) {
            return;
        }
        String url = PDJMHttp.selectOrderCourse(id);
        // The callback runs on a background thread, so all view updates go through runOnUiThread.
        HttpUtils.INSTANCE.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showShort(RefundScheduleActivity.this, "网络断开"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-JSON body or a missing "isSuc" ends in the printed JSONException, and
                // isSuc false shows nothing; either way the fields stay empty.
                final String responseText = response.body().string();
                try {
                    JSONObject object = new JSONObject(responseText);
                    boolean isSuc = object.getBoolean("isSuc");
                    if (isSuc) {
                        Gson gson = new Gson();
                        RefundSchedule refundSchedule = gson.fromJson(object.getJSONObject("data").toString(), RefundSchedule.class);
                        runOnUiThread(() -> {
                            tv_price.setText("￥" + refundSchedule.backMoney);
                            // The goods come from the nested shopOrderList, which also supplies
                            // the order number shown below.
                            RefundSheduleAdapter adapter = new RefundSheduleAdapter(RefundScheduleActivity.this, refundSchedule.shopOrderList.orderGoodsList);
                            rc_refund_schedule.setAdapter(adapter);
                            // Decodes the codes RefundActivity sends as refundReson: 1 maps to the
                            // first reason text, and every other value maps to the second.
                            tv_why.setText(refundSchedule.refundReson == 1 ? "拍错/多拍/不想要" : "与商家协商一致退款");
                            tv_time.setText(refundSchedule.createTime);
                            tv_no.setText(refundSchedule.shopOrderList.orderNo);
                            adapter.setOnClickListener(new RefundSheduleAdapter.OnClickListener() {
                                @Override
                                public void OnClick() {

                                }
                            });
                            // Only status 2 changes the look, turning the progress bar green and
                            // swapping in the greenhook image. Any other status leaves the
                            // layout's default colour and image.
                            if (refundSchedule.refundStatus == 2) {
                                view_progress.setBackgroundColor(Color.parseColor("#91E673"));
                                iv_round.setImageResource(R.mipmap.greenhook);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
