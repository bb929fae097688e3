package com.fashare.stack_layout.transformer;

import android.view.View;

import com.fashare.stack_layout.StackLayout;

/**
 * Stand-in for fashare's stacking transformer (not served): deeper pages are smaller and lower.
 */
public class StackPageTransformer extends StackLayout.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        float scale = 1 - 0.05f * position;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationY(position * page.getHeight() * 0.04f);
    }
}
