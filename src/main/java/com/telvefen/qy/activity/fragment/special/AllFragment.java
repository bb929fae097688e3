/*
 * Lists the user's orders of one kind page by page in a pull-to-refresh, load-more list, with an
 * empty view when page 1 brings nothing. getData requests the current page for the stored user.
 * The callback parses data.orderList into SpecialtyOrder objects and, on the UI thread, appends
 * them to specialtyOrders, advances page, and creates or notifies the adapter. Refresh resets page
 * to 1 and clears the list before fetching; load-more just fetches the current page. The failure,
 * data and no-data paths each end the widget's loading state with setPullLoadMoreCompleted.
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

public class AllFragment extends Fragment {
    private PullLoadMoreRecyclerView rc_all;
    /**
     * Holds every page loaded so far. The adapter is created on this list once and afterwards only
     * notified.
     */
    private List<SpecialtyOrder> specialtyOrders = new ArrayList<>();
    private AllAdapter adapter;
    /**
     * The page to request next. It starts at 1 and advances only after a non-empty page has
     * arrived.
     */
    private int page = 1;
    private LinearLayout li_all_empty;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_attractions_all, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rc_all = getActivity().findViewById(R.id.rc_all);
        rc_all.setLinearLayout();
        // Shows the loading indicator for the first request made below.
        rc_all.setRefreshing(true);

        li_all_empty = getActivity().findViewById(R.id.li_all_empty);

        rc_all.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Reset and clear come before the request, so the reply counts as page 1 and the
                // empty view can appear.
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

        // On a fresh instance adapter is still null here. The response handler creates and
        // attaches it once the first rows arrive.
        rc_all.setAdapter(adapter);

    }

    public void getData() {
        // Requires a stored user, since getLoginId is called directly on getUserInfo's result. The
        // second argument, 4, is passed as is.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectShopOrder(SerializationUtils.getUserInfo(getActivity()).getLoginId(), 4, page), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    ToastUtils.showShort(getActivity(), "连接断开");
                    // Ends the spinner after a network failure. page is unchanged, so the next
                    // attempt asks for the same page again.
                    rc_all.setPullLoadMoreCompleted();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    boolean isSuc = jsonObject.getBoolean("isSuc");
                    // A false isSuc and an empty orderList both take the else branch below.
                    if (isSuc && jsonObject.getJSONObject("data").getJSONArray("orderList").length() > 0) {
                        JSONArray orderList = jsonObject.getJSONObject("data").getJSONArray("orderList");

                        List<SpecialtyOrder> list = new ArrayList<>();
                        Gson gson = new Gson();
                        for (int i = 0; i < orderList.length(); i++) {
                            SpecialtyOrder specialtyOrder = gson.fromJson(orderList.getJSONObject(i).toString(), SpecialtyOrder.class);

                            list.add(specialtyOrder);
                        }

                        if (list.size() > 0) {
                            if(getActivity() == null){
                                return;
                            }
                            getActivity().runOnUiThread(() -> {
                                rc_all.setPullLoadMoreCompleted();
                                // page advances on the UI thread together with the list append.
                                // Example: after pages 1 and 2 arrived, page is 3 and load-more
                                // requests page 3.
                                page++;
                                specialtyOrders.addAll(list);
                                Log.d("666", "specialtyOrders.size == " + specialtyOrders.size());
                                // The first non-empty reply creates the adapter and attaches it;
                                // later replies only notify it after addAll.
                                if (adapter == null) {
                                    adapter = new AllAdapter(getActivity(), specialtyOrders);
                                    rc_all.setAdapter(adapter);
                                } else {

                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(() -> {
                            rc_all.setPullLoadMoreCompleted();
                            // When isSuc is false or the page has no rows, the empty view replaces
                            // the list only on page 1. Rows already loaded stay visible.
                            if (page == 1) {
                                rc_all.setVisibility(View.GONE);
                                li_all_empty.setVisibility(View.VISIBLE);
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
