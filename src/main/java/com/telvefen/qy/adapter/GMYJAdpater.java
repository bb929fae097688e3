/*
 * Each row shows a RecommendGoods' thumbnail, name and discount price, and a tap opens
 * SpecialtyDetailsActivity for that goods. The list is only read here, never changed.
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
import com.telvefen.qy.gson.RecommendGoods;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.PDJMHttp;

import java.util.List;

/**
 * The goods recommended on a goods page: picture, name and price; a tap opens that goods.
 */
public class GMYJAdpater extends RecyclerView.Adapter<GMYJAdpater.ViewHolder> {
    /**
     * Used as the inflater's context, for the image loader and to start the details screen.
     */
    private Context context;
    private List<RecommendGoods> list;

    public GMYJAdpater(Context context, List<RecommendGoods> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gmyj, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        RecommendGoods goods = list.get(i);
        // PDJMHttp.toUrl turns the thumbnail key into a URL, and the mall default picture is
        // passed to the loader as the fallback.
        GlideLoadUtils.getInstance().glideLoad(context, PDJMHttp.toUrl(goods.imageThumb), viewHolder.riv_icon, R.mipmap.malldefault);
        viewHolder.tv_name.setText(goods.goodsName);
        // The price is printed exactly as the field's string form, after a half-width yen sign,
        // with no rounding or formatting.
        viewHolder.tv_price.setText("¥" + goods.discountPrice);
        viewHolder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, SpecialtyDetailsActivity.class);
            intent.putExtra("id", goods.id);
            // The details screen gets the goods id and type 2, the same pair MallHotAdapter sends
            // when a goods is tapped.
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
        TextView tv_name, tv_price;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            riv_icon = itemView.findViewById(R.id.riv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }
}
