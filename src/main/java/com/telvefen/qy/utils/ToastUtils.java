/*
 * Wraps the hjq toast library; both methods ignore the context and show the text the same way.
 */
package com.telvefen.qy.utils;

import android.content.Context;

public class ToastUtils {
    public static void showShort(Context context, String str) {
        com.hjq.toast.ToastUtils.show(str);
    }

    public static void showLong(Context context, String str) {
        com.hjq.toast.ToastUtils.show(str);
    }
}
