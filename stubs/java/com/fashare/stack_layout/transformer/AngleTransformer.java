package com.fashare.stack_layout.transformer;

import android.view.View;

import com.fashare.stack_layout.StackLayout;

/**
 * Stand-in for fashare's angle transformer (not served): the top page tilts as it is swiped aside.
 */
public class AngleTransformer extends StackLayout.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setRotation(position == 0 && page.getWidth() > 0 ? 15f * page.getTranslationX() / page.getWidth() : 0f);
    }
}
