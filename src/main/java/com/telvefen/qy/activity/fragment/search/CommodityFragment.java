/*
 * Shows goods search results for one keyword as a two-column, paged list. Load-more adds to the
 * list, while pull-to-refresh and initData start it over. Every fetch goes through getData, which
 * asks selectHomeSearchBykeyword for the current page with 1 as its second argument. It parses
 * goodsList on the OkHttp callback thread and posts each view change to the UI thread. The
 * listener, initData and those callbacks share page, list, key and adapter. The fragment must come
 * from getInstance, because onActivityCreated reads the key from its arguments.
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
import com.telvefen.qy.activity.fragment.search.adapter.CommodityAdapter;
import com.telvefen.qy.gson.Specialty;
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
 * 特产代购fragment
 */
public class CommodityFragment extends Fragment {

    /**
     * Assigned in onActivityCreated, so initData and getData rely on that having run first.
     */
    private PullLoadMoreRecyclerView rc_short_commodity;
    private CommodityAdapter adapter;
    /**
     * Rows on screen. The adapter is built on this list, which refresh and initData clear and each
     * non-empty reply extends.
     */
    private List<Specialty> list=new ArrayList<>();
    /**
     * Next page to ask for. It starts at 1 and rises only when a reply brings items, and its value
     * decides whether an empty reply shows the no-result view.
     */
    private int page=1;
    /**
     * No-result view, shown in place of the list when the first page comes back empty.
     */
    private LinearLayout li_wnr_commodity;
    private String key;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_commodity, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The key comes from the arguments set in getInstance; initData replaces it, so refresh and
        // load-more search the word typed last.
        key = getArguments().getString("key");
        // Both views are looked up through the activity, not through this fragment's own view, so
        // their ids must resolve in the activity's attached layout.
        rc_short_commodity = getActivity().findViewById(R.id.rc_short_commodity);
        li_wnr_commodity = getActivity().findViewById(R.id.li_wnr_commodity);
        rc_short_commodity.setGridLayout(2);
        // The loading indicator stays up until a reply calls setPullLoadMoreCompleted.
        rc_short_commodity.setRefreshing(true);
        rc_short_commodity.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Start again from page 1 with an empty list, so the refreshed results replace the
                // old rows instead of following them.
                page = 1;
                list.clear();
                getData(key);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the current page, which the last non-empty reply has already
                // advanced.
                getData(key);
            }
        });
        getData(key);
        // On a first creation no reply has arrived yet, so adapter is still null here. The first
        // non-empty reply builds it and attaches it.
        rc_short_commodity.setAdapter(adapter);


    }

    /**
     * Starts a new search for key. It uses the view found in onActivityCreated, so it must not be
     * called before that.
     */
    public void initData(final String key){
        rc_short_commodity.setRefreshing(true);
        page = 1;
        list.clear();
        this.key = key;
        getData(key);
    }

    private void getData(String key){
        // The request is sent asynchronously. The login id is read when the request is built, and
        // both callbacks below run off the UI thread.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectHomeSearchBykeyword(key, 1, page,
                SerializationUtils.getUserInfo(getActivity()).getLoginId(), "", ""), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A screen left before the reply has nothing to show it on.
                if (getActivity() == null) return;
                // Stops the loading indicator and shows a toast. page and list are left unchanged,
                // so the next pull asks for the same page again.
                getActivity().runOnUiThread(()->{
                    ToastUtils.showShort(getActivity(),"连接断开");
                    rc_short_commodity.setPullLoadMoreCompleted();
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body on the callback thread before anything is parsed.
                String res = response.body().string();
                if (getActivity() == null) return;
                try {
                    // getBoolean throws if isSuc is missing, and && skips the data lookup when
                    // isSuc is false. Any such parse error ends in the catch below.
                    JSONObject jsonObject = new JSONObject(res);
                    // A success with no goods takes the no-result branch below, which ends the loading.
                    boolean isSuc = jsonObject.getBoolean("isSuc") && jsonObject.getJSONObject("data").getJSONArray("goodsList").length() > 0;
                    if(isSuc){
                        JSONArray goodsList = jsonObject.getJSONObject("data").getJSONArray("goodsList");
                        Gson gson = new Gson();
                        // Each goodsList element becomes one Specialty through Gson, so
                        // productDetails has as many items as the array.
                        List<Specialty> productDetails=new ArrayList<>();
                        for(int i=0;i<goodsList.length();i++){
                            Specialty productDetail = gson.fromJson(goodsList.getJSONObject(i).toString(), Specialty.class);
                            productDetails.add(productDetail);
                       }
                       getActivity().runOnUiThread(()->{
                           // After pages 1 and 2 both return items, page is 3, and the next
                           // load-more asks for page 3.
                           if(productDetails.size()>0){
                               rc_short_commodity.setVisibility(View.VISIBLE);
                               li_wnr_commodity.setVisibility(View.GONE);
                               list.addAll(productDetails);
                               page++;
                               rc_short_commodity.setPullLoadMoreCompleted();
                               // The adapter is created once, on the first non-empty reply; later
                               // pages only notify it.
                               if (adapter == null) {
                                   adapter = new CommodityAdapter(getActivity(), list);
                                   rc_short_commodity.setAdapter(adapter);
                               } else {
                                   adapter.notifyDataSetChanged();
                               }
                           }
                       });
                    }else{
                        getActivity().runOnUiThread(()->{
                            rc_short_commodity.setPullLoadMoreCompleted();
                            // Only an empty first page brings up the no-result view. For example,
                            // after one page of items page is 2, so an empty load-more reply just
                            // ends loading and keeps the rows already shown.
                            if(page==1){
                                rc_short_commodity.setVisibility(View.INVISIBLE);
                                li_wnr_commodity.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Puts key into the arguments bundle under "key", where onActivityCreated reads it back. The
     * framework restores arguments when it recreates the fragment.
     */
    public static Fragment getInstance(String key) {
        CommodityFragment fragment = new CommodityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }
}
