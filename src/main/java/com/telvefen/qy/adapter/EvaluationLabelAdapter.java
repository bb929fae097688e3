/*
 * Lists evaluation labels with their counts and reports which row was tapped through a callback
 * the caller registers with setOnItemClick.
 */
package com.telvefen.qy.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.gson.Lable;

import java.util.List;

public class EvaluationLabelAdapter extends RecyclerView.Adapter<EvaluationLabelAdapter.EvaluationLabelHolder> {
    private List<Lable> list;
    public EvaluationLabelAdapter(List<Lable> list) {
        this.list = list;
    }
    @NonNull
    @Override
    public EvaluationLabelHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new EvaluationLabelHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_evaluation_label, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EvaluationLabelHolder evaluationLabelHolder, int i) {
        Lable lable = list.get(i);
        evaluationLabelHolder.tv_content.setText(lable.lableName);
        // Converted to text first, because a number passed to setText would be taken as a string
        // resource id.
        evaluationLabelHolder.tv_count.setText(String.valueOf(lable.count));
        // Reports the position captured at bind time. setOnItemClick must be called before any
        // tap, since onItemClick is read only then and is not null-checked.
        evaluationLabelHolder.itemView.setOnClickListener(v -> onItemClick.OnItemClick(i));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
    public interface OnItemClick{
        void OnItemClick(int i );
    }
   class EvaluationLabelHolder extends RecyclerView.ViewHolder{
        TextView tv_content,tv_count;
        public EvaluationLabelHolder(@NonNull View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_count = itemView.findViewById(R.id.tv_count);
        }
    }
}
