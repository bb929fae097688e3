/*
 * Works out visibility from four conditions each time the visible hint, hidden state or start
 * changes, and calls onFragmentVisibleChange only when the result differs from the last one
 * reported.
 */
package com.telvefen.qy.ui;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment that reports when it comes into and goes out of sight, whether a pager sets its visible
 * hint or a host shows and hides it.
 */
public class ViewPagerFragment extends Fragment {
    protected View rootView;
    /**
     * The last visibility reported. It starts false, so the first visible state is always
     * reported.
     */
    private boolean visible;

    /**
     * Called with true when the fragment comes into sight (first after its views exist), with false
     * when it leaves.
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs the check again, so a fragment that received its hint before its views
        // existed is reported once it starts.
        updateVisible();
    }

    private void updateVisible() {
        // rootView is left to subclasses to set, and until it is set the fragment never counts as
        // visible. getUserVisibleHint is true by default, so outside a pager only being added and
        // being hidden decide the result.
        boolean now = rootView != null && isAdded() && getUserVisibleHint() && !isHidden();
        if (now != visible) {
            visible = now;
            onFragmentVisibleChange(now);
        }
    }
}
