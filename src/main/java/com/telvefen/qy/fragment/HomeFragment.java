/*
 * Shows a full-screen vertical feed of videos that pages one item at a time, playing the selected
 * item in a single shared player view. initData fetches one page of videos for user_id and page,
 * and its callback either builds the adapter on the first non-empty page or appends to it. The
 * layout manager's page events drive startPlay, which moves the player into the selected item's
 * container, and releasing the last item asks for the next page. Lifecycle and hide/show callbacks
 * pause or resume the player, the avatar spin and the pause icon together, while player state
 * codes toggle the loading animation and report a view.
 */
package com.telvefen.qy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.LoginActivity;
import com.telvefen.qy.activity.SearchActivity;
import com.telvefen.qy.activity.VideoCollegeCompetitionActivity;
import com.telvefen.qy.adapter.HomeAdapter;
import com.telvefen.qy.gson.HomeVideo;
import com.telvefen.qy.gson.UserInfo;
import com.telvefen.qy.inter.OnViewPagerListener;
import com.telvefen.qy.ui.Like;
import com.telvefen.qy.ui.ViewPagerLayoutManager;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.SerializationUtils;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.xiaoshipin.activity.RulesCommissionActivity;
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.liteav.demo.play.controller.TCVodControllerLarge;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements HomeAdapter.LoadMoreListener, TCVodControllerLarge.OnSeekBar, SuperPlayerView.AddStateListener {
    private String TAG = "HomeFragment";

    /**
     * Built anew in initView for each view; its page events call startPlay and trigger paging.
     */
    private ViewPagerLayoutManager viewPagerLayoutManager;
    public RecyclerView rv_home;
    /**
     * Position of the page now playing; it starts at 0, so onPageSelected ignores a first
     * selection of page 0 and onInitComplete starts the first item instead.
     */
    private int mCurrentPosition;
    /**
     * Page number sent with each request; reset to 1 on any restart and raised by one before each
     * follow-up fetch.
     */
    private int page = 1;
    LinearLayout li_search;
    /**
     * Set only by onHiddenChanged; startPlay and onResume read it so a hidden fragment does not
     * start playback.
     */
    private boolean isHidden;

    //动画效果
    RotateAnimation rotateAnimation;
    private ImageView iv_home;

    //加载动画
    private LottieAnimationView loadingAnimation;
    //大头像
    public CircleImageView civ_dp;

    //暂停动画
    ImageView iv_pause;

    //加载视频bar
    private ProgressBar rb_video;

    //刷新控件
    SwipeRefreshLayout sl_home;

    //喜欢
    private Like like;


    /**
     * 活动入口
     */
    private LottieAnimationView lav_video_contest;

    /**
     * 定居入口
     */
    private LottieAnimationView lav_settled;

    /**
     * Runs only when a saved user exists. It starts again from page 1 with an empty list; clearing
     * the adapter makes the next non-empty response build a new HomeAdapter and set it on rv_home.
     */
    public void refresh() {
        Log.d("aaa", "2");
        UserInfo userInfo;
        if ((userInfo = SerializationUtils.getUserInfo(getContext())) != null) {
            user_id = userInfo.getLoginId();
            adapter=null;
            page = 1;
            list = new ArrayList<>();
            initData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Resets the decor view to visible system UI, so the status and navigation bars show with
        // this feed.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        super.onViewCreated(view, savedInstanceState);

        //播放器初始化
        model = new SuperPlayerModel();
        // One player view per fragment view; startPlay detaches this same instance and reattaches
        // it into whichever item is selected, and the seek and state listeners report back into
        // onProgress and onState.
        superPlayerView = new SuperPlayerView(getActivity());
        superPlayerView.getmVodControllerLarge().setOnSeekBar(this);
        superPlayerView.setAddStateListener(this);
        //加载视频bar
        rb_video = getActivity().findViewById(R.id.rb_video);
        config = SuperPlayerGlobalConfig.getInstance();

        //加载主效果
        loadingAnimation = view.findViewById(R.id.loadingAnimation);


        //暂停动画
        iv_pause = view.findViewById(R.id.iv_pause);
        initView();
    }

    private void initView() {
        /**
         * 大头像旋转动画
         */

        rotateAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The animation turns the avatar once every 4000 ms at constant speed, forever, around its
        // own centre; civ_dp starts and clears it as playback resumes and pauses.
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(4000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);


        /**
         * 定居
         */
        lav_settled = getActivity().findViewById(R.id.lav_settled);
        // The image folder is set before the animation so the animation's image layers can be
        // found in assets.
        lav_settled.setImageAssetsFolder("settled/images");
        lav_settled.setAnimation("settled/data.json");
        lav_settled.playAnimation();
        lav_settled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RulesCommissionActivity.class);
                startActivity(intent);
            }
        });
        /**
         * 视频赛
         */
        lav_video_contest = getActivity().findViewById(R.id.lav_video_contest);
        lav_video_contest.setImageAssetsFolder("video/images");
        lav_video_contest.setAnimation("video/data.json");
        lav_video_contest.playAnimation();
        lav_video_contest.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), VideoCollegeCompetitionActivity.class);
            getContext().startActivity(intent);
        });

        sl_home = getActivity().findViewById(R.id.sl_home);
        rv_home = getActivity().findViewById(R.id.rv_home);
        // A view rebuilt for this instance starts again from page 1 with a new adapter of its own.
        adapter = null;
        page = 1;
        list = new ArrayList<>();
        UserInfo userInfo;
        if ((userInfo = SerializationUtils.getUserInfo(getContext())) != null) {
            user_id = userInfo.getLoginId();
        }
        // Shows the refresh spinner for the first load; the failure callback and a parsed response
        // turn it off while the activity is still attached.
        sl_home.setRefreshing(true);
        // The spinner travels from 0 to 100 pixels below the top, without scaling.
        sl_home.setProgressViewOffset(false, 0, 100);
        initData();
        // Pull-to-refresh keeps the current adapter: it empties the adapter's list in place and
        // fetches page 1, which the response then appends through addList, whereas refresh() drops
        // the adapter.
        sl_home.setOnRefreshListener(() -> {
            page = 1;
            if (adapter != null) {
                adapter.getList().clear();
                adapter.notifyDataSetChanged();
            }
            initData();
        });

        li_search = getActivity().findViewById(R.id.li_search);
        // Search needs a saved user; without one, the activity opens login for a result with
        // request code 546, so the result reaches the activity rather than this fragment.
        li_search.setOnClickListener(v -> {
            if (SerializationUtils.getUserInfo(getActivity()) != null) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            } else {
                getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 546);
                getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
            }
        });

        // A new one for each view: a layout manager serves one RecyclerView, so a view rebuilt for
        // this instance can't take the old view's.
        viewPagerLayoutManager = new ViewPagerLayoutManager(getActivity(), RecyclerView.VERTICAL);
        rv_home.setLayoutManager(viewPagerLayoutManager);
        viewPagerLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {

            @Override
            public void onInitComplete() {
                // The first item is started here because onPageSelected skips position 0 while
                // mCurrentPosition is still 0.
                startPlay(0);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(TAG, "释放位置:" + position + " 下一页:" + isNext);
                // Releasing the last item of a non-empty adapter asks for the next page; for
                // example, with 10 items loaded, releasing position 9 raises page from 1 to 2 and
                // calls initData.
                if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
                    if (position == adapter.getItemCount() - 1) {
                        Log.d(TAG, "滑到底部，加载更多");
                        page++;
                        initData();
                    }
                }
                // Resets the player only when the page leaving is the one it plays, so releasing a
                // neighbouring page does not stop the current video.
                if (mCurrentPosition == position) {
                    superPlayerView.resetPlayer();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Log.e(TAG, "选中位置:" + position + "  是否是滑动到底部:" + isBottom);
                // A repeated selection of the playing page is ignored, so the video does not
                // restart.
                if (mCurrentPosition == position) {
                    return;
                }
                // Hides any loading animation left from the previous item before the new one
                // starts.
                loadingAnimation.setVisibility(View.GONE);
                startPlay(position);
                mCurrentPosition = position;

            }
        });

    }


    private void initData() {
        // The request carries the current page and user_id, which stays 0 if no saved user was
        // found.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.getSelectVideo(user_id, page), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure can arrive after the fragment is detached, when getActivity() is null.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    ToastUtils.showLong(getActivity(), "网络断开");
                    sl_home.setRefreshing(false);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read whole as text; parsing runs here in the callback, and each view
                // change is posted to the UI thread.
                String responseText = response.body().string();
                JSONArray jsonArray = null;
                try {
                    // A missing data or videoList key throws JSONException, which is caught below
                    // and only printed, so the spinner and adapter stay as they were.
                    jsonArray = new JSONObject(responseText).getJSONObject("data").getJSONArray("videoList");
                    if (jsonArray != null) {
                        Gson gson = new Gson();
                        List<HomeVideo> videoList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is turned back into JSON text and mapped by Gson onto
                            // HomeVideo.
                            HomeVideo v = gson.fromJson(jsonArray.getJSONObject(i).toString(), HomeVideo.class);
                            videoList.add(v);
                        }
                        // A response that arrives after the fragment has detached is dropped,
                        // since getActivity() is then null.
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> {
                                sl_home.setRefreshing(false);
                                if (videoList.size() > 0) {
                                    if (adapter == null) {
                                        // The first non-empty page creates the adapter over list,
                                        // the same list startPlay reads by position; the listener
                                        // given here only shows a toast, so it is not this
                                        // fragment's loadMoreData.
                                        adapter = new HomeAdapter(getActivity(), list, user_id, getFragmentManager(), new HomeAdapter.LoadMoreListener() {
                                            @Override
                                            public void loadMoreData() {
                                                ToastUtils.showShort(getActivity(), "加载更多");
                                            }
                                        });
                                        // Items are added before the adapter is set on rv_home, so
                                        // its first layout already has pages to show.
                                        adapter.addList(videoList);
                                        rv_home.setAdapter(adapter);
                                        adapter.setOnItemClickListener(new HomeAdapter.OnItemClickListener() {
                                            @Override
                                            public void onClick(int position) {
                                                Log.d("666", "单击");
                                                // A single tap toggles playback by the player's
                                                // state: state 1 pauses, shows the pause icon and
                                                // stops the avatar spin; state 2 resumes and
                                                // reverses both; any other state is left alone.
                                                if (superPlayerView.getPlayState() == 1) {
                                                    superPlayerView.onPause();
                                                    iv_pause.animate().alpha(1.0f).start();
                                                    if (civ_dp != null)
                                                        civ_dp.clearAnimation();
                                                } else if (superPlayerView.getPlayState() == 2) {
                                                    superPlayerView.onResume();
                                                    iv_pause.animate().alpha(0.0f).start();
                                                    if (civ_dp != null)
                                                        civ_dp.startAnimation(rotateAnimation);
                                                }
                                            }

                                            @Override
                                            public void doubleOnClick(int position) {
                                                Log.d("666", "双击");
                                            }
                                        });
                                    } else {
                                        // Later pages, including page 1 after a pull-to-refresh,
                                        // are appended to the existing adapter.
                                        adapter.addList(videoList);
                                        Log.d("666", "加载更多");
                                    }
                                } else {
                                    // An empty page marks the adapter as having no more items; if
                                    // no adapter exists yet, only the spinner is stopped and the
                                    // feed stays empty.
                                    if (adapter != null)
                                        adapter.setLastedStatus();
                                }
                            });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    //播放器
    SuperPlayerView superPlayerView;
    private SuperPlayerModel model;
    //视频播放配置
    private SuperPlayerGlobalConfig config;

    private void startPlay(int position) {
        // Takes the first attached child of rv_home as the page to play into; position only picks
        // the video from list.
        View itemView = rv_home.getChildAt(0);
        if (iv_pause != null)
            iv_pause.animate().alpha(0.0f).start();
        // civ_dp is replaced with this item's avatar, so later pause and resume calls stop or spin
        // the one now on screen.
        civ_dp = itemView.findViewById(R.id.civ_dp);
        FrameLayout frameLayout = itemView.findViewById(R.id.container);
        if (frameLayout != null && superPlayerView != null) {
            // A view can have only one parent, and addView on a child that still has one throws
            // IllegalStateException, so the player is first removed from the previous item's
            // container.
            ViewParent viewParent = superPlayerView.getParent();
            if (viewParent instanceof FrameLayout) {
                ((FrameLayout) viewParent).removeView(superPlayerView);
            }
            frameLayout.addView(superPlayerView);
            // Positions outside 0 to list.size() - 1 leave the player in the new container without
            // loading a video.
            if (position < list.size() && position > -1) {
                HomeVideo video = list.get(position);
                video_id = video.id;
                model.url = PDJMHttp.toUrl(video.videoPath);
                // Landscape videos get render mode 1 and all others 0; for example, 1280 wide by
                // 720 high picks 1, and a square 720 by 720 picks 0.
                if (video.wideSize > video.highSize)
                    config.renderMode = (1);
                else
                    config.renderMode = (0);
                // While hidden, the new URL is not loaded: the player is paused and the spin
                // cleared until onHiddenChanged(false) resumes the player.
                if (!isHidden) {
                    superPlayerView.playWithModel(model);
                    civ_dp.startAnimation(rotateAnimation);
                } else {
                    superPlayerView.onPause();
                    civ_dp.clearAnimation();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the host also pauses the video, stops the spin and fades the pause icon in.
        superPlayerView.onPause();
        if (civ_dp != null)
            civ_dp.clearAnimation();
        iv_pause.animate().alpha(1.0f).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pause icon is hidden on any resume, but playback and spin resume only when the
        // fragment is not hidden.
        iv_pause.animate().alpha(0.0f).start();
        if (!isHidden) {
            if (civ_dp != null)
                civ_dp.startAnimation(rotateAnimation);
            if (superPlayerView != null)
                superPlayerView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        superPlayerView.resetPlayer();
    }


    //Activity 只是隐藏和显示时生命周期的监测
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not call onPause or onResume on this fragment, so this
        // callback does their work and stores the flag that startPlay and onResume read.
        isHidden = hidden;
        if (hidden) {
            superPlayerView.onPause();
            iv_pause.animate().alpha(1.0f).start();
            if (civ_dp != null)
                civ_dp.clearAnimation();
        } else {
            iv_pause.animate().alpha(0.0f).start();
            superPlayerView.onResume();
            if (civ_dp != null)
                civ_dp.startAnimation(rotateAnimation);
        }
    }



    /**
     * Shared by refresh, initView, initData and startPlay: user_id is the login id sent with each
     * fetch, adapter is null until a non-empty page arrives, and list backs both the adapter and
     * startPlay's lookup.
     */
    int user_id;
    HomeAdapter adapter;
    List<HomeVideo> list;

    public HomeFragment() {
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void loadMoreData() {
        // Needs an existing adapter; its loading flag stops a second page bump while a fetch is
        // flagged, and the flag is set before page is raised.
        if (adapter.isLoading()) {
            return;
        }
        adapter.setLoading(true);
        page++;
        initData();
    }

    /**
     * 更新播放进度条
     *
     * @param progress
     */
    @Override
    public void onProgress(int progress) {
        // Progress from the large controller's seek bar is shown on rb_video.
        rb_video.setProgress(progress);
    }

    /**
     * Stays 0 until startPlay loads an item, so no watch is reported before then.
     */
    int video_id = 0;

    @Override
    public void onState(int code) {
        // Code 2007 shows the loading animation; code 2014 hides it and, once a video has been
        // loaded, reports one watch for video_id, ignoring both results. Other codes do nothing.
        switch (code) {
            case 2007:
                loadingAnimation.setVisibility(View.VISIBLE);
                break;
            case 2014:
                loadingAnimation.setVisibility(View.GONE);
                //上报观看次数
                if (video_id != 0) {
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


}
