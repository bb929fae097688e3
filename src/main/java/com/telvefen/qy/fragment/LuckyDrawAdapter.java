/*
 * Fills a grid of prize cells from a list indexed row by row, and index 4 is always drawn as the
 * draw button whatever its list entry holds. A full bind sets image, text, click and colour. A
 * bind with any payload only recolours the cell, so a caller can move the lit cell with
 * notifyItemChanged plus a payload without reloading images. setPosition only records the index,
 * and a cell changes colour when it is next bound.
 */
package com.telvefen.qy.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.gson.Prize;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.PDJMHttp;

import java.util.List;

/**
 * The 3x3 lucky-draw board: prizes round the edge, "谢谢参与" for an empty (null) cell, and the draw
 * button in the centre, whose tap goes to the listener. The cell at setPosition is lit.
 */
public class LuckyDrawAdapter extends RecyclerView.Adapter<LuckyDrawAdapter.ViewHolder> {
    /**
     * Index of the middle cell when nine cells are laid out three to a row, numbered 0 to 8.
     */
    private static final int CENTER = 4;
    private Context context;
    private List<Prize> list;
    /**
     * -1 matches no cell, so nothing is lit until setPosition is called.
     */
    private int position = -1;
    private OnClickListener onClickListener;

    public LuckyDrawAdapter(Context context, List<Prize> list) {
        this.context = context;
        this.list = list;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lucky_draw, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            // An empty payload list means a full bind was asked for.
            onBindViewHolder(holder, i);
        } else {
            light(holder, i);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        Prize prize = list.get(i);
        // Clearing first stops a recycled holder that was once the centre from still starting a
        // draw.
        holder.itemView.setOnClickListener(null);
        if (i == CENTER) {
            holder.iv_prize.setVisibility(View.GONE);
            holder.tv_name.setText("抽奖");
            holder.itemView.setOnClickListener(v -> {
                if (onClickListener != null) {
                    onClickListener.onClick();
                }
            });
        } else if (prize == null) {
            holder.iv_prize.setVisibility(View.GONE);
            holder.tv_name.setText("谢谢参与");
        } else {
            holder.iv_prize.setVisibility(View.VISIBLE);
            GlideLoadUtils.getInstance().glideLoad(context, PDJMHttp.toUrl(prize.goodsUrl), holder.iv_prize, R.mipmap.malldefault);
            holder.tv_name.setText(prize.luckDrawName);
        }
        light(holder, i);
    }

    private void light(ViewHolder holder, int i) {
        // The centre keeps its own colour even when position is 4.
        if (i == CENTER) {
            holder.itemView.setBackgroundColor(Color.parseColor("#FF3B5C"));
        } else {
            // Any other cell is lit only when its index equals position; with position 2, cell 2
            // gets the highlight colour and the rest get white.
            holder.itemView.setBackgroundColor(Color.parseColor(i == position ? "#FFD54F" : "#FFFFFF"));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_prize;
        TextView tv_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_prize = itemView.findViewById(R.id.iv_prize);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnClickListener {
        void onClick();
    }
}
