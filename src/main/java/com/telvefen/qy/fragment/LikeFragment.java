/*
 * Shows a three-column grid of the videos liked by the id passed to newInstance, loading them page
 * by page. getData fetches one page for id and page, then on the UI thread either creates the
 * adapter with the first non-empty page or appends to it. An empty or unsuccessful page marks the
 * adapter as finished and, on page 1, shows the empty-state view instead. The adapter calls back
 * into loadMoreData, which raises page and fetches again.
 */
package com.telvefen.qy.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.VideoLikeAdpater;
import com.telvefen.qy.gson.HomeVideo;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.LoadMoreScrollListener;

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
 * 喜欢视频页面
 */
public class LikeFragment extends Fragment implements VideoLikeAdpater.LoadMoreListener {

    private RecyclerView rc_video_like;
    private VideoLikeAdpater adapter;
    private int page = 1;
    private NestedScrollView nsv_wnr_like;

    /**
     * The id travels in the arguments bundle under "id", so it is still there when the system
     * recreates the fragment; onViewCreated reads it back.
     */
    public static Fragment newInstance(int id) {
        LikeFragment fragment = new LikeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_like, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Found through the activity rather than this fragment's view, so these ids must be
        // reachable from the activity's window.
        rc_video_like = getActivity().findViewById(R.id.rc_video_like);
        nsv_wnr_like = getActivity().findViewById(R.id.nsv_wnr_like);
        GridLayoutManager gll = new GridLayoutManager(getActivity(), 3);
        gll.setOrientation(RecyclerView.VERTICAL);
        rc_video_like.setLayoutManager(gll);
        rc_video_like.setOnScrollListener(new LoadMoreScrollListener(rc_video_like));
        // id is read before getData because the request is built from it.
        id = getArguments().getInt("id");
        getData();
    }


    private int id;

    private void getData() {
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectLikes(id, page), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure after detach is dropped; otherwise a toast is shown and the adapter,
                // if one exists, is put into its error state.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    ToastUtils.showShort(getActivity(), "网络断开");
                    if (adapter != null) adapter.setErrorStatus();
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONArray array;
                String responseText = response.body().string();
                try {
                    JSONObject obj = new JSONObject(responseText);
                    // Only a response with isSuc true is read for videos; false is handled like an
                    // empty page.
                    if (obj.getBoolean("isSuc")) {
                        array = obj.getJSONObject("data").getJSONArray("videoList");
                        Gson gson = new Gson();
                        List<HomeVideo> videoLikes = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            // Null entries in videoList are skipped rather than mapped, so a page
                            // of three with one null adds two videos.
                            if (!array.isNull(i)) {
                                JSONObject object = array.getJSONObject(i);
                                HomeVideo like = gson.fromJson(object.toString(), HomeVideo.class);
                                videoLikes.add(like);
                            }
                        }
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(() -> {
                            if (videoLikes.size() > 0) {
                                if (adapter == null) {
                                    // The adapter is built over this first page's list and gets
                                    // this fragment as its load-more listener.
                                    adapter = new VideoLikeAdpater(id, getActivity(), videoLikes, LikeFragment.this);
                                    rc_video_like.setAdapter(adapter);
                                } else adapter.addList(videoLikes);
                            } else {
                                if (adapter != null) adapter.setLastedStatus();
                                // The empty-state view shows only when page 1 is empty; an empty
                                // later page just marks the adapter as finished.
                                if (page == 1) {
                                    nsv_wnr_like.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(() -> {
                            if (adapter != null) adapter.setLastedStatus();
                            if (page == 1) {
                                nsv_wnr_like.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                } catch (JSONException e) {
                    // A malformed body or a missing key is only printed, leaving the grid
                    // unchanged.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadMoreData() {
        Log.d("====", "加载更多");
        // The adapter exists whenever it makes this call, since it receives this fragment when
        // created; its loading flag stops repeated calls from raising page twice.
        if (adapter.isLoading()) {
            return;
        }
        adapter.setLoading(true);
        page++;
        getData();
    }
}
