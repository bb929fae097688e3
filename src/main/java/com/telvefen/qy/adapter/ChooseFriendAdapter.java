/*
 * Lists followed users as rows with avatar and nickname; tapping a row reports its position and
 * the user's login id as a string to the OnClickListener. Avatars load through Glide with a
 * default portrait as placeholder and no fade-in.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.Focus;
import com.telvefen.qy.utils.PDJMHttp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ChooseFriendAdapter extends RecyclerView.Adapter<ChooseFriendAdapter.ViewHolder> {

    private List<Focus> list;
    private Context context;

    public ChooseFriendAdapter(Context context, List<Focus> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * user_id is String.valueOf(loginId), so a login id of 1024 arrives as "1024".
     */
    public interface OnClickListener {
        void friendClick(int position, String user_id);
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.choose_friend_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Focus chooseFriend = list.get(position);

        Glide.with(context).load(PDJMHttp.toUrl(chooseFriend.userInfo.infoIcon)).placeholder(R.mipmap.defaultportrait).dontAnimate().into(holder.civ_icon);
        holder.tv_name.setText(chooseFriend.userInfo.infoNickname);

        // position is the value at bind time, captured by the lambda; the listener is called
        // without a check, so it has to be set before rows are tapped.
        holder.rl_choose_friend.setOnClickListener(view -> {
            onClickListener.friendClick(position, String.valueOf(chooseFriend.userInfo.loginId));
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Views are looked up once per holder and reused on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        CircleImageView civ_icon;
        RelativeLayout rl_choose_friend;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            civ_icon = itemView.findViewById(R.id.civ_icon);
            rl_choose_friend = itemView.findViewById(R.id.rl_choose_friend);
        }
    }
}
