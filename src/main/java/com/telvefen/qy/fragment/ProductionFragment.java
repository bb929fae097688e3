/*
 * Fetches one user's videos from the server page by page and shows them in a three-column grid.
 * onViewCreated reads the id and isSelf arguments, sets up the grid and its scroll listener, then
 * calls getData for page 1. loadMoreData, the adapter's listener callback, raises page and calls
 * getData again. getData parses the reply into HomeVideo objects on the network thread, then
 * switches to the UI thread. There it creates the adapter on the first non-empty page or appends
 * to it later. An empty or failed reply puts the adapter into its end state, and on page 1 it
 * shows the empty-state view instead.
 */
package com.telvefen.qy.fragment;

import android.content.Intent;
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
import com.telvefen.qy.adapter.VideoProductionAdapter;
import com.telvefen.qy.gson.HomeVideo;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.SerializationUtils;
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

/*
 * 个人作品
 */
public class ProductionFragment extends Fragment implements VideoProductionAdapter.LoadMoreListener{


    private int id;//个人标记id
    /**
     * Passed to the adapter through setSelf. It reads as false when the one-argument factory was
     * used, because onViewCreated defaults it.
     */
    private boolean isSelf;

    /**
     * Shown only when the first page brings no videos. On later pages the adapter's end state is
     * used instead.
     */
    private NestedScrollView nsv_wnr_production;// 什么都没有

    /**
     * Stores only the id. onViewCreated then reads isSelf as false through its default.
     */
    public static Fragment newInstance(int id){
        ProductionFragment fragment = new ProductionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment newInstance(int id,boolean isSelf){
        ProductionFragment fragment = new ProductionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putBoolean("isSelf", isSelf);
        fragment.setArguments(bundle);
        return fragment;
    }



    private RecyclerView rc_production;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_production, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridLayoutManager manager = new GridLayoutManager(getActivity(),3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rc_production = getActivity().findViewById(R.id.rc_production);
        rc_production.setLayoutManager(manager);

        rc_production.setOnScrollListener(new LoadMoreScrollListener(rc_production));
        // Both factories put "id" in the arguments, so building the fragment another way leaves
        // getArguments null here.
        id = getArguments().getInt("id");
        isSelf = getArguments().getBoolean("isSelf",false);

        nsv_wnr_production = getActivity().findViewById(R.id.nsv_wnr_production);
        getData();
    }

    private VideoProductionAdapter adapter;

    /**
     * The page number sent with each request. It starts at 1, is raised only by loadMoreData and
     * is never reset, so the fragment only ever appends.
     */
    private int page = 1;

    private void getData() {
        // The request sends the stored user's login id, the page and the profile id given to
        // newInstance.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectVideoProduction(SerializationUtils.getUserInfo(getActivity()).getLoginId(),page,id), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The fragment may have left its activity while the request was in flight. In that
                // case there is no UI to update.
                if (getActivity()==null){
                    return;
                }
                getActivity().runOnUiThread(()-> {
                    // An error is shown only once an adapter exists. If the first page fails, the
                    // grid stays blank and the empty view stays hidden.
                    if (adapter != null && adapter.list != null) {
                        adapter.setErrorStatus();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject object = new JSONObject(responseText);
                    if (object.getBoolean("isSuc")) {
                        JSONObject data = object.getJSONObject("data");
                        JSONArray videoList = data.getJSONArray("videoList");
                        Gson gson = new Gson();
                        List<HomeVideo> homeVideos = new ArrayList<>();
                        for (int i = 0; i < videoList.length(); i++) {
                            // Null entries in videoList are skipped, so the list built here can be
                            // shorter than the array.
                            if (videoList.isNull(i)) {
                                continue;
                            }
                            JSONObject jsonObject1 = videoList.getJSONObject(i);
                            HomeVideo videoProduction = gson.fromJson(jsonObject1.toString(), HomeVideo.class);
                            homeVideos.add(videoProduction);
                        }
                        if (getActivity()==null){
                            return;
                        }
                        getActivity().runOnUiThread(()-> {
                            // homeVideos is never null, so the size check alone decides the
                            // branch.
                            if (homeVideos != null && homeVideos.size() > 0) {
                                // The first non-empty page creates the adapter with this fragment
                                // as its load-more listener. Later pages are appended through
                                // addList.
                                if (adapter == null) {
                                    adapter = new VideoProductionAdapter(id,getActivity(), homeVideos, ProductionFragment.this);
                                    adapter.setSelf(isSelf);
                                    rc_production.setAdapter(adapter);
                                } else {
                                    adapter.addList(homeVideos);
                                }
                            } else {
                                if (adapter != null) {
                                    adapter.setLastedStatus();
                                }
                                // Example: if page 3 comes back empty, only setLastedStatus runs
                                // and the loaded grid stays visible.
                                if (page == 1) {
                                    nsv_wnr_production.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        if (getActivity()==null){
                            return;
                        }
                        getActivity().runOnUiThread(()-> {
                            if (adapter != null) {
                                adapter.setLastedStatus();
                            }
                            if (page == 1) {
                                nsv_wnr_production.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @android.support.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loadMoreData() {
        Log.d("====", "加载更多");
        // Repeated triggers are dropped while a page is in flight. The flag is set before page is
        // raised, so a second call sees it at once.
        if (adapter.isLoading()){
            return;
        }
        adapter.setLoading(true);
        // page advances before the request, so the reply is handled as that page. The page == 1
        // checks in getData then match only the first load.
        page++;
        getData();
    }

}
