/*
 * Binds a list of PlayList entries to rows that show a type name over a background image. A tapped
 * row's id and type name go to an OnClickListener. Rows are inflated from item_play_list, and the
 * item count is the list's size.
 */
package com.telvefen.qy.xiaoshipin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.PlayList;
import com.telvefen.qy.utils.PDJMHttp;

import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.PlayHolder> {

    private Context context;
    private List<PlayList> lists;
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public PlayListAdapter(Context context, List<PlayList> lists) {
        this.context = context;
        // The list is kept by reference, so changes the caller makes are shown after the adapter
        // is notified.
        this.lists = lists;
    }


    @NonNull
    @Override
    public PlayHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The inflater uses the parent's context, while Glide uses the context passed to the
        // constructor.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_play_list, viewGroup, false);
        return new PlayHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayHolder playHolder, int i) {
        PlayList playList = lists.get(i);
        playHolder.tv_name.setText(playList.typeName);

        // The listener is called without a null check, so setOnClickListener must be called before
        // any row is tapped.
        playHolder.itemView.setOnClickListener(v -> {
            onClickListener.onItemClick(playList.id, playList.typeName);
        });
        // No placeholder is given here, unlike the cover load in ChooseGoodAdapter.
        Glide.with(context).load(PDJMHttp.toUrl(playList.hdPicture)).into(playHolder.iv_bg);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }


    class PlayHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_bg;

        public PlayHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_bg = itemView.findViewById(R.id.iv_bg);
        }
    }

    public interface OnClickListener {
        void onItemClick(int id, String name);
    }
}
