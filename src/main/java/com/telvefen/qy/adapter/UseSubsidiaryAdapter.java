/*
 * Shows Capitals records as rows of creation time and reason text, both set as given. capitalsList
 * is a public field read on every bind and count, so code that replaces or edits it must notify
 * the adapter.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.gson.Capitals;

import java.util.List;

public class UseSubsidiaryAdapter extends RecyclerView.Adapter<UseSubsidiaryAdapter.UseSubsidiaryHolder> {
    private Context context;
    public List<Capitals> capitalsList;

    public UseSubsidiaryAdapter(Context context, List<Capitals> capitalsList) {
        this.context = context;
        this.capitalsList = capitalsList;
    }

    @NonNull
    @Override
    public UseSubsidiaryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_use_subsidiary, parent, false);
        return new UseSubsidiaryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UseSubsidiaryHolder useSubsidiaryHolder, int position) {
        // The position is in range only while capitalsList matches the size last reported by
        // getItemCount.
        Capitals capitals = capitalsList.get(position);

        useSubsidiaryHolder.tv_date.setText(capitals.createTime);

        // setText, not append: a recycled holder must not keep the previous item's reason.
        useSubsidiaryHolder.tv_content.setText(capitals.reason);

    }

    /**
     * Looks up the two text views once per holder, so binding only sets text.
     */
    class UseSubsidiaryHolder extends RecyclerView.ViewHolder {
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor("#F93251"));

        TextView tv_content, tv_date;

        public UseSubsidiaryHolder(@NonNull View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }

    @Override
    public int getItemCount() {
        return capitalsList.size();
    }


}
