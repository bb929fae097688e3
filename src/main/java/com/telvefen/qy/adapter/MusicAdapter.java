/*
 * Shows a list of videos, each as a cover image, a like count and a heart icon that reflects the
 * liked flag. Every row tap opens the other-video screen with the id given at construction, the
 * tapped row's position and the type "music". The id is the same for all rows, and the position is
 * what tells the taps apart.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.OtherVideoActivity;
import com.telvefen.qy.gson.HomeVideo;
import com.telvefen.qy.utils.PDJMHttp;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {

    private Context context;
    private List<HomeVideo> list;
    /**
     * Only forwarded as the "id" extra on a tap; binding never reads it.
     */
    private int id;

    public MusicAdapter(int id, Context context, List<HomeVideo> list) {
        this.context = context;
        this.list = list;
        this.id = id;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.music_item, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        HomeVideo video = list.get(i);
        // The cover path is turned into a full URL by PDJMHttp.toUrl before loading.
        Glide.with(context).load(PDJMHttp.toUrl(video.coverPath)).into(viewHolder.iv_icon);
        // video.likes is dereferenced here and again for the heart, so every item must carry a
        // non-null likes object; a countLike of 0 shows as "0".
        viewHolder.tv_like_count.setText(String.valueOf(video.likes.countLike));

        // A reused row may carry the liked image, so a row that is not liked gets the layout's
        // grey heart back.
        if (video.likes.liked) {
            viewHolder.iv_sz.setImageResource(R.mipmap.shouzang7);
        } else {
            viewHolder.iv_sz.setImageResource(R.mipmap.smallgreyheart);
        }

        viewHolder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, OtherVideoActivity.class);
            intent.putExtra("id", id);
            // Sends the bind-time index i, which together with the shared id and the "music" type
            // is all the opened screen receives.
            intent.putExtra("position", i);
            intent.putExtra("type", "music");
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // The size is read without a null check, so the list must be non-null.
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_icon, iv_sz;
        TextView tv_like_count;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_like_count = itemView.findViewById(R.id.tv_like_count);
            iv_sz = itemView.findViewById(R.id.iv_sz);
        }
    }
}
