/*
 * Lazily created shared instance whose clearEffect holds no state and does nothing.
 */
package com.telvefen.qy.xiaoshipin.videoeditor.time;

/**
 * The time effect of an edit; the app has no time-effect page, so there is nothing to clear.
 */
public class TCTimeViewInfoManager {
    private static TCTimeViewInfoManager instance;

    /**
     * synchronized so concurrent first calls get the same instance.
     */
    public static synchronized TCTimeViewInfoManager getInstance() {
        if (instance == null) {
            instance = new TCTimeViewInfoManager();
        }
        return instance;
    }

    public void clearEffect() {
    }
}
