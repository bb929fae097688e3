/*
 * Lists the goods in a refund order (RefundSchedule.ShopOrderListBean.OrderGoodsListBean) using
 * special_content_item rows. Each row shows the item's image, name, price, quantity and
 * specification. A tap on any row calls the single OnClickListener.OnClick without saying which
 * item was tapped, so the owner treats the order as a whole. The listener must be set through
 * setOnClickListener before rows are tapped, because the click handler calls it without a check.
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
import com.telvefen.qy.gson.RefundSchedule;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.PDJMHttp;

import java.util.List;

public class RefundSheduleAdapter extends RecyclerView.Adapter<RefundSheduleAdapter.ViewHolder> {
    private List<RefundSchedule.ShopOrderListBean.OrderGoodsListBean> orderGoodsList;
    public Context context;
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public RefundSheduleAdapter(Context context, List<RefundSchedule.ShopOrderListBean.OrderGoodsListBean> orderGoodsList) {
        this.context = context;
        this.orderGoodsList = orderGoodsList;
    }

    @NonNull
    @Override
    public RefundSheduleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RefundSheduleAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.special_content_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RefundSheduleAdapter.ViewHolder holder, int position) {
        RefundSchedule.ShopOrderListBean.OrderGoodsListBean orderGoodsListBean = orderGoodsList.get(position);
        holder.tv_name.setText(orderGoodsListBean.goodsName);
        // Price and quantity get fixed prefixes: a goodsPrice of 25.5 and a goodsNum of 2 show as
        // ￥25.5 and ×2.
        holder.tv_pay.setText("￥" + orderGoodsListBean.goodsPrice);
        holder.tv_num.setText("×" + orderGoodsListBean.goodsNum);
        holder.tv_specification.setText(orderGoodsListBean.goodsSpecnames);
        // Glide loads the URL from PDJMHttp.toUrl with the placeholder. dontAnimate skips the
        // fade, so recycled rows switch images at once.
        Glide.with(context).load(PDJMHttp.toUrl(orderGoodsListBean.goodsImg)).placeholder(R.mipmap.malldefault).dontAnimate().into(holder.cv_icon);
        // Each bind sets a fresh listener on the whole row, replacing the one left from the item
        // the holder showed before.
        holder.itemView.setOnClickListener(v -> {
            onClickListener.OnClick();
        });
    }

    @Override
    public int getItemCount() {
        return orderGoodsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView cv_icon;
        TextView tv_name, tv_pay, tv_num, tv_specification;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cv_icon = itemView.findViewById(R.id.cv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_pay = itemView.findViewById(R.id.tv_pay);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_specification = itemView.findViewById(R.id.tv_specification);
        }
    }

    /**
     * Callback with no arguments, so the owner gets no position or item.
     */
    public interface OnClickListener {
        void OnClick();
    }
}
