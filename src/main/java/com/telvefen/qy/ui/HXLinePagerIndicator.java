/*
 * Sets only the colour, to colorPrimary, in the constructor; with a single colour given, every
 * tab's line uses it. Shape and size keep LinePagerIndicator's settings.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.telvefen.qy.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * The app's tab indicator: a rounded line in the app's colour.
 */
public class HXLinePagerIndicator extends LinePagerIndicator {
    public HXLinePagerIndicator(Context context) {
        super(context);
        setColors(ContextCompat.getColor(context, R.color.colorPrimary));
    }
}
