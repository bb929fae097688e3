package com.telvefen.qy.whs;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.telvefen.qy.gson.UserInfo;
import com.telvefen.qy.utils.SerializationUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * The application: sets up at start what the screens' libraries need, and logs the kept user in
 * to IM.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.hjq.toast.ToastUtils.init(this);
        org.litepal.LitePal.initialize(this);
        UserInfo userInfo = SerializationUtils.getUserInfo(this);
        if (userInfo != null) {
            loginIM(userInfo);
        }
    }

    /** Logs the user in to IM as chats name it (String.valueOf(loginId)), with its userSig. */
    public static void loginIM(UserInfo userInfo) {
        TIMManager.getInstance().login(String.valueOf(userInfo.getLoginId()), userInfo.getUserSig(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e("MyApplication", "IM login failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }
}
