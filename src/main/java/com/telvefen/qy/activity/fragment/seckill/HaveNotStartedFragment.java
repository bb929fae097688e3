/*
 * Shows one flash-sale period's goods in a list. Once the view exists, it builds a request URL
 * from the stored user and sends it. The reply's second entry of data.shopSeckillsNperList is
 * parsed into Seckill items inside the HTTP callback. Only the adapter hookup is posted to the UI
 * thread. Nothing is shown when that period has no goods or the JSON does not match the expected
 * shape.
 */
package com.telvefen.qy.activity.fragment.seckill;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.HaveNotStartedAdapter;
import com.telvefen.qy.gson.Seckill;
import com.telvefen.qy.gson.UserInfo;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.SerializationUtils;
import com.telvefen.qy.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HaveNotStartedFragment extends Fragment {
    private RecyclerView rc_have_not_started;
    /**
     * Filled by the response callback, then handed to the adapter. A fresh list is created each
     * time the view is created, so earlier results are not kept.
     */
    private List<Seckill> list;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_have_not_started, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lookup goes through the activity's view tree, not the view passed in, so the id must
        // resolve there.
        rc_have_not_started = getActivity().findViewById(R.id.rc_have_not_started);

        rc_have_not_started.setLayoutManager(new LinearLayoutManager(getActivity()));

        list = new ArrayList<>();
        UserInfo userInfo = SerializationUtils.getUserInfo(getActivity());
        String url = "";
        // A missing stored user is sent as login id 0. The second argument, 1, is the same in both
        // branches.
        if (userInfo == null) {
            url = PDJMHttp.selectShopSeckillNperGoods(0, 1);
        } else {
            url = PDJMHttp.selectShopSeckillNperGoods(userInfo.getLoginId(), 1);
        }
        HttpUtils.INSTANCE.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure can come after the fragment has been detached.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    ToastUtils.showLong(getActivity(), "网络连接断开");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // Index 1 is the second period in the array. Fewer than two periods, or any
                    // missing key, throws JSONException, which is only printed, so no adapter is
                    // set.
                    JSONArray shopSeckillList = jsonObject.getJSONObject("data").getJSONArray("shopSeckillsNperList").getJSONObject(1).getJSONArray("shopSeckillList");
                    Gson gson = new Gson();
                    for (int i = 0; i < shopSeckillList.length(); i++) {
                        // Each element is turned back into a JSON string so Gson can map it onto
                        // Seckill.
                        Seckill seckill = gson.fromJson(shopSeckillList.getJSONObject(i).toString(), Seckill.class);
                        list.add(seckill);
                    }

                    // Parsing above still runs after a detach; only the UI update is skipped.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(() -> {
                        // With zero items no adapter is set, so the list stays blank rather than
                        // showing an empty adapter.
                        if (list.size() > 0) {
                            HaveNotStartedAdapter haveNotStartedAdapter = new HaveNotStartedAdapter(getActivity(), list);
                            rc_have_not_started.setAdapter(haveNotStartedAdapter);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


}
