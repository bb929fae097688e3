/*
 * Shows recommended restaurants (Scenic.RestaurantListBean) in a RecyclerView using
 * item_recommended_catering rows. Each row has the restaurant's image, name, phone, popularity,
 * score and address. The list is held by reference with its size read in getItemCount, and one
 * holder finds the row's views once, in the same way as the hotel adapter.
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

public class RecommendedCateringAdpater extends RecyclerView.Adapter<RecommendedCateringAdpater.RecommendedCateringHolder> {
    /**
     * Held by reference, so adding or removing restaurants needs a notify call before the next
     * layout pass, or the positions and getItemCount disagree.
     */
    private List<Scenic.RestaurantListBean> restaurantList;
    private Context context;

    public RecommendedCateringAdpater(Context context, List<Scenic.RestaurantListBean> restaurantList) {
        this.restaurantList = restaurantList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecommendedCateringHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The inflater comes from the parent's context, and attachToRoot is false so the
        // RecyclerView adds the row itself.
        return new RecommendedCateringHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recommended_catering, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendedCateringHolder holder, int position) {
        Scenic.RestaurantListBean restaurantListBean = restaurantList.get(position);
        // imageUrl goes through PDJMHttp.toUrl before loading, and no placeholder is set.
        Glide.with(context).load(PDJMHttp.toUrl(restaurantListBean.imageUrl)).into(holder.riv_diet_icon);
        holder.tv_diet.setText(restaurantListBean.restaurantName);
        holder.tv_diet_phone.setText(restaurantListBean.phone);
        // Popularity and score are shown with fixed text prefixes. For a recommend value of 30,
        // the label is the popularity prefix followed by 30.
        holder.tv_diet_popularity.setText("当前人气" + restaurantListBean.recommend);
        holder.tv_diet_score.setText("评分" + restaurantListBean.score);
        holder.tv_diet_address.setText(restaurantListBean.address);
    }

    @Override
    public int getItemCount() {
        return restaurantList.size();
    }

    /**
     * Holds the image and five text views of one row, looked up once when the holder is created.
     */
    class RecommendedCateringHolder extends RecyclerView.ViewHolder {
        RoundImageView riv_diet_icon;
        TextView tv_diet, tv_diet_phone, tv_diet_popularity, tv_diet_score, tv_diet_address;

        public RecommendedCateringHolder(@NonNull View itemView) {
            super(itemView);
            riv_diet_icon = itemView.findViewById(R.id.riv_diet_icon);
            tv_diet = itemView.findViewById(R.id.tv_diet);
            tv_diet_phone = itemView.findViewById(R.id.tv_diet_phone);
            tv_diet_popularity = itemView.findViewById(R.id.tv_diet_popularity);
            tv_diet_score = itemView.findViewById(R.id.tv_diet_score);
            tv_diet_address = itemView.findViewById(R.id.tv_diet_address);
        }
    }
}
