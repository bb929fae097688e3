/*
 * Shows a list of mall goods, loaded page by page, under a header that holds an auto-playing
 * picture banner and a row of sort buttons. Once the view exists, one request fills the banner.
 * Checking a sort button, or picking a price range, resets paging and calls getData. The reply to
 * getData either builds a fresh ShopAdapter that carries the shared header or adds to the current
 * one. The adapter calls loadMoreData at the end of the list, which raises page and calls getData
 * again, so page, type, min, max and adapter are the state these paths share.
 */
package com.telvefen.qy.fragment.mallfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.jzvd.Jzvd;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.InvestmentPromotionActivity;
import com.telvefen.qy.fragment.mallfragment.adapter.ShopAdapter;
import com.telvefen.qy.gson.Picture;
import com.telvefen.qy.gson.ShopGood;
import com.telvefen.qy.ui.PriceRangePopupWindow;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hot2Fragment extends Fragment implements ShopAdapter.LoadMoreListener{
    /**
     * Null until the first page arrives. It is set back to null on each new sort or price range,
     * so the next reply builds a new adapter instead of appending.
     */
    private ShopAdapter adapter;
    BGABanner hot_banner_guide_content;
    RecyclerView rc_shop;
    RadioGroup rg_hot;
    /**
     * Sent with each request. It starts at 1, goes back to 1 on each sort change, is raised by
     * loadMoreData and is lowered again when that page fails.
     */
    private int page = 1; //页数
    private String goodsName = ""; //搜索关键字
    /**
     * Holds the banner and the sort buttons. It is inflated once and handed to each new adapter as
     * its first row.
     */
    View header = null;
    private int type = 1;                                   //类型  1 综合 5 销量 6 人气 7 好评,
    /**
     * These stay empty until a price range is picked and are sent as they are, so earlier requests
     * carry an empty beginPrice and endPrice.
     */
    private String min = "";//最小值
    private String max = "";//最大值
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_hot2,container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is looked up among the activity's views, not in the view inflated above.
        rc_shop=getActivity().findViewById(R.id.rc_shop);
        rc_shop.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Inflated without a parent, because the adapter places it as row 0 and gives it its
        // layout params then.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.hot_header_item, null);
        hot_banner_guide_content = header.findViewById(R.id.hot_banner_guide_content);
        rg_hot=header.findViewById(R.id.rg_hot);
        //首页轮播图
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectShufflingFigure(1,3,0), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Runs on the OkHttp thread, so the body is read and parsed here before anything
                // touches views.
                final String lun_bo = response.body().string();
                Log.d("666","lunbo == " +lun_bo);
                try {
                    JSONObject jsonObj = new JSONObject(lun_bo);
                    JSONObject data = jsonObj.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("pictureList");
                    Gson gson = new Gson();
                    List<String> images = new ArrayList<>();
                    List<Picture> pictureList=new ArrayList<>();
                    // pictureList and images are filled in step, so a banner position indexes
                    // both: the image at position 2 came from pictureList.get(2), whose url the
                    // click handler reads.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Picture picture = gson.fromJson(jsonArray.getJSONObject(i).toString(), Picture.class);
                        pictureList.add(picture);
                        images.add(PDJMHttp.toUrl(picture.picture));
                    }
                    // A screen left before the reply has nothing to show it on.
                    if (getActivity() == null) return;
                    // Views are only changed on the main thread, so the banner setup is posted
                    // there.
                    getActivity().runOnUiThread(() -> {
                        hot_banner_guide_content.setAutoPlayAble(true);
                        hot_banner_guide_content.setAdapter((banner, itemView, model, position) -> {
                            GlideLoadUtils.getInstance().glideLoad(getActivity(),model.toString(), ((ImageView) itemView),R.mipmap.malldefault);
                        });
                        hot_banner_guide_content.setData(images,null);
                        hot_banner_guide_content.setDelegate(new BGABanner.Delegate(){
                            @Override
                            public void onBannerItemClick(BGABanner banner, View view, @Nullable Object model, int position) {
                                // A url of "#" or an empty url leaves the tap doing nothing. Any
                                // other url opens InvestmentPromotionActivity with that url as the
                                // "url" extra.
                                if ("#".equals(pictureList.get(position).url)){
                                    return;
                                }
                                if (!TextUtils.isEmpty(pictureList.get(position).url)) {
                                    Intent intent=new Intent(getActivity(), InvestmentPromotionActivity.class);
                                    intent.putExtra("url",pictureList.get(position).url);
                                    startActivity(intent);
                                }
                            }
                        });
                    });
                } catch (JSONException e) {
                    // A reply that cannot be parsed is only logged, and the banner gets no data.
                    e.printStackTrace();
                }
            }
        });
        // The listener must be in place before the button is checked, because that check is what
        // sends the first goods request with type 1.
        initRG();
        //默认选中第一个按钮，则显示的内容为第一个按钮选择的内容
        RadioButton radioButton=rg_hot.findViewById(R.id.rb_comprehensive);
        radioButton.setChecked(true);
    }
    //单选按钮组的点击事件
    private void initRG() {
        rg_hot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each new choice starts again from page 1 and drops the adapter, so the reply
                // replaces the list instead of adding to it.
                page = 1;
                if (adapter!=null){
                    adapter=null;
                }
                switch (checkedId) {
                    case R.id.rb_comprehensive://综合
                        type = 1;
                        getData();
                        Log.d("666", "type == 1");
                        break;
                    case R.id.rb_sales_volume:  //销量
                        type = 5;
                        getData();
                        Log.d("666", "type == 5");
                        break;
                    case R.id.rb_popularity:    //人气
                        type = 6;
                        getData();
                        Log.d("666", "type == 6");
                        break;
                    case R.id.rb_praise:        //好评
                        type = 7;
                        getData();
                        Log.d("666", "type == 7");
                        break;
                    // This button only opens the range popup. No request goes out until a range is
                    // picked; the request then keeps the current type and sends the new min and
                    // max.
                    case R.id.rb_price:
                        //价格
                        PriceRangePopupWindow popupWindow=new PriceRangePopupWindow(getActivity());
                        popupWindow.showAsDropDown(rg_hot);
                        popupWindow.setOnClickListener((minPrice, maxPrice) -> {
                            min = minPrice;
                            max = maxPrice;
                            if (adapter!=null){
                                adapter=null;
                            }
                            getData();
                        });
                        break;
                }
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        // Releases every player so that video stops when the fragment pauses.
        Jzvd.releaseAllVideos();
    }

    /**
     * Posts the current page, keyword, sort id and price range as a form. The reply either builds
     * a new adapter, adds to the current one, or, when it is empty, hands the adapter its
     * last-page state.
     */
    private void getData() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("page", String.valueOf(page));
        builder.add("goodsName", goodsName);
        builder.add("choseId", type + "");//综合1  销量5 人气6 好评7
        builder.add("beginPrice", min);
        builder.add("endPrice", max);
        HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.selectGoodsByCondition(), builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                // The page asked for did not come: the next scroll to the end asks for it again.
                getActivity().runOnUiThread(() -> {
                    // Only a failed load-more page is rolled back. If page 3 fails, page goes back
                    // to 2 and the flag is cleared, so the next loadMoreData asks for 3 again. A
                    // failed first page leaves page at 1.
                    if (adapter != null && adapter.isLoading()) {
                        page--;
                        adapter.setLoading(false);
                    }
                });
            }


            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final String text = response.body().string();
                Log.d("666", "text == " + text);
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    // getBoolean throws JSONException when isSuc is missing or cannot be read as a
                    // boolean, and that ends in the catch below.
                    Boolean isSuc = jsonObject.getBoolean("isSuc");
                    if (isSuc) {
                        //传输成功
                        JSONObject data = jsonObject.getJSONObject("data");
                        //解析
                        JSONArray jsonArray = data.getJSONArray("shopGoods");
                        Gson gson = new Gson();
                        List<ShopGood> specialtyList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ShopGood specialty = gson.fromJson(jsonArray.getJSONObject(i).toString(), ShopGood.class);
                            specialtyList.add(specialty);
                        }
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(() -> {
                            // An empty first page still makes an (empty) adapter, so the list
                            // empties and keeps the banner header with the sort buttons.
                            if (specialtyList.size() > 0 || adapter == null) {
                                // A new adapter gets this page as its list and the shared header
                                // as row 0. addHeaderView throws only if a header is already
                                // there, which a fresh adapter never has.
                                if (adapter == null) {
                                    adapter = new ShopAdapter(specialtyList, getActivity(),Hot2Fragment.this);
                                    //设置适配器
                                    rc_shop.setAdapter(adapter);
                                    if (header != null) {
                                        adapter.addHeaderView(header);
                                    }
                                } else {
                                    // Later pages are appended to the list the adapter already
                                    // holds.
                                    adapter.addList(specialtyList);
                                }
                            }else {
                                getActivity().runOnUiThread(() -> {
                                    // An empty page that follows earlier items calls
                                    // setLastedStatus. An adapter with no items is left as it is.
                                    if (adapter!=null && adapter.getList()!=null && adapter.getList().size()>0){
                                        adapter.setLastedStatus();
                                    }
                                });
                            }
                        });
                    } else {
                        // A reply without success is a page that did not come, as a failed request.
                        onFailure(call, null);
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is only logged, and the list stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Players are released when the fragment is hidden, as in onPause, so no video keeps
        // playing off screen.
        if (hidden) {
            Jzvd.releaseAllVideos();
        }
    }

    @Override
    public void loadMoreData() {
        // The old list can still ask after a new sort or range dropped the adapter. The loading
        // flag stops a second request while one is in flight.
        if (adapter == null || adapter.isLoading()) {
            return;
        }
        adapter.setLoading(true);
        // page is raised before the request so the form carries the next page: after page 1 the
        // request asks for 2. onFailure lowers it again if that page does not come.
        page++;
        getData();
    }
}
