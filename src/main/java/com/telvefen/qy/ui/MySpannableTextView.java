/*
 * Caps the text at four lines with an ellipsis at the end, and each click turns the cap off or on,
 * keeping the state in unfolded.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Long text shown folded to a few lines; a tap unfolds it and a second tap folds it again.
 */
public class MySpannableTextView extends AppCompatTextView {
    private static final int FOLDED_LINES = 4;
    private boolean unfolded;

    public MySpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(FOLDED_LINES);
        // The ellipsis marks where folded text is cut. With no line cap nothing is cut, so it
        // shows only while folded.
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(v -> {
            unfolded = !unfolded;
            setMaxLines(unfolded ? Integer.MAX_VALUE : FOLDED_LINES);
        });
    }
}
