/*
 * Lists the logged-in user's specialty orders fetched with the fixed argument 2, page by page, in
 * a pull-to-refresh list that can load more. Setup in onActivityCreated wires the list listeners
 * and starts the first getData call. Each successful reply is mapped to SpecialtyOrder objects
 * with Gson and appended to specialtyOrders on the UI thread, and page then moves forward. The
 * adapter wraps that list and is created only once a page actually holds orders. If the first page
 * has nothing, the list is hidden and an empty layout shown.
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

public class WaitEvaluationFragment extends Fragment {

    /**
     * Pull-to-refresh list; it, the empty layout and the adapter are all updated only from the UI
     * thread.
     */
    private PullLoadMoreRecyclerView rc_wait_attraction;
    private List<SpecialtyOrder> specialtyOrders = new ArrayList<>();
    /**
     * Page sent with the next request; it begins at 1 and only grows after orders arrive, so a
     * failed or empty fetch repeats the same page next time.
     */
    private int page = 1;
    private AllAdapter adapter;
    private LinearLayout li_wait_attraction_empty;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_attractions_wait_evaluation,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Found by id in the activity's view tree, which works here because onActivityCreated runs
        // after the fragment's view exists.
        rc_wait_attraction = getActivity().findViewById(R.id.rc_wait_attraction);
        li_wait_attraction_empty = getActivity().findViewById(R.id.li_wait_attraction_empty);
        rc_wait_attraction.setLinearLayout();
        // The spinner covers the first getData call below and is stopped in each handled reply or
        // failure.
        rc_wait_attraction.setRefreshing(true);
        rc_wait_attraction.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Resetting page and clearing the rows before fetching makes the refreshed first
                // page replace the list rather than append to it.
                page = 1;
                specialtyOrders.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getData();
            }

            @Override
            public void onLoadMore() {
                // Uses the current page, which already points one past the last page that returned
                // orders.
                getData();
            }
        });
        getData();
        // adapter is assigned in the response callback, so it is still null here the first time.
        rc_wait_attraction.setAdapter(adapter);
    }

    /**
     * Builds the request from the stored login id, the constant 2 and the current page; the reply
     * is handled asynchronously in the callback.
     */
    private void getData(){
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectShopOrder(SerializationUtils.
                getUserInfo(getActivity()).getLoginId(),2,page), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Without an attached activity there is no UI to update, so a late failure is
                // ignored.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(()->{
                    ToastUtils.showShort(getActivity(),"连接断开");
                    rc_wait_attraction.setPullLoadMoreCompleted();
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Consumes the whole body before anything else; a detached fragment then returns
                // without parsing.
                String responseData = response.body().string();
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    boolean isSuc = jsonObject.getBoolean("isSuc");
                    // A page is treated as data only if isSuc is true and orderList has entries; a
                    // missing isSuc, data or orderList key raises JSONException.
                    if (isSuc && jsonObject.getJSONObject("data").getJSONArray("orderList").length() > 0){
                        JSONArray orderList = jsonObject.getJSONObject("data").getJSONArray("orderList");
                        List<SpecialtyOrder> indents = new ArrayList<>();
                        Gson gson = new Gson();
                        // Each entry is converted to a JSON string and mapped to SpecialtyOrder by
                        // field name.
                        for (int i = 0; i < orderList.length(); i++) {
                            JSONObject jb = orderList.getJSONObject(i);
                            SpecialtyOrder indent = gson.fromJson(jb.toString(), SpecialtyOrder.class);
                            indents.add(indent);
                        }
                        if (indents.size() > 0){
                            getActivity().runOnUiThread(()->{
                                rc_wait_attraction.setPullLoadMoreCompleted();
                                // Raised together with the append. Example: two pages of orders
                                // loaded leaves page at 3.
                                page++;
                                specialtyOrders.addAll(indents);
                                Log.d("666", "specialtyOrders.size == "+ specialtyOrders.size());
                                if (adapter == null){
                                    adapter = new AllAdapter(getActivity(),specialtyOrders);
                                    rc_wait_attraction.setAdapter(adapter);
                                }else {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }else {
                        getActivity().runOnUiThread(()->{
                            rc_wait_attraction.setPullLoadMoreCompleted();
                            // An empty reply on page 1 hides the list and shows the empty layout;
                            // on any later page only the spinner stops.
                            if (page == 1){
                                rc_wait_attraction.setVisibility(View.GONE);
                                li_wait_attraction_empty.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A parse error is only printed; nothing is posted to the UI thread on this
                    // path.
                    e.printStackTrace();
                }
            }
        });
    }

}
