/*
 * Shows scenic-spot search results, binding each ScenicSearch's name, cover picture and collection
 * count into a row inflated from strategy_item. A tap opens AttractionsDetails with that spot's
 * id. Unlike the goods and user lists, no login check comes first.
 */
package com.telvefen.qy.activity.fragment.search.adapter;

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
import com.telvefen.qy.activity.AttractionsDetails;
import com.telvefen.qy.gson.ScenicSearch;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.PDJMHttp;

import java.util.List;

public class StrategyAdapter extends RecyclerView.Adapter<StrategyAdapter.ViewHolder> {
    private Context context;
    /**
     * The caller's list, kept by reference; it must not be null, because getItemCount reads its
     * size.
     */
    private List<ScenicSearch> list;

    public StrategyAdapter(Context context, List<ScenicSearch> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.strategy_item,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        ScenicSearch scenic=list.get(i);

        viewHolder.tv_name.setText(scenic.getScenicName());

        // The cover path goes through PDJMHttp.toUrl; malldefault shows while it loads, and
        // dontAnimate makes the picture appear without Glide's fade.
        Glide.with(context).load(PDJMHttp.toUrl(scenic.getPictureCover()))
                .placeholder(R.mipmap.malldefault)
                .dontAnimate()
                .into(viewHolder.riv_icon);
        // The collection count is followed by a fixed text suffix.
        viewHolder.tv_content.setText(scenic.getCollectionNum()+"人想去");

        viewHolder.itemView.setOnClickListener(v -> {
            Intent intent=new Intent(context,AttractionsDetails.class);
            // Only the spot id travels with the intent.
            intent.putExtra("id",scenic.getId());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        RoundImageView riv_icon;

        TextView tv_name;

        TextView tv_content;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            riv_icon=itemView.findViewById(R.id.riv_icon);

            tv_name=itemView.findViewById(R.id.tv_name);

            tv_content=itemView.findViewById(R.id.tv_content);
        }
    }
}
