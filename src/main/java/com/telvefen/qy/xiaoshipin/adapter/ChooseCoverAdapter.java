/*
 * Shows candidate cover bitmaps in a RecyclerView and marks at most one as selected. A tap first
 * stores the tapped index in position and calls notifyDataSetChanged, which rebinds every visible
 * row. Each rebind shows v_solid only on the row whose index matches position, and only after that
 * is the listener told the chosen index and bitmap.
 */
package com.telvefen.qy.xiaoshipin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvefen.qy.R;

import java.util.List;

public class ChooseCoverAdapter extends RecyclerView.Adapter<ChooseCoverAdapter.ViewHolder> {

    private Context context;
    private List<Bitmap> bitmaps;
    /**
     * Index of the selected cover; starting at 0 marks the first bitmap before any tap, and
     * nothing is marked when the list is empty.
     */
    private int position=0; //刚开始默认选中第一个

    public ChooseCoverAdapter(Context context, List<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    private OnItemClickListener onItemClickListener; //声明接口属性

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_choose_cover,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        Bitmap bitmap=bitmaps.get(i);
        viewHolder.iv_cover.setImageBitmap(bitmap);
        viewHolder.itemView.setOnClickListener(v -> {// 点击事件
            selectId(i);
            // Called with no null check, so setOnItemClickListener must run before the first tap.
            onItemClickListener.onItemClick(i,bitmap);
        });

        //判断当前的索引是否被选中
        if(position==i){
            viewHolder.v_solid.setVisibility(View.VISIBLE);
        } else {
            viewHolder.v_solid.setVisibility(View.INVISIBLE);
        }
    }

    private void selectId(int position) {
        this.position=position;
        notifyDataSetChanged();// 更新所有可见
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_cover;
        View v_solid;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_cover=itemView.findViewById(R.id.iv_cover);
            v_solid=itemView.findViewById(R.id.v_solid);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position,Bitmap bitmap);//申明点击事件的接口
    }
}
