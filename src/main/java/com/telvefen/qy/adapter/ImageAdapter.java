/*
 * Each string is an image key that PDJMHttp.toUrl turns into a URL, and Glide loads it straight
 * into the row's rounded image. The row count is the list's size, and the list is never changed
 * here.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.PDJMHttp;

import java.util.List;

/**
 * A strip of goods pictures (image keys) on the order form for cart orders.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private Context context;
    /**
     * The picture keys shown in order, one per row.
     */
    private List<String> list;

    public ImageAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The placeholder shows until the picture arrives. dontAnimate turns off Glide's
        // transition, so recycled rows change pictures without a fade.
        Glide.with(context).load(PDJMHttp.toUrl(list.get(position))).placeholder(R.mipmap.malldefault).dontAnimate().into(holder.riv_icon);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView riv_icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            riv_icon = itemView.findViewById(R.id.riv_icon);
        }
    }
}
