/*
 * Shows a dialog on a transparent window with a back button that only closes it and a draw button
 * that notifies the listener and then closes.
 */
package com.telvefen.qy.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.telvefen.qy.R;

public class UnWinningDialog extends Dialog {
    public OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public UnWinningDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The background is made transparent before super.onCreate, so the layout's own shape
        // shows without the default frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_un_winning);
        findViewById(R.id.iv_back).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_draw).setOnClickListener(v -> {
            // The listener must be set before draw is tapped, and it is called before the dialog
            // closes.
            onClickListener.onClick();
            dismiss();
        });
    }

    public interface OnClickListener {
        void onClick();
    }
}
