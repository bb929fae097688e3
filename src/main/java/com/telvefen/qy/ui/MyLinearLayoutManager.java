/*
 * Moves keyboard or D-pad focus through a RecyclerView when the framework's own search finds no
 * target. It works out the adapter position next to the focused child and returns the view at that
 * position. onFocusSearchFailed calls getNextViewPos, which gets an offset for the direction from
 * getOffset and then asks hitBorder whether to keep the current position. Both helpers use a span
 * count fixed at 1, so the grid logic reduces to a single list.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MyLinearLayoutManager extends LinearLayoutManager {
    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection,
                                    RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The result of super is used only as a gate: when it is null, null is returned and no
        // replacement view is looked up.
        View nextFocus = super.onFocusSearchFailed(focused, focusDirection, recycler, state);
        if (nextFocus == null) {
            return null;
        }
        // The position is taken from the layout's focused child, not from the focused argument,
        // which may be a view nested inside that child.
        int pos = getPosition(getFocusedChild());
        int nextPos = getNextViewPos(pos, focusDirection);
        // findViewByPosition returns null when the target position has no laid-out child, so a
        // target that is off screen still yields no focus.
        nextFocus = findViewByPosition(nextPos);
        return nextFocus;
    }

    private int getNextViewPos(int pos, int focusDirection) {
        int offset = getOffset(focusDirection);
        if (hitBorder(pos, offset)) {
            return pos;
        }
        return pos + offset;
    }

    /**
     * Example for a vertical list with span 1: FOCUS_DOWN gives +1, so position 4 moves to 5, and
     * FOCUS_UP gives -1. In a horizontal list, left and right use ±spanCount and up and down use
     * ±1, which is also ±1 here. Any other direction leaves the offset at 0.
     */
    private int getOffset(int focusDirection) {
        int offset = 0;
        int spanCount = getSpanCount();
        int orientation = getOrientation();
        if (orientation == VERTICAL) {
            if (focusDirection == View.FOCUS_LEFT) {
                offset = -1;
            } else if (focusDirection == View.FOCUS_UP) {
                offset = -spanCount;
            } else if (focusDirection == View.FOCUS_RIGHT) {
                offset = 1;
            } else if (focusDirection == View.FOCUS_DOWN) {
                offset = spanCount;
            }
        } else if (orientation == HORIZONTAL) {
            if (focusDirection == View.FOCUS_LEFT) {
                offset = -spanCount;
            } else if (focusDirection == View.FOCUS_UP) {
                offset = -1;
            } else if (focusDirection == View.FOCUS_RIGHT) {
                offset = spanCount;
            } else if (focusDirection == View.FOCUS_DOWN) {
                offset = 1;
            }
        }
        return offset;
    }

    private int getSpanCount() {
        return 1;
    }

    private boolean hitBorder(int pos, int offset) {
        boolean hitBorder = false;
        int spanCount = getSpanCount();
        int abs = Math.abs(offset);
        // A step shorter than a row stays within its row; with spanCount 1 every step is along the
        // list, to the item before or after.
        if (abs < spanCount) {
            // Example with offset 0: pos % 1 is 0 and temp is 0, which lies in [0, spanCount), so
            // there is no border and the position stays the same.
            int mod = pos % spanCount;
            int temp = mod + offset;
            if (temp >= 0 && temp < spanCount) {
                hitBorder = false;
            } else {
                hitBorder = true;
            }
        } else {
            int temp = pos + offset;
            if (temp < 0 && temp >= spanCount) {
                hitBorder = true;
            } else {
                hitBorder = false;
            }
        }
        return hitBorder;
    }
}
