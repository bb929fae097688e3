package com.telvefen.qy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.UserInfo;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.SerializationUtils;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 登录: phone and password; the returned user is kept and the screen answers RESULT_OK.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_login);
        init("登录");
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        findViewById(R.id.tv_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = et_phone.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            ToastUtils.showShort(this, "请输入手机号和密码");
            return;
        }
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.getLoginPassWord(phone, password), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showShort(LoginActivity.this, "网络断开"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject object = new JSONObject(responseText);
                    if (object.getBoolean("isSuc")) {
                        UserInfo userInfo = new Gson().fromJson(object.getJSONObject("data").getJSONObject("userInfo").toString(), UserInfo.class);
                        SerializationUtils.setUserInfo(LoginActivity.this, userInfo);
                        runOnUiThread(() -> {
                            setResult(RESULT_OK);
                            finish();
                        });
                    } else {
                        String msg = object.optString("msg");
                        runOnUiThread(() -> ToastUtils.showShort(LoginActivity.this, msg));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
