package com.telvefen.qy.whs;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvefen.qy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with a footer row that shows loading, the last page or an error. Binding the last
 * row asks the subclass for the next page, unless the last page or an error was reported.
 */
public abstract class BaseLoadAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = 2000;
    private static final int LOADING = 0, LASTED = 1, ERROR = 2;

    public List<T> list = new ArrayList<>();
    private boolean loading;
    private int status = LOADING;

    protected abstract RecyclerView.ViewHolder setItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void loadingMore();

    public void addList(List<T> more) {
        list.addAll(more);
        loading = false;
        status = LOADING;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    public void setLastedStatus() {
        loading = false;
        status = LASTED;
        notifyItemChanged(getItemCount() - 1);
    }

    public void setErrorStatus() {
        loading = false;
        status = ERROR;
        notifyItemChanged(getItemCount() - 1);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Asks for the next page from the list's end, while more pages may come.
     */
    void loadMoreAtEnd() {
        if (status == LOADING && !loading) {
            loadingMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == list.size() ? TYPE_FOOTER : super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false));
        }
        return setItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            FooterHolder footer = (FooterHolder) holder;
            footer.pb_load.setVisibility(status == LOADING ? View.VISIBLE : View.GONE);
            footer.tv_load.setText(status == LOADING ? "加载中..." : status == LASTED ? "没有更多了" : "加载失败");
        } else {
            onBindItemViewHolder(holder, position);
        }
        if (position == getItemCount() - 1) {
            loadMoreAtEnd();
        }
    }

    @Override
    public int getItemCount() {
        return list.size() + 1;
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        ProgressBar pb_load;
        TextView tv_load;

        FooterHolder(View itemView) {
            super(itemView);
            pb_load = itemView.findViewById(R.id.pb_load);
            tv_load = itemView.findViewById(R.id.tv_load);
        }
    }
}
