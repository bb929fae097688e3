package com.telvefen.qy.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

/**
 * Comment input that takes @mentions of friends: each is put in at the cursor as coloured "@name".
 */
public class AtEditText extends AppCompatEditText {
    public AtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts "@name" in at the cursor; id is the friend's user id.
     */
    public void addAtContent(String id, String name) {
        SpannableString at = new SpannableString("@" + name);
        at.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3B5C")), 0, at.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable text = getText();
        int start = Math.max(getSelectionStart(), 0);
        text.insert(start, at);
        setSelection(start + at.length());
    }
}
