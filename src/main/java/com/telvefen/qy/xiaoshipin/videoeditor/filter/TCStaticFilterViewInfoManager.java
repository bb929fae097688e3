/*
 * Keeps one filter index shared across screens: the filter page writes it on a pick and checks
 * that row when reopened, and clearCurrentPosition sets it back to 0.
 */
package com.telvefen.qy.xiaoshipin.videoeditor.filter;

/**
 * The filter chosen on the filter page for the edit in progress (index into
 * R.array.video_filter_names; 0 is no filter).
 */
public class TCStaticFilterViewInfoManager {
    private static TCStaticFilterViewInfoManager instance;

    /**
     * Starts at 0 on a new instance, the same value the clear method restores.
     */
    private int currentPosition;

    public static synchronized TCStaticFilterViewInfoManager getInstance() {
        if (instance == null) {
            instance = new TCStaticFilterViewInfoManager();
        }
        return instance;
    }

    /**
     * No range check is made; the value is a list position from the filter page.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void clearCurrentPosition() {
        currentPosition = 0;
    }
}
