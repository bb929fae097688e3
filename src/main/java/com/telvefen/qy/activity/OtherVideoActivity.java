/*
 * Shows a vertically paged list of short videos, plays the one on screen, and lets the user
 * comment on, save, delete or change the visibility of the current video. onCreate reads the
 * launch extras and starts one of two loaders. Each loader fetches a page of videos, appends it to
 * the shared videoProductions list, and keeps requesting later pages until the list reaches the
 * requested start position. It then builds the pager and adapter. The pager listener calls
 * startPlay, which moves the single player view into the visible item and copies that video's id,
 * owner, path, cover and permission into fields. The click handlers and the player-state callback
 * then act on whichever video those fields describe.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.OtherVideoAdapter;
import com.telvefen.qy.gson.HomeVideo;
import com.telvefen.qy.inter.OnViewPagerListener;
import com.telvefen.qy.ui.DownLoadDialog;
import com.telvefen.qy.ui.InputDialog;
import com.telvefen.qy.ui.PermissionsDialog;
import com.telvefen.qy.ui.RoundDialog;
import com.telvefen.qy.ui.ViewPagerLayoutManager;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.DownUtils;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.view.AtEditText;
import com.telvefen.qy.whs.BaseActivity;
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.liteav.demo.play.controller.TCVodControllerLarge;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own seek-bar listener, player-state listener and click listener, so playback
 * progress, load state and the toolbar buttons all arrive at methods of this class.
 */
public class OtherVideoActivity extends BaseActivity implements TCVodControllerLarge.OnSeekBar, SuperPlayerView.AddStateListener, View.OnClickListener {
    /**
     * A nonzero value makes onCreate use getDataArea instead of getData; it defaults to 0 when the
     * extra is absent.
     */
    private int scenicId;
    /**
     * Index in the loaded list to open at; both loaders keep fetching pages until the list size
     * exceeds this index.
     */
    int position;
    /**
     * Its meaning depends on type: it is passed to whichever query builder getData picks for that
     * type, and it is not used in the contest branch.
     */
    private int id;
    /**
     * Id of the video currently playing, set by startPlay; it stays 0 until the first video
     * starts, and while it is 0 the watch-count request and comment posting are skipped.
     */
    private int video_id;
    /**
     * Login id of the current video's owner, set by startPlay and required to be nonzero before a
     * comment is posted.
     */
    private int video_user_id;
    private String type;
    private ProgressBar rb_video;
    LottieAnimationView animation_view;
    private LinearLayout li_my_page;
    private TextView tv_other_page;//评论
    private String cover;

    private TextView tv_permission;//权限显示
    /**
     * Copied from the current video in startPlay and otherwise changed only after the server
     * confirms a permission change; it is passed to PermissionsDialog as the starting choice.
     */
    private int permission;//1为好友可见，0公开，2私密

    /**
     * Page numbers start at 1. The value is incremented only when the loaded list still does not
     * reach position, and it is never reset.
     */
    int page = 1;
    /**
     * The list the adapter is built on; loaders only append to it, and startPlay reads the current
     * video from it by index.
     */
    List<HomeVideo> videoProductions;
    OtherVideoAdapter adapter;
    RecyclerView rc_other_video;
    /**
     * Shared player configuration; startPlay sets its renderMode for each video before starting
     * playback.
     */
    private SuperPlayerGlobalConfig config;
    /**
     * A single model reused for every video; startPlay replaces only its url.
     */
    private SuperPlayerModel model;
    /**
     * The one player instance. It is created in code rather than in a layout so that startPlay can
     * re-parent it into whichever item is shown.
     */
    SuperPlayerView superPlayerView;
    private InputDialog inputDialog;
    /**
     * Search keyword, read only when type is "search".
     */
    private String key;
    private AtEditText et_input_comments;//@好友
    /**
     * Collects "id," entries from the friend picker; picking friend 12 and then friend 7 gives
     * "12,7,". It is cleared only after a comment posts successfully.
     */
    private StringBuffer friendIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With ADJUST_NOTHING the window is neither resized nor panned when the keyboard opens for
        // the comment dialog, so the video layout stays fixed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_other_video);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        // Looked up before any loading starts, because startPlay and the item tap handler fade
        // this icon in and out.
        iv_pause = findViewById(R.id.iv_pause);

        //修改权限
        findViewById(R.id.li_permission).setOnClickListener(this);
        findViewById(R.id.li_save_video).setOnClickListener(this);
        findViewById(R.id.li_delete_video).setOnClickListener(this);
        tv_permission = findViewById(R.id.tv_permission);
        friendIds = new StringBuffer();//@好友ID
        li_my_page = findViewById(R.id.li_my_page);
        tv_other_page = findViewById(R.id.tv_other_page);//评论 Or回复
        Intent intent = getIntent();
        // Missing extras fall back to 0, null or false. type is read only in getData, and key only
        // in its search branch.
        position = intent.getIntExtra("position", 0);
        id = intent.getIntExtra("id", 0);
        type = intent.getStringExtra("type");
        scenicId = intent.getIntExtra("scenicId", 0);
        key = intent.getStringExtra("key");
        // For the user's own works the li_my_page bar is shown; otherwise the comment entry is
        // shown. Whichever is not chosen keeps its layout visibility.
        boolean isSelf = intent.getBooleanExtra("isSelf", false);
        if (isSelf) {//个人主页
            li_my_page.setVisibility(View.VISIBLE);
        } else {//他人作品
            tv_other_page.setVisibility(View.VISIBLE);
        }
        // The listener is attached whether or not the comment entry was made visible.
        tv_other_page.setOnClickListener(this);
        rb_video = findViewById(R.id.rb_video);
        animation_view = findViewById(R.id.animation_view);
        videoProductions = new ArrayList<>();
        rc_other_video = findViewById(R.id.rc_other_video);
        // supportFinishAfterTransition lets a shared-element enter transition play in reverse on
        // the way out.
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            supportFinishAfterTransition();
        });
        model = new SuperPlayerModel();
        superPlayerView = new SuperPlayerView(this);
        // Seek-bar updates arrive at onProgress and player state changes at onState.
        superPlayerView.getmVodControllerLarge().setOnSeekBar(this);
        superPlayerView.setAddStateListener(this);
        config = SuperPlayerGlobalConfig.getInstance();
        // Only one loader runs per launch; each calls itself again for further pages.
        if (scenicId == 0) {
            getData();
        } else {
            getDataArea();
        }
    }

    /**
     * 景区加载数据
     */
    final void getDataArea() {
        // Logged-out users are sent as login id 0 so the query can still be built.
        String url = PDJMHttp.selectScenicVideo(page, getUserInfo() == null ? 0 : getUserInfo().getLoginId(), scenicId);
        if (url.equals(null)) {
            return;
        }
        // OkHttp runs these callbacks on a background thread, so every view change below is posted
        // with runOnUiThread.
        HttpUtils.INSTANCE.sendOkHttpRequest(url, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    ToastUtils.showShort(OtherVideoActivity.this, "连接断开");
                    animation_view.setVisibility(View.GONE);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so it is kept as a string for parsing.
                String responseText = response.body().string();
                try {
                    JSONObject responseObject = new JSONObject(responseText);
                    // A missing or non-boolean isSuc throws JSONException, which lands in the
                    // catch at the end and only prints the stack trace.
                    boolean isSuc = responseObject.getBoolean("isSuc");
                    if (isSuc) {
                        JSONObject dataObject = responseObject.getJSONObject("data");
                        JSONArray videoList = dataObject.getJSONArray("videoList");
                        List<HomeVideo> videos = new ArrayList<>();
                        Gson gson = new Gson();
                        // Null entries in videoList are skipped, so videos can be shorter than the
                        // array.
                        for (int i = 0; i < videoList.length(); i++) {
                            if (!videoList.isNull(i)) {
                                JSONObject videoObject = videoList.getJSONObject(i);
                                HomeVideo videoProduction = gson.fromJson(videoObject.toString(), HomeVideo.class);
                                videos.add(videoProduction);
                            }
                        }
                        runOnUiThread(() -> {
                            // An empty page ends the loading chain here: nothing is appended, no
                            // pager is built and no further page is requested.
                            if (videos != null && videos.size() > 0) {
                                videoProductions.addAll(videos);
                                // Example with position 12 and pages of 10: after page 1 the size
                                // is 10, and 9 >= 12 fails, so page becomes 2 and the fetch
                                // repeats. After page 2 the size is 20, 19 >= 12 holds, and the
                                // pager is built.
                                if (videoProductions.size() - 1 >= position) {
                                    Log.d("6666", "size == " + videoProductions.size() + "," + "position == " + position);
                                    animation_view.setVisibility(View.GONE);
                                    // The pager is created only once the list covers position.
                                    // scrollToPosition is called before setLayoutManager so the
                                    // first layout opens on that item.
                                    ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(OtherVideoActivity.this, OrientationHelper.VERTICAL);
                                    layoutManager.scrollToPosition(position);
                                    rc_other_video.setLayoutManager(layoutManager);
                                    adapter = new OtherVideoAdapter(OtherVideoActivity.this, videoProductions, getUserInfo() == null ? 0 : getUserInfo().getLoginId(), getSupportFragmentManager());
                                    rc_other_video.setAdapter(adapter);
                                    // In this mode taps and double taps do nothing, unlike the
                                    // tap-to-pause handler in getData.
                                    adapter.setOnItemClickListener(new OtherVideoAdapter.OnItemClickListener() {
                                        @Override
                                        public void onClick(int position) {

                                        }

                                        @Override
                                        public void doubleOnClick(int position) {

                                        }
                                    });
                                    // onInitComplete plays the item the pager opened on, and
                                    // onPageSelected plays each newly settled page.
                                    layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
                                        @Override
                                        public void onInitComplete() {
                                            //自动播放当前条
                                            startPlay(position);
                                            // Here position is the activity field, because
                                            // onInitComplete has no parameter of that name.
                                            mCurrentPosition = position;
                                        }

                                        @Override
                                        public void onPageRelease(boolean isNext, int position) {
                                        }

                                        @Override
                                        public void onPageSelected(int position, boolean isBottom) {
                                            // Repeat selection of the page already playing is
                                            // ignored so the video is not restarted.
                                            if (mCurrentPosition == position) return;
                                            startPlay(position);
                                            mCurrentPosition = position;
                                        }
                                    });
                                } else {
                                    // Requests the next page and repeats the whole check; the
                                    // pager is built on the first response that reaches position.
                                    page++;
                                    getDataArea();
                                }
                            }
                        });
                    } else {
                        // When the server reports failure, only the loading animation is hidden.
                        runOnUiThread(() -> animation_view.setVisibility(View.GONE));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 加载数据
     */
    final void getData() {
        // url stays null for any type not listed below, and the method then returns before sending
        // a request.
        String url = null;
        if (type.equals("like")) {//喜欢列表
            url = PDJMHttp.selectLikes(id, page);
        } else if (type.equals("production")) { //个人首页
            url = PDJMHttp.selectVideoProduction(getUserInfo() == null ? 0 : getUserInfo().getLoginId(), page, id);
        } else if (type.equals("music")) {//音乐
            url = PDJMHttp.selectVideoByMusicId(id, page, getUserInfo() == null ? 0 : getUserInfo().getLoginId());
        } else if (type.equals("search")) {//搜索
            url = PDJMHttp.selectHomeSearchBykeyword(key, 3, page, id, "", "");
        } else if (type.equals("video_contest")) {//比赛作品
            // A fixed contest name selects the contest works; id is not used for this type.
            url = PDJMHttp.selectVideoWithLikesAndCommentsCount("江西风景独好", page);//比赛类型
        }
        if (url == null) {
            return;
        }
        HttpUtils.INSTANCE.sendOkHttpRequest(url, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    ToastUtils.showShort(OtherVideoActivity.this, "连接断开");
                    animation_view.setVisibility(View.GONE);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject responseObject = new JSONObject(responseText);
                    boolean isSuc = responseObject.getBoolean("isSuc");
                    if (isSuc) {
                        JSONObject dataObject = responseObject.getJSONObject("data");
                        JSONArray videoList = dataObject.getJSONArray("videoList");
                        List<HomeVideo> videos = new ArrayList<>();
                        Gson gson = new Gson();
                        for (int i = 0; i < videoList.length(); i++) {
                            if (!videoList.isNull(i)) {
                                JSONObject videoObject = videoList.getJSONObject(i);
                                HomeVideo videoProduction = gson.fromJson(videoObject.toString(), HomeVideo.class);
                                videos.add(videoProduction);
                            }
                        }
                        // Uses the same paging rule as getDataArea: append the page, build the
                        // pager once the list covers position, and otherwise fetch the next page.
                        runOnUiThread(() -> {
                            if (videos != null && videos.size() > 0) {
                                videoProductions.addAll(videos);
                                if (videoProductions.size() - 1 >= position) {
                                    Log.d("6666", "size == " + videoProductions.size() + "," + "position == " + position);
                                    animation_view.setVisibility(View.GONE);
                                    ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(OtherVideoActivity.this, OrientationHelper.VERTICAL);
                                    layoutManager.scrollToPosition(position);
                                    rc_other_video.setLayoutManager(layoutManager);
                                    adapter = new OtherVideoAdapter(OtherVideoActivity.this, videoProductions, getUserInfo() == null ? 0 : getUserInfo().getLoginId(), getSupportFragmentManager());
                                    rc_other_video.setAdapter(adapter);
                                    // Unlike the scenic mode, a tap here toggles playback.
                                    adapter.setOnItemClickListener(new OtherVideoAdapter.OnItemClickListener() {
                                        @Override
                                        public void onClick(int position) {
                                            // State 1 is treated as playing and is paused, showing
                                            // iv_pause. State 2 is resumed, hiding iv_pause. Any
                                            // other state ignores the tap.
                                            if (superPlayerView.getPlayState() == 1) {
                                                superPlayerView.onPause();
                                                iv_pause.animate().alpha(1f).start();
                                            } else if (superPlayerView.getPlayState() == 2) {
                                                superPlayerView.onResume();
                                                iv_pause.animate().alpha(0f).start();
                                            }
                                        }

                                        @Override
                                        public void doubleOnClick(int position) {

                                        }
                                    });
                                    layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
                                        @Override
                                        public void onInitComplete() {
                                            //自动播放当前条
                                            startPlay(position);
                                            mCurrentPosition = position;
                                        }

                                        @Override
                                        public void onPageRelease(boolean isNext, int position) {
                                        }

                                        @Override
                                        public void onPageSelected(int position, boolean isBottom) {
                                            // The parameter position shadows the field here, so
                                            // the comparison uses the newly selected page.
                                            if (mCurrentPosition == position) return;
                                            startPlay(position);
                                            mCurrentPosition = position;
                                        }
                                    });
                                } else {
                                    page++;
                                    getData();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(() -> animation_view.setVisibility(View.GONE));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Request code 1 is the friend picker opened from the comment dialog, and result 1654 carries
     * the chosen friend's name and id. The login result, requested with 546, is not handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1654) {//@好友
            String name = data.getStringExtra("name");
            int id = data.getIntExtra("id", 0);
            // et_input_comments is null until a comment dialog has been opened. The id is still
            // added to friendIds in that case.
            if (et_input_comments != null) {
                et_input_comments.addAtContent(id + "", name + " ");
            }
            friendIds.append(id).append(",");
        }
    }

    ImageView iv_pause;
    /**
     * Index of the item now playing; it starts at 0 and is updated after each startPlay call from
     * the pager listener.
     */
    int mCurrentPosition;

    /**
     * The target container is taken from the RecyclerView's first attached child, not from the
     * child at position; position only selects which video's data is played.
     */
    final void startPlay(int position) {
        if (iv_pause != null) {
            iv_pause.animate().alpha(0f).start();
        }
        FrameLayout view = rc_other_video.getChildAt(0).findViewById(R.id.container);
        if (view != null && superPlayerView != null) {
            // A view with a parent cannot be added to another parent, so the player is first
            // removed from its previous container. This happens only if that container is a
            // FrameLayout.
            ViewParent parent = superPlayerView.getParent();
            if (parent instanceof FrameLayout) {
                ((FrameLayout) parent).removeView(superPlayerView);
            }
            view.addView(superPlayerView);
            // An out-of-range index leaves the player attached but changes no field and starts
            // nothing.
            if (position < videoProductions.size() && position > -1) {
                HomeVideo videoProduction = videoProductions.get(position);
                // Permission values other than 0, 1 and 2 leave the label as it was, but the value
                // is still copied into permission.
                if (videoProduction.permissions == 0) {
                    tv_permission.setText("(公开)");//权限
                } else if (videoProduction.permissions == 1) {
                    tv_permission.setText("(仅好友可见)");
                } else if (videoProduction.permissions == 2) {
                    tv_permission.setText("(私密)");
                }
                permission = videoProduction.permissions;
                video_id = videoProduction.id;
                video_user_id = videoProduction.userInfo.loginId;
                // videoPath and cover are later sent with a delete request, and videoPath is also
                // used for saving.
                videoPath = videoProduction.videoPath;//获得视频路径，保存or删除
                cover = videoProduction.coverPath;//获得视频封面，删除
                // The stored path goes through PDJMHttp.toUrl before playback, the same conversion
                // the save action applies.
                model.url = PDJMHttp.toUrl(videoProduction.videoPath);
                // 横屏视频按分辨率适配，竖屏视频铺满
                if (videoProduction.wideSize > videoProduction.highSize) {
                    config.renderMode = 1;
                } else {
                    config.renderMode = 0;
                }
                // renderMode is assigned before this call, so it is in place when this video
                // starts.
                superPlayerView.playWithModel(model);
            }
        }
    }

    /**
     * Pausing the activity also pauses playback and closes any open comment dialog; friendIds
     * keeps any mentions collected so far.
     */
    @Override
    protected void onPause() {
        super.onPause();
        superPlayerView.onPause();
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
    }

    /**
     * This also runs on first start, before any model has been set by startPlay.
     */
    @Override
    protected void onResume() {
        super.onResume();
        superPlayerView.onResume();
    }

    /**
     * The player is reset when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        superPlayerView.resetPlayer();
    }

    /**
     * Only states 2007 and 2014 are handled; every other state is ignored.
     */
    @Override
    public void onState(int state) {
        switch (state) {
            case 2007://加载中
                animation_view.setVisibility(View.VISIBLE);
                break;
            case 2014://加载结束
                animation_view.setVisibility(View.GONE);
                // A watch is reported each time state 2014 arrives once a video has started; both
                // callbacks are empty, so the result is never checked.
                if (video_id != 0) {//增加视频播放次数
                    HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.updateVideoWatchNum(video_id), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {

                        }
                    });
                }
                break;
        }

    }

    @Override
    public void onProgress(int progress) {
        rb_video.setProgress(progress);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Path of the current video, set by startPlay; the save action does nothing while it is empty.
     */
    private String videoPath;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.li_delete_video:
                RoundDialog roundDialog = new RoundDialog(this);
                roundDialog.setContent("删除作品？");
                roundDialog.show();
                // The delete request is sent only after the user confirms in the dialog.
                roundDialog.setOnClickListener(() -> {
                    roundDialog.dismiss();
                    // Uses the video_id, videoPath and cover of whichever video is current when the
                    // dialog is confirmed.
                    HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.deleteVideoByKeyId(video_id, videoPath, cover), new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            runOnUiThread(() -> ToastUtils.showShort(OtherVideoActivity.this, "连接断开"));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String responseText = response.body().string();
                            try {
                                JSONObject jsonObject = new JSONObject(responseText);
                                boolean isSuc = jsonObject.getBoolean("isSuc");
                                // On success the activity finishes, which leaves the pager; the
                                // list itself is not changed.
                                if (isSuc) {
                                    runOnUiThread(() -> {
                                        ToastUtils.showShort(OtherVideoActivity.this, "删除成功");
                                        finish();
                                    });
                                } else {
                                    ToastUtils.showShort(OtherVideoActivity.this, "删除失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                });
                break;
            case R.id.li_save_video:
                //保存
                if (TextUtils.isEmpty(videoPath)) {
                    return;
                }
                DownLoadDialog downLoadDialog = new DownLoadDialog(OtherVideoActivity.this);
                // The dialog cannot be dismissed by the user; it closes only when downEnd or
                // downFailure cancels it.
                downLoadDialog.setCancelable(false);
                downLoadDialog.show();
                DownUtils downUtils = new DownUtils();
                downUtils.download(OtherVideoActivity.this, PDJMHttp.toUrl(videoPath));
                downUtils.setOnDownloadListener(new DownUtils.OnDownloadListener() {
                    @Override
                    public void downStart() {

                    }

                    @Override
                    public void load(int num) {
                        // The progress value from the downloader is written straight into the
                        // dialog's progress bar.
                        downLoadDialog.upload_progress.setProgress(num);
                    }

                    @Override
                    public void downEnd() {
                        downLoadDialog.cancel();
                        ToastUtils.showShort(OtherVideoActivity.this, "保存成功");
                    }

                    @Override
                    public void downFailure() {
                        downLoadDialog.cancel();
                        ToastUtils.showShort(OtherVideoActivity.this, "保存失败");
                    }
                });
                break;
            case R.id.li_permission:
                // Each choice sends its own permission code (2, 0 or 1, as in the permission
                // field) for video_id. The field and label change only after a successful
                // response, and failed requests show nothing.
                PermissionsDialog permissionsDialog = new PermissionsDialog(this, permission);
                permissionsDialog.show();
                permissionsDialog.setOnclickListener(new PermissionsDialog.OnclickListener() {
                    @Override
                    public void privacyClick() {
                        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.updateVideopermissions(getUserInfo().getLoginId(), 2, video_id), new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String responseText = response.body().string();
                                try {
                                    JSONObject object = new JSONObject(responseText);
                                    boolean isSuc = object.getBoolean("isSuc");
                                    if (isSuc) {
                                        runOnUiThread(() -> {
                                            permission = 2;
                                            tv_permission.setText("(私密)");
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        // The dialog closes right after the request is sent, without waiting for
                        // the response.
                        permissionsDialog.dismiss();
                    }

                    @Override
                    public void publicityClick() {
                        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.updateVideopermissions(getUserInfo().getLoginId(), 0, video_id), new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String responseText = response.body().string();
                                try {
                                    JSONObject object = new JSONObject(responseText);
                                    boolean isSuc = object.getBoolean("isSuc");
                                    if (isSuc) {
                                        runOnUiThread(() -> {
                                            permission = 0;
                                            tv_permission.setText("(公开)");
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // The dialog closes right after the request is sent, as in the other two
                        // choices.
                        permissionsDialog.dismiss();
                    }

                    @Override
                    public void ofFriendClick() {
                        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.updateVideopermissions(getUserInfo().getLoginId(), 1, video_id), new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String responseText = response.body().string();
                                try {
                                    JSONObject object = new JSONObject(responseText);
                                    boolean isSuc = object.getBoolean("isSuc");
                                    if (isSuc) {
                                        runOnUiThread(() -> {
                                            permission = 1;
                                            tv_permission.setText("(仅好友可见)");
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // The dialog closes right after the request is sent, as in the other two
                        // choices.
                        permissionsDialog.dismiss();
                    }
                });
                break;
            case R.id.tv_other_page:
                // A logged-out user is sent to the login screen instead, and no comment dialog
                // opens; the user has to tap again after logging in.
                if (getUserInfo() == null) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 546);
                    overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
                    return;
                }
                // A new dialog is made on each tap and replaces the field. Its edit text is kept
                // so that onActivityResult can insert @-mentions into it.
                inputDialog = new InputDialog(this);
                et_input_comments = inputDialog.findViewById(R.id.et_input_comments);
                // Asks for the keyboard to be shown as soon as the dialog appears.
                inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                inputDialog.show();
                inputDialog.setOnClickListener(new InputDialog.onClickListener() {
                    @Override
                    public void onSendClick(String content) {
                        // Empty text shows a hint and nothing is sent; text made only of spaces
                        // passes this check.
                        if (TextUtils.isEmpty(content) || content.equals("")) {
                            ToastUtils.showShort(OtherVideoActivity.this, "您还没有输入文字");
                            return;
                        }
                        // Both ids are nonzero only after startPlay has run for a video; otherwise
                        // the send does nothing.
                        if (!(video_id == 0) && !(video_user_id == 0)) {
                            // friendIds is sent exactly as collected, for example "12,7," with its
                            // trailing comma.
                            FormBody.Builder builder = new FormBody.Builder()
                                    .add("videoId", String.valueOf(video_id))//视频ID
                                    .add("content", content)//评论内容
                                    .add("fromUid", String.valueOf(getUserInfo().getLoginId()))//评论出发方
                                    .add("authorId", String.valueOf(video_user_id))//作者ID
                                    .add("friendIds", friendIds.toString());//被@的好友ID,以逗号分隔
                            HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.insertComments(), builder, new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    runOnUiThread(() -> ToastUtils.showShort(OtherVideoActivity.this, "连接断开"));
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String responseText = response.body().string();
                                    try {
                                        JSONObject object = new JSONObject(responseText);
                                        boolean isSuc = object.getBoolean("isSuc");
                                        // If the server does not report success, the dialog stays
                                        // open with the text and the collected mentions.
                                        if (isSuc) {
                                            runOnUiThread(() -> {
                                                ToastUtils.showShort(OtherVideoActivity.this, "评论成功");
                                                inputDialog.dismiss();
                                                // The mentioned friends went with this comment.
                                                friendIds.setLength(0);
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
                // Opens the friend picker with request code 1, which onActivityResult matches to
                // insert the mention.
                inputDialog.onATFriendListener(new InputDialog.onATFriendListener() {
                    @Override
                    public void onATFriendClick() {
                        Intent intent = new Intent(OtherVideoActivity.this, ChooseFriendActivity.class);
                        startActivityForResult(intent, 1);
                    }
                });
                // The emoticon button has no action.
                inputDialog.onEmoticonListener(new InputDialog.onEmoticonListener() {
                    @Override
                    public void onEmoticonClick() {

                    }
                });
                break;
        }
    }
}
