/*
 * Shows the user's wish list as a paged two-column grid with pull-to-refresh and load-more, plus
 * an edit mode for choosing and deleting items. getData requests page number page for the
 * logged-in user and appends the parsed Wish items to list. Only then does it advance page, so an
 * empty page is requested again on the next load-more. A refresh resets page to 1 and clears list
 * before fetching. The management button flips type between MANAGEMENT and COMPLETE, shows or
 * hides the bottom bar and pushes the mode to WishListAdapter; check-all and delete then act
 * through the adapter's selection.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.WishListAdapter;
import com.telvefen.qy.gson.Wish;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;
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

/*
 * 我的心愿单
 *
 *
 * */
public class WishListActivity extends BaseActivity implements View.OnClickListener {

    private PullLoadMoreRecyclerView rc_wish_list;
    /* 管理 */
    private TextView tv_management;
    /* 管理 */
    private RelativeLayout rl_bottom;
    private TextView tv_delete;
    private LinearLayout li_check_all;
    private ImageView iv_check;
    /* 是否全部选择了 */
    private boolean isCheckAll;
    /**
     * Handed to the adapter once; later pages are appended here and followed by
     * notifyDataSetChanged instead of a new adapter.
     */
    private List<Wish> list = new ArrayList<>();
    /**
     * Next page to request, starting at 1; after pages 1 and 2 have loaded it is 3.
     */
    private int page = 1;
    private WishListAdapter adapter;
    /**
     * MANAGEMENT is browsing mode, with the button reading 管理; COMPLETE is editing mode, with the
     * bottom bar shown and the button reading 完成.
     */
    public enum Type{
        MANAGEMENT,COMPLETE
    }
    /**
     * Also kept here so that an adapter created after the mode was switched starts in the current
     * mode.
     */
    private Type type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);

        setContentView(R.layout.activity_wish_list);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("我的心愿单");
        initEmpty();
        type = Type.MANAGEMENT;

        rc_wish_list = findViewById(R.id.rc_wish_list);
        rc_wish_list.setGridLayout(2);
        rc_wish_list.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Resetting page and clearing list first makes the refresh's response replace the
                // old items instead of adding to them; notifying right away empties the grid while
                // loading.
                page = 1;
                list.clear();
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
                getData();
            }

            @Override
            public void onLoadMore() {
                // Asks for the current page, which the last non-empty response has already
                // advanced.
                getData();
            }
        });
        // Shows the loading indicator for the first fetch; the success and failure paths below
        // call setPullLoadMoreCompleted to end it.
        rc_wish_list.setRefreshing(true);

        // The callbacks post their view work to the UI thread, so it runs after onCreate returns
        // and the views found below are assigned by then.
        getData();

        tv_management = findViewById(R.id.tv_management);
        tv_management.setOnClickListener(this);

        rl_bottom = findViewById(R.id.rl_bottom);
        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        li_check_all = findViewById(R.id.li_check_all);
        li_check_all.setOnClickListener(this);
        iv_check = findViewById(R.id.iv_check);
    }

    /**
     * 获取数据
     *
     * */
    private void getData(){
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectMyWishList(getUserInfo().getLoginId(), page), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    ToastUtils.showShort(WishListActivity.this,"连接断开");
                    rc_wish_list.setPullLoadMoreCompleted();
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject object = new JSONObject(responseText);
                    if (object.getBoolean("isSuc")){
                        JSONArray array = object.getJSONObject("data").getJSONArray("shopGoodsList");
                        Gson gson = new Gson();
                        List<Wish> wishList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            Wish wish = gson.fromJson(array.getJSONObject(i).toString(), Wish.class);
                            wishList.add(wish);
                        }
                        runOnUiThread(() -> {
                            // An empty page leaves list and page unchanged, so the next load-more
                            // asks for the same page again.
                            if (wishList.size() > 0){
                                list.addAll(wishList);
                                page++;
                                rc_wish_list.setPullLoadMoreCompleted();
                                // The first non-empty page creates the adapter with the current
                                // type; later pages only refresh the existing one.
                                if (adapter == null){
                                    adapter = new WishListAdapter(WishListActivity.this, list,type);
                                    rc_wish_list.setAdapter(adapter);
                                }else {
                                    adapter.notifyDataSetChanged();
                                }
                            }else {
                                rc_wish_list.setPullLoadMoreCompleted();
                            }
                        });
                    }else {
                        runOnUiThread(() -> {
                            rc_wish_list.setPullLoadMoreCompleted();
                            // A failed first page means nothing is loaded, so the empty view is
                            // shown and the management button hidden; on later pages the items
                            // already shown stay.
                            if (page == 1){
                                showEmpty();
                                tv_management.setVisibility(View.GONE);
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_management :
                // Each tap flips the mode and keeps the button text, bottom bar and adapter in
                // step; the notify below redraws visible items in the new mode.
                if (type == Type.MANAGEMENT){
                    type = Type.COMPLETE;
                    tv_management.setText("完成");
                    rl_bottom.setVisibility(View.VISIBLE);
                    if (adapter != null){
                        adapter.setType(Type.COMPLETE);
                    }
                }else {
                    type = Type.MANAGEMENT;
                    tv_management.setText("管理");
                    rl_bottom.setVisibility(View.GONE);
                    if (adapter != null){
                        adapter.setType(Type.MANAGEMENT);
                    }
                }
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
                break;
            // isCheckAll starts false, so the first tap selects everything and swaps the icon, and
            // the next tap clears the selection and restores it; taps before the adapter exists
            // change nothing.
            case R.id.li_check_all :
                /* 全选 */
                if (adapter != null){
                    if (isCheckAll){
                        /* 都没选 */
                        isCheckAll = false;
                        adapter.unCheckAll();
                        iv_check.setImageResource(R.mipmap.gxk);
                    }else {
                        /* 都选了 */
                        adapter.checkAll();
                        isCheckAll = true;
                        iv_check.setImageResource(R.mipmap.gxk01);
                    }
                }
                break;
            case R.id.tv_delete :
                /* 删除 */
                // Before a first page has come there is nothing to choose or delete.
                if (adapter == null){
                    break;
                }
                // Sends whatever adapter.checkId() returns as the items to delete. Local items are
                // removed through adapter.deleteItem only after the server reports isSuc true; a
                // false result shows nothing.
                HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.deleteGoodsCollection(getUserInfo().getLoginId(), adapter.checkId()), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(() -> ToastUtils.showShort(WishListActivity.this,"网络连接断开"));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseText = response.body().string();
                        try {
                            JSONObject object = new JSONObject(responseText);
                            if (object.getBoolean("isSuc")){
                                runOnUiThread(() -> {
                                    adapter.deleteItem();
                                    ToastUtils.showShort(WishListActivity.this,"删除成功");
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }
}
