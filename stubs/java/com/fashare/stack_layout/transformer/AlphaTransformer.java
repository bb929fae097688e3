package com.fashare.stack_layout.transformer;

import android.view.View;

import com.fashare.stack_layout.StackLayout;

/**
 * Stand-in for fashare's alpha transformer (not served): deeper pages fade, past the third unseen.
 */
public class AlphaTransformer extends StackLayout.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1 - 0.3f * position));
    }
}
