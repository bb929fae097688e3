package com.telvefen.qy.whs;

import android.app.Application;
import android.content.Context;

/**
 * The application: sets up at start what the screens' libraries need.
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
    }
}
