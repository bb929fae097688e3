/*
 * Replaces the height constraint on every measure so the WebView sizes itself to its whole
 * content, leaving scrolling to the container around it.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that takes the full height of its page instead of scrolling, so it can sit inside a
 * scrolling page.
 */
public class NoScrollWebView extends WebView {
    public NoScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size must fit in 30 bits;
        // MAX_VALUE shifted right by two is the largest that does, and AT_MOST lets the page's
        // height decide.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
