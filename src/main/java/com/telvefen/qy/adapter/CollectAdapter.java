/*
 * Each bound row reads the ScenicInfoBean inside its Collect entry for the cover, the name and the
 * id, so every entry must carry a non-null scenicInfo. A tap starts AttractionsDetails from the
 * stored activity.
 */
package com.telvefen.qy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.activity.AttractionsDetails;
import com.telvefen.qy.gson.Collect;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.PDJMHttp;

import java.util.List;

/**
 * Grid of collected scenic spots; a tap opens the spot.
 */
public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.ViewHolder> {
    /**
     * Serves as the inflater's context and also starts the details screen.
     */
    private Activity activity;
    private List<Collect> list;

    public CollectAdapter(Activity activity, List<Collect> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_collect, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Collect.ScenicInfoBean scenic = list.get(position).scenicInfo;
        // The cover key goes through PDJMHttp.toUrl before loading, and R.mipmap.malldefault is
        // passed to the loader as the fallback image.
        GlideLoadUtils.getInstance().glideLoad(activity, PDJMHttp.toUrl(scenic.pictureCover), holder.riv_icon, R.mipmap.malldefault);
        holder.tv_name.setText(scenic.scenicName);
        // The listener captures this row's bean, and a recycled holder gets a new listener when it
        // is rebound. The details screen reads the spot from the "id" extra.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, AttractionsDetails.class);
            intent.putExtra("id", scenic.id);
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView riv_icon;
        TextView tv_name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            riv_icon = itemView.findViewById(R.id.riv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
