/*
 * Shows a list of image paths as thumbnails, each with a delete button. A delete tap removes the
 * path in place from the list object the caller passed in, refreshes the rows, and hands that same
 * list to the registered OnItemDeleteClickListener so the owner can store the new contents.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.utils.PDJMHttp;

import java.util.List;

public class AddImagesAdapter extends RecyclerView.Adapter<AddImagesAdapter.AddImagesHolder> {

    private Context context;
    private List<String> imageList;
    public OnItemDeleteClickListener onItemDeleteClickListener;
    public void setOnItemDeleteClickListener(OnItemDeleteClickListener onItemDeleteClickListener) {
        this.onItemDeleteClickListener = onItemDeleteClickListener;
    }
    public AddImagesAdapter(Context context, List<String> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    @NonNull
    @Override
    public AddImagesHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new AddImagesHolder(LayoutInflater.from(context).inflate(R.layout.gv_filter_image,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull AddImagesHolder addImagesHolder, int i) {
        String imagePath = imageList.get(i);
        // Each path goes through PDJMHttp.toUrl before loading, and malldefault shows until the
        // load finishes.
        Glide.with(context).load(PDJMHttp.toUrl(imagePath)).placeholder(R.mipmap.malldefault).into(addImagesHolder.fiv);
        addImagesHolder.iv_del.setOnClickListener(v -> {
            // Removes by the position captured at bind time. The full notifyDataSetChanged that
            // follows rebinds every row, so each delete button then captures its new index.
            imageList.remove(i);
            notifyItemRemoved(i);
            notifyDataSetChanged();
            // The listener is called without a null check, so the owner must register one before
            // any delete tap can happen.
            onItemDeleteClickListener.onItemDeleteClick(imageList);
        });
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    class AddImagesHolder extends RecyclerView.ViewHolder {

        ImageView fiv;

        ImageView iv_del;

        public AddImagesHolder(@NonNull View itemView) {
            super(itemView);

            fiv = itemView.findViewById(R.id.fiv);
            iv_del = itemView.findViewById(R.id.iv_del);

        }
    }

    public interface OnItemDeleteClickListener {
        void onItemDeleteClick(List<String> imageList);
    }

}
