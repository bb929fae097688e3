package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Stand-in for MagicIndicator's CommonNavigatorAdapter (not served): the titles and the
 * indicator that a CommonNavigator shows.
 */
public abstract class CommonNavigatorAdapter {
    /**
     * This stub has no notifyDataSetChanged, unlike MagicIndicator's adapter, so new titles show
     * only after setAdapter is called again.
     */
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
