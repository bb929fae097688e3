/*
 * Shows scenic-spot search results for one keyword in a two-column grid that pages on load-more.
 * getData calls selectHomeSearchBykeyword with 2 as the second argument and the current page. It
 * parses scenicList into ScenicSearch items off the UI thread and then updates the views on the UI
 * thread. Refresh and initData reset page to 1, empty the shared list and notify any existing
 * adapter before fetching again. An empty first page swaps the list for a no-result view.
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
import com.telvefen.qy.activity.fragment.search.adapter.StrategyAdapter;
import com.telvefen.qy.gson.ScenicSearch;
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

/**
 * 攻略fragment
 */
public class StrategyFragment extends Fragment {

    /**
     * Set in onActivityCreated. initData and the reply callbacks use it, so that method must have
     * run before either.
     */
    private PullLoadMoreRecyclerView rc_short_strategy;
    /**
     * Null until the first reply with items. Later replies and resets only notify it.
     */
    private StrategyAdapter adapter;
    /**
     * Next page to request. It starts at 1 and advances only when a reply brings items.
     */
    private int page=1;
    /**
     * Shared between the adapter and the reply handler. Resets clear it, and each non-empty reply
     * appends to it.
     */
    private List<ScenicSearch> list=new ArrayList<>();
    private LinearLayout li_wnr_strategy;
    private String key;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_strategy, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The key comes from the arguments set in getInstance; initData replaces it, so refresh and
        // load-more search the word typed last.
        key = getArguments().getString("key");
        // Both views are looked up in the activity's hierarchy, so the ids must be findable there
        // once this fragment's layout is attached.
        li_wnr_strategy = getActivity().findViewById(R.id.li_wnr_strategy);
        rc_short_strategy = getActivity().findViewById(R.id.rc_short_strategy);
        // Two columns per row.
        rc_short_strategy.setGridLayout(2);
        // The indicator keeps spinning until a reply ends it with setPullLoadMoreCompleted.
        rc_short_strategy.setRefreshing(true);
        rc_short_strategy.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over at page 1 with an empty list, so the new results are not
                // added after the old ones; the adapter is told, so a scroll binds no row that is
                // gone.
                page=1;
                list.clear();
                if(adapter!=null) adapter.notifyDataSetChanged();
                getData(key);
            }

            @Override
            public void onLoadMore() {
                // Requests the page that the last non-empty reply moved page to.
                getData(key);
            }
        });
        getData(key);
        // adapter is normally null here on first creation, because the reply is asynchronous; the
        // reply handler sets and attaches it.
        rc_short_strategy.setAdapter(adapter);

    }

    /**
     * Uses rc_short_strategy, so it may only be called after onActivityCreated. It empties the
     * list and notifies the adapter before the new key is searched.
     */
    public void initData(final String key){
        rc_short_strategy.setRefreshing(true);
        page = 1;
        list.clear();
        if(adapter!=null) adapter.notifyDataSetChanged();
        this.key = key;
        getData(key);
    }

    private void getData(String key){
        // The login id is read when this request is built. Both callbacks run on an OkHttp thread,
        // not the UI thread.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectHomeSearchBykeyword(key, 2, page,
                SerializationUtils.getUserInfo(getActivity()).getLoginId(), "", ""), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The screen may have gone before the answer.
                if(getActivity()==null) return;
                // Ends the loading indicator and shows a toast. page is unchanged, so the next
                // attempt repeats the same page.
                getActivity().runOnUiThread(()->{
                    ToastUtils.showShort(getActivity(),"连接断开");
                    rc_short_strategy.setPullLoadMoreCompleted();
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed before the activity is checked.
                String res = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // A success with no scenic spots takes the no-result branch below.
                    boolean isSuc = jsonObject.getBoolean("isSuc") && jsonObject.getJSONObject("data").getJSONArray("scenicList").length() > 0;
                    // A detached fragment stops here, before anything is posted. A parse error
                    // above goes to the catch instead.
                    if(getActivity()==null) return;
                    if(isSuc){
                        JSONArray scenicList = jsonObject.getJSONObject("data").getJSONArray("scenicList");
                        Gson gson = new Gson();
                        List<ScenicSearch> scenics=new ArrayList<>();
                        for(int i=0;i<scenicList.length();i++){
                            // One ScenicSearch per scenicList element, so scenics has the same
                            // length as the array.
                            ScenicSearch scenic = gson.fromJson(scenicList.getJSONObject(i).toString(), ScenicSearch.class);
                            scenics.add(scenic);
                        }
                        getActivity().runOnUiThread(()->{
                            // Once pages 1 and 2 have items, page is 3 and load-more requests
                            // page 3.
                            if(scenics.size()>0){
                                rc_short_strategy.setVisibility(View.VISIBLE);
                                li_wnr_strategy.setVisibility(View.GONE);
                                list.addAll(scenics);
                                page++;
                                rc_short_strategy.setPullLoadMoreCompleted();
                                // Built on the first reply with items, which attaches it to the
                                // list.
                                if (adapter == null) {
                                    adapter = new StrategyAdapter(getActivity(), list);
                                    rc_short_strategy.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }else{
                        getActivity().runOnUiThread(()->{
                            rc_short_strategy.setPullLoadMoreCompleted();
                            // An empty reply shows the no-result view only for page 1. For
                            // example, after two full pages page is 3, so an empty third page
                            // leaves the shown rows in place.
                            if(page==1){
                                rc_short_strategy.setVisibility(View.INVISIBLE);
                                li_wnr_strategy.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is only logged.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores key as the "key" argument that onActivityCreated reads. Creating the fragment another
     * way leaves no arguments to read.
     */
    public static Fragment getInstance(String key) {
        StrategyFragment fragment = new StrategyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }
}
