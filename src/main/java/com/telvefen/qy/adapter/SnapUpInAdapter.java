/*
 * Shows flash-sale (Seckill) goods as rows with image, name, remaining count, sold progress and a
 * price split into whole and fractional parts, and opens SpecialtyDetailsActivity when a row is
 * tapped. The sold state compares seckillSoldNunber with the goods' inventory. At or above
 * inventory, the row reads as sold out and hides the progress bar. Otherwise it shows a whole
 * percentage, or a red near-sold-out label above 90%.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.SpecialtyDetailsActivity;
import com.telvefen.qy.gson.Seckill;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.PDJMHttp;

import java.text.NumberFormat;
import java.util.List;

public class SnapUpInAdapter extends RecyclerView.Adapter<SnapUpInAdapter.ViewHolder>{
    private Context mContext;
    private List<Seckill> list;

    public SnapUpInAdapter(Context mContext, List<Seckill> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_seckill,parent,false);



        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        Seckill seckill = list.get(position);
        viewHolder.tv_name.setText(seckill.shopGoods.goodsName);
        // The remaining count comes straight from seckillNumber, not from inventory minus sold.
        viewHolder.tv_inventory.setText("还剩"+seckill.seckillNumber+"件");
        Glide.with(mContext).load(PDJMHttp.toUrl(seckill.shopGoods.imageThumb)).placeholder(R.mipmap.malldefault).into(viewHolder.riv_icon);
        // A recycled holder may keep the near-sold-out red.
        viewHolder.tv_percent_sold.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
        // Also covers inventory 0, which would otherwise make the ratio below divide by zero: with
        // 0 sold of 0 this branch runs.
        if (seckill.seckillSoldNunber>= seckill.shopGoods.inventory){
            viewHolder.tv_percent_sold.setText(seckill.shopGoods.inventory+"件抢光了");
            viewHolder.pb_exp.setVisibility(View.GONE);
        } else {
            viewHolder.pb_exp.setVisibility(View.VISIBLE);
            // Formats whole percentages: 45 sold of 100 gives a ratio of 0.45, shown in the
            // locale's percent style, such as 45%.
            NumberFormat nf = NumberFormat.getPercentInstance();
            nf.setMaximumFractionDigits(0);
            Double soldRatio = (double)seckill.seckillSoldNunber/(double) seckill.shopGoods.inventory;
            // The test is strictly above 0.9: 90 of 100 still shows a percentage, while 91 of 100
            // switches to the red label. The bar is set in either case.
            if (soldRatio>0.9){
                viewHolder.tv_percent_sold.setText("即将售罄");
                viewHolder.tv_percent_sold.setTextColor(Color.parseColor("#FF0F0F"));
            } else{
                viewHolder.tv_percent_sold.setText("已售"+nf.format(soldRatio));
            }

            // Truncates the value, so a ratio of 0.456 gives progress 45; in this branch the ratio
            // is below 1, so progress stays below 100.
            viewHolder.pb_exp.setProgress((int) (soldRatio*100));
        }
        // A sold-out row shows its sold count and prices too, not a recycled row's.
        viewHolder.tv_been_robbed.setText("已抢"+seckill.seckillSoldNunber);

        // Splits discountPrice into its whole and fractional parts: 12.35 gives 12 and about 0.35,
        // which is formatted as "0.35" and cut to ".35" by dropping the leading zero.
        int started_integer = (int) seckill.shopGoods.discountPrice;
        double started_decimal = seckill.shopGoods.discountPrice-started_integer;
        viewHolder.tv_started_integer.setText(String.valueOf(started_integer));
        viewHolder.tv_started_decimal.setText(String.format("%.2f",started_decimal).substring(1));
        viewHolder.tv_original_price.setText("¥"+seckill.shopGoods.price);

        viewHolder.itemView.setOnClickListener(v->{
            // Passes type 0 and the seckill record's id, not the goods id, to the details screen.
            Intent intent = new Intent(mContext, SpecialtyDetailsActivity.class);
            intent.putExtra("type",0);
            intent.putExtra("id",seckill.id);
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_name,tv_inventory,tv_original_price,tv_percent_sold,tv_started_integer,tv_started_decimal,tv_been_robbed;
        RoundImageView riv_icon;
        ProgressBar pb_exp;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_inventory = itemView.findViewById(R.id.tv_inventory);
            riv_icon = itemView.findViewById(R.id.riv_icon);
            tv_original_price = itemView.findViewById(R.id.tv_original_price);
            // The strike-through is set once per holder, because the paint flags stay on the view
            // when it is recycled.
            tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
            tv_percent_sold = itemView.findViewById(R.id.tv_percent_sold);
            pb_exp = itemView.findViewById(R.id.pb_exp);
            tv_started_integer = itemView.findViewById(R.id.tv_started_integer);
            tv_started_decimal = itemView.findViewById(R.id.tv_started_decimal);
            tv_been_robbed = itemView.findViewById(R.id.tv_been_robbed);
        }
    }

}
