package com.telvefen.qy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.gson.Focus;

import java.util.List;
import java.util.Map;

/**
 * Shows one row per group key. Each row shows the key as its title and a nested list of that key's
 * Focus entries.
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {

    Map<String, List<Focus>> mapList;
    List<String> keyList;
    Context context;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void itemClick(String userId);
    }

    public GroupAdapter(Context context, Map<String, List<Focus>> mapList, List<String> keyList) {
        this.mapList = mapList;
        this.keyList = keyList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.group_item, viewGroup, false);
        return new ViewHolder(view);
    }


    @SuppressLint("RtlHardcoded")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // keyList sets the row order, and each key is looked up in mapList. A key missing from
        // mapList gives ChooseFriendAdapter a null list.
        viewHolder.setData(keyList.get(position));
        List<Focus> focusList = mapList.get(keyList.get(position));
        ChooseFriendAdapter adapter = new ChooseFriendAdapter(context, focusList);
        viewHolder.rc_select_friend.setAdapter(adapter);
        // A click in the nested list is forwarded as the friend's user id. setOnItemClickListener must
        // be called before the first click.
        adapter.setOnClickListener(new ChooseFriendAdapter.OnClickListener() {
            @Override
            public void friendClick(int pos, String userId) {
                onItemClickListener.itemClick(userId);
            }
        });
    }


    @Override
    public int getItemCount() {
        // The count comes from mapList while rows index keyList, so keyList needs at least
        // mapList.size() entries.
        return mapList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        RecyclerView rc_select_friend;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            rc_select_friend = itemView.findViewById(R.id.rc_select_friend);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            rc_select_friend.setLayoutManager(layoutManager);
        }

        @SuppressLint("RtlHardcoded")
        public void setData(String index) {
            tv_title.setText(index);
        }
    }
}
