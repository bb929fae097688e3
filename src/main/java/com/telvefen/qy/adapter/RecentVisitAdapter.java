/*
 * Lists browsing-history entries (BrowsHistory) in a RecyclerView with two row kinds, chosen by
 * each entry's getType(). getItemViewType returns that type, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder switches on the same value to fill the matching views. It also
 * sets a click handler that opens the page for the entry's getMyId(). Both layouts share one
 * holder class, so which fields can be used depends on the row type.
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

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.OtherHomePageActivity;
import com.telvefen.qy.activity.SpecialtyDetailsActivity;
import com.telvefen.qy.litepal.BrowsHistory;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.PDJMHttp;

import java.util.List;

/**
 * Extends the raw Adapter, so the create and bind methods work with the base ViewHolder type and
 * cast it to RecentVisitHolder.
 */
public class RecentVisitAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Public, so callers can read or replace entries directly. Any change needs a notify call on
     * the adapter before the next layout.
     */
    public List<BrowsHistory> list;


    public RecentVisitAdapter(Context context, List<BrowsHistory> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Here i is the view type returned by getItemViewType, not a position: 0 inflates
        // item_other_home and 1 inflates item_shop_history.
        View inflate = null;
        switch (i) {
            case 0:
                inflate = LayoutInflater.from(context).inflate(R.layout.item_other_home, viewGroup, false);
                break;
            case 1:
                inflate = LayoutInflater.from(context).inflate(R.layout.item_shop_history, viewGroup, false);
                break;
        }
        return new RecentVisitHolder(inflate);
    }

    @Override
    public int getItemViewType(int position) {
        // This value comes back as the viewType argument of onCreateViewHolder, so it must be 0 or
        // 1 for a layout to be inflated.
        return list.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BrowsHistory history = list.get(position);
        RecentVisitHolder recentVisitHolder = (RecentVisitHolder) holder;
        if (history != null) {
            switch (history.getType()) {
                case 0:
                    Glide.with(context).load(PDJMHttp.toUrl(history.getImage())).placeholder(R.mipmap.malldefault).dontAnimate().into(recentVisitHolder.riv_home_icon);
                    recentVisitHolder.tv_home_name.setText(history.getTitle());
                    recentVisitHolder.tv_qy_code.setText(history.getContent());
                    // The listener is set only on tv_home, not on the whole row, and it captures
                    // this entry. Rebinding a recycled holder replaces it.
                    recentVisitHolder.tv_home.setOnClickListener(v -> {
                        Intent intent = new Intent(context, OtherHomePageActivity.class);
                        // Type 0 entries send their id under the key followId. Type 1 entries
                        // below send it under id, together with a type of 2, so the two target
                        // screens receive different extras.
                        intent.putExtra("followId", history.getMyId());
                        context.startActivity(intent);
                    });
                    break;
                case 1:
                    Glide.with(context).load(PDJMHttp.toUrl(history.getImage())).placeholder(R.mipmap.malldefault).dontAnimate().into(recentVisitHolder.riv_shop_icon);
                    recentVisitHolder.tv_shop_name.setText(history.getTitle());
                    recentVisitHolder.tv_shop_content.setText(history.getContent());
                    recentVisitHolder.tv_shop_detail.setOnClickListener(v -> {
                        Intent intent = new Intent(context, SpecialtyDetailsActivity.class);
                        intent.putExtra("id", history.getMyId());
                        intent.putExtra("type", 2);
                        context.startActivity(intent);
                    });
                    break;
            }
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * One holder for both row layouts. findViewById returns null for ids missing from the inflated
     * layout, so a type 0 row has null shop fields and a type 1 row has null home fields.
     */
    public class RecentVisitHolder extends RecyclerView.ViewHolder {
        TextView tv_home_name, tv_shop_name, tv_qy_code, tv_shop_content, tv_home, tv_shop_detail;
        RoundImageView riv_home_icon, riv_shop_icon;

        public RecentVisitHolder(@NonNull View itemView) {
            super(itemView);
            riv_home_icon = itemView.findViewById(R.id.riv_home_icon);
            riv_shop_icon = itemView.findViewById(R.id.riv_shop_icon);
            tv_home_name = itemView.findViewById(R.id.tv_home_name);
            tv_shop_name = itemView.findViewById(R.id.tv_shop_name);
            tv_qy_code = itemView.findViewById(R.id.tv_qy_code);
            tv_shop_content = itemView.findViewById(R.id.tv_shop_content);
            tv_home = itemView.findViewById(R.id.tv_home);
            tv_shop_detail = itemView.findViewById(R.id.tv_shop_detail);
        }
    }
}
