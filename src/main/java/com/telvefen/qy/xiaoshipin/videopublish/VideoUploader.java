/*
 * Chains four asynchronous steps for one publish, each started only after the previous one
 * succeeds: get an upload token, put the video, put the cover when the intent names one, then post
 * the form that records the video. Any failure ends the chain with a toast through fail. upload
 * makes a new instance each time, so the day folder is fixed per publish and one timestamp names
 * both files.
 */
package com.telvefen.qy.xiaoshipin.videopublish;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.qiniu.android.storage.UpCompletionHandler;
import com.telvefen.qy.gson.UserInfo;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.QiniuUtils;
import com.telvefen.qy.utils.SerializationUtils;
import com.telvefen.qy.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * Publishes what the publish screen hands to MainActivity ("upload_video"): uploads the video and
 * its cover to Qiniu with a token from getIconToken, then posts the video to insertVideoProduction.
 */
public class VideoUploader {
    private final Activity activity;
    private final Intent data;
    /**
     * Fixed when the uploader is created, so a publish that runs past midnight still files both
     * keys under the day it started.
     */
    private final String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

    private VideoUploader(Activity activity, Intent data) {
        this.activity = activity;
        this.data = data;
    }

    /**
     * No reference to the instance is kept here; the pending callbacks hold it until the chain
     * ends.
     */
    public static void upload(Activity activity, Intent data) {
        new VideoUploader(activity, data).start();
    }

    private void start() {
        // Stops before any network call when no user is stored; insert reads the user again later.
        if (SerializationUtils.getUserInfo(activity) == null) {
            ToastUtils.showShort(activity, "请先登录");
            return;
        }
        ToastUtils.showShort(activity, "视频上传中");
        // The reply arrives on OkHttp's thread; parsing and failure toasts happen there, and the
        // uploads are started from the UI thread.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.getIconToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail("网络断开");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    // A false isSuc, a missing field or bad JSON all end with the same token
                    // failure toast.
                    if (!object.getBoolean("isSuc")) {
                        fail("获取token失败");
                        return;
                    }
                    String token = object.getJSONObject("data").getString("token");
                    activity.runOnUiThread(() -> uploadFiles(token));
                } catch (JSONException e) {
                    fail("获取token失败");
                }
            }
        });
    }

    /** The video first, then the cover (when there is one), then the post. */
    private void uploadFiles(String token) {
        // One millisecond stamp names both files, as video/DAY/TIME.mp4 and cover/DAY/TIME.jpg, so
        // the two keys pair up.
        String time = String.valueOf(System.currentTimeMillis());
        String videoKey = "video/" + day + "/" + time + ".mp4";
        String cover = data.getStringExtra("coverImagePath");
        put(data.getStringExtra("videoPath"), videoKey, token, () -> {
            // A null or empty cover skips its upload and posts an empty coverPath.
            if (TextUtils.isEmpty(cover)) {
                insert(videoKey, "");
                return;
            }
            String coverKey = "cover/" + day + "/" + time + ".jpg";
            put(cover, coverKey, token, () -> insert(videoKey, coverKey));
        });
    }

    private void put(String path, String key, String token, Runnable next) {
        // Only an OK upload moves on, so a failed video upload never leads to a cover upload or a
        // post.
        UpCompletionHandler handler = (k, info, res) -> {
            if (info.isOK()) {
                next.run();
            } else {
                fail("上传失败");
            }
        };
        // The final null means no extra upload options.
        QiniuUtils.getUploadManager().put(path, key, token, handler, null);
    }

    private void insert(String videoKey, String coverKey) {
        UserInfo user = SerializationUtils.getUserInfo(activity);
        // Missing text extras become empty strings through text and missing numbers become 0, so
        // every field is always sent.
        FormBody.Builder builder = new FormBody.Builder()
                .add("userId", String.valueOf(user.getLoginId()))
                .add("videoPath", videoKey)
                .add("coverPath", coverKey)
                .add("videoDesc", text("content"))
                .add("musicId", String.valueOf(data.getIntExtra("musicId", 0)))
                .add("friends", text("friends"))
                .add("locateAddress", text("spotName"))
                .add("topicTag", text("topicTag"))
                .add("permissions", String.valueOf(data.getIntExtra("permissions", 0)))
                .add("isCommission", String.valueOf(data.getIntExtra("isCommission", 0)))
                .add("scenicId", String.valueOf(data.getIntExtra("scenicId", 0)));
        // The size decides how players fit the video (wider than high: landscape).
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The size is read from the local video file; any failure leaves both size fields out
        // instead of stopping the post.
        try {
            retriever.setDataSource(data.getStringExtra("videoPath"));
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // Both or neither are added, so the server never receives only one side of the size.
            if (width != null && height != null) {
                builder.add("wideSize", width).add("highSize", height);
            }
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // Posted asynchronously; the reply arrives on OkHttp's thread.
        HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.insertVideoProduction(), builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail("网络断开");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    // Success is only announced with a toast; the local files are left in place.
                    if (object.getBoolean("isSuc")) {
                        activity.runOnUiThread(() -> ToastUtils.showShort(activity, "发布成功"));
                    } else {
                        // Shows the server's msg when present, otherwise a fixed failure text.
                        fail(object.optString("msg", "发布失败"));
                    }
                } catch (JSONException e) {
                    fail("发布失败");
                }
            }
        });
    }

    private String text(String name) {
        String value = data.getStringExtra(name);
        // A missing extra becomes "", so the form always gets a string.
        return value == null ? "" : value;
    }

    private void fail(String msg) {
        // Callable from any thread, because the toast is always posted to the UI thread.
        activity.runOnUiThread(() -> ToastUtils.showShort(activity, msg));
    }
}
