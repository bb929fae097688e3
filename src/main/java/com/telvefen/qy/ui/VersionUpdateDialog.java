/*
 * Presents a bottom-sheet update prompt whose text and button handling come from the caller. The
 * content string and listener should be set before show, since onCreate reads the text once and
 * wires both buttons to the listener.
 */
package com.telvefen.qy.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvefen.qy.R;

public class VersionUpdateDialog extends Dialog {
    private String content;

    private TextView tv_content;
    private OnUpdateClickListener onUpdateClickListener;

    public void setContent(String content) {
        this.content = content;
    }

    public void setOnUpdateClickListener(OnUpdateClickListener onUpdateClickListener) {
        this.onUpdateClickListener = onUpdateClickListener;
    }

    public VersionUpdateDialog(Context context) {
        super(context);
        // Window setup happens in the constructor: transparent background, bottom slide animation,
        // no decor padding, full width and content height.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setWindowAnimations(R.style.DialogBottomAnim);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version_update);
        tv_content = findViewById(R.id.tv_content);
        // With null or empty content the layout's default text stays.
        if (!TextUtils.isEmpty(content)) {
            // Turns the two-character sequence backslash-n into a real line break, so "fix\nspeed"
            // shows on two lines.
            tv_content.setText(content.replace("\\n", "\n"));
        }
        // Neither button dismisses the dialog itself; the listener decides. The listener must be
        // non-null, or these taps throw.
        findViewById(R.id.tv_cancel).setOnClickListener((v)->onUpdateClickListener.onCancelClick());
        findViewById(R.id.tv_update).setOnClickListener((v)->onUpdateClickListener.onUpdateClick());
    }

    public interface OnUpdateClickListener {
        void onUpdateClick();

        void onCancelClick();
    }

}
