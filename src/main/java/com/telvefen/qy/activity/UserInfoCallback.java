/*
 * Receives the viewed user's profile for OtherHomePageActivity and, on a successful reply, fills
 * its header on the UI thread. It also saves a browsing-history entry and sets click handlers that
 * open the avatar or background in IconBigActivity. It wires the follow button to send a follow
 * request handled by AttentionCallback, which reaches the activity through this object.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.UserInfo;
import com.telvefen.qy.litepal.BrowsHistory;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoCallback implements Callback {
    final OtherHomePageActivity activity;
    /**
     * Id of the profile being viewed, reused as the target of the follow request.
     */
    final int id;

    UserInfoCallback(final OtherHomePageActivity activity, final int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        activity.runOnUiThread(() -> ToastUtils.showShort(activity, "连接断开"));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String responseText = response.body().string();
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            // When isSuc is false, nothing changes on screen and no toast is shown.
            if (jsonObject.getBoolean("isSuc")) {
                Gson gson = new Gson();
                final UserInfo userInfo = gson.fromJson(jsonObject.getJSONObject("data").getJSONObject("userInfo").toString(), UserInfo.class);
                activity.runOnUiThread(() -> {
                    // Each successful load saves a new history entry of type 0. It holds the
                    // user's login id, nickname, avatar and the same number line shown in
                    // tv_qy_code.
                    BrowsHistory browsHistory = new BrowsHistory();
                    browsHistory.setMyId(userInfo.getLoginId());
                    browsHistory.setContent("千艺号：" + userInfo.getInfoQyid());
                    browsHistory.setTitle(userInfo.getInfoNickname());
                    browsHistory.setImage(userInfo.getInfoIcon());
                    browsHistory.setType(0);
                    browsHistory.save();
                    // Image paths go through PDJMHttp.toUrl, and the mipmap resources are the
                    // default images passed to Glide.
                    GlideLoadUtils.getInstance().glideLoad(activity, PDJMHttp.toUrl(userInfo.getInfoIcon()), activity.civ_icon, R.mipmap.defaultportrait);
                    GlideLoadUtils.getInstance().glideLoad(activity, PDJMHttp.toUrl(userInfo.getInfoSkin()), activity.iv_beijing, R.mipmap.defaultbj);
                    activity.civ_icon.setOnClickListener(v -> {//点击看头像大图
                        Intent intent = new Intent(activity, IconBigActivity.class);
                        intent.putExtra("icon", userInfo.getInfoIcon());
                        activity.startActivity(intent);
                    });
                    // This replaces the listener the activity set in onCreate, so background taps
                    // now open the large image.
                    activity.iv_beijing.setOnClickListener(view -> {//点击背景看大图
                        Intent intent = new Intent(activity, IconBigActivity.class);
                        intent.putExtra("icon", userInfo.getInfoSkin());
                        activity.startActivity(intent);
                    });
                    // Any value other than 1 counts as not followed. When it is 1, the button
                    // keeps its layout visibility.
                    if (userInfo.getAttentioned() != 1) {
                        activity.svc_att.setVisibility(View.VISIBLE);
                    }
                    // Only the exact string 男 picks the male icon; null, empty or any other value
                    // falls to the female icon.
                    if (!TextUtils.isEmpty(userInfo.getInfoSex()) && userInfo.getInfoSex().equals("男")) {
                        activity.iv_sex.setImageResource(R.mipmap.nandianji);
                    } else {
                        activity.iv_sex.setImageResource(R.mipmap.nvdianji);
                    }
                    activity.tv_name.setText(userInfo.getInfoNickname());
                    activity.tv_qy_code.setText("千艺号：" + userInfo.getInfoQyid());
                    if (!TextUtils.isEmpty(userInfo.getInfoSignature())) {
                        activity.tv_signature.setText(userInfo.getInfoSignature());
                    }
                    activity.svc_att.setOnClickListener(v -> {//关注接口
                        // The current login id is read at click time. Inside this lambda, this is
                        // the UserInfoCallback, which AttentionCallback uses to reach the
                        // activity.
                        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.getAttention(activity.getUserInfo().getLoginId(), id), new AttentionCallback(this));
                    });
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
