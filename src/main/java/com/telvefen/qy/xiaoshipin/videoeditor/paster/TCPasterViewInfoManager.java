/*
 * Lazily created shared instance whose clear holds no state and does nothing.
 */
package com.telvefen.qy.xiaoshipin.videoeditor.paster;

/**
 * The stickers of an edit; the app has no sticker page, so there is nothing to clear.
 */
public class TCPasterViewInfoManager {
    private static TCPasterViewInfoManager instance;

    /**
     * synchronized so concurrent first calls get the same instance.
     */
    public static synchronized TCPasterViewInfoManager getInstance() {
        if (instance == null) {
            instance = new TCPasterViewInfoManager();
        }
        return instance;
    }

    public void clear() {
    }
}
