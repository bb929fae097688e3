/*
 * Wraps a platform VideoView in a black FrameLayout and drives it from a url. setUrl stores the
 * address and marks it unopened, start opens it on first use and plays, and release stops playback
 * so the next start opens it again. Once the video is prepared, its size is read and applyScale
 * sizes the inner VideoView to fit, crop or fill a 16:9 box, and does so again on every resize. An
 * optional SeamlessController sits on top and shows the pause sign. startFullScreen and
 * stopFullScreen move this whole view to the window content and back while keeping the playback
 * position.
 */
package com.telvefen.qy.ui.ijk;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.telvefen.qy.ui.SeamlessController;

/**
 * Video player view on the platform VideoView: plays one address, loops if asked, scales the
 * picture, carries a controller on top, and can fill the window and come back.
 */
public class IjkVideoView extends FrameLayout {
    /** Screen scales: fit inside, a 16:9 box, or fill and crop. */
    public static final int SCREEN_SCALE_DEFAULT = 0, SCREEN_SCALE_16_9 = 1, SCREEN_SCALE_CENTER_CROP = 5;

    private final VideoView videoView;
    private SeamlessController controller;
    private String url;
    /**
     * opened is true once the current url has been handed to the VideoView; fullScreen is true
     * between startFullScreen and stopFullScreen.
     */
    private boolean opened, looping, fullScreen;
    private int screenScale, videoWidth, videoHeight;
    /**
     * Where the view sat before going full screen, kept so it can go back to the same slot with
     * the same layout params.
     */
    private ViewGroup oldParent;
    private int oldIndex;
    private ViewGroup.LayoutParams oldParams;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(mp -> {
            // Each prepare brings a new MediaPlayer, so looping is applied here; a setLooping call
            // made after preparing takes effect on the next open.
            mp.setLooping(looping);
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            applyScale();
        });
        // An unplayable address leaves the player black rather than opening an error dialog.
        videoView.setOnErrorListener((mp, what, extra) -> true);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** Puts the controller over the picture; null takes it away. */
    public void setVideoController(SeamlessController controller) {
        if (this.controller != null) {
            removeView(this.controller);
            // The old controller is unlinked so it no longer calls into this player.
            this.controller.setPlayer(null);
        }
        this.controller = controller;
        if (controller != null) {
            // A view can have only one parent, so the controller is removed from any old parent
            // before it is added here.
            if (controller.getParent() instanceof ViewGroup) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            controller.setPlayer(this);
            // Added after the VideoView, so it draws above the picture and receives touches first.
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setUrl(String url) {
        this.url = url;
        // Reset so that the next start hands the new address to the VideoView instead of playing
        // the old one.
        opened = false;
    }

    public String getUrl() {
        return url;
    }

    public void setScreenScale(int screenScale) {
        this.screenScale = screenScale;
        applyScale();
    }

    public void start() {
        if (url == null) return;
        if (!opened) {
            videoView.setVideoURI(Uri.parse(url));
            opened = true;
        }
        videoView.start();
    }

    public void pause() {
        if (opened) videoView.pause();
        // The pause sign is shown even when nothing has been opened.
        if (controller != null) controller.showPaused();
    }

    public void resume() {
        // After a release this opens the video and plays it from the start; otherwise it resumes a
        // paused video.
        if (url != null && !isPlaying()) start();
    }

    public void release() {
        videoView.stopPlayback();
        opened = false;
    }

    public boolean isPlaying() {
        return opened && videoView.isPlaying();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** Moves the player out of its container onto the whole window. */
    public void startFullScreen() {
        ViewGroup content = getRootView().findViewById(android.R.id.content);
        // Returning early when already full screen keeps the saved place from being overwritten
        // with the window content.
        if (fullScreen || content == null || !(getParent() instanceof ViewGroup)) return;
        oldParent = (ViewGroup) getParent();
        oldIndex = oldParent.indexOfChild(this);
        oldParams = getLayoutParams();
        // An index of -1 appends the view last, on top of the rest of the content.
        move(content, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreen = true;
    }

    /** Puts the player back into the container it left. */
    public void stopFullScreen() {
        if (!fullScreen) return;
        move(oldParent, oldIndex, oldParams);
        fullScreen = false;
    }

    // The picture's surface is made anew in the new place, so playback goes on from where it was.
    private void move(ViewGroup to, int index, ViewGroup.LayoutParams params) {
        // The playing state and position are read before removeView, while the surface still
        // exists.
        boolean playing = isPlaying();
        int position = videoView.getCurrentPosition();
        ((ViewGroup) getParent()).removeView(this);
        to.addView(this, index, params);
        if (opened) {
            videoView.seekTo(position);
            if (playing) videoView.start();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the inner VideoView gets its new layout params after the layout pass that
        // changed the size.
        post(this::applyScale);
    }

    private void applyScale() {
        int pw = getWidth(), ph = getHeight();
        // There is nothing to scale by until this view has a size and the video has reported its
        // own.
        if (pw == 0 || ph == 0 || videoWidth == 0 || videoHeight == 0) return;
        int w, h;
        if (screenScale == SCREEN_SCALE_16_9) {
            w = pw;
            // The box ignores the video's own shape; a width of 1080 gives 1080 * 9 / 16 = 607
            // after integer division.
            h = pw * 9 / 16;
        } else {
            float sx = (float) pw / videoWidth, sy = (float) ph / videoHeight;
            // Crop takes the larger factor so the picture covers the view; fit takes the smaller
            // so the picture stays inside it. A 1920x1080 video in a 1080x1920 view becomes
            // 1080x608 when fitted and 3413x1920 when cropped. Any value other than crop or 16:9
            // fits.
            float s = screenScale == SCREEN_SCALE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
            w = Math.round(videoWidth * s);
            h = Math.round(videoHeight * s);
        }
        videoView.setLayoutParams(new LayoutParams(w, h, Gravity.CENTER));
    }
}
