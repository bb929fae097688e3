/*
 * Lazily created shared instance whose clear holds no state and does nothing.
 */
package com.telvefen.qy.xiaoshipin.videoeditor.utils;

/**
 * The effects kept for a draft; the app keeps no drafts of effects, so there is nothing to clear.
 */
public class EffectEditer {
    private static EffectEditer instance;

    /**
     * synchronized so two first calls can't create two instances.
     */
    public static synchronized EffectEditer getInstance() {
        if (instance == null) {
            instance = new EffectEditer();
        }
        return instance;
    }

    public void clear() {
    }
}
