/*
 * Presents the logged-in user's specialty orders requested with the fixed argument 1 in a list
 * that refreshes on pull and loads more at the end. onActivityCreated finds the widgets, registers
 * the listeners and starts the first fetch. Each getData call requests the current page, and its
 * callback converts orderList to SpecialtyOrder objects and, on the UI thread, appends them and
 * increments page. Refresh goes back to page 1 and clears the list before fetching. The adapter
 * shares that list and is created with the first non-empty page; an empty first page shows an
 * empty layout instead.
 */
package com.telvefen.qy.activity.fragment.special;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.fragment.special.adapter.AllAdapter;
import com.telvefen.qy.gson.SpecialtyOrder;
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
 * 特产订单内的待收货
 */
public class WaitTakeDeliveryOfGoodsFragment extends Fragment {

    /**
     * Orders behind the adapter; updates mutate this list and call notifyDataSetChanged, so it
     * must never be reassigned.
     */
    private List<SpecialtyOrder> specialtyOrders = new ArrayList<>();
    private PullLoadMoreRecyclerView rc_take_delivery_of_goods;
    private AllAdapter adapter;
    private LinearLayout li_wdd_take_delivery_of_goods;
    /**
     * Page for the next request, from 1 upward; it changes only after a page yields orders, so a
     * failed or empty call is retried with the same value.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_special_take_delivery_of_goods,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looked up through the activity's view tree, which already contains the fragment's view
        // by the time onActivityCreated runs.
        li_wdd_take_delivery_of_goods = getActivity().findViewById(R.id.li_wdd_take_delivery_of_goods);
        rc_take_delivery_of_goods = getActivity().findViewById(R.id.rc_take_delivery_of_goods);
        rc_take_delivery_of_goods.setLinearLayout();
        // Shows the spinner for the first getData below; the failure path and every response
        // branch except a parse error stop it.
        rc_take_delivery_of_goods.setRefreshing(true);
        rc_take_delivery_of_goods.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Page 1 and an empty list before fetching make the refreshed first page replace
                // what was shown instead of adding to it.
                page = 1;
                specialtyOrders.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getData();
            }

            @Override
            public void onLoadMore() {
                // Asks for the page after the last one that returned orders.
                getData();
            }
        });
        getData();
        // The adapter is assigned only in the response callback, so on a first creation this call
        // gets null.
        rc_take_delivery_of_goods.setAdapter(adapter);
    }

    private void getData(){
        // The request carries the stored login id, the constant 1 and the current page; the reply
        // is processed in the callback.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectShopOrder(SerializationUtils.
                getUserInfo(getActivity()).getLoginId(),1,page), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure reported after the fragment has detached has no activity to post to
                // and is ignored.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(()->{
                    ToastUtils.showShort(getActivity(),"连接断开");
                    rc_take_delivery_of_goods.setPullLoadMoreCompleted();
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is consumed before the detach check; an error while reading
                // propagates as IOException.
                String responseData = response.body().string();
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    boolean isSuc = jsonObject.getBoolean("isSuc");
                    // Orders are taken only when isSuc is true and orderList is non-empty;
                    // otherwise the else branch runs, and a missing key throws JSONException.
                    if (isSuc && jsonObject.getJSONObject("data").getJSONArray("orderList").length() > 0){
                        JSONArray orderList = jsonObject.getJSONObject("data").getJSONArray("orderList");
                        List<SpecialtyOrder> indents = new ArrayList<>();
                        Gson gson = new Gson();
                        for (int i = 0; i < orderList.length(); i++) {
                            JSONObject jb = orderList.getJSONObject(i);
                            // Gson maps each entry's JSON string onto SpecialtyOrder by field
                            // name.
                            SpecialtyOrder indent = gson.fromJson(jb.toString(), SpecialtyOrder.class);
                            indents.add(indent);
                        }
                        if (indents.size() > 0){
                            // The list, page and adapter are changed only inside this runnable,
                            // which runs on the UI thread.
                            getActivity().runOnUiThread(()->{
                                rc_take_delivery_of_goods.setPullLoadMoreCompleted();
                                // Example: with pages 1 and 2 loaded, page reaches 3, the number
                                // the next load-more sends.
                                page++;
                                specialtyOrders.addAll(indents);
                                Log.d("666", "specialtyOrders.size == "+ specialtyOrders.size());
                                if (adapter == null){
                                    adapter = new AllAdapter(getActivity(),specialtyOrders);
                                    rc_take_delivery_of_goods.setAdapter(adapter);
                                }else {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }else {
                        getActivity().runOnUiThread(()->{
                            rc_take_delivery_of_goods.setPullLoadMoreCompleted();
                            // Only an empty first page hides the list and shows the empty layout;
                            // an empty later page just stops the spinner.
                            if (page == 1){
                                rc_take_delivery_of_goods.setVisibility(View.GONE);
                                li_wdd_take_delivery_of_goods.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // On a parse error only the stack trace is printed; no UI work is posted.
                    e.printStackTrace();
                }
            }
        });
    }
}
