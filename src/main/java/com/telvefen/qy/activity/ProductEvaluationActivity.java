/*
 * Shows the comments for one product, whose id, name and thumbnail arrive as intent extras, with a
 * flow of label chips above a paged comment list. onCreate wires the views, asks getData for the
 * first page and separately fetches the labels. Both responses are parsed on the OkHttp callback
 * thread and then applied through runOnUiThread. getData builds its request from the shared page
 * and sortType fields and appends to goodsComments, so a label click clears that list and resets
 * page before calling it. The label row toggles between all labels and the first four, and the
 * share and menu actions need a logged-in user.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.EvaluationDetailsAdpater;
import com.telvefen.qy.adapter.EvaluationLabelAdapter;
import com.telvefen.qy.gson.GoodsComment;
import com.telvefen.qy.gson.Lable;
import com.telvefen.qy.ui.ShareSheetBottomDialog;
import com.telvefen.qy.ui.SpecialtyMenuPopupWindow;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ShareUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductEvaluationActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rc_evaluation_type;//评论标签

    private NestedScrollView nsv_evaluate;

    private List<GoodsComment> goodsComments;//评论详情集合

    private RecyclerView rc_evaluate;

    /**
     * Null until the first page with at least one comment arrives. getData creates it then and
     * afterwards only notifies it.
     */
    private EvaluationDetailsAdpater adapterEvaluation;

    /**
     * allLabels holds every label from the server, and firstLabels holds at most its first four.
     * shownLabels is the list the label adapter shows, and it is refilled from one of the other two.
     */
    private List<Lable> allLabels;
    private List<Lable> firstLabels;
    private List<Lable> shownLabels;

    private EvaluationLabelAdapter adapter;

    private ImageView iv_contraction;//收缩更多标签

    /**
     * Advanced only in getData, and only after a response that holds at least one comment. A label
     * click sets it back to 1.
     */
    private int page = 1;//评论详情集合的页数

    /**
     * Holds the clicked label's adapter position, not a value read from the label object. It is 0
     * until a label is clicked.
     */
    private int sortType = 0;//评论标签的ID

    /**
     * Defaults to 0 when the extra is absent. It is used in both request URLs and in the share
     * links.
     */
    private int id;//商品id

    /**
     * Passed as the share title, and imageThumb is passed as the share image.
     */
    private String name;

    private String imageThumb;

    /**
     * Kept as a field because the menu popup is anchored below this view.
     */
    private ImageView iv_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_product_evaluation);
        //解决软键盘界面不响应问题
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        rc_evaluation_type = findViewById(R.id.rc_evaluation_type);
        nsv_evaluate = findViewById(R.id.nsv_evaluate);
        //评论详情集合
        goodsComments = new ArrayList<>();
        //监听宝贝评论滑动至底部获取评论详情的数据
        nsv_evaluate.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 滚动距离等于第一个子视图高度减去自身高度时即已到底部
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // Requests whatever page currently holds. That value only moves on once a
                    // response brings comments, so reaching the bottom again after an empty page
                    // asks for the same page.
                    getData();
                }
            }
        });

        //更多标签展开监听
        findViewById(R.id.rl_contraction).setOnClickListener(this);
        //返回
        findViewById(R.id.iv_back).setOnClickListener(this);
        iv_contraction = findViewById(R.id.iv_contraction);
        //标签流式布局
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        rc_evaluation_type.setLayoutManager(manager);

        id = getIntent().getIntExtra("id", 0);
        name = getIntent().getStringExtra("name");
        imageThumb = getIntent().getStringExtra("imageThumb");

        //分享
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.tv_add_cart).setOnClickListener(this);
        iv_more = findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);

        rc_evaluate = findViewById(R.id.rc_evaluate);
        //评论详情
        rc_evaluate.setLayoutManager(new LinearLayoutManager(this));
        //获取评论详情数据
        getData();

        //获取评论所有标签数据
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectLable(id), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the OkHttp callback thread. For that reason nothing here touches views,
                // and the UI work is posted with runOnUiThread.
                final String responseText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // When isSuc is false, no labels are built. shownLabels then stays null and
                    // the expand toggle does nothing.
                    if (jsonObject.getBoolean("isSuc")) {
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("commentsLable");
                        Gson gson = new Gson();
                        // Filled on the background thread before the UI lambda is posted. The
                        // lambda only reads it after this loop has finished.
                        allLabels = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject labelObject = jsonArray.getJSONObject(i);
                            Lable label = gson.fromJson(labelObject.toString(), Lable.class);
                            allLabels.add(label);
                        }
                        // If the server returned no labels, no label adapter is set and
                        // firstLabels and shownLabels stay null.
                        runOnUiThread(()->{
                            if (allLabels.size() > 0) {
                                firstLabels = new ArrayList<>();
                                // Copies at most four labels. With 10 labels firstLabels gets 4, and
                                // with 3 labels it gets 3.
                                for (int i = 0; i < (allLabels.size() > 4 ? 4 : allLabels.size()); i++) {
                                    firstLabels.add(allLabels.get(i));
                                }
                                // shownLabels is its own list, so the clear and addAll calls in
                                // onClick never change allLabels or firstLabels. It starts out
                                // showing every label.
                                shownLabels = new ArrayList<>();
                                shownLabels.addAll(allLabels);
                                adapter = new EvaluationLabelAdapter(shownLabels);
                                rc_evaluation_type.setAdapter(adapter);
                                adapter.setOnItemClick(position -> {
                                    // The position in shownLabels becomes the sort value sent to
                                    // the server. For example, clicking the third chip sends
                                    // sortType 2.
                                    sortType = position;
                                    goodsComments.clear();
                                    // The list is told it was emptied, or it keeps showing (and binding) rows it no longer has
                                    if (adapterEvaluation != null) adapterEvaluation.notifyDataSetChanged();
                                    // Reset after clearing, so the next request fetches the first
                                    // page of the newly chosen label instead of continuing the old
                                    // paging.
                                    page = 1;
                                    getData();
                                });
                            }
                        });

                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key is only printed, and the screen is left
                    // without labels.
                    e.printStackTrace();
                }
            }
        });

    }

    //获取评论详情数据
    private void getData() {
        // The URL is fixed at call time from id, page and sortType. Callers must therefore set
        // page and sortType before calling.
        String url = PDJMHttp.selectShopComments(id, page, sortType);
        HttpUtils.INSTANCE.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // Unlike the label request, no isSuc flag is read here. A body without
                    // data.commentslist throws JSONException, which the catch below prints.
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("commentslist");
                    Gson gson = new Gson();
                    // Results are collected in a local list so that goodsComments itself is only
                    // changed on the UI thread.
                    List<GoodsComment> pageComments = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject commentObject = jsonArray.getJSONObject(i);
                        GoodsComment goodsComment = gson.fromJson(commentObject.toString(), GoodsComment.class);
                        pageComments.add(goodsComment);
                    }
                    runOnUiThread(()->{
                        // An empty page leaves page and the adapter unchanged. For example, if
                        // page is 2 and the reply holds 5 comments, page becomes 3 and
                        // goodsComments grows by 5.
                        if (pageComments.size() > 0) {
                            page++;
                            goodsComments.addAll(pageComments);
                            // The first non-empty page creates the adapter over goodsComments.
                            // Later pages rely on the addAll above followed by
                            // notifyDataSetChanged.
                            if (adapterEvaluation == null) {
                                adapterEvaluation = new EvaluationDetailsAdpater(ProductEvaluationActivity.this, goodsComments);
                                rc_evaluate.setAdapter(adapterEvaluation);
                            } else {
                                adapterEvaluation.notifyDataSetChanged();
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.rl_contraction:
                //标签尚未加载
                if (shownLabels == null) {
                    break;
                }
                //展开和折叠标签
                if (shownLabels.size() > 4) {
                    shownLabels.clear();
                    shownLabels.addAll(firstLabels);
                    iv_contraction.setImageResource(R.mipmap.xialla);
                } else {
                    shownLabels.clear();
                    shownLabels.addAll(allLabels);
                    iv_contraction.setImageResource(R.mipmap.shangfan03);
                }
                // The adapter is created together with shownLabels, so it is set whenever this
                // point is reached.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_share:
                // Unlike the cart and menu actions, sharing does nothing without a logged-in user
                // rather than opening LoginActivity.
                if (getUserInfo() == null) {
                    return;
                }
                //分享
                ShareSheetBottomDialog shareDialog = new ShareSheetBottomDialog(this);
                shareDialog.show();
                // Each of the four callbacks builds the same share, differing only in the channel
                // string passed to PDJMHttp.fx and in the SHARE_MEDIA target.
                shareDialog.setOnShareCLickListener(new ShareSheetBottomDialog.OnShareCLickListener() {
                    @Override
                    public void onWxShareClick() {
                        // getUserInfo is read again when the platform is tapped, not captured when
                        // the dialog opens.
                        ShareUtils.ShareShop(ProductEvaluationActivity.this,getUserInfo().getInfoNickname(), PDJMHttp.toUrl(imageThumb)
                                , PDJMHttp.fx(getUserInfo().getLoginId(),"shop",id,"Wechat","android",""),name, SHARE_MEDIA.WEIXIN);
                    }

                    @Override
                    public void onPyqShareClick() {
                        ShareUtils.ShareShop(ProductEvaluationActivity.this,getUserInfo().getInfoNickname(), PDJMHttp.toUrl(imageThumb)
                                , PDJMHttp.fx(getUserInfo().getLoginId(),"shop",id,"WechatTimeLine","android",""),name, SHARE_MEDIA.WEIXIN_CIRCLE);
                    }

                    @Override
                    public void onQqShareClick() {
                        ShareUtils.ShareShop(ProductEvaluationActivity.this,getUserInfo().getInfoNickname(), PDJMHttp.toUrl(imageThumb)
                                , PDJMHttp.fx(getUserInfo().getLoginId(),"shop",id,"QQ","android",""),name, SHARE_MEDIA.QQ);
                    }

                    @Override
                    public void onQzoneShareClick() {
                        ShareUtils.ShareShop(ProductEvaluationActivity.this,getUserInfo().getInfoNickname(), PDJMHttp.toUrl(imageThumb)
                                , PDJMHttp.fx(getUserInfo().getLoginId(),"shop",id,"Qzone","android",""),name, SHARE_MEDIA.QZONE);
                    }
                });
                break;
            case R.id.tv_add_cart:
                // A logged-in user gets no further action here. The case only breaks.
                if (getUserInfo() == null){
                    startActivity(new Intent(this,LoginActivity.class));
                    return;
                }
                break;
            case R.id.iv_more:
                if (getUserInfo() == null){
                    startActivity(new Intent(this,LoginActivity.class));
                    return;
                }
                // A new popup is built on every tap and dropped down from iv_more.
                SpecialtyMenuPopupWindow menuPopupWindow = new SpecialtyMenuPopupWindow(this);
                menuPopupWindow.showAsDropDown(iv_more);
                break;
            default:
                break;
        }
    }
}
