/*
 * Lists comments and replies left on the user's content, one row per WhoCommentMe record. Each row
 * shows the commenter's avatar, nickname, text, date and the cover of the commented work, plus a
 * label chosen by the record's sign. Tapping the avatar opens that user's home page. Tapping
 * anywhere else on the row opens VideoActivity with the whole record serialised as JSON.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.OtherHomePageActivity;
import com.telvefen.qy.activity.VideoActivity;
import com.telvefen.qy.gson.WhoCommentMe;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.tencent.qcloud.uikit.common.component.face.FaceManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class WhoCommentMeAdapter extends RecyclerView.Adapter<WhoCommentMeAdapter.ViewHolder> {
    private Context context;
    /**
     * Stored by reference and read directly by getItemCount and onBindViewHolder, so it must be
     * non-null.
     */
    private List<WhoCommentMe> list;

    public WhoCommentMeAdapter(Context context, List<WhoCommentMe> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_who_comment_me, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        WhoCommentMe whoCommentMe = list.get(i);
        // The avatar URL is built from infoIcon, with defaultportrait passed as the default image.
        GlideLoadUtils.getInstance().glideLoad(context, PDJMHttp.toUrl(whoCommentMe.infoIcon), viewHolder.civ_icon, R.mipmap.defaultportrait);
        // loginId is sent under the key "followId", which is how OtherHomePageActivity is given
        // the user to show.
        viewHolder.civ_icon.setOnClickListener(view->{
            Intent intent = new Intent(context, OtherHomePageActivity.class);
            intent.putExtra("followId",whoCommentMe.loginId);
            context.startActivity(intent);
        });
        // riv_icon shows the cover of the commented work, with malldefault as its default image.
        GlideLoadUtils.getInstance().glideLoad(context, PDJMHttp.toUrl(whoCommentMe.coverPath), viewHolder.riv_icon, R.mipmap.malldefault);
        // Example: infoNickname "Lee" is shown as "@Lee".
        viewHolder.tv_name.setText("@" + whoCommentMe.infoNickname);
        // FaceManager fills tv_content from the raw comment text instead of a plain setText.
        FaceManager.handlerEmojiText( viewHolder.tv_content,whoCommentMe.content);
        viewHolder.tv_date.setText(whoCommentMe.createDate);
        // sign 1 labels the row "commented on your work" and sign 2 "replied to your comment". Any
        // other value sets no text here.
        if (whoCommentMe.sign == 1) {
            viewHolder.tv_type.setText("评论了你的作品");
        } else if (whoCommentMe.sign == 2) {
            viewHolder.tv_type.setText("回复了你的评论");
        }
        viewHolder.itemView.setOnClickListener(v->{
            // The whole comment record, not only a video, is turned into JSON. VideoActivity gets
            // it under "video", with type "comment" telling it what kind of data it holds.
            String video = new Gson().toJson(whoCommentMe);
            Intent intent = new Intent(context, VideoActivity.class);
            intent.putExtra("video", video);
            intent.putExtra("type", "comment");
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView civ_icon;
        TextView tv_name;
        TextView tv_content;
        TextView tv_date;
        RoundImageView riv_icon;
        TextView tv_type;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            civ_icon = itemView.findViewById(R.id.civ_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_date = itemView.findViewById(R.id.tv_date);
            riv_icon = itemView.findViewById(R.id.riv_icon);
            tv_type = itemView.findViewById(R.id.tv_type);
        }
    }
}
