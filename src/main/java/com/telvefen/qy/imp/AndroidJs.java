/*
 * Bridge object whose two annotated methods can be called from page script in a web view, each
 * opening one fixed screen from the stored context.
 */
package com.telvefen.qy.imp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.telvefen.qy.activity.AllVideoActivity;
import com.telvefen.qy.activity.VideoRulesActivity;

public final class AndroidJs {
    /**
     * Used only to build intents and start activities, and held for the life of this object.
     */
    private Context mContext;
    public AndroidJs(Context mContext) {
        this.mContext = mContext;
    }
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void callOnFucation() {
        // 处理的方法功能可类比于onclick事件功能，注意不是做cpu密集型操作，所有操作都运行在线程池，不要直接在这里去操作界面更新。
        Intent intent=new Intent(mContext, AllVideoActivity.class);
        mContext.startActivity(intent);
    }
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void callOnRule() {
        // 处理的方法功能可类比于onclick事件功能，注意不是做cpu密集型操作，所有操作都运行在线程池，不要直接在这里去操作界面更新。
        Intent intent=new Intent(mContext, VideoRulesActivity.class);
        mContext.startActivity(intent);
    }
}
