/*
 * Shows product reviews (GoodsComment) in a RecyclerView. Each row has the reviewer's avatar and
 * nickname, the review text, a star rating and up to four review photos. onBindViewHolder first
 * makes every photo slot visible, then hides the slots beyond the number of comma-separated paths
 * in commentsImagePath. Avatar paths go through PDJMHttp.toUrl, while review photo paths are
 * passed to Glide unchanged.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hedgehog.ratingbar.RatingBar;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.GoodsComment;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.PDJMHttp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ProductEvaluationAdapter extends RecyclerView.Adapter<ProductEvaluationAdapter.ViewHolder> {
    private Context context;
    private List<GoodsComment> list;

    public ProductEvaluationAdapter(Context context, List<GoodsComment> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_evaluation, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        GoodsComment goodsComment = list.get(i);
        // When userInfo is null, this method does not set the avatar or nickname for the row.
        if (goodsComment.userInfo != null) {
            Glide.with(context).load(PDJMHttp.toUrl(goodsComment.userInfo.infoIcon)).into(viewHolder.civ_icon);
            viewHolder.tv_name.setText(goodsComment.userInfo.infoNickname);
        }
        viewHolder.tv_content.setText(goodsComment.commentsContents);
        // Passes commodityScore to the rating bar as its star value.
        viewHolder.rb_shop.setStar(goodsComment.commodityScore);
        // Recycled holders may still have image views hidden from a previous item
        viewHolder.li_images.setVisibility(View.VISIBLE);
        viewHolder.riv_icon2.setVisibility(View.VISIBLE);
        viewHolder.riv_icon3.setVisibility(View.VISIBLE);
        viewHolder.riv_icon4.setVisibility(View.VISIBLE);
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the whole photo
        // row.
        if (!TextUtils.isEmpty(goodsComment.commentsImagePath)) {
            // Example: "a.jpg,b.jpg" splits into two paths, which fills slots 1 and 2 and hides
            // slots 3 and 4. String.split drops trailing empty strings, so "a.jpg," gives one
            // path.
            String[] split = goodsComment.commentsImagePath.split(",");
            switch (split.length) {
                // A string made only of commas, such as ",", splits into an empty array, and that
                // hides the photo row.
                case 0:
                    viewHolder.li_images.setVisibility(View.GONE);
                    break;
                case 1:
                    Glide.with(context).load(split[0]).into(viewHolder.riv_icon1);
                    viewHolder.riv_icon2.setVisibility(View.GONE);
                    viewHolder.riv_icon3.setVisibility(View.GONE);
                    viewHolder.riv_icon4.setVisibility(View.GONE);
                    break;
                case 2:
                    Glide.with(context).load(split[0]).into(viewHolder.riv_icon1);
                    Glide.with(context).load(split[1]).into(viewHolder.riv_icon2);
                    viewHolder.riv_icon3.setVisibility(View.GONE);
                    viewHolder.riv_icon4.setVisibility(View.GONE);
                    break;
                case 3:
                    Glide.with(context).load(split[0]).into(viewHolder.riv_icon1);
                    Glide.with(context).load(split[1]).into(viewHolder.riv_icon2);
                    Glide.with(context).load(split[2]).into(viewHolder.riv_icon3);
                    viewHolder.riv_icon4.setVisibility(View.GONE);
                    break;
                // With four paths every slot is loaded, and the visibility resets above keep all
                // four shown.
                case 4:
                    Glide.with(context).load(split[0]).into(viewHolder.riv_icon1);
                    Glide.with(context).load(split[1]).into(viewHolder.riv_icon2);
                    Glide.with(context).load(split[2]).into(viewHolder.riv_icon3);
                    Glide.with(context).load(split[3]).into(viewHolder.riv_icon4);
                    break;
            }
        } else {
            viewHolder.li_images.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's views, found once when the holder is created and reused for every item bound
     * to it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView civ_icon;
        TextView tv_name;
        TextView tv_content;
        RatingBar rb_shop;
        RoundImageView riv_icon1, riv_icon2, riv_icon3, riv_icon4;
        LinearLayout li_images;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            civ_icon = itemView.findViewById(R.id.civ_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
            rb_shop = itemView.findViewById(R.id.rb_shop);
            riv_icon1 = itemView.findViewById(R.id.riv_icon1);
            riv_icon2 = itemView.findViewById(R.id.riv_icon2);
            riv_icon3 = itemView.findViewById(R.id.riv_icon3);
            riv_icon4 = itemView.findViewById(R.id.riv_icon4);
            li_images = itemView.findViewById(R.id.li_images);
        }
    }
}
