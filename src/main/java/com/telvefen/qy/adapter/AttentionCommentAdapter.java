/*
 * Each row joins the nickname and the comment into one string and greys only the name part with a
 * color span, so both share one TextView. The adapter reads the list it was given on every bind
 * and never changes it.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.gson.FoucsModule;

import java.util.List;

/**
 * The first comments under a feed row, one line each: the commenter's name, then the comment.
 */
public class AttentionCommentAdapter extends RecyclerView.Adapter<AttentionCommentAdapter.ViewHolder> {
    private final Context context;
    private final List<FoucsModule.CommentsListBean> list;

    public AttentionCommentAdapter(Context context, List<FoucsModule.CommentsListBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_attention_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FoucsModule.CommentsListBean comment = list.get(position);
        // The full-width colon belongs to the name, so the grey span covers it as well. With no
        // userInfo the name is empty and the row shows the comment alone.
        String name = comment.userInfo == null ? "" : comment.userInfo.infoNickname + "：";
        SpannableString text = new SpannableString(name + comment.content);
        // The span runs from 0 to the name's length, end exclusive. For the nickname "ab" the text
        // starts "ab：", so characters 0 to 2 are grey. An empty name gives an empty span, and
        // nothing is recolored.
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_content.setText(text);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;

        ViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}
