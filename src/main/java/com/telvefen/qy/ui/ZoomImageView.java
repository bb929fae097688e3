/*
 * Feeds every touch to a ScaleGestureDetector and scales the whole view around the pinch focus,
 * keeping the zoom between 1 and 4.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user zooms with two fingers, between its own size and four times it.
 */
public class ZoomImageView extends ImageView {
    private final ScaleGestureDetector detector;
    private float scale = 1f;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Each factor multiplies the running scale, and the result is clamped; at 2, a
                // factor of 3 gives 6, which is held at 4.
                scale = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                setPivotX(d.getFocusX());
                setPivotY(d.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true claims the gesture from its first ACTION_DOWN; without that, the later
        // pointer events a pinch needs would not arrive.
        return true;
    }
}
