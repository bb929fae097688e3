/*
 * Shows a small two-action menu over a transparent window background and passes taps on its copy
 * and delete labels to a listener. The listener field is read only when a label is tapped, not in
 * onCreate. So setOnClickListener can come before or after show, but it must come before the first
 * tap.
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

public class MyCommentsDialog extends Dialog {

    private TextView tv_copy_my_comments;
    private TextView tv_delete_my_comments;

    private onClickListener onClickListener;

    public void setOnClickListener(MyCommentsDialog.onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public MyCommentsDialog(@NonNull Context context) {
        super(context);
    }

    public MyCommentsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MyCommentsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a transparent window background, only the layout's own shape is drawn, without the
        // default dialog frame behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_my_comments);
        tv_copy_my_comments = findViewById(R.id.tv_copy_my_comments);
        tv_delete_my_comments = findViewById(R.id.tv_delete_my_comments);
        // Each lambda reads the onClickListener field at tap time, so the listener that counts is
        // whichever one was set most recently.
        tv_copy_my_comments.setOnClickListener(v -> onClickListener.onCopyClick());
        tv_delete_my_comments.setOnClickListener(v -> onClickListener.onDeleteClick());
    }


    /**
     * Each method is called once per tap with no arguments. The caller must therefore remember
     * which comment the dialog was opened for.
     */
    public interface onClickListener {
        void onCopyClick();

        void onDeleteClick();
    }
}
