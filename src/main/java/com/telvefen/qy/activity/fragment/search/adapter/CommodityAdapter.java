/*
 * Shows search results for goods as rows with a thumbnail, name, discount price and sales count,
 * bound from a list of Specialty objects. onCreateViewHolder inflates commodity_item, and the
 * ViewHolder looks up its four views once, so onBindViewHolder only copies one Specialty's fields
 * into them. A tap reads the saved user from SerializationUtils. If there is one,
 * SpecialtyDetailsActivity opens with the item's id; if not, LoginActivity is started instead.
 */
package com.telvefen.qy.activity.fragment.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.LoginActivity;
import com.telvefen.qy.activity.SpecialtyDetailsActivity;
import com.telvefen.qy.gson.Specialty;
import com.telvefen.qy.gson.UserInfo;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.SerializationUtils;

import java.util.List;

public class CommodityAdapter extends RecyclerView.Adapter<CommodityAdapter.ViewHolder> {
    private Context context;
    /**
     * The caller's list, kept by reference rather than copied; it must not be null, because
     * getItemCount calls size on it.
     */
    List<Specialty> list;

    public CommodityAdapter(Context context, List<Specialty> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.commodity_item,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        Specialty specialty=list.get(i);

        // The image path goes through PDJMHttp.toUrl before loading, and malldefault shows in the
        // image view while the thumbnail loads.
        Glide.with(context).load(PDJMHttp.toUrl(specialty.imageThumb))
                .placeholder(R.mipmap.malldefault)
                .into(viewHolder.riv_icon);
        viewHolder.tv_content.setText(specialty.goodsName);
        // The discount price is shown exactly as String.valueOf prints it, with no currency sign
        // or rounding.
        viewHolder.tv_price.setText(String.valueOf(specialty.discountPrice));
        // The sales count is followed by a fixed text suffix.
        viewHolder.tv_payment.setText(specialty.sales+"人付款");

        viewHolder.itemView.setOnClickListener(v -> {
            // Login state is read when the row is tapped, not when it is bound, so a user who logs
            // in after the list was drawn reaches the details page on the next tap.
            UserInfo userInfo = SerializationUtils.getUserInfo(context);


            if (userInfo!=null){
                Intent intent = new Intent(context, SpecialtyDetailsActivity.class);
                intent.putExtra("id", specialty.id);
                intent.putExtra("type",2);
                context.startActivity(intent);
            }else {
                ((Activity) context).startActivityForResult(new Intent(context, LoginActivity.class), 546);
                ((Activity) context).overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        RoundImageView riv_icon;

        TextView tv_content;

        TextView tv_price;

        TextView tv_payment;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            riv_icon=itemView.findViewById(R.id.riv_icon);

            tv_content=itemView.findViewById(R.id.tv_content);

            tv_price=itemView.findViewById(R.id.tv_price);

            tv_payment=itemView.findViewById(R.id.tv_payment);

        }
    }
}
