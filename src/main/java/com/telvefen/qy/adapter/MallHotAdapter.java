/*
 * Null entries in the list are heading cells and all others are goods. That one null check decides
 * the view type, the holder kind and whether bind does anything. A goods cell shows thumbnail,
 * name, discount price and sales, and a tap opens SpecialtyDetailsActivity with type 2.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.activity.SpecialtyDetailsActivity;
import com.telvefen.qy.gson.MallHot;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.PDJMHttp;

import java.util.List;

/**
 * Grid of recommended goods; a null entry is the "猜你喜欢" heading cell. A goods tap opens it.
 */
public class MallHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TITLE = 0, TYPE_GOODS = 1;
    private Context context;
    private List<MallHot> list;

    public MallHotAdapter(Context context, List<MallHot> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: the list [null, a, b] gives types 0, 1, 1, so position 0 gets the heading
        // layout.
        return list.get(position) == null ? TYPE_TITLE : TYPE_GOODS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_TITLE) {
            // RecyclerView.ViewHolder is abstract, so the heading uses an empty anonymous subclass
            // with no views to bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_hot_title, viewGroup, false)) {
            };
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_hot, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MallHot goods = list.get(position);
        // A heading has nothing to bind, and this early return also keeps the cast below from ever
        // meeting the heading holder.
        if (goods == null) {
            return;
        }
        // The cast holds because a non-null entry always gets TYPE_GOODS, and with it this
        // adapter's ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        GlideLoadUtils.getInstance().glideLoad(context, PDJMHttp.toUrl(goods.imageThumb), viewHolder.riv_icon, R.mipmap.malldefault);
        viewHolder.tv_name.setText(goods.goodsName);
        viewHolder.tv_price.setText("¥" + goods.discountPrice);
        viewHolder.tv_sales.setText("已售" + goods.sales);
        viewHolder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, SpecialtyDetailsActivity.class);
            intent.putExtra("id", goods.id);
            intent.putExtra("type", 2);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView riv_icon;
        TextView tv_name, tv_price, tv_sales;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            riv_icon = itemView.findViewById(R.id.riv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_sales = itemView.findViewById(R.id.tv_sales);
        }
    }
}
