/*
 * Shows followed users (Focus items) as rows with avatar and nickname, from a list given at
 * construction and held by reference. Tapping the avatar opens OtherHomePageActivity with the
 * user's loginId as "followId". Tapping the send-message icon passes the row index to the
 * OnItemClickListener the host registers.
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

import com.telvefen.qy.R;
import com.telvefen.qy.activity.OtherHomePageActivity;
import com.telvefen.qy.gson.Focus;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.PDJMHttp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.ViewHolder> {

    private List<Focus> list;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Must be set before any send-message tap, because the click handler calls it without a check.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        /**
         * Receives the row position captured when the row was bound.
         */
        void onclick(int p);

    }

    private Context context;

    public FriendsAdapter(Context context, List<Focus> list) {

        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the parent's context, not the stored context; attachToRoot is false
        // because RecyclerView attaches the row.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.friend_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        Focus focus = list.get(i);
        GlideLoadUtils.getInstance().glideLoad(context, PDJMHttp.toUrl(focus.userInfo.infoIcon), viewHolder.civ_icon, R.mipmap.defaultportrait);

        viewHolder.tv_name.setText(focus.userInfo.infoNickname);

        viewHolder.iv_send_message.setOnClickListener(v -> {

            // i is the position at bind time, and the host uses it to look up the user in its own
            // list.
            onItemClickListener.onclick(i);

        });

        viewHolder.civ_icon.setOnClickListener(v -> {
            
            Intent intent = new Intent(context, OtherHomePageActivity.class);
            intent.putExtra("followId", focus.userInfo.loginId);
            context.startActivity(intent);

        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_send_message;
        private CircleImageView civ_icon;
        private TextView tv_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_send_message = itemView.findViewById(R.id.iv_send_message);
            civ_icon = itemView.findViewById(R.id.civ_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
