/*
 * Pairs a LinearLayoutManager with a PagerSnapHelper and turns RecyclerView events into
 * OnViewPagerListener calls: a child attaching gives onInitComplete, a child detaching gives
 * onPageRelease, and a scroll settling gives onPageSelected. drift holds the latest scroll delta,
 * and its sign is used as the direction of a release. bottomReleased lets the extra end-of-list
 * release fire only once until a new drag or new items reset it. recyclerView and the snap helper
 * are bound in onAttachedToWindow, which must run before any scroll uses recyclerView.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvefen.qy.inter.OnViewPagerListener;

/**
 * Shows one item a page, snapping to it, and reports the pages to an OnViewPagerListener. Moving
 * on past the last page releases that page too, once a gesture or page of items.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener listener;
    private RecyclerView recyclerView;
    private int drift;
    private boolean bottomReleased;

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // A child count of one means the first page has just been attached, which is when the
            // pager is reported ready.
            if (listener != null && getChildCount() == 1) {
                listener.onInitComplete();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (listener != null) {
                // A page leaving the window is released. drift >= 0 reports a forward or zero last
                // scroll; a negative drift means the user went back.
                listener.onPageRelease(drift >= 0, getPosition(view));
            }
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(attachListener);
    }

    /**
     * No page beyond the shown one is laid out (LinearLayoutManager adds one during a smooth
     * scroll), so once a scroll settles the shown page is the one child the callers take.
     */
    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return 0;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            // A new drag allows the end-of-list release to fire once more.
            bottomReleased = false;
        } else if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            // Once the scroll settles, the snapped view is the page on screen; the second argument
            // tells whether it is the last item.
            View view = snapHelper.findSnapView(this);
            if (view != null) {
                int position = getPosition(view);
                listener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        // Items added after the end mean the old last page is no longer last, so its release may
        // fire again.
        bottomReleased = false;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dy;
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        // scrolled is less than dy when the list hits its end, for example dy 40 and scrolled 0 on
        // the last page. That page gets no detach to report it, so it is released here.
        if (dy > 0 && scrolled < dy && !bottomReleased && listener != null && getItemCount() > 0
                && findLastVisibleItemPosition() == getItemCount() - 1) {
            bottomReleased = true;
            // Posted so that the listener runs after this scroll pass rather than inside it.
            recyclerView.post(() -> listener.onPageRelease(true, getItemCount() - 1));
        }
        return scrolled;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Horizontal scrolls only record the direction; the end-of-list release happens only for
        // vertical scrolls.
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
