/*
 * Builds a controller layer from two children: a transparent full-size view that callers hook
 * their taps to, and a centred 60dp pause icon. The player links itself in through setPlayer and
 * calls showPaused when it pauses; play hides the icon and asks the player to resume. player stays
 * null until the controller is set on a player, and until then play only hides the icon.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvefen.qy.R;
import com.telvefen.qy.ui.ijk.IjkVideoView;

/**
 * Controller laid over an IjkVideoView: a full-size tap area (v_click) and a pause sign shown while
 * the player is paused.
 */
public class SeamlessController extends FrameLayout {
    /**
     * Public so callers can attach click or touch listeners to the whole area. It is added first,
     * so the pause icon draws over it.
     */
    public View v_click;
    private final ImageView iv_pause;
    private IjkVideoView player;

    public SeamlessController(Context context) {
        super(context);
        v_click = new View(context);
        addView(v_click, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        iv_pause = new ImageView(context);
        iv_pause.setImageResource(R.mipmap.pause);
        iv_pause.setVisibility(GONE);
        // 60dp converted to pixels; at a density of 2 this is 120.
        int size = (int) (60 * context.getResources().getDisplayMetrics().density);
        addView(iv_pause, new LayoutParams(size, size, Gravity.CENTER));
    }

    /** Called by the player this controller is set on. */
    public void setPlayer(IjkVideoView player) {
        this.player = player;
    }

    /** Plays on from where the player stopped. */
    public void play() {
        iv_pause.setVisibility(GONE);
        // The player's resume starts playback only when it has an address and is not already
        // playing.
        if (player != null) player.resume();
    }

    /** Back to the look of a player that has not started: no pause sign. */
    public void resetController() {
        iv_pause.setVisibility(GONE);
    }

    /** Called by the player when it pauses. */
    public void showPaused() {
        iv_pause.setVisibility(VISIBLE);
    }
}
