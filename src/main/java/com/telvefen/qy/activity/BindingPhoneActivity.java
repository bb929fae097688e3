/*
 * Moves the signed-in account to a new phone number in three network steps. getCode asks for a
 * code for the typed number. submit checks the typed number and code with checkSmsCode, and only
 * when that succeeds posts loginId and loginPhone to changePhone. After the change succeeds, the
 * stored UserInfo gets the new phone and is saved through SerializationUtils, then the screen
 * closes. Both inputs are trimmed and must be non-empty before any request is sent.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.UserInfo;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.SerializationUtils;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 换绑手机号: a code is sent to the new phone; with the code checked, the account moves to it.
 */
public class BindingPhoneActivity extends BaseActivity {
    private EditText et_phone, et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_binding_phone);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("更换手机号");
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        findViewById(R.id.tv_get_code).setOnClickListener(v -> getCode());
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    private void getCode() {
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(this, "请输入手机号");
            return;
        }
        // Only the success branch is given here; Reply takes the activity and handles the rest of
        // the reply.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.getVerificationCode(phone), new Reply(this) {
            @Override
            void onSuc(JSONObject object) {
                ToastUtils.showShort(BindingPhoneActivity.this, "验证码已发送");
            }
        });
    }

    private void submit() {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            ToastUtils.showShort(this, "请输入手机号和验证码");
            return;
        }
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.checkSmsCode(phone, code), new Reply(this) {
            @Override
            void onSuc(JSONObject object) {
                // The change request is nested inside the check's success, so the number is
                // changed only after the code has been accepted.
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("loginId", String.valueOf(getUserInfo().getLoginId()));
                // phone is the trimmed value captured when submit ran, so edits made while the
                // requests are in flight are not used.
                builder.add("loginPhone", phone);
                HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.changePhone(), builder, new Reply(BindingPhoneActivity.this) {
                    @Override
                    void onSuc(JSONObject object) {
                        // The user info is updated and written back through SerializationUtils, so
                        // the saved copy carries the new phone.
                        UserInfo userInfo = getUserInfo();
                        userInfo.setLoginPhone(phone);
                        SerializationUtils.setUserInfo(BindingPhoneActivity.this, userInfo);
                        ToastUtils.showShort(BindingPhoneActivity.this, "换绑成功");
                        finish();
                    }
                });
            }
        });
    }
}
