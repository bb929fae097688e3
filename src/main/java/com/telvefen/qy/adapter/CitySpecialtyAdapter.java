/*
 * Shows a scenic spot's specialty goods as rows of a rounded thumbnail and a name, and a tap on
 * the thumbnail passes that item to OnItemClickListener. Rows for null entries are kept and drawn
 * blank rather than removed.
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

/**
 * 类描述：选择景点特产
 */
public class CitySpecialtyAdapter extends RecyclerView.Adapter<CitySpecialtyAdapter.ViewHolder> {

    private Context context;
    /**
     * Null entries are allowed and still counted by getItemCount.
     */
    private List<Scenic.SpecialtyListBean> listBeans;


    public CitySpecialtyAdapter(Context context, List<Scenic.SpecialtyListBean> listBeans) {
        this.context = context;
        this.listBeans = listBeans;
    }

    public interface OnItemClickListener {

        void onClick(Scenic.SpecialtyListBean specialtyListBean);
    }

    /**
     * Called without a check, so it has to be set before the image of a non-null row can be
     * tapped.
     */
    OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(CitySpecialtyAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.city_specialty_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Scenic.SpecialtyListBean listBean = listBeans.get(position);
        // A null entry still takes up a row, an empty one: a recycled holder drops the previous
        // item's image, name and click listener.
        if (listBean != null) {
            Glide.with(context).load(PDJMHttp.toUrl(listBean.imageThumb)).into(holder.iv_icon);
            holder.tv_name.setText(listBean.goodsName);
            // The lambda captures this bind's listBean, so after recycling the image reports the
            // item now shown.
            holder.iv_icon.setOnClickListener(view -> {
                mOnItemClickListener.onClick(listBean);
            });
        } else {
            // Glide.clear cancels any load still running for the view, so an earlier item's image
            // cannot arrive after the row was blanked.
            Glide.clear(holder.iv_icon);
            holder.tv_name.setText("");
            holder.iv_icon.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return listBeans.size();
    }

    /**
     * Holds the thumbnail and name views, found once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView iv_icon;
        TextView tv_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
