/*
 * Builds a full-width dialog anchored at the bottom with two labelled rows and a cancel row.
 * setContent labels the rows and setOnClickListener routes taps on them. Choosing a row does not
 * close the dialog; only the cancel row does, so a listener that should close it must call dismiss
 * itself.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.whs.BaseDialog;

/**
 * Choice of two at the bottom of the screen, with a cancel row; a choice goes to the listener.
 */
public class BottomDialog extends BaseDialog {
    private final TextView tv_1, tv_2;
    private onClickListener onClickListener;

    public BottomDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_bottom);
        // Window gravity and size are set after setContentView, so the width fills the screen and
        // the height wraps the layout.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        // The listener field is read at tap time, so it may be set after construction; taps before
        // that do nothing.
        tv_1.setOnClickListener(v -> {
            if (onClickListener != null) onClickListener.onClick_1();
        });
        tv_2.setOnClickListener(v -> {
            if (onClickListener != null) onClickListener.onClick_2();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setContent(String first, String second) {
        tv_1.setText(first);
        tv_2.setText(second);
    }

    public void setOnClickListener(onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface onClickListener {
        void onClick_1();

        void onClick_2();
    }
}
