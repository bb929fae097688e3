/*
 * Shows HomeVideo entries as cover tiles and opens OtherVideoActivity for a result when one is
 * tapped. The isSelf flag decides which counter and which icon every tile shows, and it is also
 * passed to the launched screen. Rows come from the inherited list set in the constructor, and
 * load-more requests go to a LoadMoreListener through loadingMore.
 */
package com.telvefen.qy.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.activity.OtherVideoActivity;
import com.telvefen.qy.gson.HomeVideo;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.whs.BaseLoadAdapter;

import java.util.List;

public class VideoProductionAdapter extends BaseLoadAdapter<HomeVideo> {

    private Context context;
    private int id;
    LoadMoreListener listener;

    /**
     * Holders read isSelf only in their constructor, so this should be called before rows are
     * created; holders that already exist keep the icon they were built with.
     */
    public void setSelf(boolean self) {
        isSelf = self;
    }

    /**
     * True shows the watch count with the play icon, false shows the like count with the like
     * icon.
     */
    private boolean isSelf;

    public interface LoadMoreListener {
        void loadMoreData();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    @Override
    protected RecyclerView.ViewHolder setItemViewHolder(ViewGroup parent, int viewType) {
        return new VideoProduction(LayoutInflater.from(context).inflate(R.layout.item_video_production, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoProduction viewHolder = (VideoProduction) holder;
        HomeVideo video = list.get(position);
        // Example: with isSelf true and watchNumber 120 the tile reads "120" whatever likeCounts
        // holds.
        if (isSelf) {
            // Appending "" makes text of the number instead of letting setText treat it as a
            // resource id.
            viewHolder.tv_play_count.setText(video.watchNumber + "");
        } else {
            viewHolder.tv_play_count.setText(video.likeCounts + "");
        }
        GlideLoadUtils.getInstance().glideLoad(context, PDJMHttp.toUrl(video.coverPath), viewHolder.iv_collect_image, R.mipmap.malldefault);
        // The position used is the one captured when the row was bound.
        viewHolder.itemView.setOnClickListener(v -> {
            Log.d("6666", "size == " + list.size() + ",position == " + position);
            Intent intent = new Intent(context, OtherVideoActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("position", position);
            intent.putExtra("type", "production");
            intent.putExtra("isSelf", isSelf);
            // Request code 600 lets the hosting Activity recognise this result in
            // onActivityResult. Both branches cast context to Activity, so the adapter needs an
            // Activity context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((Activity) context).startActivityForResult(intent, 600, ActivityOptions.makeSceneTransitionAnimation((Activity) context, viewHolder.iv_collect_image, "video").toBundle());
            } else {
                ((Activity) context).startActivityForResult(intent, 600);
            }
        });
    }

    class VideoProduction extends RecyclerView.ViewHolder {
        ImageView iv_collect_image;
        TextView tv_play_count;
        ImageView iv_play;

        public VideoProduction(@NonNull View itemView) {
            super(itemView);
            iv_collect_image = itemView.findViewById(R.id.iv_collect_image);
            tv_play_count = itemView.findViewById(R.id.tv_play_count);
            iv_play = itemView.findViewById(R.id.iv_play);
            // The icon is fixed here at creation, so rebinding alone never changes it.
            if (isSelf) {
                iv_play.setImageResource(R.mipmap.playcs);
            } else {
                iv_play.setImageResource(R.mipmap.likecs);
            }
        }
    }

    /**
     * The list reference is stored as is, so changes the caller makes to it show up after a notify
     * call.
     */
    public VideoProductionAdapter(int id, Context context, List<HomeVideo> list, LoadMoreListener listener) {
        this.id = id;
        this.context = context;
        this.listener = listener;
        this.list = list;
    }

    @Override
    protected void loadingMore() {
        // A null listener makes this a no-op.
        if (listener == null) return;
        listener.loadMoreData();
    }
}
