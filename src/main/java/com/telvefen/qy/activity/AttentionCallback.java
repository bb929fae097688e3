/*
 * Handles the server's reply to a follow request sent from another user's profile page. It reaches
 * that page's views through the parent UserInfoCallback's activity.
 */
package com.telvefen.qy.activity;

import android.view.View;

import com.telvefen.qy.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class AttentionCallback implements Callback {
    final UserInfoCallback parent;

    AttentionCallback(final UserInfoCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        parent.activity.runOnUiThread(() -> ToastUtils.showShort(parent.activity, "网络异常"));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String responseText = response.body().string();
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            // A reply with isSuc false is ignored without any message. A missing isSuc key throws
            // JSONException, which is only logged.
            if (jsonObject.getBoolean("isSuc")) {
                parent.activity.runOnUiThread(() -> {
                    // Hiding the follow button on success means it cannot be tapped again.
                    parent.activity.svc_att.setVisibility(View.GONE);
                    ToastUtils.showShort(parent.activity, "已关注");
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
