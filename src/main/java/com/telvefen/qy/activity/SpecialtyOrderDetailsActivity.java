/*
 * Shows the details of one order. onCreate binds the labels and the goods list, then reads an
 * integer "id" extra; when it is non-zero, it requests the order through HttpUtils using the URL
 * from PDJMHttp.selectOrderInfo. The OkHttp callback runs off the main thread, so it parses the
 * JSON there and passes every view update to runOnUiThread. When isSuc is true, Gson maps the
 * "data" object to SpecialtyOrder: its orderGoodsList feeds a ContentAdapter and its other fields
 * fill the labels. Any other response leaves the views as the layout defines them.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.fragment.special.adapter.ContentAdapter;
import com.telvefen.qy.gson.SpecialtyOrder;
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

public class SpecialtyOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created only inside the success callback, so it stays null until an order has loaded.
     */
    private ContentAdapter adapter;

    private RecyclerView rc_content;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_freight;
    private TextView tv_price;
    private TextView tv_order_number;
    private TextView tv_create_time;
    private TextView tv_state;
    private TextView tv_date;
    private TextView tv_payment_time;
    private TextView tv_dealing_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_specialty_order_details);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("订单详情");

        //初始化控件
        tv_name = this.findViewById(R.id.tv_name);
        tv_phone = this.findViewById(R.id.tv_phone);
        tv_address = this.findViewById(R.id.tv_address);
        tv_freight = this.findViewById(R.id.tv_freight);
        tv_price = this.findViewById(R.id.tv_price);
        tv_order_number = this.findViewById(R.id.tv_order_number);
        tv_create_time = this.findViewById(R.id.tv_create_time);
        tv_state = this.findViewById(R.id.tv_state);
        tv_date = this.findViewById(R.id.tv_date);
        tv_payment_time = this.findViewById(R.id.tv_payment_time);
        tv_dealing_time = this.findViewById(R.id.tv_dealing_time);
        this.findViewById(R.id.li_title).setOnClickListener(this);
        rc_content = this.findViewById(R.id.rc_content);
        // A RecyclerView draws no rows until it has a layout manager, so this must be set before
        // the adapter arrives.
        rc_content.setLayoutManager(new LinearLayoutManager(this));

        // A missing extra reads as 0, which is treated as no order: no request is sent and the
        // screen keeps its layout text.
        int id = getIntent().getIntExtra("id",0);
        if(id==0){
            return;
        }

        //发送请求
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectOrderInfo(id), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp delivers failures on a background thread, and a toast has to be shown
                // from the UI thread.
                runOnUiThread(()-> ToastUtils.showShort(SpecialtyOrderDetailsActivity.this,"网络断开"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full here, in the background callback, so the blocking read
                // never runs on the UI thread.
                String body = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // A missing or non-boolean isSuc throws JSONException, which is caught below.
                    // A false value simply shows nothing.
                    boolean isSuc = jsonObject.getBoolean("isSuc");
                    if(isSuc) {
                        Gson gson = new Gson();
                        // The "data" object is turned back into text so Gson can map it onto
                        // SpecialtyOrder fields by name.
                        SpecialtyOrder information = gson.fromJson(jsonObject.getJSONObject("data").toString(), SpecialtyOrder.class);
                        runOnUiThread(() -> {
                            adapter = new ContentAdapter(SpecialtyOrderDetailsActivity.this, information.orderGoodsList);
                            rc_content.setAdapter(adapter);
                            adapter.setOnClickListener(() -> {});
                            tv_name.setText(information.consigneeName);
                            tv_phone.setText(information.consigneePhone);
                            tv_address.setText(information.consigneeAddress);
                            // The amount is appended to the currency sign, so a deliverMoney of
                            // 12.5 reads "￥12.5".
                            tv_freight.setText("￥" + information.deliverMoney);
                            tv_price.setText("￥" + information.totalMoney);
                            tv_order_number.setText(information.orderNo);
                            tv_create_time.setText(information.createTime);
                            // deliveryTime fills tv_dealing_time and receiveTime fills tv_date, so
                            // the view names do not match the fields one to one.
                            tv_dealing_time.setText(information.deliveryTime);
                            tv_date.setText(information.receiveTime);
                            try {
                                // expressLogistics holds a second JSON document as a string, and
                                // only its "message" is shown as the state. If it is not valid
                                // JSON or lacks "message", the exception is logged and tv_state
                                // keeps its layout text.
                                JSONObject logistics = new JSONObject(information.expressLogistics);
                                String message = logistics.getString("message");
                                runOnUiThread(()->{tv_state.setText(message);});
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                    }

                } catch (JSONException e) {
                    // A malformed body is only logged, and the user gets no message.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:

                break;
        }
    }

}
