/*
 * Shows a paged, pull-to-refresh list of videos from followed users and plays one of them inline
 * with a single shared player. getData sends the request for the current page off the UI thread,
 * parses videoList into FoucsModule items, and passes them to the UI thread. There, the first
 * non-empty reply builds the adapter, the scroll listeners and the full-screen toggle, and later
 * replies are appended. Load-more callbacks from the adapter and visibility changes both call
 * getData, and page advances only after a non-empty reply. The one IjkVideoView moves between row
 * containers as scrolling stops, so it must leave its old parent before each add.
 */
package com.telvefen.qy.fragment.focusfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.FriendsOnAdapter;
import com.telvefen.qy.gson.FoucsModule;
import com.telvefen.qy.ui.SeamlessController;
import com.telvefen.qy.ui.ViewPagerFragment;
import com.telvefen.qy.ui.ijk.IjkVideoView;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.telvefen.qy.whs.LoadMoreScrollListener;
import com.telvefen.qy.whs.MyApplication;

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
 * Implements FriendsOnAdapter.LoadMoreListener and passes itself to the adapter's constructor,
 * which gives the adapter a way to call loadMoreData.
 */
public class FriendsFragment extends ViewPagerFragment implements FriendsOnAdapter.LoadMoreListener {
    RecyclerView rc_friends;
    /**
     * Handed to the adapter through setList. The refresh handler clears it, and autoPlayVideo
     * reads an item from it by the position found in a row's tag.
     */
    List<FoucsModule> list = new ArrayList<>();
    FriendsOnAdapter adapter;
    SwipeRefreshLayout sr_friends;
    /**
     * Next page to request, starting at 1. It goes up by one after each reply with at least one
     * item and is set back to 1 on refresh.
     */
    int page = 1;
    LinearLayout li_friends_empty;
    private boolean mSkipToDetail;
    IjkVideoView mIjkVideoView;
    /**
     * Adapter position of the row that holds the player, or -1 before anything plays.
     * autoPlayVideo compares it with a row's tag so the same video is not restarted.
     */
    int mCurrentPlayPosition = -1;
    /**
     * Made and attached in the same block as the player, so the two are either both null or both
     * present.
     */
    SeamlessController mSeamlessController;

    /**
     * Returns the shared player, which is null until onActivityCreated has run.
     */
    public IjkVideoView getmIjkVideoView() {
        return mIjkVideoView;
    }

    public FriendsFragment() {
    }

    @Override
    public void loadMoreData() {//接口回调 重写此方法
        Log.d("6666", "加载更多");
        // Stops overlapping load-more requests: repeated scroll callbacks send only one request.
        // page already points at the next page (the last reply advanced it).
        if (adapter.isLoading()) return;
        adapter.setLoading(true);
        getData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is kept and returned on later calls, so the views looked up in
        // onActivityCreated are the same objects each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_friends, container, false);
        }
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Each time the page becomes visible, a request for the current page is sent. Since page
        // is not reset here, once data is shown the reply is appended as the next page.
        if (isVisible) {
            getData();
            // A non-null controller means the player was built too, so mIjkVideoView is not null
            // here.
            if (mSeamlessController != null) {
                mIjkVideoView.start();
                mSeamlessController.play();
            }
        } else {
            // Leaving the page pauses the video without releasing it, so becoming visible again
            // can resume it.
            if (mIjkVideoView != null) {
                mIjkVideoView.pause();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rc_friends = rootView.findViewById(R.id.rc_friends);
        // This manager is replaced when the first non-empty reply builds the adapter.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rc_friends.setLayoutManager(manager);
        li_friends_empty = rootView.findViewById(R.id.li_friends_empty);

        //创建视频播放器
        // Made once: a view made again keeps the player, which may be playing in a row.
        if (mIjkVideoView == null) {
            mIjkVideoView = new IjkVideoView(MyApplication.getApplication());
            mIjkVideoView.setLooping(true);
            mSeamlessController = new SeamlessController(getActivity());
            mIjkVideoView.setVideoController(mSeamlessController);//设置控制器
        }

        sr_friends = rootView.findViewById(R.id.sr_friends);
        // The spinner stays on until a reply, a failure or an empty result turns it off.
        sr_friends.setRefreshing(true);
        // Pull-to-refresh starts over: the list and adapter are emptied and page goes back to 1,
        // so the next non-empty reply restarts play at the top.
        sr_friends.setOnRefreshListener(() -> {
            list.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            page = 1;
            getData();
        });
    }

    private void getData() {
        // Without a logged-in user, no request is sent.
        if (((BaseActivity) getActivity()).getUserInfo() == null)
            return;
        // OkHttp runs this callback on a worker thread, so every view change below is posted with
        // runOnUiThread.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectVideoByAttention(((BaseActivity) getActivity()).getUserInfo().getLoginId(), page, 1), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs only when the activity still exists. Besides the toast, the adapter is told
                // to show its error state.
                if (FriendsFragment.this.getActivity() != null)
                    FriendsFragment.this.getActivity().runOnUiThread(() -> {
                        sr_friends.setRefreshing(false);
                        ToastUtils.showShort(getActivity(), "连接断开");
                        if (adapter != null) adapter.setErrorStatus();
                    });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it.
                String responseText = response.body().string();
                // A reply that comes after the fragment has left its activity is dropped.
                if (getActivity() == null) return;
                try {
                    JSONObject object = new JSONObject(responseText);
                    // Only an isSuc of true leads to parsing. A false value is handled like an
                    // empty page.
                    if (object.getBoolean("isSuc")) {
                        JSONObject data = object.getJSONObject("data");
                        JSONArray videoList = data.getJSONArray("videoList");
                        // Each videoList element is converted to a FoucsModule with Gson here on
                        // the worker thread, so only the finished list reaches the UI thread.
                        Gson gson = new Gson();
                        List<FoucsModule> foucsModuleList = new ArrayList<>();
                        for (int i = 0; i < videoList.length(); i++) {
                            FoucsModule foucsModule = gson.fromJson(videoList.getJSONObject(i).toString(), FoucsModule.class);
                            foucsModuleList.add(foucsModule);
                        }
                        getActivity().runOnUiThread(() -> {
                            // An empty videoList is answered as no data, and page stays unchanged.
                            if (foucsModuleList.size() > 0) {
                                li_friends_empty.setVisibility(View.GONE);
                                // Example: page 1 brings 10 items, page becomes 2, and the next
                                // load-more asks for page 2.
                                page++;
                                // The first non-empty reply builds the adapter and everything that
                                // depends on it. Later replies take the else branch.
                                if (adapter == null) {
                                    sr_friends.setRefreshing(false);
                                    LinearLayoutManager manager = new LinearLayoutManager(getContext());
                                    rc_friends.setLayoutManager(manager);
                                    // setOnScrollListener sets a single listener, while
                                    // addOnScrollListener below adds another to RecyclerView's
                                    // list, so both LoadMoreScrollListener and the auto-play
                                    // listener receive scroll events.
                                    rc_friends.setOnScrollListener(new LoadMoreScrollListener(rc_friends));
                                    adapter = new FriendsOnAdapter(getView().getContext(), getChildFragmentManager(), FriendsFragment.this);
                                    // The fragment's list is set first, and then this reply's
                                    // items are added through the adapter.
                                    adapter.setList(list);
                                    adapter.addList(foucsModuleList);
                                    rc_friends.setAdapter(adapter);

                                    //播放器全屏切换
                                    if (mSeamlessController.v_click != null) {
                                        mSeamlessController.v_click.setOnClickListener(v -> {
                                            Log.d("666", "666");
                                            if (mIjkVideoView.isFullScreen()) {
                                                mIjkVideoView.stopFullScreen();
                                            } else {
                                                mIjkVideoView.startFullScreen();
                                            }
                                            if (!mIjkVideoView.isPlaying()) {
                                                mSeamlessController.play();
                                            }
                                        });
                                    }

                                    // Notes how many rows are visible while scrolling. Once
                                    // scrolling stops, it moves the player to the first visible
                                    // row that has a tag.
                                    rc_friends.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                        private int lastVisibleItem, firstVisibleItem;
                                        int visibleCount = 0;

                                        @Override
                                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                            super.onScrollStateChanged(recyclerView, newState);
                                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {//查找播放
                                                autoPlayVideo(recyclerView);
                                            }
                                        }

                                        @Override
                                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                            super.onScrolled(recyclerView, dx, dy);
                                            firstVisibleItem = manager.findFirstVisibleItemPosition();
                                            lastVisibleItem = manager.findLastVisibleItemPosition();
                                            // Example: rows 4 to 6 visible gives visibleCount 3.
                                            visibleCount = lastVisibleItem - firstVisibleItem + 1;
                                        }

                                        private void autoPlayVideo(RecyclerView view) {
                                            // getChildAt counts attached children from 0, not
                                            // adapter positions, so the adapter position is read
                                            // from the child's tag instead.
                                            for (int i = 0; i < visibleCount; i++) {
                                                View item = view.getChildAt(i);
                                                // Rows without a tag are skipped. The loop ends at
                                                // the first tagged row, whether or not it starts a
                                                // video there.
                                                if (item == null || item.getTag() == null)
                                                    continue;
                                                FrameLayout mFlVideoContainer = item.findViewById(R.id.player_friends_container);
                                                Log.d("6667", "position == " + item.getTag());
                                                int position = (int) item.getTag();
                                                if (mCurrentPlayPosition == position) break;
                                                // The player is detached and released before it gets
                                                // the new URL, because Android refuses to add a view
                                                // that still has a parent.
                                                removePlayerFromParent();
                                                mIjkVideoView.release();
                                                // Example: rows 4 to 6 are visible and child 0 has
                                                // tag 4. If mCurrentPlayPosition is 0, the player
                                                // leaves row 0, loads item 4's videoPath into row
                                                // 4's container, and mCurrentPlayPosition becomes 4.
                                                FoucsModule videoBean = list.get(position);
                                                mIjkVideoView.setUrl(PDJMHttp.toUrl(videoBean.videoPath));
                                                mSeamlessController.resetController();
                                                mIjkVideoView.setVideoController(mSeamlessController);
                                                mIjkVideoView.setScreenScale(IjkVideoView.SCREEN_SCALE_CENTER_CROP);
                                                mIjkVideoView.start();
                                                mFlVideoContainer.addView(mIjkVideoView);
                                                mCurrentPlayPosition = position;
                                                break;
                                            }
                                        }
                                    });

                                    // post defers this until the current UI-thread work is done,
                                    // giving the RecyclerView a chance to create its first row
                                    // before getChildAt(0) is read.
                                    rc_friends.post(() -> {
                                        FoucsModule videoBean = foucsModuleList.get(0);
                                        mIjkVideoView.setUrl(PDJMHttp.toUrl(videoBean.videoPath));
                                        mIjkVideoView.setScreenScale(IjkVideoView.SCREEN_SCALE_CENTER_CROP);
                                        mIjkVideoView.start();
                                        // Position 0 is both the first item of this reply and the
                                        // first in the list, since the adapter was only just
                                        // created.
                                        mCurrentPlayPosition = 0;
                                        View view = rc_friends.getChildAt(0);
                                        if (view == null) return;
                                        FrameLayout mFlVideoContainer = view.findViewById(R.id.player_friends_container);
                                        mFlVideoContainer.addView(mIjkVideoView);
                                    });
                                } else {
                                    // Later pages are appended, and playback is left alone unless
                                    // this reply answers a pull-to-refresh.
                                    adapter.addList(foucsModuleList);
                                    // The spinner is still on only when this reply follows a
                                    // refresh or the initial load, and then play restarts at the
                                    // top of the list.
                                    if (sr_friends.isRefreshing()) {
                                        sr_friends.setRefreshing(false);
                                        rc_friends.post(() -> {
                                            FoucsModule videoBean = adapter.getList().get(0);
                                            mIjkVideoView.setUrl(PDJMHttp.toUrl(videoBean.videoPath));
                                            mIjkVideoView.setScreenScale(IjkVideoView.SCREEN_SCALE_CENTER_CROP);
                                            mIjkVideoView.start();
                                            mCurrentPlayPosition = 0;
                                            View view = rc_friends.getChildAt(0);
                                            if (view == null) return;
                                            // The player may still sit in an old row here, so it
                                            // is detached before being added to the first row.
                                            removePlayerFromParent();
                                            FrameLayout mFlVideoContainer = view.findViewById(R.id.player_friends_container);
                                            mFlVideoContainer.addView(mIjkVideoView);
                                        });

                                    }
                                }
                            } else {
                                // An empty page stops the spinner and puts the adapter in its
                                // last-page state. The empty view appears only while page is still
                                // 1, meaning no page has brought items since the start or the last
                                // refresh.
                                sr_friends.setRefreshing(false);
                                if (adapter != null) adapter.setLastedStatus();
                                if (page == 1) li_friends_empty.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(() -> {
                            sr_friends.setRefreshing(false);
                            if (adapter != null) adapter.setLastedStatus();
                            if (page == 1) li_friends_empty.setVisibility(View.VISIBLE);
                        });
                    }
                } catch (JSONException e) {
                    // A malformed reply switches the adapter to its error state.
                    getActivity().runOnUiThread(() -> {
                        if (adapter != null) adapter.setErrorStatus();
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Detaches the shared player only when its parent is a FrameLayout, as the row containers are.
     * Any other parent is left as it is.
     */
    final void removePlayerFromParent() {
        if (mIjkVideoView == null) return;
        ViewParent parent = mIjkVideoView.getParent();
        if (parent != null && parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(mIjkVideoView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback when the fragment pauses, in the same way as when the page becomes
        // hidden.
        if (mIjkVideoView != null) {
            mIjkVideoView.pause();
        }
    }

    /**
     * The player exists once onActivityCreated has run. It is detached from its row and its
     * controller is cleared before release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        removePlayerFromParent();
        mIjkVideoView.setVideoController(null);
        mIjkVideoView.release();
    }
}
