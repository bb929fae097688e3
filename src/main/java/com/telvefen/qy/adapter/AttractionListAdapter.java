/*
 * Binds landmark videos to rows showing a cover, the description and a play-count label. Playback
 * is not run here: taps on the pause button and the volume icon hand the row's holder (and, for
 * the pause button, the video) to listeners, and the holder exposes its player container, time
 * labels and seek bar publicly so listener code can drive them. A position field has a getter and
 * setter, but binding never reads it.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.LandmarkSpot;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.view.videoview.bean.ViewAttr;

import java.util.List;

/**
 * 类描述：景点视频列表
 */
public class AttractionListAdapter extends RecyclerView.Adapter<AttractionListAdapter.ViewHodler> {

    private List<LandmarkSpot> list;

    private Context context;


    public AttractionListAdapter(Context context, List<LandmarkSpot> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * Receives the tapped row's holder together with its video, so the handler can reach that
     * row's player container and controls.
     */
    public interface OnItemClickListener {
        void onClick(ViewHodler holder, LandmarkSpot video);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnMusicClickListener {
        void onClick(ViewHodler holder);
    }

    private OnMusicClickListener onMusicClickListener;

    public void setOnMusicClickListener(OnMusicClickListener onMusicClickListener) {
        this.onMusicClickListener = onMusicClickListener;
    }

    public interface onVideoTitleClickListener {
        void onTitleClick(int position, ViewAttr viewAttr);
    }

    private onVideoTitleClickListener onVideoTitleClickListener;

    public void setOnVideoTitleClickListener(AttractionListAdapter.onVideoTitleClickListener onVideoTitleClickListener) {
        this.onVideoTitleClickListener = onVideoTitleClickListener;
    }

    @NonNull
    @Override
    public AttractionListAdapter.ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attraction_item, parent, false);
        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttractionListAdapter.ViewHodler holder, int position) {
        LandmarkSpot video = list.get(position);
        // The cover path wins; an empty or null path (TextUtils.isEmpty covers both) uses the
        // fallback below.
        if (!TextUtils.isEmpty(video.getCoverPath())) {
            Glide.with(context).load(PDJMHttp.toUrl(video.getCoverPath())).into(holder.thumb);
        } else {
            // No cover: the media host's frame of the video itself.
            Glide.with(context).load(PDJMHttp.toUrl(video.getVideoPath()) + "?vframe/jpg/offset/1").into(holder.thumb);
        }

        holder.title.setText(video.getVideoDesc());
        // The label is the uploader's follow count followed by "次播放", e.g. a count of 12 shows
        // "12次播放"; getUserInfo() must return non-null.
        holder.number.setText(video.getUserInfo().getFollowCount() + "次播放");
        // Both listeners are called without a null check, so each must be set before these views
        // can be tapped. Each bind sets fresh lambdas capturing this holder and video, so a
        // recycled row never reports a previous item.
        holder.iv_pause.setOnClickListener(view -> {
            onItemClickListener.onClick(holder, video);
        });

        holder.yinliang.setOnClickListener(view -> {
            onMusicClickListener.onClick(holder);
        });

    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Starts at 0 and is public, so it can be changed through setPosition or written directly.
     */
    public int position = 0;

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The pause button, volume icon, player container, time labels and seek bar are public,
     * reachable by listener code that receives the holder; title, number and thumb are set only in
     * onBindViewHolder.
     */
    public class ViewHodler extends RecyclerView.ViewHolder {
        TextView title;
        TextView number;
        public ImageView iv_pause;
        ImageView thumb;

        public FrameLayout player_friends_container;

        public TextView time;//开始时间
        public SeekBar seekBar;//进度条
        public TextView all;//时长
        public ImageView yinliang;

        public ViewHodler(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            number = itemView.findViewById(R.id.number);
            iv_pause = itemView.findViewById(R.id.iv_pause);
            thumb = itemView.findViewById(R.id.thumb);
            player_friends_container = itemView.findViewById(R.id.player_friends_container);
            yinliang = itemView.findViewById(R.id.yinliang);
            time = itemView.findViewById(R.id.time);
            seekBar = itemView.findViewById(R.id.seekBar);
            all = itemView.findViewById(R.id.all);
        }
    }
}
