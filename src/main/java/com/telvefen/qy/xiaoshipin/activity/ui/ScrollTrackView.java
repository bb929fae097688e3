package com.telvefen.qy.xiaoshipin.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.telvefen.qy.R;

/**
 * A music track to drag sideways: one view width stands for the video's length, the whole track for
 * the music's, so the scroll gives the music's start time in ms.
 */
public class ScrollTrackView extends HorizontalScrollView {
    private final View track;
    private int bgmDuration, videoDuration;
    private OnProgressRunListener onProgressRunListener;

    public ScrollTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        track = new View(context);
        track.setBackgroundResource(R.color.colorPrimary);
        addView(track, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setOnProgressRunListener(OnProgressRunListener onProgressRunListener) {
        this.onProgressRunListener = onProgressRunListener;
    }

    /**
     * Both in ms; the track is bgmMs / videoMs view widths long.
     */
    public void setDuration(int bgmMs, int videoMs) {
        bgmDuration = bgmMs;
        videoDuration = videoMs;
        requestLayout();
    }

    /**
     * The music's start time (ms) for the current scroll.
     */
    public int getStartTime() {
        if (getWidth() == 0 || bgmDuration <= videoDuration) {
            return 0;
        }
        return (int) Math.min((long) getScrollX() * videoDuration / getWidth(), bgmDuration - videoDuration);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The scroll view measures its child unbounded, so the length goes in as the minimum.
        if (videoDuration > 0) {
            track.setMinimumWidth((int) ((long) MeasureSpec.getSize(widthMeasureSpec) * Math.max(bgmDuration, videoDuration) / videoDuration));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onProgressRunListener != null) {
            onProgressRunListener.onTrackStartTimeChange(getStartTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onProgressRunListener != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                onProgressRunListener.onTrackStart(getStartTime());
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                onProgressRunListener.onTrackEnd();
            }
        }
        return super.onTouchEvent(ev);
    }

    public interface OnProgressRunListener {
        void onTrackStart(int value);

        void onTrackStartTimeChange(int value);

        void onTrackEnd();
    }
}
