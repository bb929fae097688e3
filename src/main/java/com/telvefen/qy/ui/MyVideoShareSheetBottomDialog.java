/*
 * Bottom share sheet for a user's own video. Seven views all report to one onClick, which turns
 * the tapped id into a listener callback; tv_cancel instead dismisses the dialog. Besides the four
 * share targets, it offers a permission action and a delete action. The listener is looked up only
 * when a tap arrives, so it can be set after construction. Share, permission and delete taps do
 * not dismiss the sheet, so closing it after those actions is up to the listener.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.telvefen.qy.R;
import com.telvefen.qy.whs.BaseDialog;

public class MyVideoShareSheetBottomDialog extends BaseDialog implements View.OnClickListener {
    private OnShareCLickListener onShareCLickListener;

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. A tap from any id without a case does nothing.
        switch (v.getId()) {
            case R.id.li_wx:
                onShareCLickListener.onWxShareClick();
                break;
            case R.id.li_pyq:
                onShareCLickListener.onPyqShareClick();
                break;
            case R.id.li_qq:
                onShareCLickListener.onQqShareClick();
                break;
            case R.id.li_qzone:
                onShareCLickListener.onQzoneShareClick();
                break;
            case R.id.li_set_permission:
                onShareCLickListener.onPermissionsClick();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.li_delete_video:
                onShareCLickListener.onDeleteClick();
                break;
        }
    }

    public void setOnShareCLickListener(OnShareCLickListener onShareCLickListener) {
        this.onShareCLickListener = onShareCLickListener;
    }

    public MyVideoShareSheetBottomDialog(@NonNull Context context) {
        super(context);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every id registered here has a matching case in onClick, so adding a button needs both a
        // registration and a case.
        setContentView(R.layout.dialog_my_video_share);
        findViewById(R.id.li_wx).setOnClickListener(this);
        findViewById(R.id.li_pyq).setOnClickListener(this);
        findViewById(R.id.li_qq).setOnClickListener(this);
        findViewById(R.id.li_qzone).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.li_set_permission).setOnClickListener(this);
        findViewById(R.id.li_delete_video).setOnClickListener(this);

    }
    /**
     * Each method is called once per tap on its view, with no arguments, and the dialog stays open
     * afterwards.
     */
    public interface OnShareCLickListener {
        void onWxShareClick();

        void onPermissionsClick();

        void onPyqShareClick();

        void onQqShareClick();

        void onQzoneShareClick();

        void onDeleteClick();
    }
}
