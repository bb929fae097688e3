/*
 * Shows one order's goods as rows with an image, name, price, quantity and spec text, and forwards
 * a tap on any row to a single optional listener. AllAdapter creates one per order row and sets
 * the listener after attaching the adapter.
 */
package com.telvefen.qy.activity.fragment.special.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.SpecialtyOrder;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.PDJMHttp;

import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
    public Context context;
    private List<SpecialtyOrder.OrderGoodsListBean> orderGoodsList;
    /**
     * One listener is shared by every row; it stays null until setOnClickListener is called.
     */
    private ContentAdapter.OnClickListener onClickListener;

    public void setOnClickListener(ContentAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public ContentAdapter(Context context, List<SpecialtyOrder.OrderGoodsListBean> orderGoodsList) {
        this.context = context;
        this.orderGoodsList = orderGoodsList;
    }

    @NonNull
    @Override
    public ContentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ContentAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.special_content_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContentAdapter.ViewHolder holder, int position) {
        SpecialtyOrder.OrderGoodsListBean orderGoodsListBean = orderGoodsList.get(position);
        holder.tv_name.setText(orderGoodsListBean.goodsName);
        // Prefixes the price with ￥ and the quantity with ×; for example, goodsNum 3 shows ×3.
        holder.tv_pay.setText("￥" + orderGoodsListBean.goodsPrice);
        holder.tv_num.setText("×" + orderGoodsListBean.goodsNum);
        holder.tv_specification.setText(orderGoodsListBean.goodsSpecnames);
        // The malldefault image shows while the picture loads. dontAnimate turns off Glide's
        // transition, so recycled rows swap images without a fade.
        Glide.with(context).load(PDJMHttp.toUrl(orderGoodsListBean.goodsImg))
                .placeholder(R.mipmap.malldefault)
                .dontAnimate()
                .into(holder.cv_icon);
        // The field is read at click time, so a listener set after binding still applies, and taps
        // made before any listener is set do nothing. The tapped row's position is not passed on.
        holder.itemView.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.OnClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderGoodsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView cv_icon;
        TextView tv_name;
        TextView tv_pay;
        TextView tv_num;
        TextView tv_specification;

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
     * The callback takes no arguments, so a caller can tell which order was tapped only through
     * what its lambda captured.
     */
    public interface OnClickListener {
        void OnClick();
    }
}
