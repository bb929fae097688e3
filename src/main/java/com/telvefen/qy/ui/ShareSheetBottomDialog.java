/*
 * Bottom share sheet with four share targets and a cancel button, all handled by one onClick. A
 * share tap calls the matching listener method, and the sheet stays open. The listener is looked
 * up only when a tap arrives, so it must be set before the user taps a share target, but it can be
 * set after construction.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.telvefen.qy.R;
import com.telvefen.qy.whs.BaseDialog;

public class ShareSheetBottomDialog extends BaseDialog implements View.OnClickListener {
    private OnShareCLickListener onShareCLickListener;

    @Override
    public void onClick(View v) {
        // The tapped view's id picks the callback. tv_cancel is the only id that dismisses, and
        // any other id does nothing.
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
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public void setOnShareCLickListener(OnShareCLickListener onShareCLickListener) {
        this.onShareCLickListener = onShareCLickListener;
    }

    public ShareSheetBottomDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each id wired here has a case in onClick, so a new button needs both.
        setContentView(R.layout.my_bottom_dialog_video_share);
        findViewById(R.id.li_wx).setOnClickListener(this);
        findViewById(R.id.li_pyq).setOnClickListener(this);
        findViewById(R.id.li_qq).setOnClickListener(this);
        findViewById(R.id.li_qzone).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

    }
    /**
     * Each method is called once per tap, with no arguments.
     */
    public interface OnShareCLickListener {
        void onWxShareClick();

        void onPyqShareClick();

        void onQqShareClick();

        void onQzoneShareClick();
    }
}
