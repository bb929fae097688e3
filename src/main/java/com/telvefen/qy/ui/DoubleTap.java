/*
 * Delays a single tap by the system double-tap timeout and cancels it if a second tap comes first;
 * a third tap then starts a new cycle. Pass the same view each time so removeCallbacks finds the
 * posted runnable.
 */
package com.telvefen.qy.ui;

import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells one tap from two: a second tap within the double-tap time makes it a double tap.
 */
public class DoubleTap {
    private Runnable pending;

    public void tap(View view, Runnable single, Runnable twice) {
        if (pending != null) {
            view.removeCallbacks(pending);
            pending = null;
            twice.run();
        } else {
            pending = () -> {
                pending = null;
                single.run();
            };
            view.postDelayed(pending, ViewConfiguration.getDoubleTapTimeout());
        }
    }
}
