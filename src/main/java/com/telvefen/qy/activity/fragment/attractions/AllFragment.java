/*
 * Pages through the user's ticket orders with status 0, keeping every row loaded so far in orders
 * and the next page number in page. getData requests the current page off the UI thread. show then
 * runs on the UI thread, appends a non-empty page and moves page on; refresh resets both to start
 * again. The adapter is built only when the first rows arrive, so adapter may stay null, and both
 * refresh and show allow for that.
 */
package com.telvefen.qy.activity.fragment.attractions;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.fragment.attractions.adapter.AllAdapter;
import com.telvefen.qy.gson.ScenicOrder;
import com.telvefen.qy.gson.UserInfo;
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
 * The user's ticket orders (status 0: all of them), page by page, with pull-to-refresh and
 * load-more; each row's actions are the adapter's.
 */
public class AllFragment extends Fragment {
    private PullLoadMoreRecyclerView rc_all;
    private View li_all_empty;
    private final List<ScenicOrder> orders = new ArrayList<>();
    private AllAdapter adapter;
    /**
     * Next page to ask for; it starts at 1 and only grows when a page brings rows.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attractions_all, container, false);
        rc_all = view.findViewById(R.id.rc_all);
        li_all_empty = view.findViewById(R.id.li_all_empty);
        rc_all.setLinearLayout();
        rc_all.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Reset before the request, so a refresh shows only the first page and no old rows
                // mixed in.
                page = 1;
                orders.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });
        // The first load shows the refresh spinner, and show or showEmpty stops it.
        rc_all.setRefreshing(true);
        getData();
        return view;
    }

    private void getData() {
        UserInfo user = SerializationUtils.getUserInfo(getActivity());
        // With no stored user, nothing is requested and the empty view shows at once.
        if (user == null) {
            showEmpty();
            return;
        }
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectScenicOrder(0, user.getLoginId(), page), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The fragment may be detached by the time the reply comes, and then the result is
                // dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    ToastUtils.showShort(getActivity(), "连接断开");
                    rc_all.setPullLoadMoreCompleted();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject object = new JSONObject(responseText);
                    List<ScenicOrder> list = new ArrayList<>();
                    if (object.getBoolean("isSuc")) {
                        JSONArray orderList = object.getJSONObject("data").getJSONArray("orderList");
                        for (int i = 0; i < orderList.length(); i++) {
                            list.add(new Gson().fromJson(orderList.getJSONObject(i).toString(), ScenicOrder.class));
                        }
                    }
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(() -> show(list));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** A page with rows is added; none on the first page shows the empty view. */
    private void show(List<ScenicOrder> list) {
        rc_all.setPullLoadMoreCompleted();
        // An empty page after the first keeps the rows and leaves page unchanged, so the next
        // load-more asks for the same page again. Example: page 1 returns 10 rows and page becomes
        // 2; if page 2 comes back empty, page stays 2.
        if (list.isEmpty()) {
            if (page == 1) showEmpty();
            return;
        }
        page++;
        orders.addAll(list);
        rc_all.setVisibility(View.VISIBLE);
        li_all_empty.setVisibility(View.GONE);
        // On the first rows the adapter is created over orders; later pages only notify it, since
        // orders is the list it was given.
        if (adapter == null) {
            adapter = new AllAdapter(getActivity(), orders);
            rc_all.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void showEmpty() {
        rc_all.setPullLoadMoreCompleted();
        rc_all.setVisibility(View.GONE);
        li_all_empty.setVisibility(View.VISIBLE);
    }
}
