/*
 * Collects a follow-up review for each ordered item. Each row shows the item's image, name, specs
 * and quantity, and keeps the typed text and up to three uploaded image keys in two maps keyed by
 * adapter position. Adding a picture opens the gallery with cropping, uploads the cropped file,
 * and on success appends the returned key and rebuilds the row's nested AddImagesAdapter. The
 * owning screen then calls sub() to turn those maps into one request map per item that has text.
 * The context must be an Activity, since the gallery call casts it.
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

public class AdditionalEvaluationAdapter extends RecyclerView.Adapter<AdditionalEvaluationAdapter.AdditionalEvaluationHolder> {

    /**
     * Per-position review fields: goodsId and commentsContents come from the text watcher, and
     * sub() later adds its fields to the same map object.
     */
    Map<Integer,Map<String,Object>> textMap = new HashMap<>();

    /**
     * Per-position uploaded image keys in upload order. A position with no entry has no images
     * yet.
     */
    Map<Integer,List<String>> imageMap = new HashMap<>();

    Context mContext;

    List<SpecialtyOrder.OrderGoodsListBean> orderGoodsList;

    public AdditionalEvaluationAdapter(Context context, List<SpecialtyOrder.OrderGoodsListBean> orderGoodsList) {
        this.orderGoodsList = orderGoodsList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public AdditionalEvaluationHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new AdditionalEvaluationHolder(LayoutInflater.from(mContext).inflate(R.layout.item_additional_evaluation,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdditionalEvaluationHolder additionalEvaluationHolder, int i) {

        // Holders are never recycled, so each one stays with a single position. The position-keyed
        // listeners added below therefore only ever write to this item's entries.
        additionalEvaluationHolder.setIsRecyclable(false);

        SpecialtyOrder.OrderGoodsListBean goodsListBean = orderGoodsList.get(i);

        Glide.with(mContext).load(PDJMHttp.toUrl(goodsListBean.goodsImg)).placeholder(R.mipmap.malldefault).into(additionalEvaluationHolder.riv_icon);

        additionalEvaluationHolder.tv_name.setText(goodsListBean.goodsName);

        additionalEvaluationHolder.tv_specification.setText(goodsListBean.goodsSpecnames);

        // goodsNum is prefixed with a multiplication sign, so a quantity of 2 reads "×2".
        additionalEvaluationHolder.tv_num.setText("×"+goodsListBean.goodsNum);

        // Restores text typed earlier for this position when the row is bound again.
        Map<String,Object> cMap = textMap.get(i);

        if (cMap != null) {
            String content = (String)cMap.get("commentsContents");

            if(!TextUtils.isEmpty(content)) {
                additionalEvaluationHolder.et_content.setText(content);
            }

        }

        additionalEvaluationHolder.et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();

                // Each edit replaces the whole map for this position with a fresh one. Any fields
                // sub() added earlier are dropped until sub() runs again.
                Map<String,Object> map = new HashMap<>();

                map.put("goodsId",goodsListBean.goodsId);

                map.put("commentsContents",content);

                textMap.put(i,map);

            }
        });

        List<String> image = imageMap.get(i);

        // Rebuilds the thumbnails from the stored keys. At exactly three images the add button is
        // hidden, which is what limits a row to three.
        if (image != null && image.size() > 0) {
            if (image.size() == 3) {
                additionalEvaluationHolder.iv_add_picture.setVisibility(View.GONE);
            }

            // The nested adapter receives the stored list itself, so its deletes shrink this
            // position's imageMap entry directly. The listener then stores the list again and
            // shows the add button, since fewer than three remain.
            AddImagesAdapter addImagesAdapter = new AddImagesAdapter(mContext,image);

            additionalEvaluationHolder.rv_image.setAdapter(addImagesAdapter);

            addImagesAdapter.setOnItemDeleteClickListener(new AddImagesAdapter.OnItemDeleteClickListener() {
                @Override
                public void onItemDeleteClick(List<String> imageList) {

                    imageMap.put(i,imageList);

                    additionalEvaluationHolder.iv_add_picture.setVisibility(View.VISIBLE);
                }
            });
        }

        additionalEvaluationHolder.iv_add_picture.setOnClickListener(v -> {
            // The result arrives through the crop callback below, which is why the selection event
            // handler is left empty.
            RxGalleryFinalApi.getInstance((Activity) mContext);
            RxGalleryFinalApi.onCrop(true)
                    .openGalleryRadioImgDefault(new RxBusResultDisposable<ImageRadioResultEvent>() {
                        @Override
                        protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {

                        }
                    })
                    .onCropImageResult(new IRadioImageCheckedListener() {
                        @Override
                        public void cropAfter(Object t) {
                            Logger.i("裁剪完成");
                            // The string form of the crop result is used as the local file path
                            // for the upload.
                            String path = t.toString();
                            UpLoadImage2Utils upLoadImage2Utils = new UpLoadImage2Utils();
                            upLoadImage2Utils.request(mContext, path);

                            upLoadImage2Utils.setOnUploadImage(new UpLoadImageUtils.OnUploadImage() {
                                @Override
                                public void onSuc(String key) {

                                    Log.d("666", "key == " + key);

                                    // The list is fetched again when the upload finishes, so
                                    // successive uploads for the same row all append to one list.
                                    List<String> imagePathList = imageMap.get(i);

                                    if (imagePathList == null) {
                                        imagePathList = new ArrayList<>();
                                    }

                                    imagePathList.add(key);

                                    imageMap.put(i,imagePathList);

                                    if (imagePathList.size() == 3) {
                                        additionalEvaluationHolder.iv_add_picture.setVisibility(View.GONE);
                                    }

                                    // A new nested adapter is made for each upload instead of
                                    // notifying the old one, and this also re-registers the delete
                                    // listener for the current list.
                                    AddImagesAdapter addImagesAdapter = new AddImagesAdapter(mContext,imagePathList);

                                    additionalEvaluationHolder.rv_image.setAdapter(addImagesAdapter);

                                    addImagesAdapter.setOnItemDeleteClickListener(new AddImagesAdapter.OnItemDeleteClickListener() {
                                        @Override
                                        public void onItemDeleteClick(List<String> imageList) {

                                            imageMap.put(i,imageList);

                                            additionalEvaluationHolder.iv_add_picture.setVisibility(View.VISIBLE);
                                        }
                                    });

                                }

                                @Override
                                public void onErr() {

                                }
                            });


                        }
                        // 返回false不关闭，返回true则为关闭
                        @Override
                        public boolean isActivityFinish() {
                            Logger.i("返回false不关闭，返回true则为关闭");
                            return true;
                        }
                    });
        });
    }

    /**
     * Builds one submit map per row whose text is non-empty, and skips rows that have only images.
     * The maps returned are the ones stored in textMap, filled in place with the joined image
     * keys, creatorId, fixed scores of 5.0 and additionalEvaluation 0. It needs a logged-in user,
     * because getLoginId is called on the stored user info.
     */
    public List<Map<String,Object>> sub() {
        List<Map<String,Object>> list = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            Map<String,Object> map = textMap.get(i);
            List<String> image = imageMap.get(i);

            if (map != null) {
                String content = (String)map.get("commentsContents");
                if(!TextUtils.isEmpty(content)) {

                    StringBuffer buffer = new StringBuffer();

                    if (image != null && image.size() > 0) {
                        for (String str : image) {
                            buffer.append(str);
                            buffer.append(",");
                        }
                        // Keys are joined with commas and the trailing comma is cut, so keys a and
                        // b build "a,b," and store "a,b". With no images the field is not set.
                        map.put("commentsImagePath",buffer.substring(0,buffer.length()-1));
                    }

                    map.put("creatorId",SerializationUtils.getUserInfo(mContext).getLoginId());
                    map.put("logisticsScore",5.0f);
                    map.put("serviceScore",5.0f);
                    map.put("additionalEvaluation",0);

                    Log.d("666","map == "+map.toString());

                    list.add(map);
                }
            }

        }

        return  list;
    }

    @Override
    public int getItemCount() {
        return orderGoodsList.size();
    }

    class AdditionalEvaluationHolder extends RecyclerView.ViewHolder {

        RoundImageView riv_icon;

        TextView tv_name;

        TextView tv_specification;

        TextView tv_num;

        EditText et_content;

        RecyclerView rv_image;

        ImageView iv_add_picture;

        public AdditionalEvaluationHolder(@NonNull View itemView) {
            super(itemView);

            riv_icon = itemView.findViewById(R.id.riv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_specification = itemView.findViewById(R.id.tv_specification);
            tv_num = itemView.findViewById(R.id.tv_num);
            et_content = itemView.findViewById(R.id.et_content);
            rv_image = itemView.findViewById(R.id.rv_image);
            // A horizontal LinearLayoutManager lays the thumbnails in one line. A RecyclerView
            // without a layout manager shows no items.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_image.setLayoutManager(layoutManager);

            iv_add_picture = itemView.findViewById(R.id.iv_add_picture);

        }
    }

}
