/*
 * Shows each attraction's picture and name. Taps on the picture only, not on the rest of the row,
 * are reported to the registered OnItemClickListener with the whole bean. The list passed in is
 * kept by reference and read only by index.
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

public class AllScenicSpotAdapter extends RecyclerView.Adapter<AllScenicSpotAdapter.ViewHolder> {

    /**
     * Stays null until setOnItemClickListener is called.
     */
    OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private Context context;

    private List<Scenic.AttractionsListBean> listBean;

    public AllScenicSpotAdapter(Context context, List<Scenic.AttractionsListBean> listBean) {
        this.context = context;
        this.listBean = listBean;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.all_attractions_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        Scenic.AttractionsListBean bean = listBean.get(i);

        // The picture path goes through PDJMHttp.toUrl. With no placeholder set, the view stays
        // blank until Glide finishes the load.
        Glide.with(context).load(PDJMHttp.toUrl(bean.pictureUrl)).into(viewHolder.iv_icon);

        viewHolder.tv_name.setText(bean.scenicName);

        // Only the picture view gets a click handler. The listener is called without a null check,
        // so it must be registered before the first tap.
        viewHolder.iv_icon.setOnClickListener(v -> {
            mOnItemClickListener.onClick(bean);
        });

    }

    @Override
    public int getItemCount() {
        return listBean.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RoundImageView iv_icon;
        TextView tv_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);

        }
    }

    public interface OnItemClickListener {
        void onClick(Scenic.AttractionsListBean bean);
    }

}
