/*
 * Shows a list of coupons, each with its waived amount and, when it has a shop coupon, that
 * coupon's remark and either an expired style or its end date with a use button, chosen by
 * reasonNo. Each branch sets the same icon background, texts, colours and button background, so a
 * recycled row showing a shop coupon does not keep the previous coupon's look.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.gson.Coupons;
import com.telvefen.qy.ui.RoundImageView;

import java.util.List;

public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.ViewHolder> {
    private Context context;
    private List<Coupons> list;

    public CouponsAdapter(Context context, List<Coupons> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_coupons, viewGroup, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        Coupons coupons = list.get(i);
        // The amount follows a yuan sign in its plain string form, with no formatting; 10 is shown
        // as "￥10".
        viewHolder.tv_price.setText("￥" + coupons.waiverAmount);

        // Without shopCoupon only the price is set and the name is left empty.
        viewHolder.tv_name.setText("");
        if (coupons.shopCoupon != null) {
            // An empty remark leaves tv_name empty.
            if (!TextUtils.isEmpty(coupons.shopCoupon.remarks)) {
                viewHolder.tv_name.setText(coupons.shopCoupon.remarks);
            }
            // reasonNo is null-checked before the comparison so a missing value takes the normal
            // branch instead of failing on unboxing; 3 selects the expired style with grey texts
            // and the gray button.
            if (coupons.shopCoupon.reasonNo != null && coupons.shopCoupon.reasonNo == 3) {
                viewHolder.tv_effective.setText("已过期");

                viewHolder.riv_icon.setBackgroundResource(R.mipmap.quanmian01);
                viewHolder.tv_effective.setTextColor(Color.parseColor("#cccccc"));
                viewHolder.tv_name.setTextColor(Color.parseColor("#999999"));
                viewHolder.tv_use.setTextColor(Color.parseColor("#999999"));
                viewHolder.tv_use.setText("过期");
                viewHolder.tv_use.setBackgroundResource(R.drawable.shape_gray_17);
            } else {
                // Any reasonNo other than 3, including null, gets the normal background and the
                // end date, and the layout's colours and button, which a recycled row showing an
                // expired coupon had changed.
                viewHolder.riv_icon.setBackgroundResource(R.mipmap.couponsbj);
                // endDate is inserted as it arrives, between the fixed prefix and suffix, with no
                // date formatting.
                viewHolder.tv_effective.setText("将于 " + coupons.shopCoupon.endDate + " 过期");
                viewHolder.tv_effective.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
                viewHolder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.text));
                viewHolder.tv_use.setTextColor(Color.parseColor("#FFFFFF"));
                viewHolder.tv_use.setText("去使用");
                // The button background is a plain colour resource here, while the expired branch
                // uses a drawable shape.
                viewHolder.tv_use.setBackgroundResource(R.color.colorPrimary);
            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_price, tv_name, tv_effective;
        TextView tv_use;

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
