/*
 * Lets a user rate, describe and attach pictures to each goods line of an order, and gathers the
 * results for submission. Holders are recycled, so everything entered lives in three maps keyed by
 * adapter position: text with goods id and score, star rating, and uploaded picture keys.
 * onBindViewHolder restores a row from these maps and rewires its listeners so they write back
 * under that position. Picking a picture opens the gallery with cropping, uploads the crop and
 * appends the returned key. sub() is called afterwards to merge the three maps into one request
 * map per row that has text.
 */
package com.telvefen.qy.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;
import cn.finalteam.rxgalleryfinal.utils.Logger;

import com.bumptech.glide.Glide;
import com.hedgehog.ratingbar.RatingBar;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.SpecialtyOrder;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.SerializationUtils;
import com.telvefen.qy.utils.UpLoadImage2Utils;
import com.telvefen.qy.utils.UpLoadImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentsHolder> {

    /**
     * Goods lines of the order, one row each; its indexes are the keys of the three maps below.
     */
    List<SpecialtyOrder.OrderGoodsListBean> orderGoodsList;
    Context mContext;

    /**
     * Per position: goodsId, commentsContents and commodityScore, replaced by a fresh map on every
     * text change; sub() later adds fields to these same map objects.
     */
    Map<Integer, Map<String, Object>> textMap = new HashMap<>();
    /**
     * Latest star rating per position, written only by the rating listener; a missing or zero
     * entry is shown as five stars.
     */
    Map<Integer, Float> scoreMap = new HashMap<>();
    /**
     * Uploaded picture keys per position; the add button is hidden once a row holds three.
     */
    Map<Integer, List<String>> imageMap = new HashMap<>();

    public CommentsAdapter(Context context, List<SpecialtyOrder.OrderGoodsListBean> list) {
        this.orderGoodsList = list;
        mContext = context;

    }

    @NonNull
    @Override
    public CommentsHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The holder constructor also reads mContext, for its picture layout manager.
        return new CommentsHolder(LayoutInflater.from(mContext).inflate(R.layout.item_comments, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentsHolder commentsHolder, int position) {
        SpecialtyOrder.OrderGoodsListBean orderGoodsListBean = orderGoodsList.get(position);
        Glide.with(mContext).load(PDJMHttp.toUrl(orderGoodsListBean.goodsImg)).placeholder(R.mipmap.malldefault).into(commentsHolder.riv_icon);
        commentsHolder.tv_name.setText(orderGoodsListBean.goodsName);
        commentsHolder.tv_specification.setText(orderGoodsListBean.goodsSpecnames);
        commentsHolder.tv_num.setText("×" + orderGoodsListBean.goodsNum);
        Float score = scoreMap.get(position);
        // A row never rated, or rated zero, shows five stars, the same default the text watcher
        // falls back to.
        if (score == null || score == 0) {
            commentsHolder.rb_shop.setStar(5);
        } else {
            commentsHolder.rb_shop.setStar(score);
        }
        // The watcher of the row this holder showed before goes first, so that neither the text set
        // here nor later typing is written under that row's position.
        commentsHolder.et_content.removeTextChangedListener(commentsHolder.watcher);
        // A row without stored text shows an empty field, not the text of the row shown before.
        commentsHolder.et_content.setText("");
        Map<String, Object> cMap = textMap.get(position);
        if (cMap != null) {
            String content = (String) cMap.get("commentsContents");
            if (!TextUtils.isEmpty(content)) {
                commentsHolder.et_content.setText(content);
            }
        }

        // Rating changes go only to scoreMap; the textMap entry keeps the score read at bind time
        // until sub() replaces it with a positive rating.
        commentsHolder.rb_shop.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                scoreMap.put(position, ratingCount);
            }
        });
        // Kept on the holder so the next bind can detach it. Each edit builds a new map using the
        // score read at bind time, not the current rating, and a missing or zero score is stored
        // as 5f.
        commentsHolder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                Map<String, Object> map = new HashMap<>();
                map.put("goodsId", orderGoodsListBean.goodsId);
                map.put("commentsContents", str);
                if (score == null || score == 0) {
                    map.put("commodityScore", 5f);
                } else {
                    map.put("commodityScore", score);
                }
                CommentsAdapter.this.textMap.put(position, map);
            }
        };
        // Attached after the text is restored, so binding alone never creates or replaces a
        // textMap entry.
        commentsHolder.et_content.addTextChangedListener(commentsHolder.watcher);
        // The pictures and the add button of the row shown before are not this row's.
        commentsHolder.rv_image.setAdapter(null);
        commentsHolder.iv_add_picture.setVisibility(View.VISIBLE);
        List<String> images = imageMap.get(position);
        if (images != null) {
            if (images.size() > 0) {
                // Three pictures is the limit: the add button is hidden, and a delete shows it
                // again.
                if (images.size() == 3) {
                    commentsHolder.iv_add_picture.setVisibility(View.GONE);
                }
                AddImagesAdapter addImagesAdapter = new AddImagesAdapter(mContext, images);
                commentsHolder.rv_image.setAdapter(addImagesAdapter);
                // The picture adapter hands back the remaining keys after a delete, and that list
                // replaces the stored one for this position.
                addImagesAdapter.setOnItemDeleteClickListener(new AddImagesAdapter.OnItemDeleteClickListener() {
                    @Override
                    public void onItemDeleteClick(List<String> list) {
                        CommentsAdapter.this.imageMap.put(position, list);
                        commentsHolder.iv_add_picture.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        commentsHolder.iv_add_picture.setOnClickListener(v -> {
            // mContext must be an Activity here, or the cast throws ClassCastException.
            RxGalleryFinalApi.getInstance((Activity) mContext);
            RxGalleryFinalApi.onCrop(true)
                    .openGalleryRadioImgDefault(new RxBusResultDisposable<ImageRadioResultEvent>() {
                        @Override
                        protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {

                        }
                    })
                    .onCropImageResult(new IRadioImageCheckedListener() {
                        @Override
                        public boolean isActivityFinish() {
                            Logger.i("返回false不关闭，返回true则为关闭");
                            return true;
                        }

                        @Override
                        public void cropAfter(Object t) {
                            Logger.i("裁剪完成");
                            // The crop result's string form is used as the local file path to
                            // upload.
                            String path = t.toString();
                            UpLoadImage2Utils upLoadImage2Utils = new UpLoadImage2Utils();
                            upLoadImage2Utils.request(mContext, path);

                            upLoadImage2Utils.setOnUploadImage(new UpLoadImageUtils.OnUploadImage() {
                                @Override
                                public void onSuc(String key) {
                                    Log.d("666", "key == " + key);
                                    List<String> list = imageMap.get(position);
                                    if (list==null) {
                                        list = new ArrayList<>();
                                    }
                                    list.add(key);
                                    imageMap.put(position,list);
                                    // Reaching three keys hides the add button, matching the rule
                                    // applied on bind.
                                    if (list.size() ==3 ) {
                                        commentsHolder.iv_add_picture.setVisibility(View.GONE);
                                    }
                                    AddImagesAdapter addImagesAdapter = new AddImagesAdapter(mContext, list);
                                    commentsHolder.rv_image.setAdapter(addImagesAdapter);
                                    addImagesAdapter.setOnItemDeleteClickListener(new AddImagesAdapter.OnItemDeleteClickListener() {
                                        @Override
                                        public void onItemDeleteClick(List<String> list) {
                                            CommentsAdapter.this.imageMap.put(position, list);
                                            commentsHolder.iv_add_picture.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }

                                @Override
                                public void onErr() {

                                }
                            });
                        }
                    });

        });


    }


    @Override
    public int getItemCount() {
        return orderGoodsList.size();
    }


    /**
     * Builds one request map per row whose text is non-empty, in position order; rows that were
     * only rated or only given pictures are left out. Example: text "ok", rating 4 and keys a and
     * b give commodityScore 4.0 and commentsImagePath "a,b" plus the fixed fields below. The
     * returned maps are the textMap entries themselves, so the added fields stay in them.
     */
    public List<Map<String, Object>> sub() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            Map<String, Object> map = textMap.get(i);
            List<String> images = imageMap.get(i);
            if (map != null) {
                if (!TextUtils.isEmpty((String) map.get("commentsContents"))) {

                    Float score = scoreMap.get(i);
                    // A zero or missing rating keeps the score already in the entry, which is the
                    // bind-time score or 5f.
                    if (score != null && score > 0) {
                        map.put("commodityScore", score);
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    if (images != null && images.size() > 0) {
                        for (String s : images) {
                            stringBuffer.append(s);
                            stringBuffer.append(",");
                        }
                        // Drops the trailing comma the loop adds after each key; the size check
                        // above ensures there is at least one comma to drop.
                        map.put("commentsImagePath", stringBuffer.substring(0, stringBuffer.length() - 1));
                    }
                    // creatorId is read from the stored user info at submit time, not when the row
                    // was bound.
                    map.put("creatorId", SerializationUtils.getUserInfo(mContext).getLoginId());
                    // Logistics and service scores are always five and additionalEvaluation is
                    // always 0 in these requests.
                    map.put("logisticsScore", 5f);
                    map.put("serviceScore", 5f);
                    map.put("additionalEvaluation", 0);
                    Log.d("666", "map == " + map.toString());
                    list.add(map);
                }
            }
        }
        return list;
    }


    /**
     * Non-static so its constructor can use the adapter's mContext; uploaded pictures scroll
     * horizontally in rv_image.
     */
    class CommentsHolder extends RecyclerView.ViewHolder {
        RoundImageView riv_icon;
        TextView tv_name, tv_specification, tv_num;
        EditText et_content;
        RatingBar rb_shop;
        RecyclerView rv_image;
        ImageView iv_add_picture;
        /**
         * The watcher currently attached to et_content, so a rebind can remove it before attaching
         * its own.
         */
        TextWatcher watcher;

        public CommentsHolder(@NonNull View itemView) {
            super(itemView);
            riv_icon = itemView.findViewById(R.id.riv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_specification = itemView.findViewById(R.id.tv_specification);
            tv_num = itemView.findViewById(R.id.tv_num);
            et_content = itemView.findViewById(R.id.et_content);
            rb_shop = itemView.findViewById(R.id.rb_shop);
            rv_image = itemView.findViewById(R.id.rv_image);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_image.setLayoutManager(mLayoutManager);
            iv_add_picture = itemView.findViewById(R.id.iv_add_picture);
        }
    }
}
