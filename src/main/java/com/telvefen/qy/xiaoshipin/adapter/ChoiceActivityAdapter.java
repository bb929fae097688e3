/*
 * Lists Topic entries as text rows in a RecyclerView and hands a tapped topic's name and id to a
 * registered OnItemClickListener. The adapter keeps the caller's list reference, so the row count
 * and contents follow that list as it stands when rows bind.
 */
package com.telvefen.qy.xiaoshipin.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.gson.Topic;

import java.util.List;

public class ChoiceActivityAdapter extends RecyclerView.Adapter<ChoiceActivityAdapter.ChoiceHolder> {


    private List<Topic> list;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Stays null until setOnItemClickListener is called; a tap before then fails because the
     * handler set in onBindViewHolder calls it directly.
     */
    private OnItemClickListener onItemClickListener; //声明接口属性

    public ChoiceActivityAdapter(List<Topic> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ChoiceHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ChoiceHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_choice_activity,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChoiceHolder choiceHolder, int i) {
        Topic topic = list.get(i);
        choiceHolder.tv_content.setText(topic.topicName);
        choiceHolder.itemView.setOnClickListener(view -> {
            // Sends topicName and id rather than the row position, so the receiver gets the topic
            // itself whatever order the rows are in.
            onItemClickListener.onClick(topic.topicName,topic.id);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ChoiceHolder extends RecyclerView.ViewHolder{

        TextView tv_content;

        public ChoiceHolder(@NonNull View itemView) {
            super(itemView);
            tv_content=itemView.findViewById(R.id.tv_content);
        }
    }


    public interface OnItemClickListener {
        void onClick(String name,int id);//申明点击事件的接口
    }

}
