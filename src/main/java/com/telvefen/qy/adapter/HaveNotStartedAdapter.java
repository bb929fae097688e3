/*
 * Lists Seckill items, showing each one's goods image with a placeholder, its name, the remaining
 * count, a discount price split into whole and fractional parts, and the original price struck
 * through. Tapping a row opens SpecialtyDetailsActivity with type 1 and the item's id.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.SpecialtyDetailsActivity;
import com.telvefen.qy.gson.Seckill;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.PDJMHttp;

import java.util.List;

public class HaveNotStartedAdapter extends RecyclerView.Adapter<HaveNotStartedAdapter.ViewHolder> {

    private List<Seckill> list;
    private Context mContext;

    public HaveNotStartedAdapter(Context context, List<Seckill> list) {
        this.list = list;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_have_not_started, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        Seckill seckill = list.get(position);
        Glide.with(mContext).load(PDJMHttp.toUrl(seckill.shopGoods.imageThumb)).placeholder(R.mipmap.malldefault).into(viewHolder.riv_icon);
        //名称
        viewHolder.tv_name.setText(seckill.shopGoods.goodsName);
        //库存
        viewHolder.tv_inventory.setText("还剩" + seckill.seckillNumber + "件");
        // The cast drops the fraction: a discountPrice of 12.5 gives integer 12 and decimal 0.5.
        int integer = (int) seckill.shopGoods.discountPrice;
        double decimal = seckill.shopGoods.discountPrice - integer;
        //秒杀价
        viewHolder.tv_started_integer.setText(String.valueOf(integer));
        // Formatting 0.5 with "%.2f" gives "0.50", and substring(1) drops the leading zero, so
        // this view shows ".50" beside "12".
        viewHolder.tv_started_decimal.setText(String.format("%.2f", decimal).substring(1));
        //原价
        viewHolder.tv_original_price.setText("¥" + String.format("%.2f", seckill.shopGoods.price));

        // The extra "id" is the seckill's own id, not the goods id.
        viewHolder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, SpecialtyDetailsActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("id", seckill.id);
            mContext.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView riv_icon;
        TextView tv_name;
        TextView tv_inventory;
        TextView tv_started_integer;
        TextView tv_started_decimal;
        TextView tv_original_price;
        TextView tv_collection;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            riv_icon = itemView.findViewById(R.id.riv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_inventory = itemView.findViewById(R.id.tv_inventory);
            tv_started_integer = itemView.findViewById(R.id.tv_started_integer);
            tv_started_decimal = itemView.findViewById(R.id.tv_started_decimal);
            tv_original_price = itemView.findViewById(R.id.tv_original_price);
            // setFlags replaces all paint flags, so anti-aliasing is set again alongside the
            // strike-through.
            tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }
}
