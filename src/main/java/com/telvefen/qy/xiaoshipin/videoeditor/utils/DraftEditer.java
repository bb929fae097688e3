/*
 * Shared holder of the chosen music's file path and length, written together by setBgm so the two
 * always describe the same track.
 */
package com.telvefen.qy.xiaoshipin.videoeditor.utils;

/**
 * The music chosen for the edit in progress: its file and its length in ms.
 */
public class DraftEditer {
    private static DraftEditer instance;

    private String bgmPath;
    /**
     * 0 before any choice, and also when the track's length couldn't be read.
     */
    private int bgmDuration;

    public static synchronized DraftEditer getInstance() {
        if (instance == null) {
            instance = new DraftEditer();
        }
        return instance;
    }

    public void setBgm(String path, int duration) {
        bgmPath = path;
        bgmDuration = duration;
    }

    public String getBgmPath() {
        return bgmPath;
    }

    public int getBgmDuration() {
        return bgmDuration;
    }

    public void clear() {
        // Back to the state of a fresh instance: no path and length 0.
        bgmPath = null;
        bgmDuration = 0;
    }
}
