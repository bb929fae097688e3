/*
 * Lists the tickets of a scenic spot with their name and price. Tapping a row's book button hands
 * that ticket's idX, ticketPriceX and ticketName to the registered OnItemClickListener. The list
 * is kept by reference and read only by index.
 */
package com.telvefen.qy.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.gson.Scenic;

import java.util.List;

public class AdmissionTicketAdapter extends RecyclerView.Adapter<AdmissionTicketAdapter.AdmissionTicketHolder>{

    private List<Scenic.ScenicTicketNumsBean> list;

    public OnItemClickListener onItemClickListener;

    public AdmissionTicketAdapter(List<Scenic.ScenicTicketNumsBean> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public AdmissionTicketHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the parent's context, so the constructor needs no Context.
        return new AdmissionTicketHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_admission_ticket,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdmissionTicketHolder admissionTicketHolder, int i) {
        Scenic.ScenicTicketNumsBean bean = list.get(i);
        admissionTicketHolder.tv_name.setText(bean.ticketName);
        // The float price is shown the way Java prints a float, so 50 appears as "50.0" and 12.5
        // as "12.5".
        admissionTicketHolder.tv_price.setText(String.valueOf(bean.ticketPriceX));

        admissionTicketHolder.tv_book.setOnClickListener(v -> {
            // The listener is called without a null check, so it must be set before the first tap.
            // bean is captured at bind time, so the values sent are those of the row as last
            // bound.
            onItemClickListener.onItemClick(bean.idX,bean.ticketPriceX,bean.ticketName);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class AdmissionTicketHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_price;
        TextView tv_book;

        public AdmissionTicketHolder(@NonNull View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_book = itemView.findViewById(R.id.tv_book);

        }
    }

    public interface OnItemClickListener {
        /**
         * money receives ticketPriceX unchanged.
         */
        void onItemClick(int id,float money,String name);
    }

}
