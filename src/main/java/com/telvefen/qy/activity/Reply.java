/*
 * Moves OkHttp callback work, which arrives off the main thread, onto an activity's UI thread, so
 * subclasses only supply onSuc and never deal with the network thread.
 */
package com.telvefen.qy.activity;

import android.app.Activity;

import com.telvefen.qy.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads isSuc; runs onSuc with the reply on the UI thread, else toasts msg.
 */
abstract class Reply implements Callback {
    private final Activity activity;

    Reply(Activity activity) {
        this.activity = activity;
    }

    abstract void onSuc(JSONObject object);

    @Override
    public void onFailure(Call call, IOException e) {
        // Every transport failure gets the same fixed toast, and the exception itself is dropped.
        activity.runOnUiThread(() -> ToastUtils.showShort(activity, "网络断开"));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String responseText = response.body().string();
        try {
            JSONObject object = new JSONObject(responseText);
            String msg = object.optString("msg");
            if (object.getBoolean("isSuc")) {
                activity.runOnUiThread(() -> onSuc(object));
            } else {
                activity.runOnUiThread(() -> ToastUtils.showShort(activity, msg));
            }
        } catch (JSONException e) {
            // A body that is not JSON, or that has no boolean isSuc, is only logged, with no toast
            // and no onSuc.
            e.printStackTrace();
        }
    }
}
