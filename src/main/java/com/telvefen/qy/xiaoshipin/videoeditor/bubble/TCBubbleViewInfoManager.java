/*
 * Lazily created shared instance whose clear holds no state and does nothing.
 */
package com.telvefen.qy.xiaoshipin.videoeditor.bubble;

/**
 * The bubble subtitles of an edit; the app has no subtitle page, so there is nothing to clear.
 */
public class TCBubbleViewInfoManager {
    private static TCBubbleViewInfoManager instance;

    /**
     * synchronized so concurrent first calls get the same instance.
     */
    public static synchronized TCBubbleViewInfoManager getInstance() {
        if (instance == null) {
            instance = new TCBubbleViewInfoManager();
        }
        return instance;
    }

    public void clear() {
    }
}
