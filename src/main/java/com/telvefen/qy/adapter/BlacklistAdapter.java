/*
 * Lists blacklist entries with avatar, nickname and a toggle button whose label, color and
 * background follow the entry's type. A tap flips the type and the button at once, then sends the
 * matching remove or insert request through HttpUtils. Failure handling posts back to the UI
 * thread through the context cast to Activity, so the context must be one.
 */
package com.telvefen.qy.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.Black;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 类描述：黑名单
 */
public class BlacklistAdapter extends RecyclerView.Adapter<BlacklistAdapter.BlacklistHolder> {

    /**
     * Must be an Activity: the failure callback casts it to run work on the UI thread.
     */
    private Context context;
    private List<Black> list;

    public BlacklistAdapter(Context context, List<Black> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public BlacklistHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BlacklistHolder(LayoutInflater.from(context).inflate(R.layout.item_black_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BlacklistHolder holder, int position) {
        Black black = list.get(position);
        Glide.with(context).load(PDJMHttp.toUrl(black.userInfo.infoIcon)).into(holder.civ_icon);
        holder.tv_name.setText(black.userInfo.infoNickname);
        // The button shows the entry's own type: a recycled row may have shown another entry.
        holder.tv_un_black_list.setText(black.type == 1 ? "解除拉黑" : "拉黑");
        holder.tv_un_black_list.setTextColor(Color.parseColor(black.type == 1 ? "#f93251" : "#ffffff"));
        holder.tv_un_black_list.setBackgroundResource(black.type == 1 ? R.drawable.shape_red_t_10 : R.drawable.shape_red_12);
        holder.tv_un_black_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url;
                // type 1 marks the user as currently blacklisted. A tap flips type and the button
                // at once, before the request is sent. The button then offers the opposite action.
                // A request that fails puts type (was) and the button back.
                final int was = black.type;
                // Example: an entry with type 1 shows "解除拉黑" in #f93251; tapping sets type 0,
                // builds the removeBlackList url from blackUid and userId, and redraws the button
                // as "拉黑" in white on shape_red_12.
                if (black.type == 1) {
                    black.type = 0;
                    url = PDJMHttp.removeBlackList(black.blackUid, black.userId);
                    holder.tv_un_black_list.setText("拉黑");
                    holder.tv_un_black_list.setTextColor(Color.parseColor("#ffffff"));
                    holder.tv_un_black_list.setBackgroundResource(R.drawable.shape_red_12);
                } else {
                    black.type = 1;
                    url = PDJMHttp.insertBlackList(black.blackUid, black.userId);
                    holder.tv_un_black_list.setText("解除拉黑");
                    holder.tv_un_black_list.setTextColor(Color.parseColor("#f93251"));
                    holder.tv_un_black_list.setBackgroundResource(R.drawable.shape_red_t_10);
                }
                // OkHttp runs this callback off the main thread, which is why the failure path
                // wraps its work in runOnUiThread before touching the entry or the adapter.
                HttpUtils.INSTANCE.sendOkHttpRequest(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ((Activity) context).runOnUiThread(() -> {
                            // notifyDataSetChanged rebinds every row instead of writing to this
                            // holder, since by the time the failure arrives the holder may show
                            // another entry; the bind then redraws the button from the restored
                            // type.
                            black.type = was;
                            notifyDataSetChanged();
                            ToastUtils.showShort(context, "连接断开");
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's three views, found once when the holder is created and reused on every bind.
     */
    public class BlacklistHolder extends RecyclerView.ViewHolder {
        CircleImageView civ_icon;
        TextView tv_name;
        TextView tv_un_black_list;

        public BlacklistHolder(@NonNull View itemView) {
            super(itemView);
            civ_icon = itemView.findViewById(R.id.civ_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_un_black_list = itemView.findViewById(R.id.tv_un_black_list);
        }
    }
}
