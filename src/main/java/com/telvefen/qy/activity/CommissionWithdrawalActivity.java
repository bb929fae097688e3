/*
 * Lets the logged-in user withdraw commission to an Alipay account. onCreate shows the cached
 * balance and the part of it that can be withdrawn. onClick checks the three form fields, posts
 * them as a form and, on success, lowers the cached balance by the requested amount and closes the
 * screen. Network callbacks arrive on an OkHttp worker thread, so every UI change inside them is
 * posted with runOnUiThread.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.UserInfo;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.SerializationUtils;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CommissionWithdrawalActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Form inputs. tv_name is an EditText despite its prefix, and its text is sent as the real
     * name.
     */
    EditText et_ali_account, et_price;
    ImageView iv_qingchu;
    EditText tv_name;
    /**
     * Both labels are filled once in onCreate and never refreshed, since a successful withdrawal
     * finishes the activity.
     */
    TextView tv_total_balance, tv_available_balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_commission_withdrawal);

        init("佣金提现");
        et_ali_account = findViewById(R.id.et_ali_account);
        et_price = findViewById(R.id.et_price);
        tv_name = findViewById(R.id.tv_name);

        findViewById(R.id.rl_withdrawal).setOnClickListener(this);

        iv_qingchu = findViewById(R.id.iv_qingchu);
        iv_qingchu.setOnClickListener(this);

        tv_total_balance = findViewById(R.id.tv_total_balance);
        tv_available_balance = findViewById(R.id.tv_available_balance);

        // The balance is kept as a string on the cached user and parsed here as a whole number.
        int total = Integer.valueOf(getUserInfo().getBalance());
        tv_total_balance.setText("总余额￥" + total);

        // The withdrawable amount rounds the total down to a multiple of 100. For example, 345
        // gives remainder = 45 and 300 withdrawable. A negative total rounds toward zero: -145
        // gives -100.
        int remainder = total % 100;
        int withdrawable = total - remainder;

        tv_available_balance.setText("可提现￥" + withdrawable);
    }

    @Override
    public void onClick(View v) {
        // The submit row and the clear icon share this listener, and only those two ids are
        // handled.
        switch (v.getId()) {
            case R.id.rl_withdrawal:
                String aLiAccount = et_ali_account.getText().toString().trim();
                String price = et_price.getText().toString().trim();
                String name = tv_name.getText().toString().trim();

                // The checks run in the order account, name, amount, so only the first missing
                // field is reported. Each failed check returns before any form is built.
                if (TextUtils.isEmpty(aLiAccount)) {
                    ToastUtils.showShort(this, "请填写你的支付宝账号");
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(this, "请填写你的真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(price)) {
                    ToastUtils.showShort(this, "请填写提现金额");
                    return;
                }
                // Amounts below 100 are rejected before any request is sent. One too large for an
                // int is read all the same, and left to the backend to refuse.
                if (Double.valueOf(price) < 100) {
                    ToastUtils.showShort(this, "最少提现100元");
                    return;
                }
                FormBody.Builder builder = new FormBody.Builder();

                builder.add("userId", String.valueOf(getUserInfo().getLoginId()));
                // The amount goes out as the trimmed text the user typed, not as the parsed
                // double.
                builder.add("accounts", price);//提现金额
                builder.add("realName", name);//真实姓名
                builder.add("ailpayAccount", aLiAccount);//支付宝账号

                // onFailure covers only transport errors. A reply whose isSuc is false shows the
                // backend's msg instead.
                HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.insertWithdraw(), builder, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(() -> ToastUtils.showShort(CommissionWithdrawalActivity.this, "连接断开"));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String reText = response.body().string();
                        try {
                            JSONObject object = new JSONObject(reText);
                            // msg is read before isSuc, so a reply without a msg key throws here,
                            // lands in the catch below, and shows nothing.
                            String msg = object.getString("msg");
                            if (object.getBoolean("isSuc")) {
                                runOnUiThread(() -> {
                                    // the kept user's balance follows the backend's
                                    UserInfo userInfo = getUserInfo();
                                    // Example: a cached balance of "500" and a price of "200"
                                    // store "300".
                                    userInfo.setBalance(String.valueOf(Integer.valueOf(userInfo.getBalance()) - Integer.valueOf(price)));
                                    SerializationUtils.setUserInfo(CommissionWithdrawalActivity.this, userInfo);
                                    ToastUtils.showShort(CommissionWithdrawalActivity.this, "提现成功");
                                    finish();
                                });
                            } else {
                                runOnUiThread(() -> ToastUtils.showShort(CommissionWithdrawalActivity.this, msg));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

                break;
            case R.id.iv_qingchu:
                // Clears only the Alipay account field. The amount and name keep their text.
                et_ali_account.setText("");
                break;

        }
    }


}
