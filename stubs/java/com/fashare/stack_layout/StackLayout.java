package com.fashare.stack_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for fashare's StackLayout (not served): its children are stacked pages, the last child
 * on top; the transformers place each page by its depth, and swiping the top page aside sends it
 * to the back.
 */
public class StackLayout extends FrameLayout {
    private final List<PageTransformer> transformers = new ArrayList<>();
    private float downX;

    public StackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPageTransformer(PageTransformer... transformers) {
        this.transformers.addAll(Arrays.asList(transformers));
        transformPages();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        transformPages();
    }

    private void transformPages() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View page = getChildAt(i);
            for (PageTransformer transformer : transformers) {
                transformer.transformPage(page, count - 1 - i);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return getChildCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View top = getChildAt(getChildCount() - 1);
        if (top == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(event.getX() - downX);
                transformPages();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(top.getTranslationX()) > getWidth() / 3f) {
                    removeViewInLayout(top);
                    addViewInLayout(top, 0, top.getLayoutParams());
                }
                top.setTranslationX(0);
                transformPages();
                requestLayout();
                return true;
        }
        return false;
    }

    /**
     * Places one page by its depth in the stack: 0 is the top page.
     */
    public abstract static class PageTransformer {
        public abstract void transformPage(View page, float position);
    }
}
