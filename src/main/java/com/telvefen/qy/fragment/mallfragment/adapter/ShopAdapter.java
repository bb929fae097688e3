/*
 * Binds mall goods to cards in a RecyclerView, with an optional header row at position 0 that
 * shifts each item down by one. Each card shows the name, a thumbnail, the discount price, the
 * struck-through original price, the address, the sales and an optional video. A tap opens
 * SpecialtyDetailsActivity with the goods id and a "type" extra of 2. Hot2Fragment supplies the
 * list, adds its banner and sort-button header, and acts as the LoadMoreListener that loadingMore
 * forwards to when the base adapter asks for more.
 */
package com.telvefen.qy.fragment.mallfragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.SpecialtyDetailsActivity;
import com.telvefen.qy.gson.ShopGood;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.whs.BaseLoadAdapter;

import java.util.List;

public class ShopAdapter extends BaseLoadAdapter<ShopGood> {
    private Context mContext;
    /**
     * View type ids for the header row and for item rows. getItemViewType chooses between them and
     * setItemViewHolder reads them back.
     */
    private int TYPE_HEADER=1001;
    private int TYPE_NORMAL=1000;
    /**
     * Null until addHeaderView is called. Once set, position 0 is the header row.
     */
    private View VIEW_HEADER;
    LoadMoreListener listener;

    /**
     * The list is stored in the inherited list field. A null listener makes loadingMore do
     * nothing.
     */
    public ShopAdapter(List<ShopGood> list,Context context,LoadMoreListener listener){
        this.list=list;
        this.mContext=context;
        this.listener=listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)){
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    protected RecyclerView.ViewHolder setItemViewHolder(ViewGroup parent, int viewType) {
        ShopViewHolder shopViewHolder=null;
        if (viewType==TYPE_HEADER){
            // The header holder wraps the single header view and looks up no children, and binding
            // returns early for it.
            shopViewHolder=new ShopViewHolder(VIEW_HEADER,0);
        }else {
            View view=LayoutInflater.from(mContext).inflate(R.layout.item_shop,parent,false);
            shopViewHolder=new ShopViewHolder(view);
        }
        return shopViewHolder;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderView(position)){
            return;
        }
        // With a header, row 4 shows list.get(3). Without one, the row and the list index match.
        int listPosition=position;
        if (haveHeaderView()){
            listPosition=position-1;
        }
        ShopViewHolder shopViewHolder=(ShopViewHolder)holder;
        final ShopGood specialty=list.get(listPosition);
        shopViewHolder.tv_shop_content.setText(specialty.goodsName);
        GlideLoadUtils.getInstance().glideLoad(mContext,PDJMHttp.toUrl(specialty.imageThumb),
                shopViewHolder.iv_shop_img,R.mipmap.malldefault);
        // The listener captures this row's item, so it is replaced on each bind to follow the row
        // as it is recycled.
        shopViewHolder.cv_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到特产的详细界面
                Intent intent=new Intent(mContext, SpecialtyDetailsActivity.class);
                intent.putExtra("id",specialty.id);
                intent.putExtra("type",2);//标识符
                mContext.startActivity(intent);
            }
        });
        // discountPrice is shown with no prefix, while the original price gets a ¥ prefix and the
        // strike-through set in the holder.
        shopViewHolder.tv_started_integer.setText(""+specialty.discountPrice);
        shopViewHolder.tv_original_price.setText("¥"+specialty.price);
        shopViewHolder.tv_add.setText(specialty.address);
        shopViewHolder.tv_sales.setText("已售"+specialty.sales);
        // The player is only set up when the item has a video url; otherwise a recycled row drops
        // the video and cover it showed before, as a new player has none.
        if (!TextUtils.isEmpty(specialty.videoUrl)) {
            shopViewHolder.sp_video.setUp(PDJMHttp.toUrl(specialty.videoUrl),"",0);
            GlideLoadUtils.getInstance().glideLoad(mContext,PDJMHttp.toUrl(specialty.videoCover),shopViewHolder.sp_video.thumbImageView,R.mipmap.malldefault);
        } else {
            shopViewHolder.sp_video.jzDataSource = null;
            Glide.clear(shopViewHolder.sp_video.thumbImageView);
            shopViewHolder.sp_video.thumbImageView.setImageDrawable(null);
        }
    }

    /**
     * Only one header is allowed, and a second call throws IllegalStateException. The width is
     * forced to match the parent, and notifyItemInserted(0) adds the row at the top.
     */
    public void addHeaderView(View headerView) {
        if (haveHeaderView()) {
            throw new IllegalStateException("hearview has already exists!");
        } else {
            //避免出现宽度自适应
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(params);
            VIEW_HEADER = headerView;
            notifyItemInserted(0);
        }
    }

    private boolean isHeaderView(int position){
        return haveHeaderView() &&  position==0;
    }

    private boolean haveHeaderView(){
        return VIEW_HEADER!=null;
    }

    @Override
    protected void loadingMore() {
        //加载数据
        if (listener == null) {
            return;
        }
        listener.loadMoreData();
    }

    class ShopViewHolder extends RecyclerView.ViewHolder{
        TextView tv_shop_content;
        ImageView iv_shop_img;
        TextView tv_started_integer;
        TextView tv_original_price;
        TextView tv_add;
        TextView tv_sales;
        JzvdStd sp_video;
        CardView cv_shop;
        /**
         * The int argument only sets this constructor apart for the header. No child views are
         * looked up.
         */
        public ShopViewHolder(@NonNull View view,int i) {
            super(view);
        }

        public ShopViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_shop_content=itemView.findViewById(R.id.tv_shop_content);
            iv_shop_img=itemView.findViewById(R.id.iv_shop_img);
            tv_started_integer=itemView.findViewById(R.id.tv_started_integer);
            tv_original_price=itemView.findViewById(R.id.tv_original_price);
            // The strike-through flag is set on the view's paint once per holder, so it stays
            // across rebinds.
            tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_add=itemView.findViewById(R.id.tv_add);
            tv_sales=itemView.findViewById(R.id.tv_sales);
            sp_video=itemView.findViewById(R.id.sp_video);
            cv_shop=itemView.findViewById(R.id.cv_shop);
            // The display type is set through the class, so every holder sets the same value for
            // all JzvdStd players.
            JzvdStd.setVideoImageDisplayType(JzvdStd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP);
            sp_video.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
    public interface LoadMoreListener {
        void loadMoreData();
    }
}
