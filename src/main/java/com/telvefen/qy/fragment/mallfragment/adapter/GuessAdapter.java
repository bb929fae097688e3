/*
 * Binds scenic spot entries to cards in a RecyclerView, with an optional header row at position 0
 * that shifts every item down by one. Each card shows the name, a cover image, an optional video,
 * the ticket price, the city and the score, and a tap opens AttractionsDetails with the item id.
 * When the base adapter calls loadingMore, the call is passed on to the LoadMoreListener given at
 * construction.
 */
package com.telvefen.qy.fragment.mallfragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.AttractionsDetails;
import com.telvefen.qy.gson.Scenic;
import com.telvefen.qy.ui.JZ;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.whs.BaseLoadAdapter;

import java.util.List;

public class GuessAdapter extends BaseLoadAdapter<Scenic> {
    private Context mContext;
    /**
     * View type ids for the header row and for item rows. getItemViewType chooses between them and
     * setItemViewHolder reads them back.
     */
    private int TYPE_HEADER=1001;
    private int TYPE_NORMAL=1000;
    /**
     * Null until addHeaderView is called. Once set, position 0 is the header and the list index is
     * the position minus one.
     */
    private View VIEW_HEADER;
    LoadMoreListener listener;

    /**
     * The given list is stored in the inherited list field. The listener may be null, in which
     * case loadingMore does nothing.
     */
    public GuessAdapter(Context mContext, List<Scenic> scenics,LoadMoreListener listener) {
        this.mContext = mContext;
        this.list=scenics;
        this.listener=listener;
    }

    private boolean isHeaderView(int position){
        return haveHeaderView() &&  position==0;
    }

    private boolean haveHeaderView(){
        return VIEW_HEADER!=null;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)){
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    protected RecyclerView.ViewHolder setItemViewHolder(ViewGroup parent, int viewType) {
        GuessHolder guessHolder=null;
        if (viewType==TYPE_HEADER){
            // The header holder reuses the single header view and looks up no children, and
            // onBindItemViewHolder returns before it would touch the holder's null fields.
            guessHolder=new GuessHolder(VIEW_HEADER,0);
        }else {
            View view=LayoutInflater.from(mContext).inflate(R.layout.item_guess,parent,false);
            guessHolder=new GuessHolder(view);
        }
        return guessHolder;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderView(position)){
            return;
        }
        // With a header, row positions run one ahead of list indices: row 3 shows list.get(2).
        int listPosition=position;
        if (haveHeaderView()){
            listPosition=position-1;
        }
        GuessHolder guessHolder=(GuessHolder)holder;
        Scenic scenic=list.get(listPosition);
        guessHolder.tv_guess_content.setText(scenic.scenicName);
        GlideLoadUtils.getInstance().glideLoad(mContext,
                PDJMHttp.toUrl(scenic.pictureCover), guessHolder.iv_guess_img,R.mipmap.malldefault);
        // The player is only set up when the item has a video url; otherwise a recycled row drops
        // the video and cover it showed before, as a new player has none.
        if (!TextUtils.isEmpty(scenic.videoUrl)) {
            guessHolder.sp_video.setUp(PDJMHttp.toUrl(scenic.videoUrl),"",0);
            GlideLoadUtils.getInstance().glideLoad(mContext,PDJMHttp.toUrl(scenic.videoCover),guessHolder.sp_video.thumbImageView,R.mipmap.malldefault);
        } else {
            guessHolder.sp_video.jzDataSource = null;
            Glide.clear(guessHolder.sp_video.thumbImageView);
            guessHolder.sp_video.thumbImageView.setImageDrawable(null);
        }

        guessHolder.tv_original_price.setText(""+scenic.ticketPrice);
        guessHolder.tv_add.setText(scenic.city);
        guessHolder.tv_score.setText("评分"+scenic.score);
        // The listener captures this row's scenic, so it is set again on each bind to follow the
        // row as it is recycled.
        guessHolder.cv_guess.setOnClickListener(view -> {
            Intent intent=new Intent(mContext, AttractionsDetails.class);
            intent.putExtra("id",scenic.id);
            mContext.startActivity(intent);
        });
    }

    /**
     * Only one header is allowed, and a second call throws IllegalStateException.
     * notifyItemInserted(0) tells the list that a row appeared at the top.
     */
    public void addHeaderView(View headerView) {
        if (haveHeaderView()) {
            throw new IllegalStateException("hearview has already exists!");
        } else {
            //避免出现宽度自适应
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(params);
            VIEW_HEADER = headerView;
            notifyItemInserted(0);
        }
    }

    @Override
    protected void loadingMore() {
        //加载数据
        if (listener == null) {
            return;
        }
        listener.loadMoreData();
    }

    class GuessHolder extends RecyclerView.ViewHolder{
        JZ sp_video;
        TextView tv_guess_content;
        TextView tv_original_price;//原价
        TextView tv_add;//地址
        TextView tv_score;//评分
        CardView cv_guess;
        ImageView iv_guess_img;

        /**
         * The int argument only sets this constructor apart for the header. No child views are
         * looked up.
         */
        public GuessHolder(@NonNull View itemView,int i) {
            super(itemView);
        }

        public GuessHolder(@NonNull View itemView) {
            super(itemView);
            tv_guess_content=itemView.findViewById(R.id.tv_guess_content);
            cv_guess=itemView.findViewById(R.id.cv_guess);
            iv_guess_img=itemView.findViewById(R.id.iv_guess_img);
            sp_video=itemView.findViewById(R.id.sp_video);
            tv_original_price=itemView.findViewById(R.id.tv_original_price);
            tv_add=itemView.findViewById(R.id.tv_add);
            tv_score=itemView.findViewById(R.id.tv_score);
            // The display type is set through the class, so every holder sets the same value for
            // all JZ players.
            JZ.setVideoImageDisplayType(JZ.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP);
            sp_video.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
    public interface LoadMoreListener {
        void loadMoreData();
    }
}
