/*
 * A CardView subclass with only the XML constructor; its corners, shadow and children all come
 * from the layout attributes.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

/**
 * A rounded card with a shadow under it, holding what the layout puts in it (such as a button).
 */
public class ShadowViewCard extends CardView {
    public ShadowViewCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
