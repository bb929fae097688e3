/*
 * Fills in a ticket order from the id, ticketNumId, name, date and price extras, plus the
 * visitor's name, phone and a ticket count of at least 1. The total is price times count;
 * showCount computes it for display and the submit step computes it again. On isSuc the new order
 * id, type 1, name and total go to PayActivity and this screen finishes; otherwise the server's
 * msg is shown.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ticket order form: the visitor, the number of tickets and the total; submitting creates the
 * scenic order (unpaid) and goes on to pay for it.
 */
public class OrderToFillInActivity extends BaseActivity {
    private TextView tv_count, tv_price_total;
    private EditText et_name, et_phone;
    /**
     * Never drops below 1, because the minus button stops there.
     */
    private int count = 1;
    private double price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_order_to_fill_in);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("填写订单");
        int id = getIntent().getIntExtra("id", 0);
        int ticketNumId = getIntent().getIntExtra("ticketNumId", 0);
        String name = getIntent().getStringExtra("name");
        String date = getIntent().getStringExtra("date");
        try {
            // The catch also covers a price that is not a number, which likewise gives 0.
            price = Double.parseDouble(getIntent().getStringExtra("price"));
        } catch (RuntimeException e) {
            // a start without a price counts it 0
            price = 0;
        }

        ((TextView) findViewById(R.id.tv_name)).setText(name);
        ((TextView) findViewById(R.id.tv_date)).setText("使用日期 " + date);
        ((TextView) findViewById(R.id.tv_unit_price)).setText("¥" + price);
        tv_count = findViewById(R.id.tv_count);
        tv_price_total = findViewById(R.id.tv_price_total);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        // Runs after the views are bound, so the form opens at 1 ticket with the total equal to
        // the unit price.
        showCount();
        findViewById(R.id.rl_minus).setOnClickListener(v -> {
            if (count > 1) {
                count--;
                showCount();
            }
        });
        // The plus button has no upper limit.
        findViewById(R.id.rl_add).setOnClickListener(v -> {
            count++;
            showCount();
        });

        findViewById(R.id.tv_pay).setOnClickListener(v -> {
            String buyers = et_name.getText().toString().trim();
            String buyersPhone = et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(buyers) || TextUtils.isEmpty(buyersPhone)) {
                ToastUtils.showShort(this, "请填写游客姓名和手机号");
                return;
            }
            // The total is a double turned into text; for example, price 58.5 with count 2 gives
            // "117.0", and the same string goes into the form and to PayActivity.
            String total = String.valueOf(price * count);
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("scenicSpotId", String.valueOf(id));
            builder.add("ticketNumId", String.valueOf(ticketNumId));
            // Reads the stored user's login id at submit time.
            builder.add("creatorId", String.valueOf(getUserInfo().getLoginId()));
            builder.add("price", total);
            builder.add("ticketNum", String.valueOf(count));
            builder.add("buyers", buyers);
            builder.add("buyersPhone", buyersPhone);
            builder.add("orderStatus", "1");
            builder.add("effectiveDate", date);
            HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.createOrder(), builder, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(() -> ToastUtils.showShort(OrderToFillInActivity.this, "连接断开"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseText = response.body().string();
                    try {
                        JSONObject object = new JSONObject(responseText);
                        if (object.getBoolean("isSuc")) {
                            // The order id read from data.id is passed on to PayActivity as its id
                            // extra.
                            int orderId = object.getJSONObject("data").getInt("id");
                            runOnUiThread(() -> {
                                Intent intent = new Intent(OrderToFillInActivity.this, PayActivity.class);
                                intent.putExtra("id", orderId);
                                intent.putExtra("type", 1);
                                intent.putExtra("name", name);
                                intent.putExtra("price", total);
                                startActivity(intent);
                                // finish runs after startActivity, so going back from the payment
                                // screen does not return to this form.
                                finish();
                            });
                        } else {
                            // The server's msg is shown unchanged.
                            String msg = object.getString("msg");
                            runOnUiThread(() -> ToastUtils.showShort(OrderToFillInActivity.this, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        });
    }

    private void showCount() {
        tv_count.setText(String.valueOf(count));
        // Uses the same price times count product as the submit step.
        tv_price_total.setText("¥" + price * count);
    }
}
