/*
 * Shows stored search-history entries as text labels and reports the content of a tapped entry
 * through OnItemClickListener.
 */
package com.telvefen.qy.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.litepal.HistorySearch;

import java.util.List;

public class HistorySearchAdapter extends RecyclerView.Adapter<HistorySearchAdapter.ViewHodler> {

    private List<HistorySearch> historySearchList;

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(String content);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the given list itself, so later changes to it appear once the adapter is notified.
     */
    public HistorySearchAdapter(List<HistorySearch> historySearchList) {
        this.historySearchList = historySearchList;
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_label_item, viewGroup, false);
        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler viewHodler, int position) {
        HistorySearch historySearch = historySearchList.get(position);
        viewHodler.tv_content.setText(historySearch.getContent());
        // The handler calls the listener directly, so setOnItemClickListener must be called before
        // any label is tapped.
        viewHodler.itemView.setOnClickListener(v -> {
            onItemClickListener.onClick(historySearch.getContent());
        });
    }

    @Override
    public int getItemCount() {
        return historySearchList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        TextView tv_content;

        public ViewHodler(@NonNull View itemView) {
            super(itemView);
            tv_content=itemView.findViewById(R.id.tv_content);
        }
    }
}
