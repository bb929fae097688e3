package com.ycbjie.slide;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for ycbjie's SlideLayout (not served): two full-size pages stacked vertically; it opens
 * (shows the second) or closes (shows the first) when asked, or when the shown page is dragged past
 * its end, and reports each change of status.
 */
public class SlideLayout extends ViewGroup {
    public enum Status {
        OPEN, CLOSE
    }

    public interface OnSlideDetailsListener {
        void onStatusChanged(Status status);
    }

    private final int touchSlop;
    private Status status = Status.CLOSE;
    private OnSlideDetailsListener listener;
    private ValueAnimator animator;
    private float downY;

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        this.listener = listener;
    }

    public void smoothOpen(boolean smooth) {
        moveTo(getHeight(), smooth, Status.OPEN);
    }

    public void smoothClose(boolean smooth) {
        moveTo(0, smooth, Status.CLOSE);
    }

    private void moveTo(int y, boolean smooth, Status target) {
        if (animator != null) {
            animator.cancel();
        }
        if (smooth) {
            animator = ValueAnimator.ofInt(getScrollY(), y).setDuration(300);
            animator.addUpdateListener(a -> scrollTo(0, (int) a.getAnimatedValue()));
            animator.start();
        } else {
            scrollTo(0, y);
        }
        if (status != target) {
            status = target;
            if (listener != null) {
                listener.onStatusChanged(target);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        if (changed) {
            scrollTo(0, status == Status.OPEN ? height : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 1) {
            float dy = ev.getY() - downY;
            View page = getChildAt(status == Status.OPEN ? 1 : 0);
            if (status == Status.CLOSE && dy < -touchSlop && !page.canScrollVertically(1)) {
                return true;
            }
            if (status == Status.OPEN && dy > touchSlop && !page.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int base = status == Status.OPEN ? getHeight() : 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int y = base - (int) (ev.getY() - downY);
                scrollTo(0, Math.max(0, Math.min(getHeight(), y)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean far = Math.abs(getScrollY() - base) > getHeight() / 6;
                if ((status == Status.CLOSE) == far) {
                    smoothOpen(true);
                } else {
                    smoothClose(true);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
