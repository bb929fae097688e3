/*
 * Signs a user in by one of four routes and hands the outcome back to the screen that started it.
 * Password login and the QQ or WeChat sign-in call keep directly. Registration first checks the
 * SMS code and then calls keep with the register request. The get-code button runs the phone
 * validation request and asks for a code only from its onSuc. Every route ends in keep, which
 * parses the user, stores it, logs it in to IM, sets RESULT_OK and finishes, so a caller only
 * needs to check the result code.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.telvefen.qy.whs.MyApplication;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

import java.util.Map;

/**
 * 登录: phone and password, registration (a code sent to a phone not registered yet), or QQ /
 * WeChat; the returned user is kept, logged in to IM, and the screen answers RESULT_OK.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound once in onCreate; onClick reads all three for every button, even the buttons that use
     * only some of them.
     */
    private EditText et_phone, et_password, et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_login);
        init("登录");
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        et_code = findViewById(R.id.et_code);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_get_code).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_qq).setOnClickListener(this);
        findViewById(R.id.tv_wx).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so a field holding only spaces counts as empty in the checks below.
        String phone = et_phone.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_login:
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
                    ToastUtils.showShort(this, "请输入手机号和密码");
                    return;
                }
                // Both fields are required; the request URL is built from them, and keep sends it
                // and handles the answer.
                keep(PDJMHttp.getLoginPassWord(phone, password));
                break;
            case R.id.tv_get_code:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort(this, "请输入手机号");
                    return;
                }
                // Two chained requests: the code request is sent only from inside the validation
                // request's onSuc, so it waits for the validation answer.
                HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.validation(phone), new Reply(this) {
                    @Override
                    void onSuc(JSONObject object) {
                        // The inner Reply gets LoginActivity.this, because inside the anonymous
                        // class `this` is the outer Reply.
                        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.getVerificationCode(phone), new Reply(LoginActivity.this) {
                            @Override
                            void onSuc(JSONObject object) {
                                ToastUtils.showShort(LoginActivity.this, "验证码已发送");
                            }
                        });
                    }
                });
                break;
            case R.id.tv_register:
                // All three fields are required, but the code is used only for checkSmsCode; the
                // register request carries only phone and password.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
                    ToastUtils.showShort(this, "请输入手机号、验证码和密码");
                    return;
                }
                HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.checkSmsCode(phone, code), new Reply(this) {
                    @Override
                    void onSuc(JSONObject object) {
                        // Registering goes through keep, so a new account is logged in at once and
                        // the screen closes with RESULT_OK.
                        keep(PDJMHttp.getRegistered(phone, password));
                    }
                });
                break;
            case R.id.tv_qq:
                // Phone and password are passed as typed, even when empty; authorizationLogin
                // receives them unchanged.
                authorize(SHARE_MEDIA.QQ, "QQ", phone, password);
                break;
            case R.id.tv_wx:
                authorize(SHARE_MEDIA.WEIXIN, "weixin", phone, password);
                break;
        }
    }

    /**
     * Signs in with the platform, then logs in with its uid: a uid bound to a user logs that user
     * in; a new one is bound with the phone and password typed here and the platform's profile.
     */
    private void authorize(SHARE_MEDIA platform, String loginType, String phone, String password) {
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Only uid, name, iconurl and gender are read from the profile map; loginType
                // tells the request which platform the uid belongs to.
                keep(PDJMHttp.authorizationLogin(loginType, map.get("uid"), phone, map.get("name"), map.get("iconurl"), map.get("gender"), password));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // The failure's own message is shown as the toast text.
                ToastUtils.showShort(LoginActivity.this, throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtils.showShort(LoginActivity.this, "取消登录");
            }
        });
    }

    /**
     * Asks for a user (data.userInfo), the password in the request's body; keeps it, logs it in to
     * IM and answers RESULT_OK.
     */
    private void keep(String url) {
        HttpUtils.INSTANCE.postQueryAsForm(url, new Reply(this) {
            @Override
            void onSuc(JSONObject object) {
                // The user object is read from data.userInfo; it is stored first and then used for
                // the IM login.
                UserInfo userInfo = new Gson().fromJson(object.optJSONObject("data").optJSONObject("userInfo").toString(), UserInfo.class);
                SerializationUtils.setUserInfo(LoginActivity.this, userInfo);
                MyApplication.loginIM(userInfo);
                // setResult must come before finish for the caller to receive RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results from the platform sign-in screens to Umeng, so UMAuthListener is called.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
