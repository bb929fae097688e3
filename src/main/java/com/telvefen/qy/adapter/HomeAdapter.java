/*
 * Adds paging on top of OtherVideoAdapter. Binding the last row asks the listener for more once
 * loading and lasted are both clear, and the caller reports the outcome through addList or
 * setLastedStatus. Each page first binds the shared video row and then the music disc from
 * item_home. That layout therefore needs every view id the base holder looks up, plus civ_dp.
 */
package com.telvefen.qy.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telvefen.qy.R;
import com.telvefen.qy.gson.HomeVideo;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.PDJMHttp;

import java.util.List;

/**
 * The home feed: one video a page, with the author, like, comments, share and the track of
 * OtherVideoActivity's pages, and the turning disc. The player is put into the page's container
 * by the fragment.
 */
public class HomeAdapter extends OtherVideoAdapter {
    private final LoadMoreListener listener;
    /**
     * True while a page request is in flight. Only setLoading(true) sets it; addList and
     * setLastedStatus clear it.
     */
    private boolean loading;
    /**
     * Set once the server has no more pages; the next addList clears it again.
     */
    private boolean lasted;

    public HomeAdapter(Activity activity, List<HomeVideo> list, int userId, FragmentManager fm, LoadMoreListener listener) {
        super(activity, list, userId, fm);
        this.listener = listener;
    }

    /** Appends a page to the list handed in. */
    public void addList(List<HomeVideo> more) {
        // The old size is where the new rows start. With 10 videos and a page of 5, rows 10 to 14
        // are inserted into the same list the base adapter binds from.
        int start = list.size();
        list.addAll(more);
        loading = false;
        lasted = false;
        notifyItemRangeInserted(start, more.size());
    }

    public List<HomeVideo> getList() {
        return list;
    }

    public void setLastedStatus() {
        loading = false;
        lasted = true;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        HomeVideo video = list.get(position);
        // The disc shows the track's cover, as VideoActivity's does; without a track, the default.
        GlideLoadUtils.getInstance().glideLoad(context, video.musicInfo == null ? null : PDJMHttp.toUrl(video.musicInfo.coverPath),
                holder.itemView.findViewById(R.id.civ_dp), R.mipmap.defaultportrait);
        // The request for more comes from bind. Only setLoading(true) stops a rebind of the last
        // row from asking again while a page is still loading.
        if (position == list.size() - 1 && !lasted && !loading && listener != null) {
            listener.loadMoreData();
        }
    }

    // The home feed has no owner menu: every video gets the share sheet, which leaves out block
    // and report on one's own.
    @Override
    void share(HomeVideo video) {
        shareSheet(video);
    }

    public interface LoadMoreListener {
        void loadMoreData();
    }
}
