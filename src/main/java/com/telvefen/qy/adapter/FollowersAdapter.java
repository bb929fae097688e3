/*
 * The list shows follows or fans, depending on type. Each row has a follow button that sends a
 * follow or unfollow request, acting as userId, against the row's user. Confirmed changes go into
 * the followed map and the whole list is rebound. A row's state is its map entry if it has one,
 * and otherwise the state the list came with.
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
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.activity.OtherHomePageActivity;
import com.telvefen.qy.gson.Focus;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * My follows (type 1) or my fans (type 2): avatar to the user's home page, and a button that
 * follows or unfollows them for userId.
 */
public class FollowersAdapter extends RecyclerView.Adapter<FollowersAdapter.ViewHolder> {
    private Context context;
    private List<Focus> list;
    /**
     * 1 for my follows and 2 for my fans. It decides both the default follow state and the label
     * an unfollowed row shows.
     */
    private int type;
    /**
     * The acting user in every follow or unfollow request sent from this list.
     */
    private int userId;
    /** Follow state changed here, by loginId; the others keep the state the list came with. */
    private Map<Integer, Boolean> followed = new HashMap<>();

    public FollowersAdapter(Context context, List<Focus> list, int type, int userId) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.userId = userId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_followers, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Focus focus = list.get(position);
        // otherId keys both the followed map and the requests, so every Focus must carry a
        // non-null userInfo.
        int otherId = focus.userInfo.loginId;
        GlideLoadUtils.getInstance().glideLoad(context, PDJMHttp.toUrl(focus.userInfo.infoIcon), holder.civ_icon, R.mipmap.defaultportrait);
        holder.tv_name.setText(focus.userInfo.infoNickname);
        holder.tv_signature.setText(focus.userInfo.infoSignature);
        // Everyone in my follows is followed; a fan is when we follow each other (together 1).
        boolean isFollowed = followed.containsKey(otherId) ? followed.get(otherId) : type == 1 || focus.together == 1;
        // Example: a fan with together 0 and no map entry is unfollowed, so type 2 shows 回关 on
        // red. After a successful follow the map holds true, and the rebind shows 已关注 on grey.
        holder.tv_follow.setText(isFollowed ? "已关注" : type == 2 ? "回关" : "关注");
        holder.tv_follow.setBackgroundResource(isFollowed ? R.drawable.bg_solid_gray_17 : R.drawable.shape_red_12);
        holder.civ_icon.setOnClickListener(v -> {
            Intent intent = new Intent(context, OtherHomePageActivity.class);
            intent.putExtra("followId", otherId);
            context.startActivity(intent);
        });
        holder.tv_follow.setOnClickListener(v -> {
            // The request is chosen from the state captured at this bind, so the label the user
            // saw decides whether the tap follows or unfollows.
            String url = isFollowed ? PDJMHttp.offAttention(userId, otherId) : PDJMHttp.getAttention(userId, otherId);
            HttpUtils.INSTANCE.sendOkHttpRequest(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (new JSONObject(response.body().string()).getBoolean("isSuc")) {
                            ((Activity) context).runOnUiThread(() -> {
                                // Storing the negated captured state and then rebinding every row
                                // makes both the next label and the next request come from the
                                // map. The cast above requires the adapter to be built with an
                                // Activity context.
                                followed.put(otherId, !isFollowed);
                                notifyDataSetChanged();
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView civ_icon;
        TextView tv_name, tv_signature, tv_follow;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            civ_icon = itemView.findViewById(R.id.civ_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_signature = itemView.findViewById(R.id.tv_signature);
            tv_follow = itemView.findViewById(R.id.tv_follow);
        }
    }
}
