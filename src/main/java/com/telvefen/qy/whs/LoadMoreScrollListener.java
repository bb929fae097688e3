package com.telvefen.qy.whs;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks the list's BaseLoadAdapter for the next page when the list is scrolled to its end.
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final RecyclerView recyclerView;

    public LoadMoreScrollListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (dy > 0 && adapter instanceof BaseLoadAdapter && manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            ((BaseLoadAdapter<?>) adapter).loadMoreAtEnd();
        }
    }
}
