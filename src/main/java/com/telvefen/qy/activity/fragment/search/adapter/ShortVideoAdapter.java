/*
 * Shows video search results as rows with a cover image, the author's avatar and nickname, the
 * description and the like count, bound from a list of Video objects inflated into
 * short_video_item. The search key and login id are kept in fields. Each tap hands them to
 * OtherVideoActivity together with the row's position and the type "search". Because the click
 * listener reads the key field when it runs, setKey changes the key sent by rows that are already
 * on screen, without rebinding them.
 */
package com.telvefen.qy.activity.fragment.search.adapter;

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
import com.telvefen.qy.bean.Video;
import com.telvefen.qy.utils.PDJMHttp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ShortVideoAdapter extends RecyclerView.Adapter<ShortVideoAdapter.ViewHolder> {
    private Context context;
    private List<Video> list;
    private int loginId;
    /**
     * The search text sent with every tap; it can be replaced later through setKey.
     */
    private String key;


    public ShortVideoAdapter(String key, int loginId,Context context, List<Video> list) {
        this.context = context;
        this.list = list;
        this.loginId = loginId;
        this.key = key;
    }

    /**
     * Changes only the field, with no notify call, since nothing shown on screen depends on the
     * key.
     */
    public void setKey(String key) {
        this.key = key;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.short_video_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        Video video= list.get(i);
        // Both image paths go through PDJMHttp.toUrl before Glide loads them; the cover has no
        // placeholder, while the avatar uses defaultportrait and no fade.
        Glide.with(context).load(PDJMHttp.toUrl(video.coverPath))
                .into(viewHolder.iv_icon);

        // Every Video must carry non-null userInfo and likes objects, because their fields are
        // read here without checks.
        Glide.with(context).load(PDJMHttp.toUrl(video.userInfo.infoIcon))
                .placeholder(R.mipmap.defaultportrait)
                .dontAnimate()
                .into(viewHolder.civ_icon);

        viewHolder.tv_body.setText(video.videoDesc);
        viewHolder.tv_name.setText(video.userInfo.infoNickname);
        // The like count is shown as a plain number through String.valueOf.
        viewHolder.tv_content.setText(String.valueOf(video.likes.countLike));


        // The listener captures i, the adapter position at the time the row was bound, and sends
        // it as the row's index.
        viewHolder.itemView.setOnClickListener(v -> {
            Intent intent=new Intent(context,OtherVideoActivity.class);
            // Every row sends the same login id given to the constructor.
            intent.putExtra("id",loginId);
            intent.putExtra("position",i);//當前在第幾條
            intent.putExtra("type","search");
            intent.putExtra("key",key);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_icon;

        TextView tv_body;

        CircleImageView civ_icon;

        TextView tv_name;

        TextView tv_content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_icon=itemView.findViewById(R.id.iv_icon);

            tv_body=itemView.findViewById(R.id.tv_body);

            civ_icon=itemView.findViewById(R.id.civ_icon);

            tv_name=itemView.findViewById(R.id.tv_name);

            tv_content=itemView.findViewById(R.id.tv_content);
        }
    }
}
