package com.ycbjie.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Stand-in for ycbjie's VerticalScrollView (not served): the first page of a SlideLayout, a plain
 * vertical ScrollView.
 */
public class VerticalScrollView extends ScrollView {
    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
