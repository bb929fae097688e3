/*
 * Binds a list of NewsFlash items into a RecyclerView, one item_news_flash row per item. Each row
 * shows the title, the view count followed by a fixed text suffix, and a preview image loaded by
 * Glide. The list is held by reference and getItemCount reads its size on each call, so the caller
 * changes the list and then notifies the adapter.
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
import com.telvefen.qy.gson.NewsFlash;
import com.telvefen.qy.ui.RoundImageView;

import java.util.List;

public class NewsFlashAdapter extends RecyclerView.Adapter<NewsFlashAdapter.ViewHolder> {
    private Context context;
    private List<NewsFlash> list;

    public NewsFlashAdapter(Context context, List<NewsFlash> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_news_flash, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Position i lies within the range reported by getItemCount, as long as the list is not
        // changed without notifying the adapter.
        NewsFlash informationBean = list.get(i);
        viewHolder.tv_content.setText(informationBean.title);
        viewHolder.tv_click.setText(informationBean.click + "人已浏览");
        // The placeholder shows while the preview loads. Glide's into() replaces any earlier
        // request on this recycled image view, so an old preview never lands in a reused row.
        Glide.with(context).load(informationBean.preview).placeholder(R.mipmap.malldefault).into(viewHolder.iv_preview);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the three child views once per inflated row, so binding does not search the layout
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;
        TextView tv_click;
        RoundImageView iv_preview;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
            iv_preview = itemView.findViewById(R.id.iv_preview);
            tv_click = itemView.findViewById(R.id.tv_click);
        }
    }
}
