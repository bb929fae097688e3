/*
 * Binds a list of Sales items to RecyclerView rows inflated from item_sales_promotion. Each row
 * shows the item's content with its begin and end times, set as given with no formatting. The
 * constructor keeps a reference to the caller's list, which is read on each bind and count, so a
 * caller that changes the list must notify the adapter itself.
 */
package com.telvefen.qy.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.bean.Sales;

import java.util.List;

public class SalesPromotionAdapter extends RecyclerView.Adapter<SalesPromotionAdapter.ViewHolder> {
    private List<Sales> salesList;

    public SalesPromotionAdapter(List<Sales> salesList) {
        this.salesList = salesList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sales_promotion, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // RecyclerView passes a position from 0 to getItemCount()-1, so this lookup stays in range
        // only while the list is unchanged since the last notify.
        Sales sales = salesList.get(position);
        viewHolder.tv_content.setText(sales.content);
        viewHolder.tv_begin_date.setText(sales.beginTime);
        viewHolder.tv_end_date.setText(sales.endTime);
    }

    @Override
    public int getItemCount() {
        return salesList.size();
    }

    /**
     * Looks up the three text views once, when the holder is created, so binding only sets text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_content;
        private TextView tv_begin_date;
        private TextView tv_end_date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_begin_date = itemView.findViewById(R.id.tv_begin_date);
            tv_end_date = itemView.findViewById(R.id.tv_end_date);
        }
    }
}
