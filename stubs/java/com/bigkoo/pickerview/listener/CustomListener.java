package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView's custom layout hook (not served): hands over the inflated
 * layout so its buttons can be wired.
 */
public interface CustomListener {
    void customLayout(View v);
}
