/*
 * Shows scenic-search results as rows with a name and a cover loaded through Glide from the
 * address PDJMHttp.toUrl builds. A tap checks for stored user info at that moment: with it,
 * OtherVideoActivity opens with the row's scenic id; without it, the login screen opens for a
 * result and slides in with the bottom animations.
 */
package com.telvefen.qy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.LoginActivity;
import com.telvefen.qy.activity.OtherVideoActivity;
import com.telvefen.qy.gson.ScenicSearch;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.SerializationUtils;

import java.util.List;

/**
 * 类描述：地区搜索
 */
public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.ViewHolder> {

    /**
     * Used to inflate rows, load images and start activities; it must be an Activity, because the
     * not-logged-in path casts it to one.
     */
    private Context context;
    /**
     * Held by reference, so the row count and every bind read the caller's list directly.
     */
    private List<ScenicSearch> list;

    public AreaAdapter(Context context, List<ScenicSearch> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.area_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScenicSearch scenic = list.get(position);
        Log.d("666","scenic == "+scenic.toString());
        holder.tv_name.setText(scenic.getScenicName());
        Glide.with(context).load(PDJMHttp.toUrl(scenic.getPictureCover())).placeholder(R.mipmap.malldefault).into(holder.iv_icon);
        // The lambda captures this bind's scenic, so a recycled holder gets a new listener
        // carrying its new item on each bind.
        holder.itemView.setOnClickListener(view -> {

            // The login check runs on each tap, not at bind time, so logging in after the list was
            // shown takes effect without a rebind.
            if (SerializationUtils.getUserInfo(context) != null) {
                Intent intent = new Intent(context, OtherVideoActivity.class);
                intent.putExtra("type", "yyyyy");
                intent.putExtra("scenicId", scenic.getId());
                context.startActivity(intent);
            } else {
                // not logged in: open the login screen
                ((Activity) context).startActivityForResult(new Intent(context, LoginActivity.class), 546);
                ((Activity) context).overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
            }

        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
