/*
 * Offers a bottom sheet of actions for one video: blacklist the uploader, report, save to device,
 * and share to QQ, Qzone, WeChat or WeChat timeline. setVideo must be called before show, because
 * onCreate and each action read the video's fields. The context passed in is stored and later cast
 * to Activity to post UI work from OkHttp callbacks, so it must be an Activity. Each share first
 * sends a share-count request and then opens the share sheet without waiting for the reply.
 */
package com.telvefen.qy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.activity.VideoReportActivity;
import com.telvefen.qy.gson.HomeVideo;
import com.telvefen.qy.utils.DownUtils;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.SerializationUtils;
import com.telvefen.qy.utils.ShareUtils;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoShareSheetBottomDialog extends BaseDialog implements View.OnClickListener {
    private LinearLayout li_inform;
    private TextView tv_cancel;
    private HomeVideo video;

    public void setVideo(HomeVideo video) {
        this.video = video;
    }

    public VideoShareSheetBottomDialog(@NonNull Context context) {
        super(context);
        // Kept separately from getContext() so the callbacks can cast it to Activity for
        // runOnUiThread.
        this.context = context;
    }

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setDimAmount(0);
        setContentView(R.layout.bottom_dialog_video_share);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(v -> dismiss());
        // Hides the li_is_my group when the video's uploader is the logged-in user.
        if (video.userInfo.loginId == SerializationUtils.getUserInfo(context).getLoginId()) {
            findViewById(R.id.li_is_my).setVisibility(View.GONE);
        }
        findViewById(R.id.li_save_video).setOnClickListener(this);
        findViewById(R.id.li_inform).setOnClickListener(this);
        findViewById(R.id.li_wx_friend).setOnClickListener(this);
        findViewById(R.id.li_wx_circle_friends).setOnClickListener(this);
        findViewById(R.id.li_qq).setOnClickListener(this);
        findViewById(R.id.li_qzone).setOnClickListener(this);
        findViewById(R.id.li_hmd).setOnClickListener(this);
        findViewById(R.id.li_pb).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.li_hmd:
                // Sends the uploader's id and the logged-in user's id. A connection failure shows
                // a toast through the Activity's UI thread.
                HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.insertBlackList(video.userId, SerializationUtils.getUserInfo(context).getLoginId()), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ((Activity) context).runOnUiThread(() -> ToastUtils.showShort(context, "连接断开"));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseText = response.body().string();
                        try {
                            boolean isSuc = new JSONObject(responseText).getBoolean("isSuc");
                            // Only a true isSuc confirms and dismisses; a false value or bad JSON
                            // leaves the sheet open silently.
                            if (isSuc) {
                                ((Activity) context).runOnUiThread(() -> {
                                    ToastUtils.showShort(context, "已加入黑名单");
                                    dismiss();
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.li_inform:
                // Opens the report screen with the video id; the sheet itself stays open.
                Intent intent = new Intent(getContext(), VideoReportActivity.class);
                intent.putExtra("videoId",video.id);
                getContext().startActivity(intent);
                break;
            case R.id.li_qq:
                // Fire-and-forget share-count update: both callbacks ignore the result, and
                // sharing goes ahead whatever happens.
                HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.updateshareNum(video.id, SerializationUtils.getUserInfo(context).getLoginId()), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                    }
                });
                // The title is the uploader's nickname and the image is the cover. The link from
                // fx carries the user id, content kind, video id, the platform tag "QQ", the
                // client tag and the cover URL.
                ShareUtils.ShareVideo(context, video.userInfo.infoNickname, PDJMHttp.toUrl(video.coverPath),
                        PDJMHttp.fx(video.userId, "video", video.id, "QQ", "android", PDJMHttp.toUrl(video.coverPath)), video.videoDesc, SHARE_MEDIA.QQ);
                break;
            case R.id.li_qzone:
                // Same share-count request as the QQ branch.
                HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.updateshareNum(video.id, SerializationUtils.getUserInfo(context).getLoginId()), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                    }
                });
                // Same as the QQ share except for the "Qzone" tag and the QZONE target.
                ShareUtils.ShareVideo(context, video.userInfo.infoNickname, PDJMHttp.toUrl(video.coverPath),
                        PDJMHttp.fx(video.userId, "video", video.id, "Qzone", "android", PDJMHttp.toUrl(video.coverPath)), video.videoDesc, SHARE_MEDIA.QZONE);
                break;
            case R.id.li_save_video:
                // The sheet closes first, and a progress dialog the user cannot cancel takes its
                // place until the download ends or fails.
                dismiss();
                DownLoadDialog downLoadDialog = new DownLoadDialog(getContext());
                downLoadDialog.setCancelable(false);
                downLoadDialog.show();
                String url = PDJMHttp.toUrl(video.videoPath);
                DownUtils down = new DownUtils();
                down.download(context, url);
                down.setOnDownloadListener(new DownUtils.OnDownloadListener() {
                    @Override
                    public void downStart() {

                    }

                    @Override
                    public void load(int progress) {
                        // Each progress value from DownUtils goes straight to the progress bar.
                        downLoadDialog.upload_progress.setProgress(progress);
                    }

                    @Override
                    public void downEnd() {
                        // Closing the progress dialog on both end and failure means it never stays
                        // stuck on screen after either callback.
                        downLoadDialog.cancel();
                        ToastUtils.showShort(getContext(), "保存成功");
                    }

                    @Override
                    public void downFailure() {
                        downLoadDialog.cancel();
                        ToastUtils.showShort(getContext(), "保存失败");
                    }
                });
                break;
            case R.id.li_wx_circle_friends:
                // Same share-count request, followed by a WeChat timeline share tagged
                // "WechatTimeLine".
                HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.updateshareNum(video.id, SerializationUtils.getUserInfo(context).getLoginId()), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                    }
                });
                ShareUtils.ShareVideo(context, video.userInfo.infoNickname, PDJMHttp.toUrl(video.coverPath),
                        PDJMHttp.fx(video.userId, "video", video.id, "WechatTimeLine", "android", PDJMHttp.toUrl(video.coverPath)), video.videoDesc, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.li_wx_friend:
                // Same share-count request, followed by a share to a WeChat chat tagged "Wechat".
                HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.updateshareNum(video.id, SerializationUtils.getUserInfo(context).getLoginId()), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                    }
                });
                ShareUtils.ShareVideo(context, video.userInfo.infoNickname, PDJMHttp.toUrl(video.coverPath),
                        PDJMHttp.fx(video.userId, "video", video.id, "Wechat", "android", PDJMHttp.toUrl(video.coverPath)), video.videoDesc, SHARE_MEDIA.WEIXIN);

                break;
        }
    }
}
