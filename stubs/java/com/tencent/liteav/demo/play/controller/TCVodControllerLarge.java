package com.tencent.liteav.demo.play.controller;

/**
 * Stand-in for the SuperPlayer demo module (not served): the controller that reports progress.
 */
public class TCVodControllerLarge {
    private OnSeekBar onSeekBar;

    public void setOnSeekBar(OnSeekBar onSeekBar) {
        this.onSeekBar = onSeekBar;
    }

    public void progress(int progress) {
        if (onSeekBar != null) onSeekBar.onProgress(progress);
    }

    public interface OnSeekBar {
        void onProgress(int progress);
    }
}
