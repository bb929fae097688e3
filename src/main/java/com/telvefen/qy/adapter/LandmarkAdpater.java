/*
 * Shows landmark videos, each with its cover, description, the uploader's avatar, nickname and
 * follow count. Tapping any row opens the attraction list screen with the adapter's choiceSpotId
 * and that row's position. The owner must therefore set choiceSpotId to the spot whose videos are
 * listed.
 */
package com.telvefen.qy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.AttractionsListActivity;
import com.telvefen.qy.gson.LandmarkSpot;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.PDJMHttp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LandmarkAdpater extends RecyclerView.Adapter<LandmarkAdpater.ViewHolder> {

    /**
     * Public and set from outside; it is read when a row is tapped, not at bind time, so a later
     * change also affects rows that are already bound.
     */
    public int choiceSpotId;

    private Context context;
    private List<LandmarkSpot> landmarkSpot;

    public LandmarkAdpater(Context context, List<LandmarkSpot> landmarkSpot) {
        this.context = context;
        this.landmarkSpot = landmarkSpot;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_landmark, viewGroup, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        LandmarkSpot bean = landmarkSpot.get(i);
        // Cover and avatar paths both go through PDJMHttp.toUrl before Glide loads them, and no
        // placeholder is given.
        Glide.with(context).load(PDJMHttp.toUrl(bean.getCoverPath())).into(viewHolder.iv_icon);

        viewHolder.title.setText(bean.getVideoDesc());
        Glide.with(context).load(PDJMHttp.toUrl(bean.getUserInfo().getInfoIcon())).into(viewHolder.head);
        viewHolder.content.setText(bean.getUserInfo().getInfoNickname());
        // Concatenating with an empty string turns the numeric follow count into text, so 42 shows
        // as "42".
        viewHolder.number.setText("" + bean.getUserInfo().getFollowCount());

        viewHolder.itemView.setOnClickListener(v -> {

            Intent intent = new Intent(context, AttractionsListActivity.class);
            intent.putExtra("choiceSpotId", choiceSpotId);
            // The position extra uses the key "postion" exactly as written, and whatever reads it
            // must use the same key.
            intent.putExtra("postion", i);
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        // The size is read without a null check, so the constructor's list must be non-null.
        return landmarkSpot.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RoundImageView iv_icon;
        TextView title, content, number;
        CircleImageView head;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.title);
            head = itemView.findViewById(R.id.head);
            content = itemView.findViewById(R.id.content);
            number = itemView.findViewById(R.id.number);
        }
    }
}
