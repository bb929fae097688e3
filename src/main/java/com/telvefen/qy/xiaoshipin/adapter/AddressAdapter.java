/*
 * Shows AMap PoiItem results as text rows in a RecyclerView and reports taps to a listener. The
 * row's text and the name passed on a tap both come from the item's toString(), together with the
 * row index.
 */
package com.telvefen.qy.xiaoshipin.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.LocationAdapter;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressHolder> {

    private List<PoiItem> list;

    public AddressAdapter(List<PoiItem> list) {
        this.list = list;
    }

    /**
     * Must be set through setOnclickListener before any row is tapped, because the click handler
     * calls it with no null check.
     */
    private LocationAdapter.OnclickListener onclickListener; //声明接口属性

    public void setOnclickListener(LocationAdapter.OnclickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    @NonNull
    @Override
    public AddressHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new AddressHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_address,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull AddressHolder addressHolder, int i) {
        PoiItem poiItem=list.get(i);
        addressHolder.tv_content.setText(poiItem.toString());
        // The lambda captures the index i from this bind, so the reported position is the one the
        // row had when it was last bound.
        addressHolder.itemView.setOnClickListener(view -> {
            onclickListener.onItemClick(poiItem.toString(),i);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class AddressHolder extends RecyclerView.ViewHolder{
        TextView tv_content;

        public AddressHolder(@NonNull View itemView) {
            super(itemView);
            tv_content=itemView.findViewById(R.id.tv_content);
        }
    }

    public interface OnclickListener {
        void onItemClick(String name,int position);//申明点击事件的接口
    }
}
