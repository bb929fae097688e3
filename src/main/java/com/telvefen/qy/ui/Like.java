/*
 * A RelativeLayout subclass with only the XML constructor and no behaviour of its own.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The like layer of a video page.
 */
public class Like extends RelativeLayout {
    public Like(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
