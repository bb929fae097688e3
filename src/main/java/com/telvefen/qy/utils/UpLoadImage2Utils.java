package com.telvefen.qy.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.qiniu.android.storage.UploadManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one local picture (a review photo) to Qiniu under a new key, and reports the key, or the
 * failure, to OnUploadImage on the main thread. The context must be an Activity.
 */
public class UpLoadImage2Utils extends UpLoadImageUtils {

    public void request(Context context, String path) {
        this.context = context;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String key = "image/" + df.format(new Date()) + "/" + System.currentTimeMillis() + ".jpg";
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.getIconToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ((Activity) context).runOnUiThread(() -> ToastUtils.showShort(context, "获取token失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getBoolean("isSuc")) {
                        String token = jsonObject.getJSONObject("data").getString("token");
                        QiniuUtils.getUploadManager().put(path, key, token, (k, info, body) -> ((Activity) context).runOnUiThread(() -> {
                            if (info.isOK()) {
                                onUploadImage.onSuc(k);
                            } else {
                                Log.i("qiniu", "Upload Fail");
                                onUploadImage.onErr();
                            }
                        }), null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
