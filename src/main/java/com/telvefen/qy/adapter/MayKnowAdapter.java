/*
 * Shows suggested users as a nickname beside a round avatar. Each bind sets only these two fields,
 * from a list fixed in the constructor, and no click handling is attached.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.MayKnow;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MayKnowAdapter extends RecyclerView.Adapter<MayKnowAdapter.ViewHolder> {

    private List<MayKnow> list;
    private Context context;

    public MayKnowAdapter(Context context,List<MayKnow> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_may_know,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        MayKnow mayKnow = list.get(i);
        viewHolder.tv_name.setText(mayKnow.infoNickname);

        // infoIcon goes to Glide unchanged, without PDJMHttp.toUrl and without a placeholder, so
        // it must already be an address Glide can load.
        Glide.with(context).load(mayKnow.infoIcon).into(viewHolder.civ_icon);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read without a check.
        return list.size();
    }

    /**
     * Finds the nickname and avatar views once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        CircleImageView civ_icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            civ_icon = itemView.findViewById(R.id.civ_icon);
        }
    }
}
