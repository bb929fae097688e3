/*
 * Binds a list of attractions to rows showing cover image, name, location and price, and makes
 * each row open AttractionsDetails for its attraction. The list is held by reference, so the
 * caller changes it and notifies the adapter; the item count and each bind read it directly.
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
import com.telvefen.qy.activity.AttractionsDetails;
import com.telvefen.qy.gson.AttractionOptimization;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.PDJMHttp;

import java.util.List;

/**
 * Attractions of one category; a row opens the attraction's details.
 */
public class RecommendedAttractionsAdapter extends RecyclerView.Adapter<RecommendedAttractionsAdapter.ViewHolder> {
    private Context context;
    private List<AttractionOptimization> list;

    public RecommendedAttractionsAdapter(Context context, List<AttractionOptimization> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params while leaving the RecyclerView to add it itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommended_attractions, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AttractionOptimization attraction = list.get(position);
        // PDJMHttp.toUrl turns the stored cover path into the address loaded; malldefault shows
        // until the image arrives.
        GlideLoadUtils.getInstance().glideLoad(context, PDJMHttp.toUrl(attraction.pictureCover), holder.riv_icon, R.mipmap.malldefault);
        holder.tv_name.setText(attraction.scenicName);
        holder.tv_address.setText(attraction.locationName);
        // The price is the raw field after a yuan sign, so a ticketPrice of 58 reads ¥58.
        holder.tv_price.setText("¥" + attraction.ticketPrice);
        // The listener is replaced on every bind, so a recycled row always opens the attraction
        // now bound to it; the id goes under the key "id".
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, AttractionsDetails.class);
            intent.putExtra("id", attraction.id);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView riv_icon;
        TextView tv_name, tv_address, tv_price;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            riv_icon = itemView.findViewById(R.id.riv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }
}
