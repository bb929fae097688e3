package com.telvefen.qy.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.ui.DoubleTap;
import com.telvefen.qy.gson.HomeVideo;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.PDJMHttp;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The home feed: one video a page. The player is put into the page's container by the fragment.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeHolder> {
    private final Activity activity;
    private final List<HomeVideo> list;
    private final int userId;
    private final FragmentManager fm;
    private final LoadMoreListener listener;
    private OnItemClickListener onItemClickListener;
    private boolean loading;
    private boolean lasted;
    private final DoubleTap taps = new DoubleTap();

    public HomeAdapter(Activity activity, List<HomeVideo> list, int userId, FragmentManager fm, LoadMoreListener listener) {
        this.activity = activity;
        this.list = list;
        this.userId = userId;
        this.fm = fm;
        this.listener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Appends a page to the list handed in. */
    public void addList(List<HomeVideo> more) {
        int start = list.size();
        list.addAll(more);
        loading = false;
        lasted = false;
        notifyItemRangeInserted(start, more.size());
    }

    public List<HomeVideo> getList() {
        return list;
    }

    public void setLastedStatus() {
        loading = false;
        lasted = true;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @NonNull
    @Override
    public HomeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeHolder(LayoutInflater.from(activity).inflate(R.layout.item_home, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeHolder holder, int position) {
        HomeVideo video = list.get(position);
        holder.tv_desc.setText(video.videoDesc);
        if (video.userInfo != null) {
            holder.tv_nickname.setText("@" + video.userInfo.infoNickname);
            GlideLoadUtils.getInstance().glideLoad(activity, PDJMHttp.toUrl(video.userInfo.infoIcon), holder.civ_dp, R.mipmap.defaultportrait);
        }
        // One tap toggles playback; a second tap within the double-tap time makes it a double tap.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener == null) return;
            taps.tap(v, () -> onItemClickListener.onClick(position), () -> onItemClickListener.doubleOnClick(position));
        });
        if (position == list.size() - 1 && !lasted && !loading && listener != null) {
            listener.loadMoreData();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class HomeHolder extends RecyclerView.ViewHolder {
        CircleImageView civ_dp;
        TextView tv_nickname, tv_desc;

        HomeHolder(View itemView) {
            super(itemView);
            civ_dp = itemView.findViewById(R.id.civ_dp);
            tv_nickname = itemView.findViewById(R.id.tv_nickname);
            tv_desc = itemView.findViewById(R.id.tv_desc);
        }
    }

    public interface LoadMoreListener {
        void loadMoreData();
    }

    public interface OnItemClickListener {
        void onClick(int position);

        void doubleOnClick(int position);
    }
}
