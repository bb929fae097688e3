/*
 * Binds each Address's name and description to a row and passes clicks to an optional listener set
 * after construction; with no listener, clicks are ignored. Rows are inflated with the parent's
 * context, so the adapter keeps no context of its own.
 */
package com.telvefen.qy.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.bean.Address;

import java.util.List;

/**
 * Places by name and address; a click reports the place's name and row.
 */
public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationHolder> {

    private List<Address> list;
    private OnclickListener onclickListener;

    public LocationAdapter(List<Address> list) {
        this.list = list;
    }

    public void setOnclickListener(OnclickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    @NonNull
    @Override
    public LocationHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new LocationHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_location, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LocationHolder holder, int i) {
        Address address = list.get(i);
        holder.tv_name.setText(address.name);
        holder.tv_describe.setText(address.describe);
        holder.itemView.setOnClickListener(v -> {
            if (onclickListener != null) {
                // The position is read with getAdapterPosition at click time, not taken from the
                // bound index, so the reported row stays correct after inserts or removals. It can
                // be RecyclerView.NO_POSITION when the holder is no longer in the list.
                onclickListener.onItemClick(address.name, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class LocationHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_describe;

        LocationHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_describe = itemView.findViewById(R.id.tv_describe);
        }
    }

    public interface OnclickListener {
        void onItemClick(String name, int position);
    }
}
