/*
 * Only the factory differs from StrategyFragment, so the same argument handling and text view
 * serve under the TicketFragment type.
 */
package com.telvefen.qy.activity.fragment.scenic;

import android.support.v4.app.Fragment;

/**
 * An attraction's ticket notes tab: shows the text it was created with, like the guide tab.
 */
public class TicketFragment extends StrategyFragment {

    public static Fragment newInstance(String message) {
        return withMessage(new TicketFragment(), message);
    }
}
