package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * Stand-in for MagicIndicator's FragmentContainerHelper (not served): moves its indicators to a
 * page chosen by hand, for screens that switch fragments without a ViewPager.
 */
public class FragmentContainerHelper {
    private final MagicIndicator[] indicators;

    public FragmentContainerHelper(MagicIndicator... indicators) {
        this.indicators = indicators;
    }

    /**
     * Jumps straight to the page, while MagicIndicator's helper animates the move from the last
     * selected page.
     */
    public void handlePageSelected(int selectedIndex) {
        for (MagicIndicator indicator : indicators) {
            indicator.onPageSelected(selectedIndex);
            indicator.onPageScrolled(selectedIndex, 0, 0);
            indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        }
    }
}
