/*
 * Shows HomeVideo entries as cover thumbnails with their like counts, and opens OtherVideoActivity
 * for a tapped entry. Rows are read from the inherited list, which the constructor points at the
 * caller's list. Requests for more rows are passed on to a LoadMoreListener through the
 * loadingMore override.
 */
package com.telvefen.qy.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.activity.OtherVideoActivity;
import com.telvefen.qy.gson.HomeVideo;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.whs.BaseLoadAdapter;

import java.util.List;

public class VideoLikeAdpater extends BaseLoadAdapter<HomeVideo> {
    Context mContext;
    /**
     * Owner id given to every launched screen unchanged; it is the same for all rows, so the
     * tapped row is identified only by the position extra.
     */
    private int id;
    LoadMoreListener listener;

    public interface LoadMoreListener {
        void loadMoreData();
    }

    @Override
    protected RecyclerView.ViewHolder setItemViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(mContext).inflate(R.layout.item_like, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoHolder viewHolder = (VideoHolder) holder;
        HomeVideo video = list.get(position);
        // The stored cover path goes through PDJMHttp.toUrl before loading, with malldefault
        // passed as the default image.
        GlideLoadUtils.getInstance().glideLoad(mContext, PDJMHttp.toUrl(video.coverPath), viewHolder.iv_collect_image, R.mipmap.malldefault);
        // Appending "" turns the int into text; passing the bare int to setText would make it look
        // up a string resource with that id.
        viewHolder.tv_play_count.setText(video.likeCounts + "");

        // The lambda captures the position given at bind time, so the extra is the index the row
        // had when it was last bound.
        viewHolder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, OtherVideoActivity.class);
            intent.putExtra("id",id);
            intent.putExtra("position",position);
            intent.putExtra("type","like");
            // From API 21 the cover image is the shared element named "video". The cast means
            // mContext must be an Activity, or the click throws ClassCastException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                mContext.startActivity(
                        intent,
                        ActivityOptions.makeSceneTransitionAnimation((Activity) mContext, viewHolder.iv_collect_image, "video").toBundle()
                );
            }else {
                mContext.startActivity(intent);
            }

        });
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        RoundImageView iv_collect_image;
        TextView tv_play_count;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            iv_collect_image = itemView.findViewById(R.id.iv_collect_image);
            tv_play_count = itemView.findViewById(R.id.tv_play_count);
        }
    }

    public VideoLikeAdpater(int id, Context context, List<HomeVideo> list,LoadMoreListener listener) {
        this.id = id;
        mContext = context;
        this.listener = listener;
        this.list = list;
    }

    @Override
    protected void loadingMore() {
        // With no listener the load-more request is dropped silently.
        if (listener == null) return;
        listener.loadMoreData();
    }
}
