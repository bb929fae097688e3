package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for hedgehog's RatingBar (not served): a row of five stars on a LinearLayout. When the
 * view is declared android:clickable, tapping a star rates it and tells the listener.
 */
public class RatingBar extends LinearLayout {
    private static final int COUNT = 5;
    private OnRatingChangeListener onRatingChangeListener;

    /**
     * The attributes reach only LinearLayout, so a star count, size or pictures set in XML are
     * ignored, unlike the library, which reads them.
     */
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < COUNT; i++) {
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(18);
            int value = i + 1;
            star.setOnClickListener(v -> {
                if (!isClickable()) {
                    return;
                }
                setStar(value);
                if (onRatingChangeListener != null) {
                    onRatingChangeListener.onRatingChange(value);
                }
            });
            addView(star);
        }
        setStar(0);
    }

    /** Fills the first stars, rounding to whole stars. */
    public void setStar(float star) {
        for (int i = 0; i < COUNT; i++) {
            ((TextView) getChildAt(i)).setTextColor(i < Math.round(star) ? Color.parseColor("#FFB400") : Color.parseColor("#DDDDDD"));
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
