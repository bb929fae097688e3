/*
 * Displays the logged-in user's specialty orders returned for the fixed argument -2 as a
 * pull-to-refresh list with load-more paging. The inflated view is kept in a field, and
 * onActivityCreated finds its widgets there, sets the listeners and fires the first getData.
 * getData asks for the current page, and its callback parses orderList with Gson and, on the UI
 * thread, appends the orders and moves page forward. Refresh resets page to 1 and clears the list
 * first. The adapter is made over the shared list once orders arrive, and an empty first page
 * shows the empty layout instead.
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
 * 特产订单内的待支付
 */
public class WaitPaymentFragment extends Fragment {

    /**
     * Inflated once and reused, so later onCreateView calls return the same widgets;
     * onActivityCreated depends on it being set first.
     */
    private View view;
    private PullLoadMoreRecyclerView rc_wait_attraction_pay;
    private AllAdapter adapter;
    /**
     * Next page to fetch, starting at 1; only a page with orders raises it, so failures and empty
     * replies leave it unchanged.
     */
    private int page = 1;
    private List<SpecialtyOrder> specialtyOrders = new ArrayList<>();
    private LinearLayout li_wait_pay_empty;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation happens only when no view is held yet; afterwards the stored view is returned
        // as is.
        if (view == null){
            view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_attractions_wait_pay,container,false);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Widgets are taken from the stored view, which onCreateView has filled before this
        // callback runs.
        li_wait_pay_empty = view.findViewById(R.id.li_wait_pay_empty);
        rc_wait_attraction_pay = view.findViewById(R.id.rc_wait_attraction_pay);
        rc_wait_attraction_pay.setLinearLayout();
        // Turns on the indicator for the first request; each callback branch that posts to the UI
        // thread turns it off again.
        rc_wait_attraction_pay.setRefreshing(true);
        rc_wait_attraction_pay.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 and clearing the orders makes the new first page replace
                // the old rows instead of being added after them.
                page = 1;
                specialtyOrders.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });
        getData();
        // The adapter only comes into being in the response callback, so the first time this sets
        // null.
        rc_wait_attraction_pay.setAdapter(adapter);
    }

    private void getData(){
        // Sends one request built from the stored login id, the constant -2 and the current page;
        // results arrive in the callback.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectShopOrder(SerializationUtils
                .getUserInfo(getActivity()).getLoginId(),-2,page), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // If the fragment has detached, there is no activity to show a message in, so the
                // failure is dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(()->{
                    ToastUtils.showShort(getActivity(),"连接断开");
                    rc_wait_attraction_pay.setPullLoadMoreCompleted();
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the detach check and so is consumed either way;
                // a read error surfaces as IOException.
                String responseData = response.body().string();
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    boolean isSuc = jsonObject.getBoolean("isSuc");
                    // Data means isSuc true and at least one orderList entry; every other reply
                    // goes to the else branch, and missing keys throw JSONException.
                    if (isSuc && jsonObject.getJSONObject("data").getJSONArray("orderList").length() > 0){
                        JSONArray orderList = jsonObject.getJSONObject("data").getJSONArray("orderList");
                        List<SpecialtyOrder> indents = new ArrayList<>();
                        Gson gson = new Gson();
                        for (int i = 0; i < orderList.length(); i++) {
                            JSONObject jb = orderList.getJSONObject(i);
                            SpecialtyOrder indent = gson.fromJson(jb.toString(), SpecialtyOrder.class);
                            indents.add(indent);
                        }
                        if (indents.size() > 0){
                            // The append, the page change and the adapter update all run on the UI
                            // thread through this posted runnable.
                            getActivity().runOnUiThread(()->{
                                rc_wait_attraction_pay.setPullLoadMoreCompleted();
                                // Example: a first page with 5 orders leaves 5 rows and page 2, so
                                // load-more asks for page 2.
                                page++;
                                specialtyOrders.addAll(indents);
                                Log.d("666", "specialtyOrders.size == "+ specialtyOrders.size());
                                // Created on the first non-empty page over specialtyOrders itself,
                                // so later pages only need a notify.
                                if (adapter == null){
                                    adapter = new AllAdapter(getActivity(),specialtyOrders);
                                    rc_wait_attraction_pay.setAdapter(adapter);
                                }else {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }else {
                        getActivity().runOnUiThread(()->{
                            rc_wait_attraction_pay.setPullLoadMoreCompleted();
                            // The empty layout replaces the list only when page 1 comes back
                            // empty; an empty later page keeps the loaded rows on screen.
                            if (page == 1){
                                rc_wait_attraction_pay.setVisibility(View.GONE);
                                li_wait_pay_empty.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
