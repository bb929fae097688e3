/*
 * Caps the text at three lines and switches between that cap and no cap on each tap, keeping the
 * state in expanded.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text that shows its first three lines and opens to the whole text, or closes again, on a tap.
 */
public class MyExpandableTextView extends TextView {
    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;

    public MyExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(v -> {
            expanded = !expanded;
            // Integer.MAX_VALUE removes the line limit, so the view grows to the full height of
            // the text.
            setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        });
    }
}
