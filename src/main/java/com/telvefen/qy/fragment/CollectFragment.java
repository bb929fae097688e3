/*
 * Shows a collection list for an id in a two-column grid. newInstance stores the id in the
 * arguments, and onActivityCreated reads it back, calls selectCollect(id, 1) and parses the reply
 * into Collect objects. The list is filled first; then, on the UI thread, either a CollectAdapter
 * is set or, for an empty list or unsuccessful reply, the scroll view is revealed. Network
 * failures and malformed JSON leave the screen unchanged.
 */
package com.telvefen.qy.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.CollectAdapter;
import com.telvefen.qy.gson.Collect;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectFragment extends Fragment {

    //收藏数据
    private List<Collect> list;
    //收藏页面的控件
    private RecyclerView rv_collect;
    private NestedScrollView nsv_wnr_collect;

    /**
     * onActivityCreated reads "id" from the arguments with no null check, so an instance made
     * without this factory fails there.
     */
    public static Fragment newInstance(int id)
    {
        CollectFragment fragment = new CollectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id",id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect,container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获得控件
        rv_collect = getActivity().findViewById(R.id.rv_collect);
        nsv_wnr_collect = getActivity().findViewById(R.id.nsv_wnr_collect);
        //布局管理器
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
        rv_collect.setLayoutManager(layoutManager);
        //获得Id
        int id = getArguments().getInt("id");
        list = new ArrayList<>();
        //获得数据的接口
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectCollect(id, 1), new Callback() {
            // Failures are ignored, so on a network error neither the grid nor the scroll view
            // changes.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获取服务器得到的数据
                String responseText = response.body().string();
                // A missing isSuc, data or collectlist key throws JSONException, which is only
                // printed.
                try {
                    JSONObject object = new JSONObject(responseText);
                    //得到json下的布尔值
                    boolean isSuc = object.getBoolean("isSuc");
                    if(isSuc)
                    {
                        //data下的键值对
                        JSONObject dataJsonObj = object.getJSONObject("data");
                        JSONArray collectlist = dataJsonObj.getJSONArray("collectlist");
                        for (int i = 0; i < collectlist.length(); i++) {
                            // Null entries are skipped, since getJSONObject on a JSON null would
                            // throw and abort the loop; [obj, null, obj] yields two items.
                            if (!collectlist.isNull(i)) {
                                // Re-serialized to text so Gson can map it onto Collect fields by
                                // name.
                                String str = collectlist.getJSONObject(i).toString();
                                //创建对象
                                Gson gson = new Gson();
                                //解析出来
                                Collect collect = gson.fromJson(str,Collect.class);
                                //加到集合
                                list.add(collect);
                            }
                        }
                        // getActivity() is null once the fragment is detached, so a late reply
                        // skips the UI update.
                        if(getActivity() != null)
                        {
                            // Views are touched only inside runOnUiThread, since this callback may
                            // run off the main thread.
                            getActivity().runOnUiThread(() -> {
                                // A collectlist of only nulls also lands here and shows the scroll
                                // view.
                                if(list != null && list.size() > 0)
                                {
                                    //创建适配器
                                    CollectAdapter mAdapter = new CollectAdapter(
                                            getActivity(),list);
                                    rv_collect.setAdapter(mAdapter);
                                }else
                                {
                                    nsv_wnr_collect.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }else
                    {
                        if(getActivity() != null)
                        {
                            getActivity().runOnUiThread(() -> {
                                nsv_wnr_collect.setVisibility(View.VISIBLE);
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
