/*
 * Shows product reviews: reviewer avatar and nickname, date, text and star score, the first
 * additional review, the first shop reply behind a coloured shop name, and up to four pictures
 * taken from a comma-separated path. Binding first makes every optional section and picture slot
 * visible, then hides what this review lacks, so a recycled row does not keep a previous review's
 * hidden state. All pictures go through PDJMHttp.toUrl before Glide loads them.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

public class EvaluationDetailsAdpater extends RecyclerView.Adapter<EvaluationDetailsAdpater.ViewHolder> {
    private Context context;
    private List<GoodsComment> list;
    private LinearLayout li_after_review;

    public EvaluationDetailsAdpater(Context context, List<GoodsComment> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_evaluation_details, viewGroup, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        GoodsComment goodsComment = list.get(i);

        // userInfo must be non-null for every review, or binding throws.
        Glide.with(context).load(PDJMHttp.toUrl(goodsComment.userInfo.infoIcon)).into(viewHolder.civ_icon);
        viewHolder.tv_name.setText(goodsComment.userInfo.infoNickname);
        viewHolder.tv_date.setText(goodsComment.createTime);
        viewHolder.tv_content.setText(goodsComment.commentsContents);
        // Recycled holders may still have sections hidden from a previous item
        viewHolder.li_after_review.setVisibility(View.VISIBLE);
        viewHolder.li_manager_reviews.setVisibility(View.VISIBLE);
        viewHolder.li_images.setVisibility(View.VISIBLE);
        viewHolder.riv_icon2.setVisibility(View.VISIBLE);
        viewHolder.riv_icon3.setVisibility(View.VISIBLE);
        viewHolder.riv_icon4.setVisibility(View.VISIBLE);

        // Only the first entry of the additional reviews and of the replies is shown; a null or
        // empty list hides its whole section.
        if (goodsComment.additionalReview == null || goodsComment.additionalReview.size() <= 0) {
            viewHolder.li_after_review.setVisibility(View.GONE);
        } else {
            viewHolder.tv_additional_evaluation.setText(goodsComment.additionalReview.get(0).commentsContents);
        }
        if (goodsComment.relpy == null || goodsComment.relpy.size() <= 0) {
            viewHolder.li_manager_reviews.setVisibility(View.GONE);
        } else {
            SpannableString spannableString = new SpannableString("示例商家官方直营店：" + goodsComment.relpy.get(0).commentsContents);
            ForegroundColorSpan textColor = new ForegroundColorSpan(Color.parseColor("#3DB2A3"));
            // Characters 0 to 8 are the nine before the full-width colon, so only the shop name is
            // coloured while the colon and the reply keep the default colour. INCLUSIVE_EXCLUSIVE
            // would extend the colour to text inserted at the span's start but not at its end.
            spannableString.setSpan(textColor,0,9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.tv_manager_reviews.setText(spannableString);
        }
        viewHolder.rb_shop.setStar(goodsComment.commodityScore);
        if (!TextUtils.isEmpty(goodsComment.commentsImagePath)) {
            // split drops trailing empty strings, so a path holding only commas, such as ",",
            // gives length 0 and hides the picture row, while "a,b" gives 2. More than four parts
            // match no case, leaving all four slots visible and none loaded here.
            String[] split = goodsComment.commentsImagePath.split(",");
            switch (split.length) {
                case 0:
                    viewHolder.li_images.setVisibility(View.GONE);
                    break;
                case 1:
                    Glide.with(context).load(PDJMHttp.toUrl(split[0])).into(viewHolder.riv_icon1);
                    // Unused slots are INVISIBLE rather than GONE, so the filled ones keep their
                    // places in the row.
                    viewHolder.riv_icon2.setVisibility(View.INVISIBLE);
                    viewHolder.riv_icon3.setVisibility(View.INVISIBLE);
                    viewHolder.riv_icon4.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    Glide.with(context).load(PDJMHttp.toUrl(split[0])).into(viewHolder.riv_icon1);
                    Glide.with(context).load(PDJMHttp.toUrl(split[1])).into(viewHolder.riv_icon2);
                    viewHolder.riv_icon3.setVisibility(View.INVISIBLE);
                    viewHolder.riv_icon4.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    Glide.with(context).load(PDJMHttp.toUrl(split[0])).into(viewHolder.riv_icon1);
                    Glide.with(context).load(PDJMHttp.toUrl(split[1])).into(viewHolder.riv_icon2);
                    Glide.with(context).load(PDJMHttp.toUrl(split[2])).into(viewHolder.riv_icon3);
                    viewHolder.riv_icon4.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    Glide.with(context).load(PDJMHttp.toUrl(split[0])).into(viewHolder.riv_icon1);
                    Glide.with(context).load(PDJMHttp.toUrl(split[1])).into(viewHolder.riv_icon2);
                    Glide.with(context).load(PDJMHttp.toUrl(split[2])).into(viewHolder.riv_icon3);
                    Glide.with(context).load(PDJMHttp.toUrl(split[3])).into(viewHolder.riv_icon4);
                    break;
            }

        } else {
            // A null or empty path hides the picture row without loading anything.
            viewHolder.li_images.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView civ_icon;
        TextView tv_name, tv_date, tv_content, tv_additional_evaluation, tv_manager_reviews;
        LinearLayout li_manager_reviews;
        RatingBar rb_shop;
        RoundImageView riv_icon1, riv_icon2, riv_icon3, riv_icon4;
        LinearLayout li_images;
        LinearLayout li_after_review;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            civ_icon = itemView.findViewById(R.id.civ_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_additional_evaluation = itemView.findViewById(R.id.tv_additional_evaluation);
            tv_manager_reviews = itemView.findViewById(R.id.tv_manager_reviews);
            li_manager_reviews = itemView.findViewById(R.id.li_manager_reviews);
            rb_shop = itemView.findViewById(R.id.rb_shop);
            riv_icon1 = itemView.findViewById(R.id.riv_icon1);
            riv_icon2 = itemView.findViewById(R.id.riv_icon2);
            riv_icon3 = itemView.findViewById(R.id.riv_icon3);
            riv_icon4 = itemView.findViewById(R.id.riv_icon4);
            li_images = itemView.findViewById(R.id.li_images);
            li_after_review = itemView.findViewById(R.id.li_after_review);
        }
    }
}
