/*
 * Inflates a two-box price form into a full-width, focusable popup and wires its reset and confirm
 * buttons in the constructor. Confirm reads and trims both boxes, passes them as strings to the
 * listener if one is set, then always dismisses; parsing and validating the values is up to the
 * listener. Reset only clears the boxes and reports nothing.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.telvefen.qy.R;

/**
 * Drop-down asking for a lowest and a highest price; confirm hands both (either may be empty) to
 * the listener and closes, reset empties both boxes.
 */
public class PriceRangePopupWindow extends PopupWindow {
    private OnClickListener onClickListener;

    public PriceRangePopupWindow(Context context) {
        super(context);
        // Inflated with no parent, so the layout_ sizes of the root are ignored and the popup's
        // own width and height set below decide its size.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_price_range, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background lets a touch outside the popup, or the back key, dismiss it.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // Focusable so the two EditTexts can take the keyboard.
        setFocusable(true);
        EditText et_min = view.findViewById(R.id.et_min);
        EditText et_max = view.findViewById(R.id.et_max);
        view.findViewById(R.id.tv_reset).setOnClickListener(v -> {
            et_min.setText("");
            et_max.setText("");
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (onClickListener != null) {
                // Blank boxes arrive as empty strings; for example, "  " becomes "".
                onClickListener.onClick(et_min.getText().toString().trim(), et_max.getText().toString().trim());
            }
            dismiss();
        });
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(String min, String max);
    }
}
