/*
 * Watches every global layout of the content's first child and sets its height to the bottom edge
 * of the window's visible frame, so the layout shrinks when the keyboard covers the lower part of
 * the window.
 */
package com.telvefen.qy.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * In a translucent-status screen the window does not resize for the keyboard: this makes the
 * content's first child as tall as the part of the window the keyboard leaves visible.
 */
public class AndroidBug54971Workaround {
    public static void assistActivity(View content) {
        View child = ((ViewGroup) content).getChildAt(0);
        if (child == null) {
            return;
        }
        Rect visible = new Rect();
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            child.getWindowVisibleDisplayFrame(visible);
            // The bottom edge is measured from the top of the window, so the height covers
            // everything above the keyboard, including the status bar area.
            int height = visible.bottom;
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Layout is requested only on a change, because every layout fires this listener again
            // and resetting the same height each time would loop.
            if (height > 0 && params.height != height) {
                params.height = height;
                child.requestLayout();
            }
        });
    }
}
