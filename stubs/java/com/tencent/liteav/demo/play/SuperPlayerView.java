package com.tencent.liteav.demo.play;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.tencent.liteav.demo.play.controller.TCVodControllerLarge;

/**
 * Stand-in for the SuperPlayer demo module's player view (not served; a player is a device and a
 * renderer): it takes the model's url, reports loading (2007) and then loaded (2014) and its
 * progress, and pauses, resumes and resets. It decodes and draws no video.
 */
public class SuperPlayerView extends FrameLayout {
    public static final int STATE_LOADING = 2007, STATE_LOADED = 2014;
    public static final int PLAYING = 1, PAUSED = 2, IDLE = 0;

    private final TCVodControllerLarge controller = new TCVodControllerLarge();
    private AddStateListener stateListener;
    private int playState = IDLE;
    private String url;

    public SuperPlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public TCVodControllerLarge getmVodControllerLarge() {
        return controller;
    }

    public void setAddStateListener(AddStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public int getPlayState() {
        return playState;
    }

    /** The url now playing, or null after a reset. */
    public String getUrl() {
        return url;
    }

    public void playWithModel(SuperPlayerModel model) {
        url = model.url;
        playState = PLAYING;
        state(STATE_LOADING);
        String playing = url;
        post(() -> {
            if (playing.equals(url)) {
                state(STATE_LOADED);
                controller.progress(0);
            }
        });
    }

    public void onPause() {
        if (playState == PLAYING) playState = PAUSED;
    }

    public void onResume() {
        if (playState == PAUSED) playState = PLAYING;
    }

    public void resetPlayer() {
        url = null;
        playState = IDLE;
    }

    private void state(int code) {
        if (stateListener != null) stateListener.onState(code);
    }

    public interface AddStateListener {
        void onState(int code);
    }
}
