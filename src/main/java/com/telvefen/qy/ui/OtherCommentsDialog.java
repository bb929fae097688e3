/*
 * Shows a two-action menu for someone else's comment over a transparent window background, and
 * passes taps on copy and reply to a listener. The listener field is read only when a label is
 * tapped, so it may be set before or after show but must be set before the first tap. Neither
 * action dismisses the dialog.
 */
package com.telvefen.qy.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.telvefen.qy.R;

public class OtherCommentsDialog extends Dialog {


    private TextView tv_copy_other_comments;
    private TextView tv_reply_other_comments;

    onClickListener onClickListener;

    public void setOnClickListener(OtherCommentsDialog.onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public OtherCommentsDialog(@NonNull Context context) {
        super(context);
    }

    public OtherCommentsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected OtherCommentsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window background leaves only the layout's own drawable visible, without
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_other_comments);
        tv_copy_other_comments = findViewById(R.id.tv_copy_other_comments);
        tv_reply_other_comments = findViewById(R.id.tv_reply_other_comments);
        tv_copy_other_comments.setOnClickListener(v -> onClickListener.onCopyClick());
        tv_reply_other_comments.setOnClickListener(v -> onClickListener.onReplyClick());
    }


    /**
     * Neither callback receives the comment, so the caller has to keep track of which comment this
     * dialog belongs to.
     */
    public interface onClickListener {
        void onCopyClick();

        void onReplyClick();
    }
}
