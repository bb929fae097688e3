/*
 * Lets the user pick a new password for the phone number passed in, checks the two entries on the
 * device, then posts the change and closes on success. The "type" extra only chooses the title: 0,
 * which is also the default when the extra is absent, gives the change wording, and any other
 * value gives the set wording.
 */
package com.telvefen.qy.activity;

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
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a new password for the account of the "phone" extra; "type" 0 is a change from account
 * security.
 */
public class SetPassWordActivity extends BaseActivity {
    private EditText et_password, et_password_again;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_set_pass_word);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        // phone is both shown on screen and sent as the account key, and it comes only from the
        // extra.
        phone = getIntent().getStringExtra("phone");
        init(getIntent().getIntExtra("type", 0) == 0 ? "修改密码" : "设置密码");
        TextView tv_phone = findViewById(R.id.tv_phone);
        tv_phone.setText("手机号：" + phone);
        et_password = findViewById(R.id.et_password);
        et_password_again = findViewById(R.id.et_password_again);
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Both fields are trimmed before the checks, so "abc " and "abc" count as the same, and
        // the trimmed value is what gets sent.
        String password = et_password.getText().toString().trim();
        String again = et_password_again.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(this, "请输入新密码");
            return;
        }
        // Only the first field is checked for empty; after that, a second entry that matches it is
        // enough.
        if (!password.equals(again)) {
            ToastUtils.showShort(this, "两次输入的密码不一致");
            return;
        }
        // The new password goes in the request's body, not its address.
        HttpUtils.INSTANCE.postQueryAsForm(PDJMHttp.getChangePassword(phone, password), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showShort(SetPassWordActivity.this, "网络断开"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject object = new JSONObject(responseText);
                    // On success the toast and finish run together on the UI thread; on failure
                    // the server's msg is shown and the page stays open for another try.
                    if (object.getBoolean("isSuc")) {
                        runOnUiThread(() -> {
                            ToastUtils.showShort(SetPassWordActivity.this, "修改成功");
                            finish();
                        });
                    } else {
                        String msg = object.optString("msg");
                        runOnUiThread(() -> ToastUtils.showShort(SetPassWordActivity.this, msg));
                    }
                } catch (JSONException e) {
                    // Replies that can't be parsed are only logged, and the user sees nothing.
                    e.printStackTrace();
                }
            }
        });
    }
}
