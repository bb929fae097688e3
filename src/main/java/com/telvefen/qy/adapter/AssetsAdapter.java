/*
 * Shows a paged list of gifts, each row with a rounded image, the goods name and a line giving its
 * expiry time, built on BaseLoadAdapter, whose list field and item hooks are used here. When the
 * base class calls loadingMore, the request is passed on to the LoadMoreListener given to the
 * constructor.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.Gift;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.whs.BaseLoadAdapter;

import java.util.List;

public class AssetsAdapter extends BaseLoadAdapter<Gift> {

    Context context;
    LoadMoreListener listener;

    public AssetsAdapter(Context context, List<Gift> list, LoadMoreListener listener) {
        this.context = context;
        // Assigns the inherited list field; binding reads rows from it by position.
        this.list = list;
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder setItemViewHolder(ViewGroup parent, int viewType) {
        return new AssetsHolder(LayoutInflater.from(context).inflate(R.layout.assets_item, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        AssetsHolder assetsHolder = (AssetsHolder) holder;
        Gift gift = list.get(position);
        Glide.with(context).load(PDJMHttp.toUrl(gift.goodsImage)).placeholder(R.mipmap.malldefault).dontAnimate().into(assetsHolder.riv_icon);
        assetsHolder.tv_name.setText(gift.goodsName);
        // The text is "将于 <effectiveTime> 过期", with the time inserted as received and no
        // formatting applied.
        assetsHolder.tv_effective.setText("将于 "+gift.effectiveTime+" 过期");
    }

    @Override
    protected void loadingMore() {
        // With a null listener a load-more request does nothing instead of failing.
        if (listener == null) {
            return;
        } else {
            listener.loadMoreData();
        }
    }

    public interface LoadMoreListener {

        void loadMoreData();
    }

    class AssetsHolder extends RecyclerView.ViewHolder {
        RoundImageView riv_icon;
        TextView tv_name;
        TextView tv_use;
        TextView tv_effective;

        public AssetsHolder(@NonNull View itemView) {
            super(itemView);
            riv_icon = itemView.findViewById(R.id.riv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_use = itemView.findViewById(R.id.tv_use);
            tv_effective = itemView.findViewById(R.id.tv_effective);
        }
    }
}
