/*
 * Shows recommended hotels (Scenic.HotelListBean) in a RecyclerView, one
 * item_recommended_accommodation row per hotel. Each row has the hotel's picture, name,
 * recommendation count, score, phone and address. The list is held by reference and getItemCount
 * reads its size on each call, so the caller must notify the adapter after changing it.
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
import com.telvefen.qy.gson.Scenic;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.PDJMHttp;

import java.util.List;

public class RecommendedAccommodationAdapter extends RecyclerView.Adapter<RecommendedAccommodationAdapter.RecommendedAccommodationHolder> {
    private Context context;
    private List<Scenic.HotelListBean> hotelList;

    public RecommendedAccommodationAdapter(Context context, List<Scenic.HotelListBean> hotelList) {
        this.context = context;
        this.hotelList = hotelList;
    }

    @NonNull
    @Override
    public RecommendedAccommodationHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated with attachToRoot false, because the RecyclerView adds the row to
        // itself.
        return new RecommendedAccommodationHolder(LayoutInflater.from(context).inflate(R.layout.item_recommended_accommodation, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendedAccommodationHolder holder, int position) {
        Scenic.HotelListBean hotelListBean = hotelList.get(position);
        // PDJMHttp.toUrl turns the picture path into a URL before Glide loads it. No placeholder
        // is set here, unlike the news and refund adapters.
        Glide.with(context).load(PDJMHttp.toUrl(hotelListBean.hotelPicture)).into(holder.riv_accommodation_icon);
        holder.tv_accommodation.setText(hotelListBean.hotelName);
        // Values are joined to fixed text by string concatenation. For example, a recommend value
        // of 12 shows as 12 followed by the fixed suffix.
        holder.tv_recommend.setText(hotelListBean.recommend + "用户推荐");
        // The score gets a fixed prefix instead, so a score of 4.5 shows as the prefix followed by
        // 4.5.
        holder.tv_score.setText("评分" + hotelListBean.score);
        holder.tv_phone.setText(hotelListBean.phone);
        holder.tv_address.setText(hotelListBean.address);
    }

    @Override
    public int getItemCount() {
        return hotelList.size();
    }

    /**
     * Finds the six row views once per inflated layout, so binding only sets their content.
     */
    class RecommendedAccommodationHolder extends RecyclerView.ViewHolder {
        RoundImageView riv_accommodation_icon;
        TextView tv_accommodation, tv_recommend, tv_score, tv_phone, tv_address;

        public RecommendedAccommodationHolder(@NonNull View itemView) {
            super(itemView);
            riv_accommodation_icon = itemView.findViewById(R.id.riv_accommodation_icon);
            tv_accommodation = itemView.findViewById(R.id.tv_accommodation);
            tv_recommend = itemView.findViewById(R.id.tv_recommend);
            tv_score = itemView.findViewById(R.id.tv_score);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_address = itemView.findViewById(R.id.tv_address);
        }
    }
}
