package com.telvefen.qy.inter;

/**
 * Page events of ViewPagerLayoutManager.
 */
public interface OnViewPagerListener {
    /** The first page is laid out. */
    void onInitComplete();

    /** A page leaves the screen; isNext when the list moved forward. */
    void onPageRelease(boolean isNext, int position);

    /** The list settled on a page; isBottom when it is the last one. */
    void onPageSelected(int position, boolean isBottom);
}
