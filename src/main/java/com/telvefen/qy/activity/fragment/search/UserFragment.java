/*
 * Shows user search results for one keyword in a single-column list with pull-to-refresh and
 * load-more. getData asks selectHomeSearchBykeyword for the current page with 4 as the second
 * argument. It turns userInfoList entries into UserInfo objects on the callback thread and then
 * updates views on the UI thread. page, list, key and adapter are shared by the listener, initData
 * and the callbacks. A reset clears list and notifies the adapter before the next fetch.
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
import com.telvefen.qy.activity.fragment.search.adapter.UserAdapter;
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
 * 用户fragment
 */
public class UserFragment extends Fragment {

    /**
     * Found in onActivityCreated; initData and the reply callbacks use it afterwards.
     */
    private PullLoadMoreRecyclerView rc_short_user;
    /**
     * Stays null until a reply brings users.
     */
    private UserAdapter adapter;
    /**
     * Page to request next. It begins at 1 and rises only after a non-empty reply.
     */
    private int page=1;
    /**
     * Users shown. The adapter is built on it, resets clear it, and non-empty replies append to
     * it.
     */
    private List<UserInfo> list=new ArrayList<>();
    private LinearLayout li_wnr_user;
    private String key;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The key comes from the arguments set in getInstance; initData replaces it, so refresh and
        // load-more search the word typed last.
        key = getArguments().getString("key");
        // The lookup goes through the activity, so these ids must be present in the activity's
        // attached views.
        rc_short_user = getActivity().findViewById(R.id.rc_short_user);
        li_wnr_user = getActivity().findViewById(R.id.li_wnr_user);
        // One item per row, unlike the grid layouts of the other search tabs.
        rc_short_user.setLinearLayout();
        // Shows the loading indicator until a reply completes the pull.
        rc_short_user.setRefreshing(true);
        rc_short_user.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // A refresh resets to page 1 and clears list, telling the adapter, so the results
                // replace the old ones.
                page=1;
                list.clear();
                if(adapter!=null) adapter.notifyDataSetChanged();
                getData(key);
            }

            @Override
            public void onLoadMore() {
                // Asks for the page left by the last non-empty reply.
                getData(key);
            }
        });
        getData(key);
        // On first creation the reply is still pending, so adapter is null here; the reply handler
        // attaches the real one.
        rc_short_user.setAdapter(adapter);
    }

    /**
     * It touches rc_short_user, so onActivityCreated must have run first. The reset happens before
     * key is replaced and the new search starts.
     */
    public void initData(final String key){
        rc_short_user.setRefreshing(true);
        page = 1;
        list.clear();
        if(adapter!=null) adapter.notifyDataSetChanged();
        this.key = key;
        getData(key);
    }

    /**
     * Public, so other code can trigger a fetch. It always requests the current page, so a caller
     * can only continue paging or repeat the page it is on.
     */
    public void getData(String key){
        // The login id is read as the request is built, and the callbacks arrive off the UI
        // thread.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectHomeSearchBykeyword(key, 4, page,
                SerializationUtils.getUserInfo(getActivity()).getLoginId(), "", ""), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Dropped once the fragment is detached (getActivity() is null then).
                if(getActivity()==null) return;
                // Stops loading and shows a toast. page is unchanged, so a retry asks for the same
                // page.
                getActivity().runOnUiThread(()->{
                    ToastUtils.showShort(getActivity(),"连接断开");
                    rc_short_user.setPullLoadMoreCompleted();
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read before any check.
                String res = response.body().string();
                try {
                    JSONObject jsonObjectCom = new JSONObject(res);
                    // A success with no users takes the no-result branch below.
                    boolean isSuc = jsonObjectCom.getBoolean("isSuc") && jsonObjectCom.getJSONObject("data").getJSONArray("userInfoList").length() > 0;
                    // Reached only after parsing succeeds. A detached fragment returns here
                    // without posting anything.
                    if(getActivity()==null) return;
                    if(isSuc){
                        JSONArray userInfoList = jsonObjectCom.getJSONObject("data").getJSONArray("userInfoList");
                        Gson gson = new Gson();
                        List<UserInfo> users=new ArrayList<>();
                        for(int i=0;i<userInfoList.length();i++){
                            // Gson maps each element to a UserInfo, one per entry, so users
                            // matches userInfoList in size.
                            UserInfo user = gson.fromJson(userInfoList.getJSONObject(i).toString(), UserInfo.class);
                            users.add(user);
                        }
                        getActivity().runOnUiThread(()->{
                            // After two non-empty pages, the next request is page 3.
                            if(users.size()>0){
                                rc_short_user.setVisibility(View.VISIBLE);
                                li_wnr_user.setVisibility(View.GONE);
                                list.addAll(users);
                                page++;
                                rc_short_user.setPullLoadMoreCompleted();
                                // The adapter is created on the first non-empty reply and
                                // attached; later replies only notify it.
                                if (adapter == null) {
                                    adapter = new UserAdapter(getActivity(), list);
                                    rc_short_user.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }else{
                        getActivity().runOnUiThread(()->{
                            rc_short_user.setPullLoadMoreCompleted();
                            // Only an empty first page shows the no-result view. After one full
                            // page page is 2, so an empty reply keeps the listed users visible.
                            if(page==1){
                                // GONE, so the hidden list takes no space in the layout.
                                rc_short_user.setVisibility(View.GONE);
                                li_wnr_user.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                } catch (JSONException e) {
                    // Parse failures are only logged.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Puts key under "key" in the arguments that onActivityCreated reads.
     */
    public static Fragment getInstance(String key) {
        UserFragment fragment = new UserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }
}
