package com.telvefen.qy.utils;

import android.content.Context;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.telvefen.qy.whs.MyApplication;

/**
 * The Qiniu upload manager. The "upload_host" entry of the "data" preferences (host:port/path)
 * points it at another upload host, which takes each file in one request; without it the SDK
 * finds its own.
 */
public class QiniuUtils {
    public static UploadManager getUploadManager() {
        String host = MyApplication.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).getString("upload_host", null);
        if (host == null) {
            return new UploadManager();
        }
        return new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{host})).putThreshhold(Integer.MAX_VALUE).build());
    }
}
