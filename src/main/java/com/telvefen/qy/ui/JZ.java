/*
 * Subclasses JzvdStd with only its two constructors and adds no behaviour, so layouts and code can
 * refer to the player by this class.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * Video player of the scenic rows in the mall list: a JzvdStd under the app's own name.
 */
public class JZ extends JzvdStd {
    public JZ(Context context) {
        super(context);
    }

    public JZ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
