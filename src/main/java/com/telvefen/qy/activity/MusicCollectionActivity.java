/*
 * Shows the videos made with one piece of background music and lets the user record a new one with
 * it. onCreate reads the music id from the intent, binds the views, registers a download listener
 * on the shared TCBGMManager singleton and requests the video list for that music over OkHttp. The
 * reply is parsed on a background thread and applied on the UI thread: the header is filled from
 * the first video's music info and cover, and the list goes into a three-column grid. Tapping the
 * music row builds a BGM from the stored music info and starts a download, whose success callback
 * opens the recording screen with the local file path. musicInfoBean is the state that links the
 * network reply to the tap and download paths.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.MusicAdapter;
import com.telvefen.qy.gson.BGM;
import com.telvefen.qy.gson.HomeVideo;
import com.telvefen.qy.imp.AppBarStateChangeListener;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.ImageUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.telvefen.qy.xiaoshipin.videoeditor.bgm.TCBGMManager;
import com.telvefen.qy.xiaoshipin.videoeditor.bgm.utils.TCBGMInfo;
import com.telvefen.qy.xiaoshipin.videorecord.TCVideoRecordActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicCollectionActivity extends BaseActivity {
    RoundImageView iv_beijing;
    ImageView iv_bj;
    TextView tv_content, tv_singer;
    /**
     * Taken from the "followId" extra, and 0 when it is absent. It is used for the request, the
     * adapter and the bgm_id extra.
     */
    int musicId;
    TextView tv_count, tv_name2;
    RecyclerView rc_music;
    private LinearLayout music;
    /**
     * Kept in a field and registered on the singleton, so results of downloadBgmInfo come back
     * through these callbacks and not as a return value.
     */
    private TCBGMManager.LoadBgmListener mLoadBgmListener;
    /**
     * Null until a non-empty video list arrives. It is then set on the UI thread from the first
     * video's musicInfo.
     */
    HomeVideo.MusicInfoBean musicInfoBean;
    private AppBarLayout app_bar;
    private Toolbar toolbar;
    private ImageView iv_back2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明的效果
        StatusBarUtil.setTranslucent(this);
        // 文字亮色
        getWindow().getDecorView().setSystemUiVisibility(0);
        setContentView(R.layout.activity_music_collection);

        // Called after setContentView because the content view it receives only has children once
        // the layout is inflated.
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        iv_beijing = findViewById(R.id.iv_beijing);
        iv_bj = findViewById(R.id.iv_bj);
        tv_content = findViewById(R.id.tv_content);
        tv_singer = findViewById(R.id.tv_singer);
        musicId = getIntent().getIntExtra("followId", 0);
        tv_count = findViewById(R.id.tv_count);
        tv_name2 = findViewById(R.id.tv_name2);
        tv_name2.setSelected(true);
        rc_music = findViewById(R.id.rc_music);
        music = findViewById(R.id.music);
        music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // music info is only known once the video list has loaded
                if (musicInfoBean == null) {
                    return;
                }
                // Position and progress are 0 because this screen only ever downloads this one
                // track.
                BGM bgm = new BGM();
                bgm.musicPath = musicInfoBean.musicPath;
                bgm.progress = 0;
                bgm.id = musicInfoBean.id;
                bgm.musicName = musicInfoBean.musicName;
                downloadBgmInfo(0, bgm);

            }
        });
        // Every callback that touches views or starts an activity posts through runOnUiThread, so
        // it works on whichever thread the manager calls back from.
        mLoadBgmListener = new TCBGMManager.LoadBgmListener() {
            @Override
            public void onBgmList(ArrayList<TCBGMInfo> tcBgmInfoList) {

            }

            @Override
            public void onBgmDownloadSuccess(int position, String filePath) {
                try {
                    Thread.sleep(200);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // 跳转去拍摄
                MusicCollectionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The recorder receives musicId as bgm_id, the fixed position 0, the
                        // downloaded file path and the stored music name.
                        Intent intent = new Intent(MusicCollectionActivity.this, TCVideoRecordActivity.class);
                        intent.putExtra("bgm_id", musicId);
                        intent.putExtra("bgm_position", 0);
                        intent.putExtra("bgm_path", filePath);
                        intent.putExtra("bgm_name", musicInfoBean.musicName);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onDownloadFail(int position, String errorMsg) {
                MusicCollectionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MusicCollectionActivity.this,
                                MusicCollectionActivity.this.getResources().getString(R.string.bgm_select_activity_download_failed), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onDownloadProgress(int position, final int progress) {
                MusicCollectionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("SelectBGMActivity", "下载进度 == " + progress);
                    }
                });
            }
        };
        TCBGMManager.getInstance().setOnLoadBgmListener(mLoadBgmListener);

        // Three videos per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rc_music.setLayoutManager(manager);
        app_bar = findViewById(R.id.app_bar);
        toolbar = findViewById(R.id.toolbar);
        iv_back2 = findViewById(R.id.iv_back2);
        iv_back2.setOnClickListener(v -> MusicCollectionActivity.this.finish());
        // Collapsed switches to dark status bar icons and shows the toolbar. Any state between
        // expanded and collapsed clears the flags and hides the toolbar. Fully expanded changes
        // nothing, so it keeps whatever the last intermediate state set.
        app_bar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("STATE", state.name());
                if (state == State.EXPANDED) {
                    //展开状态

                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    // 黑色
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    toolbar.setVisibility(View.VISIBLE);

                } else {
                    //中间状态
                    // 透明的效果
                    // 文字亮色
                    getWindow().getDecorView().setSystemUiVisibility(0);
                    toolbar.setVisibility(View.INVISIBLE);

                }
            }

        });
        // Asks for page 1. The login id is sent when a user is signed in, otherwise 0.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectVideoByMusicId(musicId, 1, getUserInfo() == null ? 0 : getUserInfo().getLoginId()), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs its callbacks off the UI thread, so the toast is posted back to it.
                MusicCollectionActivity.this.runOnUiThread(() -> ToastUtils.showShort(MusicCollectionActivity.this, "连接断开"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string for parsing.
                String responseText = response.body().string();

                try {
                    JSONObject object = new JSONObject(responseText);
                    // data and total are read before isSuc is checked. A reply without them throws
                    // JSONException, lands in the catch below and leaves the screen unchanged.
                    JSONObject dataObject = object.getJSONObject("data");
                    String total = dataObject.getString("total");
                    if (object.getBoolean("isSuc")) {
                        JSONArray array = dataObject.getJSONArray("videoList");
                        List<HomeVideo> list = new ArrayList<>();

                        Gson gson = new Gson();
                        // Each element is turned back into JSON text and mapped by Gson onto
                        // HomeVideo, in server order.
                        for (int i = 0; i < array.length(); i++) {
                            HomeVideo homeVideo = gson.fromJson(array.getJSONObject(i).toString(), HomeVideo.class);
                            list.add(homeVideo);
                        }
                        MusicCollectionActivity.this.runOnUiThread(() -> {
                            // With an empty list the header stays blank and musicInfoBean stays
                            // null, so tapping the music row does nothing. A screen already closed
                            // (back pressed before the reply) is left alone.
                            if (list.size() > 0 && !isDestroyed()) {
                                // A total of "12" shows as "12 人使用". The count comes from the
                                // server total, not from the size of this page.
                                tv_count.setText(total+" 人使用");
                                tv_singer.setText("歌手："+list.get(0).musicInfo.creatorName);
                                tv_content.setText(list.get(0).musicInfo.musicName);
                                // The title bar and the scrolling header line get the same text
                                // built from the first video's music name.
                                init("用《"+list.get(0).musicInfo.musicName+"》拍摄的视频");
                                getAction_bar_text().setSelected(true);
                                tv_name2.setText("用《"+list.get(0).musicInfo.musicName+"》拍摄的视频");
                                musicInfoBean=list.get(0).musicInfo;
                                // The cover is decoded as a full-colour ARGB_8888 bitmap. The
                                // sharp copy goes to the round image, and a copy blurred by rsBlur
                                // with 25 and 0.75f becomes the backdrop. The placeholder shows
                                // until the bitmap is ready.
                                Glide.with(MusicCollectionActivity.this)
                                        .load(PDJMHttp.toUrl(list.get(0).coverPath))
                                        .asBitmap()
                                        .format(DecodeFormat.PREFER_ARGB_8888)
                                        .placeholder(R.mipmap.malldefault)
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                iv_beijing.setImageBitmap(resource);
                                                iv_bj.setImageBitmap(ImageUtils.rsBlur(MusicCollectionActivity.this,resource,25,0.75f));

                                            }
                                        });
                                // The adapter receives the music id along with the whole parsed
                                // list.
                                rc_music.setAdapter(new MusicAdapter(musicId, MusicCollectionActivity.this, list));
                            }
                        });
                    }

                } catch (JSONException e) {
                    // A parse failure is only logged, so the header stays blank and tapping the
                    // music row does nothing.
                    e.printStackTrace();

                }
            }
        });

    }

    /**
     * Only the name, position and remote path are forwarded. The manager later reports back to
     * mLoadBgmListener with the same position, which is always 0 here.
     */
    private void downloadBgmInfo(int position, BGM bgmInfo) {
        TCBGMManager.getInstance().downloadBgmInfo(bgmInfo.musicName, position, bgmInfo.musicPath);
    }
}
