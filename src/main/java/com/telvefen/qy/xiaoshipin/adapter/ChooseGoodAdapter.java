/*
 * Shows a list of AttractionOptimization entries as rows with a cover image, name, ticket price,
 * score and city, on top of BaseLoadAdapter. The constructor puts the caller's list into the
 * inherited list field, and the bind step reads entries from it by position. When the base class
 * calls loadingMore, the call goes to the LoadMoreListener passed to the constructor. A tapped row
 * sends the entry's id, position and name to the OnItemClickListener set later through
 * setOnItemClickListener.
 */
package com.telvefen.qy.xiaoshipin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.AttractionOptimization;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.whs.BaseLoadAdapter;

import java.util.List;

public class ChooseGoodAdapter extends BaseLoadAdapter<AttractionOptimization> {

    Context context;
    public OnItemClickListener onItemClickListener;
    LoadMoreListener listener;


    public ChooseGoodAdapter(Context context, List<AttractionOptimization> list, LoadMoreListener listener) {
        this.context = context;
        // The caller's list is stored as it is, not copied, so later changes the caller makes show
        // in the rows once the adapter is notified.
        this.list = list;
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder setItemViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ChooseGoodHolder(LayoutInflater.from(context).inflate(R.layout.item_choose_good, viewGroup, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChooseGoodHolder chooseGoodHolder = (ChooseGoodHolder) holder;
        AttractionOptimization data = list.get(position);
        // The placeholder image shows until the cover loads, and dontAnimate makes Glide show the
        // loaded image without a transition.
        Glide.with(context).load(PDJMHttp.toUrl(data.pictureCover))
                .placeholder(R.mipmap.malldefault).dontAnimate().into(chooseGoodHolder.riv_icon);
        chooseGoodHolder.tv_name.setText(data.scenicName);
        chooseGoodHolder.tv_price.setText(String.valueOf(data.ticketPrice));
        // The score's string form follows a fixed label, so a score of 4 shows as 评分4.
        chooseGoodHolder.tv_score.setText("评分" + data.score);
        chooseGoodHolder.tv_city.setText(data.city);

        // The lambda keeps the data and position from this bind. There is no null check, so a
        // listener must be set before any row can be tapped.
        chooseGoodHolder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(data.id, position, data.scenicName));//在设置点击事件的地方调用监听器的点击时间方法，
        //并将参数值发送进去，这样实现接口监听的回调就完成了
    }

    @Override
    protected void loadingMore() {
        // If no listener was passed to the constructor, the load-more request does nothing.
        if (listener == null) {
            return;
        }
        listener.loadMoreData();
    }

    /**
     * Gets the tapped entry's id, its position at bind time and its scenic name.
     */
    public interface OnItemClickListener {//判断点击动作
        void onItemClick(int id, int index, String name);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {//获取点击事件
        this.onItemClickListener = onItemClickListener;
    }

    public class ChooseGoodHolder extends RecyclerView.ViewHolder {
        RoundImageView riv_icon;
        TextView tv_name;
        TextView tv_price;
        TextView tv_score;
        TextView tv_city;

        public ChooseGoodHolder(@NonNull View itemView) {
            super(itemView);
            riv_icon = itemView.findViewById(R.id.riv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_score = itemView.findViewById(R.id.tv_score);
            tv_city = itemView.findViewById(R.id.tv_city);
        }
    }

    /**
     * Called from loadingMore each time the base adapter asks for more items.
     */
    public interface LoadMoreListener {
        /**
         * 加载更多监听
         */
        void loadMoreData();
    }
}
