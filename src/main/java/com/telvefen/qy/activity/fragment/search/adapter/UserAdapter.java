/*
 * Shows user search results as rows with an avatar, nickname and signature, bound from a list of
 * UserInfo inflated into user_item. A tap needs a saved login from SerializationUtils. If the
 * tapped user's login id equals the logged-in user's id, MyHomePageActivity opens; otherwise
 * OtherHomePageActivity opens. Both receive the tapped id as "followId". When no user is saved,
 * the tap starts LoginActivity for a result instead.
 */
package com.telvefen.qy.activity.fragment.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.LoginActivity;
import com.telvefen.qy.activity.MyHomePageActivity;
import com.telvefen.qy.activity.OtherHomePageActivity;
import com.telvefen.qy.gson.UserInfo;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.SerializationUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {
    private Context context;

    /**
     * The caller's list, kept by reference; it must not be null, because getItemCount reads its
     * size.
     */
    private List<UserInfo> list;

    public UserAdapter(Context context, List<UserInfo> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.user_item,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        UserInfo userInfo=list.get(i);

        // The avatar path goes through PDJMHttp.toUrl; defaultportrait shows while it loads, and
        // dontAnimate drops the fade.
        Glide.with(context).load(PDJMHttp.toUrl(userInfo.getInfoIcon()))
                .placeholder(R.mipmap.defaultportrait)
                .dontAnimate()
                .into(viewHolder.civ_icon);

        viewHolder.tv_name.setText(userInfo.getInfoNickname());
        viewHolder.tv_signature.setText(userInfo.getInfoSignature());

        // The login check runs at tap time, so a login made after binding takes effect on the next
        // tap without refreshing the list.
        viewHolder.itemView.setOnClickListener(v -> {
            // the logged-in user; null means nobody is logged in
            UserInfo loginUser = SerializationUtils.getUserInfo(context);
            if (loginUser!=null){
                Intent intent;
                // This comparison picks which screen opens: a row whose login id equals the
                // logged-in user's id leads to the user's own home page, and any other row leads
                // to that person's page.
                if (userInfo.getLoginId() == loginUser.getLoginId()) {
                    intent = new Intent(context, MyHomePageActivity.class);
                } else {
                    intent = new Intent(context, OtherHomePageActivity.class);
                }
                // Both screens get the tapped user's id under the same "followId" key, including
                // the user's own page.
                intent.putExtra("followId", userInfo.getLoginId());
                context.startActivity(intent);
            }else {
                ((Activity) context).startActivityForResult(new Intent(context, LoginActivity.class), 546);
                ((Activity) context).overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        CircleImageView civ_icon;

        TextView tv_name;

        TextView tv_signature;

        LinearLayout li_attention;

        TextView tv_text;

        ImageView iv_tj;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            civ_icon=itemView.findViewById(R.id.civ_icon);

            tv_name=itemView.findViewById(R.id.tv_name);

            tv_signature=itemView.findViewById(R.id.tv_signature);

            li_attention=itemView.findViewById(R.id.li_attention);

            tv_text=itemView.findViewById(R.id.tv_text);

            iv_tj=itemView.findViewById(R.id.iv_tj);
        }
    }
}
