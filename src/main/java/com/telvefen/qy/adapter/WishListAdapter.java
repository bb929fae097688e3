/*
 * Shows wish-list products with price, like count, an expired overlay and a selection box, and
 * opens SpecialtyDetailsActivity when a row is tapped. Selection state lives on each Wish's
 * isSelect flag, which the per-row box, checkAll, unCheckAll, checkId and deleteItem all read or
 * write. The Type passed in or set later decides whether the boxes are shown. The public list is
 * the caller's own list, so deleteItem also removes entries from it.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.SpecialtyDetailsActivity;
import com.telvefen.qy.activity.WishListActivity;
import com.telvefen.qy.gson.Wish;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.PDJMHttp;

import java.util.ArrayList;
import java.util.List;

public class WishListAdapter extends RecyclerView.Adapter<WishListAdapter.ViewHolder> {
    public List<Wish> list;
    Context context;
    /**
     * In MANAGEMENT mode the selection boxes are hidden, in any other mode they are shown; call
     * notifyDataSetChanged after setType for bound rows to follow.
     */
    private WishListActivity.Type type;

    public WishListAdapter(Context context, List<Wish> list, WishListActivity.Type type) {
        this.list = list;
        this.context = context;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wish_list, viewGroup, false));
    }

    public void setType(WishListActivity.Type type) {
        this.type = type;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        Wish wish = list.get(i);
        // Name and description are joined with one space, e.g. "Tea" and "500g" give "Tea 500g".
        viewHolder.tv_content.setText(wish.goodsName + " " + wish.productDesc);

        // whetherShow 0 shows the expired overlay; any other value hides it.
        if (wish.whetherShow == 0)
            viewHolder.rl_is_failure.setVisibility(View.VISIBLE);
        else viewHolder.rl_is_failure.setVisibility(View.GONE);

        // The cast drops the fraction, so the price is shown as whole units plus a separately
        // styled decimal part.
        int integer = (int) wish.discountPrice;
        double subFloat = wish.discountPrice - integer;

        viewHolder.tv_started_integer.setText(String.valueOf(integer));
        // Example: 12.34 gives integer 12 and fraction about 0.34, formatted as "0.34";
        // substring(1) drops the leading "0" to show ".34". The format uses the default locale, so
        // the separator can be a comma.
        viewHolder.tv_started_decimal.setText(String.format("%.2f", subFloat).substring(1));

        Glide.with(context).load(PDJMHttp.toUrl(wish.imageThumb)).placeholder(R.mipmap.malldefault).dontAnimate().into(viewHolder.riv_icon);

        viewHolder.tv_like.setText(wish.collectionNum + "人喜欢");

        if (type == WishListActivity.Type.MANAGEMENT) {
            // INVISIBLE keeps the box's space in the layout, so row content does not move when
            // switching modes.
            viewHolder.iv_select_box.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.iv_select_box.setVisibility(View.VISIBLE);
        }
        if (wish.isSelect)
            viewHolder.iv_select_box.setImageResource(R.mipmap.gxk01);
        else viewHolder.iv_select_box.setImageResource(R.mipmap.gxk);

        // Flipping isSelect and then rebinding only row i redraws its box image from the new
        // state.
        viewHolder.iv_select_box.setOnClickListener(v -> {
            wish.isSelect = !wish.isSelect;
            notifyItemChanged(i);
        });

        viewHolder.itemView.setOnClickListener(v ->{
            Intent intent = new Intent(context, SpecialtyDetailsActivity.class);
            intent.putExtra("id",wish.id);
            intent.putExtra("type",2);
            context.startActivity(intent);
        });
    }

    /**
     * Every flag is set before one full refresh, which redraws all boxes together.
     */
    public void checkAll() {
        for (Wish wish : list) {
            if (!wish.isSelect)
                wish.isSelect = true;
        }
        notifyDataSetChanged();
    }

    public void unCheckAll() {
        for (Wish wish : list) {
            if (wish.isSelect)
                wish.isSelect = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Selected ids are joined with a trailing comma, e.g. ids 3 and 7 give "3,7,"; with nothing
     * selected the result is empty.
     */
    public String checkId() {
        StringBuffer stringBuffer = new StringBuffer();
        for (Wish wish : list) {
            if (wish.isSelect) {
                stringBuffer.append(wish.id);
                stringBuffer.append(",");
            }
        }

        return stringBuffer.toString();
    }

    /**
     * 删除所有选中的商品
     */
    public void deleteItem() {
        // Selected items are gathered first and removed afterwards because removing from the list
        // inside the for-each loop would throw ConcurrentModificationException. removeAll matches
        // items with equals.
        List<Wish> deleteList = new ArrayList<>();
        for (Wish wish : list) {
            if (wish.isSelect)
                deleteList.add(wish);
        }

        list.removeAll(deleteList);
        // A full refresh is used because the removed rows need not be next to each other.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_content;
        TextView tv_started_integer;
        TextView tv_started_decimal;
        RoundImageView riv_icon;
        ImageView iv_select_box;
        TextView tv_like;
        RelativeLayout rl_is_failure;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_started_integer = itemView.findViewById(R.id.tv_started_integer);
            tv_started_decimal = itemView.findViewById(R.id.tv_started_decimal);
            riv_icon = itemView.findViewById(R.id.riv_icon);
            iv_select_box = itemView.findViewById(R.id.iv_select_box);
            tv_like = itemView.findViewById(R.id.tv_like);
            rl_is_failure = itemView.findViewById(R.id.rl_is_failure);
        }
    }
}
