package com.telvefen.qy.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.gson.ProductDetail;
import com.telvefen.qy.ui.RoundImageView;

import java.util.List;

/**
 * Lists the coupons a goods item offers, in the coupon row of CouponsAdapter (the user's own
 * coupons): amount, terms, end date, and whether the user has it already.
 */
public class DiscountCouponAdapter extends RecyclerView.Adapter<DiscountCouponAdapter.ViewHolder> {
    private Context context;
    private List<ProductDetail.SingleProductDiscountListBean> list;

    public DiscountCouponAdapter(Context context, List<ProductDetail.SingleProductDiscountListBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coupons, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        ProductDetail.SingleProductDiscountListBean coupon = list.get(i);
        viewHolder.tv_price.setText("￥" + coupon.couponMoney);
        viewHolder.tv_name.setText(coupon.remarks);
        viewHolder.tv_effective.setText("将于 " + coupon.endDate + " 过期");
        viewHolder.tv_use.setText(coupon.isReceive == 1 ? "已领取" : "可领取");
        viewHolder.riv_icon.setBackgroundResource(R.mipmap.couponsbj);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_price, tv_name, tv_effective, tv_use;
        RoundImageView riv_icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_effective = itemView.findViewById(R.id.tv_effective);
            tv_use = itemView.findViewById(R.id.tv_use);
            riv_icon = itemView.findViewById(R.id.riv_icon);
        }
    }
}
