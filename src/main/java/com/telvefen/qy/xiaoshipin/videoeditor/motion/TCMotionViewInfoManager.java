/*
 * Keeps a shared, growing list of motion indexes that the motion page adds to on each pick and
 * reads back to check its rows.
 */
package com.telvefen.qy.xiaoshipin.videoeditor.motion;

import java.util.ArrayList;
import java.util.List;

/**
 * The motion effects chosen on the motion page for the edit in progress (indexes into
 * R.array.video_motion_names).
 */
public class TCMotionViewInfoManager {
    private static TCMotionViewInfoManager instance;

    /**
     * Picks keep their order and repeats are kept, because add never checks for an existing entry.
     */
    private final List<Integer> markInfoList = new ArrayList<>();

    public static synchronized TCMotionViewInfoManager getInstance() {
        if (instance == null) {
            instance = new TCMotionViewInfoManager();
        }
        return instance;
    }

    public void addMarkInfo(int motion) {
        markInfoList.add(motion);
    }

    public List<Integer> getMarkInfoList() {
        // Returns the live list, so any change a caller makes is seen everywhere.
        return markInfoList;
    }

    public void clearMarkInfoList() {
        markInfoList.clear();
    }
}
