/*
 * Lists area names as tappable rows with one selected row drawn on white, in bold and with its
 * marker visible, while the others are transparent, normal weight and have the marker hidden. A
 * tap stores the row's index, rebinds every row so only that one is highlighted, then passes the
 * name to the listener.
 */
package com.telvefen.qy.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.qy.R;

import java.util.List;

public class AreaNameAdpater extends RecyclerView.Adapter<AreaNameAdpater.ViewHolder> {

    private List<String> list;

    public AreaNameAdpater(List<String> list) {
        this.list = list;
    }

    /**
     * Index of the selected row; it starts at 0, so the first row is highlighted before any tap.
     */
    private int position;

    public interface OnItemClickListener {
        void onClick(String name);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(AreaNameAdpater.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public AreaNameAdpater.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area_name, parent, false);
        return new AreaNameAdpater.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AreaNameAdpater.ViewHolder holder, int position) {
        String name = list.get(position);
        holder.tv_name.setText(name);
        if (position == this.position) {
            holder.li_area.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.iv_qp.setVisibility(View.VISIBLE);
        } else {
            holder.li_area.setBackgroundColor(Color.TRANSPARENT);
            holder.tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // INVISIBLE rather than GONE keeps the marker's space, so rows keep their size when
            // the selection moves.
            holder.iv_qp.setVisibility(View.INVISIBLE);
        }

        // Example: rows A, B, C with A selected; tapping C sets position to 2, and the full rebind
        // turns A back to transparent and normal while C gets the white background, bold text and
        // marker. The listener is called without a check, so it has to be set before any row is
        // tapped.
        holder.li_area.setOnClickListener(view -> {
            this.position = position;
            notifyDataSetChanged();
            onItemClickListener.onClick(name);
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_qp;
        TextView tv_name;
        LinearLayout li_area;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_qp = itemView.findViewById(R.id.iv_qp);
            tv_name = itemView.findViewById(R.id.tv_name);
            li_area = itemView.findViewById(R.id.li_area);
        }
    }
}
