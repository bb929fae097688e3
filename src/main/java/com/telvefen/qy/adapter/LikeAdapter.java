/*
 * Lists who liked the user's content: the liker's @nickname, avatar and date, the kind of like,
 * and a cover thumbnail. A row has two tap targets. The avatar opens the liker's home page with
 * their uid. The rest of the row serialises the whole WhoLikeMe record to JSON with Gson and opens
 * the video screen with type "like", passing the record as that JSON string.
 */
package com.telvefen.qy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.OtherHomePageActivity;
import com.telvefen.qy.activity.VideoActivity;
import com.telvefen.qy.gson.WhoLikeMe;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.PDJMHttp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.ViewHolder> {

    private List<WhoLikeMe> list;
    public Context context;

    public LikeAdapter(Context context, List<WhoLikeMe> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.like_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        WhoLikeMe whoLikeMe = list.get(i);

        viewHolder.tv_name.setText("@" + whoLikeMe.infoNickname);
        // Both images go through GlideLoadUtils with a fallback resource: the default portrait for
        // the avatar and the mall default for the cover.
        GlideLoadUtils.getInstance().glideLoad(context, PDJMHttp.toUrl(whoLikeMe.infoIcon), viewHolder.civ_icon, R.mipmap.defaultportrait);
        // Giving the avatar its own click listener makes it consume its taps, so a tap on the
        // avatar opens the home page and does not trigger the row listener.
        viewHolder.civ_icon.setOnClickListener(view -> {
            Intent intent = new Intent(context, OtherHomePageActivity.class);
            intent.putExtra("followId", whoLikeMe.fromUid);
            // Writes the uid to the debug log on every avatar tap.
            Log.d("666","whoLikeMe.fromUid == "+whoLikeMe.fromUid);
            context.startActivity(intent);
        });

        // A null or empty date leaves tv_date unchanged.
        if(!TextUtils.isEmpty(whoLikeMe.createDate))
            viewHolder.tv_date.setText(whoLikeMe.createDate);

        // A likeType of 1 means the like was on a work; any other value is shown as a like on a
        // comment.
        if (whoLikeMe.likeType == 1) {
        	viewHolder.tv_type.setText("赞了你的作品");
        } else {
        	viewHolder.tv_type.setText("赞了你的评论");
        }

        GlideLoadUtils.getInstance().glideLoad(context, PDJMHttp.toUrl(whoLikeMe.coverPath), viewHolder.riv_icon, R.mipmap.malldefault);

        viewHolder.itemView.setOnClickListener(v -> {
            // A new Gson instance on each tap serialises every field of the record into the
            // "video" extra.
            String video = new Gson().toJson(whoLikeMe);
            Intent intent = new Intent(context, VideoActivity.class);
            intent.putExtra("video",video);
            intent.putExtra("type","like");
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // The size is read without a null check, so the list must be non-null.
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView civ_icon;
        TextView tv_name, tv_date, tv_type;
        RoundImageView riv_icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            civ_icon = itemView.findViewById(R.id.civ_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_date = itemView.findViewById(R.id.tv_date);
            riv_icon = itemView.findViewById(R.id.riv_icon);
            tv_type = itemView.findViewById(R.id.tv_type);
        }
    }
}
