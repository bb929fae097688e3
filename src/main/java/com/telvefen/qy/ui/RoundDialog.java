/*
 * Shows a text message with cancel and submit buttons over a transparent window background.
 * setContent must be called before the dialog is first shown, because onCreate copies the text
 * into tv_content only once. Cancel dismisses the dialog, while submit only calls the listener and
 * leaves the dialog open.
 */
package com.telvefen.qy.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.telvefen.qy.R;

public class RoundDialog extends Dialog {

    private TextView tv_content;
    private String content;

    public OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public RoundDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_round);
        tv_content = findViewById(R.id.tv_content);
        // The content is read here, at creation time, so a later setContent call does not change
        // the text on screen.
        tv_content.setText(content);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
        });
        // Submit does not dismiss; the listener decides whether the dialog closes.
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            onClickListener.submitClick();
        });
    }

    public interface OnClickListener {
        void submitClick();
    }
}
