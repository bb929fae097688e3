/*
 * Lists a product's specifications as text labels and reports the chosen one by position through
 * OnItemClickListener. Focus changes, not click handlers, mark the choice. Row 0 is reported on
 * every bind, so the first spec starts out chosen. The listener must be set before the first bind,
 * because both paths call it without a null check.
 */
package com.telvefen.qy.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.gson.ProductDetail;

import java.util.List;

public class SpecificationAdapter extends RecyclerView.Adapter<SpecificationAdapter.ViewHolder> {
    private List<ProductDetail.ShopGoodsSpecListBean> specListBeans;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SpecificationAdapter(List<ProductDetail.ShopGoodsSpecListBean> specListBeans) {
        this.specListBeans = specListBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specification, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        ProductDetail.ShopGoodsSpecListBean shopGoodsSpecListBean = specListBeans.get(position);
        viewHolder.tv_label.setText(shopGoodsSpecListBean.specName);
        // Runs on each bind of row 0, including after scrolling back to it, and reports 0 whether
        // or not the focus request succeeds.
        if (position==0){
            viewHolder.tv_label.requestFocus();
            onItemClickListener.onClick(position);
        }
        // A spec with zero inventory is greyed and disabled; one in stock gets back the label's own
        // colour and taps, which a recycled label may have lost.
        if (shopGoodsSpecListBean.specInventory==0){
            viewHolder.tv_label.setTextColor(Color.parseColor("#B3B3B3"));
            viewHolder.tv_label.setEnabled(false);
        } else {
            viewHolder.tv_label.setTextColor(Color.parseColor("#333333"));
            viewHolder.tv_label.setEnabled(true);
        }
        // Reports this bind's position when the label gains focus; losing focus reports nothing,
        // so the listener sees only the newest choice.
        viewHolder.tv_label.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    onItemClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return specListBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_label;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_label = itemView.findViewById(R.id.tv_label);

        }
    }

    /**
     * Receives the spec's position in the list given to the constructor.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
