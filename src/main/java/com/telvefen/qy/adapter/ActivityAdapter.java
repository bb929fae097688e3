/*
 * Binds each HomeVideo row by loading its cover and the uploader's avatar with Glide from
 * PDJMHttp.toUrl paths. It also fills in the nickname, description and like count, and picks the
 * like icon from likes.liked. The list given to the constructor is kept by reference and read only
 * by index, so the caller owns it and must notify the adapter after changing it. The click handler
 * casts the context to Activity, so the adapter must be built with an Activity context rather than
 * an application context.
 */
package com.telvefen.qy.adapter;

import android.app.Activity;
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
import com.telvefen.qy.activity.LoginActivity;
import com.telvefen.qy.activity.OtherVideoActivity;
import com.telvefen.qy.gson.HomeVideo;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.SerializationUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Shows HomeVideo entries as a ranked list: rows 0 to 2 get a gold, silver or copper medal and the
 * rest get none. Tapping a row opens OtherVideoActivity with type "video_contest" and the tapped
 * position, or asks for the login first when nobody is logged in.
 */
public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ActivityHolder> {

    private Context mContext;
    private List<HomeVideo> videoList;

    public ActivityAdapter(Context context, List<HomeVideo> videoList) {
        this.mContext = context;
        this.videoList = videoList;
    }

    @NonNull
    @Override
    public ActivityHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself later. The parent is
        // still passed so that the row's layout params come from it.
        return new ActivityHolder(LayoutInflater.from(mContext).inflate(R.layout.item_activity,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ActivityHolder activityHolder, int i) {
        HomeVideo homeVideo = videoList.get(i);
        if (i == 0) {
            activityHolder.iv_ranking.setImageResource(R.mipmap.gold);
            activityHolder.iv_ranking.setVisibility(View.VISIBLE);
        } else if (i == 1) {
            activityHolder.iv_ranking.setImageResource(R.mipmap.silver);
            activityHolder.iv_ranking.setVisibility(View.VISIBLE);
        } else if (i == 2) {
            activityHolder.iv_ranking.setImageResource(R.mipmap.copper);
            activityHolder.iv_ranking.setVisibility(View.VISIBLE);
        } else {
            // recycled holders must not keep a medal from the top three
            activityHolder.iv_ranking.setVisibility(View.GONE);
        }
        // dontAnimate stops Glide's cross-fade, so a rebound row switches straight from the
        // placeholder to the loaded cover.
        Glide.with(mContext).load(PDJMHttp.toUrl(homeVideo.coverPath)).placeholder(R.mipmap.malldefault).dontAnimate().into(activityHolder.riv_icon);
        // Every entry is expected to carry userInfo and likes, because both are dereferenced here
        // and below without checks.
        Glide.with(mContext).load(PDJMHttp.toUrl(homeVideo.userInfo.infoIcon)).placeholder(R.mipmap.defaultportrait).dontAnimate().into(activityHolder.civ_icon);
        activityHolder.tv_name.setText(homeVideo.userInfo.infoNickname);
        activityHolder.tv_describe.setText(homeVideo.videoDesc);
        if (homeVideo.likes.liked) {
            activityHolder.iv_like.setImageResource(R.mipmap.smallpraise);
        } else {
            activityHolder.iv_like.setImageResource(R.mipmap.smallpraise2);
        }
        // String.valueOf is used so that setText takes its CharSequence overload. Passing the int
        // directly would be read as a string resource id.
        activityHolder.tv_count.setText(String.valueOf(homeVideo.likeCounts));

        activityHolder.itemView.setOnClickListener(v -> {
            // Nobody logged in: the host screen asks for the login first (request code 546).
            if (SerializationUtils.getUserInfo(mContext) == null) {
                ((Activity) mContext).startActivityForResult(new Intent(mContext, LoginActivity.class), 546);
                return;
            }
            Intent intent = new Intent(mContext,OtherVideoActivity.class);
            intent.putExtra("type","video_contest");
            // The extra is the position captured when the row was bound, so it is an index into
            // this adapter's list as it stood then.
            intent.putExtra("position",i);
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    class ActivityHolder extends RecyclerView.ViewHolder {

        RoundImageView riv_icon;

        CircleImageView civ_icon;

        TextView tv_name;

        TextView tv_describe;

        ImageView iv_like;

        TextView tv_count;

        ImageView iv_ranking;

        public ActivityHolder(@NonNull View itemView) {
            super(itemView);

            riv_icon = itemView.findViewById(R.id.riv_icon);
            civ_icon = itemView.findViewById(R.id.civ_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_describe = itemView.findViewById(R.id.tv_describe);
            iv_like = itemView.findViewById(R.id.iv_like);
            tv_count = itemView.findViewById(R.id.tv_count);
            iv_ranking = itemView.findViewById(R.id.iv_ranking);

        }
    }

}
