/*
 * Shows video search results for one keyword in a two-column staggered grid. Pages are fetched by
 * getData with 3 as the second argument to selectHomeSearchBykeyword. Videos from videoList are
 * added to a shared list, and page advances after each non-empty reply. Refresh and initData reset
 * page and list, then fetch again. The adapter is built on the first non-empty reply and is given
 * the current key and login id; getAdapter hands it out to callers.
 */
package com.telvefen.qy.activity.fragment.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.fragment.search.adapter.ShortVideoAdapter;
import com.telvefen.qy.bean.Video;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.SerializationUtils;
import com.telvefen.qy.utils.ToastUtils;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoFragment extends Fragment {

    /**
     * Set in onActivityCreated; initData and every reply use it, so they need that step done
     * first.
     */
    private PullLoadMoreRecyclerView rc_short_video;
    /**
     * Page for the next request. It starts at 1 and rises only after a reply that brings videos.
     */
    private int page=1;
    /**
     * Videos on screen. The adapter is built on this list, and later pages are added here before
     * the adapter is notified.
     */
    private List<Video> list=new ArrayList<>();
    private ShortVideoAdapter adapter;
    private LinearLayout li_wnr_video;
    private String key;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_short_video, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the search word that getInstance stored; initData overwrites key later, and the
        // listener below always uses the field's current value.
        key = getArguments().getString("key");
        li_wnr_video = getActivity().findViewById(R.id.li_wnr_video);
        rc_short_video = getActivity().findViewById(R.id.rc_short_video);
        // Nested scrolling is turned off for this list.
        rc_short_video.setNestedScrollingEnabled(false);
        // Two columns in a staggered grid, so cells may differ in height.
        rc_short_video.setStaggeredGridLayout(2);
        rc_short_video.setRefreshing(true);
        rc_short_video.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Resets to page 1 with an empty list, so the refreshed results stand alone.
                page = 1;
                list.clear();
                getData(key);
            }

            @Override
            public void onLoadMore() {
                // Fetches whatever page the last non-empty reply left in page.
                getData(key);
            }
        });
        getData(key);
        // adapter is usually still null on first creation; the reply handler attaches it once
        // videos arrive.
        rc_short_video.setAdapter(adapter);
    }

    /**
     * Needs onActivityCreated to have run, since it drives rc_short_video. It resets paging and
     * searches the new key.
     */
    public void initData(final String key){
        rc_short_video.setRefreshing(true);
        page = 1;
        list.clear();
        this.key=key;
        getData(key);
    }

    private void getData(String key){
        // Sent asynchronously with the current page and the login id as read now. The replies run
        // on a background thread.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectHomeSearchBykeyword(key, 3, page,
                SerializationUtils.getUserInfo(getActivity()).getLoginId(), "", ""), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A tab whose screen has gone has no activity left to show the answer.
                if(getActivity()==null) return;
                // On failure the loading indicator stops and a toast appears. page stays
                // unchanged, so a retry repeats the same page.
                getActivity().runOnUiThread(()->{
                    ToastUtils.showShort(getActivity(),"连接断开");
                    rc_short_video.setPullLoadMoreCompleted();
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the activity check.
                String res = response.body().string();
                if(getActivity()==null) return;
                try {
                    JSONObject jsonObjectCom = new JSONObject(res);
                    boolean isSuc = jsonObjectCom.getBoolean("isSuc");
                    // A page with no videos is answered as no data.
                    if(isSuc&&jsonObjectCom.getJSONObject("data").getJSONArray("videoList").length()>0){
                        JSONArray videoList = jsonObjectCom.getJSONObject("data").getJSONArray("videoList");
                        Gson gson = new Gson();
                        List<Video> videos=new ArrayList<>();
                        for(int i=0;i<videoList.length();i++){
                            // Gson turns each element into a Video, one per array entry, so videos
                            // matches videoList in size.
                            Video video = gson.fromJson(videoList.getJSONObject(i).toString(), Video.class);
                            videos.add(video);
                        }
                        getActivity().runOnUiThread(()->{
                            // Two non-empty pages leave page at 3 for the next request.
                            if(videos.size()>0){
                                rc_short_video.setVisibility(View.VISIBLE);
                                li_wnr_video.setVisibility(View.GONE);
                                list.addAll(videos);
                                page++;
                                rc_short_video.setPullLoadMoreCompleted();
                                // The first non-empty reply creates the adapter with the key and
                                // login id of that moment.
                                if(adapter==null){
                                    adapter = new ShortVideoAdapter(key,SerializationUtils.getUserInfo(getContext()).getLoginId(),getActivity(),list);
                                    rc_short_video.setAdapter(adapter);
                                }else{
                                    // Later replies hand the adapter the latest key, so after
                                    // initData it works with the new word.
                                    adapter.setKey(key);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });

                    }else{
                        getActivity().runOnUiThread(()->{
                            rc_short_video.setPullLoadMoreCompleted();
                            // The no-result view appears only while page is still 1. An empty
                            // reply for page 2 or later just stops loading and keeps the rows.
                            if(page==1){
                                rc_short_video.setVisibility(View.INVISIBLE);
                                li_wnr_video.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                } catch (JSONException e) {
                    // Parse errors are only logged.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The key is stored in the arguments, the only place onActivityCreated reads it from.
     */
    public static Fragment getInstance(String key) {
        ShortVideoFragment fragment = new ShortVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Returns null until the first non-empty reply has built the adapter.
     */
    public ShortVideoAdapter getAdapter() {
        return adapter;
    }
}
