/*
 * Shows a feed of videos from followed accounts in a vertical list, where one shared IjkVideoView
 * plays inside the item that comes to rest at the top. onActivityCreated finds the views and
 * builds the player and controller once. It also wires pull-to-refresh to clear the list and
 * reload from page 1. Each time the fragment becomes visible, getData requests the current page
 * and parses it into FoucsModule objects on the network thread. The results are then added to list
 * on the UI thread, where the first non-empty reply builds the adapter, click handler and scroll
 * listener. When scrolling stops, the player moves into the first visible item. A first load or
 * refresh starts it on item 0, and the visibility, pause and destroy callbacks pause, resume or
 * release it.
 */
package com.telvefen.qy.fragment.focusfragment;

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
import com.telvefen.qy.adapter.FocusOnAdapter;
import com.telvefen.qy.gson.FoucsModule;
import com.telvefen.qy.ui.SeamlessController;
import com.telvefen.qy.ui.ViewPagerFragment;
import com.telvefen.qy.ui.ijk.IjkVideoView;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;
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

//关注的fragment
public class FocusOnFragment extends ViewPagerFragment {


    private boolean mSkipToDetail;

    /**
     * Gives other code access to the single shared player.
     */
    public IjkVideoView getmIjkVideoView() {
        return mIjkVideoView;
    }

    IjkVideoView mIjkVideoView;
    SeamlessController mSeamlessController;

    RecyclerView rc_on_focus;
    LinearLayout li_focus_empty;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // rootView outlives the view, so the layout is inflated once and the same root is returned
        // on later calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_on_focus, container, false);
        }
        return rootView;
    }

    FocusOnAdapter adapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rc_on_focus = getView().findViewById(R.id.rc_on_focus);
        li_focus_empty = rootView.findViewById(R.id.li_focus_empty);
        // One player serves the whole list. It is detached from one item's container and added to
        // another rather than created per item, and a view made again keeps it.
        if (mIjkVideoView == null) {
            mIjkVideoView = new IjkVideoView(MyApplication.getApplication());
            // Looping makes each item's video repeat until the player is moved to another item.
            mIjkVideoView.setLooping(true);
            mSeamlessController = new SeamlessController(getActivity());
            mIjkVideoView.setVideoController(mSeamlessController);
        }
        sr_on_focus = getView().findViewById(R.id.sr_on_focus);
        // The spinner is shown before any request. Only the reply and failure handlers in getData
        // turn it off.
        sr_on_focus.setRefreshing(true);
        sr_on_focus.setOnRefreshListener(() -> {
            // Refresh empties the list shared with the adapter and resets page before fetching, so
            // the reply is treated as page 1. Because the spinner is still on, the reply also
            // restarts playback at item 0.
            list.clear();
            if (adapter!=null) {
                adapter.notifyDataSetChanged();
            }
            page = 1;
            getData();
        });

    }

    SwipeRefreshLayout sr_on_focus;

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Every time the fragment is shown, the current page is requested. Example: after page 1
        // loaded, page is 2, so showing the fragment again fetches and appends page 2.
        if (isVisible) {
            Log.d("666","关注显示");
            getData();
            // The controller is checked rather than the player, but onActivityCreated always sets
            // both together.
            if (mSeamlessController != null) {
                mIjkVideoView.start();
                mSeamlessController.play();
            }
        } else {
            if (mIjkVideoView != null) {
                mIjkVideoView.pause();
            }
        }
    }

    List<FoucsModule> list = new ArrayList<>();
    /**
     * The next page to request. It starts at 1, advances only after a reply with items and is
     * reset by pull-to-refresh.
     */
    int page = 1;

    private void getData() {
        // Without user info, no request is sent.
        if (((BaseActivity) getActivity()).getUserInfo() == null) {
            return;
        }
        // The request sends the login id, the page and a third argument of 0.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectVideoByAttention(((BaseActivity) getActivity()).getUserInfo().getLoginId(), page, 0), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the spinner stops, a short toast appears and the list is redrawn.
                // page is unchanged, so the next getData asks for the same page again.
                if(getActivity()!=null) {
                    getActivity().runOnUiThread(() -> {
                        sr_on_focus.setRefreshing(false);
                        ToastUtils.showShort(getActivity(), "连接断开");
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                // A reply that comes after the fragment has left its activity is dropped.
                if (getActivity() == null) return;
                try {
                    JSONObject object = new JSONObject(responseText);
                    if (object.getBoolean("isSuc")) {
                        JSONObject data = object.getJSONObject("data");
                        JSONArray videoList = data.getJSONArray("videoList");
                        Gson gson = new Gson();
                        List<FoucsModule> foucsModuleList = new ArrayList<>();
                        // A null entry makes getJSONObject throw, and the catch below then drops
                        // the whole reply.
                        for (int i = 0; i < videoList.length(); i++) {
                            JSONObject videoObject = videoList.getJSONObject(i);
                            FoucsModule foucsModule = gson.fromJson(videoObject.toString(), FoucsModule.class);
                            foucsModuleList.add(foucsModule);
                        }
                        getActivity().runOnUiThread(() -> {
                            if (foucsModuleList.size() > 0) {
                                li_focus_empty.setVisibility(View.GONE);
                                list.addAll(foucsModuleList);
                                // Advancing here, only after items arrive, means an empty or
                                // failed page is asked for again next time.
                                page++;
                                // The first non-empty reply sets up the layout manager, adapter
                                // and listeners. list is shared with the adapter, so later pages
                                // only need notifyDataSetChanged.
                                if (adapter == null) {
                                    sr_on_focus.setRefreshing(false);
                                    LinearLayoutManager manager = new LinearLayoutManager(getContext());
                                    rc_on_focus.setLayoutManager(manager);
                                    adapter = new FocusOnAdapter(getView().getContext(), getChildFragmentManager());
                                    adapter.setList(list);
                                    rc_on_focus.setAdapter(adapter);
                                    // A tap on the controller's v_click toggles full screen. It
                                    // also starts playback through the controller if the player is
                                    // stopped.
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

                                    // onScrolled keeps visibleCount current, and autoPlayVideo
                                    // runs only once scrolling comes to rest.
                                    rc_on_focus.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                        int firstVisibleItem, lastVisibleItem;
                                        int visibleCount;

                                        @Override
                                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                            super.onScrollStateChanged(recyclerView, newState);
                                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                                autoPlayVideo(recyclerView);
                                            }
                                        }

                                        @Override
                                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                            super.onScrolled(recyclerView, dx, dy);
                                            firstVisibleItem = manager.findFirstVisibleItemPosition();
                                            lastVisibleItem = manager.findLastVisibleItemPosition();
                                            // Example: first 2 and last 4 give 3, so children 0 to
                                            // 2 are checked.
                                            visibleCount = lastVisibleItem - firstVisibleItem + 1;
                                        }

                                        // Plays the first non-null child only, because the loop
                                        // breaks after it. The item tag must be the Integer
                                        // adapter position, since it indexes list. If that item
                                        // is already playing, nothing changes.
                                        private void autoPlayVideo(RecyclerView view) {

                                            for (int i = 0; i < visibleCount; i++) {
                                                View itemView = view.getChildAt(i);

                                                if (itemView == null) {
                                                    continue;
                                                }

                                                FrameLayout playerContainer = itemView.findViewById(R.id.player_container);
                                                Log.d("6667", "position == " + itemView.getTag());


                                                int position = (int) itemView.getTag();
                                                if (mCurrentPlayPosition != position) {
                                                    // The player is detached first because an Android
                                                    // view cannot be added to a new parent while it
                                                    // still has one. It is then released, given the new
                                                    // item's URL, reset with its controller and added to
                                                    // this item's container.
                                                    removePlayerFromParent();
                                                    mIjkVideoView.release();
                                                    FoucsModule videoBean = list.get(position);
                                                    mIjkVideoView.setUrl(PDJMHttp.toUrl(videoBean.videoPath));
                                                    mSeamlessController.resetController();
                                                    mIjkVideoView.setVideoController(mSeamlessController);
                                                    mIjkVideoView.setScreenScale(IjkVideoView.SCREEN_SCALE_CENTER_CROP);
                                                    mIjkVideoView.start();
                                                    playerContainer.addView(mIjkVideoView);
                                                    mCurrentPlayPosition = position;
                                                }
                                                break;
                                            }
                                        }

                                    });

                                    // Posting waits until the RecyclerView has laid out its
                                    // children after setAdapter, so child 0 can exist. If child 0
                                    // is still null, the video starts without being placed in any
                                    // container.
                                    rc_on_focus.post(() -> {
                                        FoucsModule videoBean = list.get(0);
                                        mIjkVideoView.setUrl(PDJMHttp.toUrl(videoBean.videoPath));
                                        mIjkVideoView.setScreenScale(IjkVideoView.SCREEN_SCALE_CENTER_CROP);
                                        mIjkVideoView.start();
                                        mCurrentPlayPosition = 0;
                                        View view = rc_on_focus.getChildAt(0);
                                        if (view != null) {
                                            removePlayerFromParent();
                                            FrameLayout playerContainer = view.findViewById(R.id.player_container);
                                            playerContainer.addView(mIjkVideoView);
                                        }
                                    });
                                } else {
                                    adapter.notifyDataSetChanged();
                                    // After the first load, the spinner is on here only after a
                                    // pull-to-refresh. A refilled list restarts at item 0, while
                                    // an ordinary next page leaves the player where it is.
                                    if (sr_on_focus.isRefreshing()) {
                                        sr_on_focus.setRefreshing(false);
                                        rc_on_focus.post(() -> {
                                            FoucsModule videoBean = list.get(0);
                                            mIjkVideoView.setUrl(PDJMHttp.toUrl(videoBean.videoPath));
                                            mIjkVideoView.setScreenScale(IjkVideoView.SCREEN_SCALE_CENTER_CROP);
                                            mIjkVideoView.start();
                                            mCurrentPlayPosition = 0;
                                            View view = rc_on_focus.getChildAt(0);
                                            if (view != null) {
                                                removePlayerFromParent();
                                                FrameLayout playerContainer = view.findViewById(R.id.player_container);
                                                playerContainer.addView(mIjkVideoView);
                                            }
                                        });
                                    }
                                }
                            } else {
                                // An empty reply stops the spinner. The empty layout appears only
                                // when page is still 1, meaning nothing has loaded yet.
                                sr_on_focus.setRefreshing(false);
                                if (page == 1) li_focus_empty.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        // A reply whose isSuc is false is treated like an empty one.
                        getActivity().runOnUiThread(() -> {
                            sr_on_focus.setRefreshing(false);
                            //显示关注空的界面
                            if (page == 1) {
                                li_focus_empty.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * -1 means no item yet. autoPlayVideo compares against it so that the item already playing is
     * not restarted.
     */
    int mCurrentPlayPosition = -1;


    /**
     * The player is detached only when its parent is a FrameLayout, which is the type of the
     * player_container each item holds.
     */
    final void removePlayerFromParent() {
        if (mIjkVideoView == null) {
            return;
        }
        ViewParent parent = mIjkVideoView.getParent();
        if (parent != null && (parent instanceof FrameLayout)) {
            ((FrameLayout) parent).removeView(mIjkVideoView);
        }
    }

    /**
     * onPause only pauses. Playback starts again through onFragmentVisibleChange or
     * setUserVisibleHint.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mIjkVideoView != null) {
            mIjkVideoView.pause();
        }
    }


    /**
     * This assumes onActivityCreated has run and built the player. The player is detached, its
     * controller cleared and then released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        removePlayerFromParent();
        mIjkVideoView.setVideoController(null);
        mIjkVideoView.release();
    }

    /**
     * The ViewPager can send this hint before onActivityCreated has built the player, which is why
     * the null checks are needed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.d("666","可见");
            if (mIjkVideoView != null) {
                mIjkVideoView.resume();
            }
        } else {
            Log.d("666","不可见");

            if (mIjkVideoView != null) {
                mIjkVideoView.pause();
            }
        }
    }
}
