/*
 * Shows a full-width dialog at the bottom of the screen with three choices and passes each tap to
 * the one onClickListener. The dialog neither dismisses itself nor acts on a choice, so closing it
 * and opening the camera or album are left to the listener.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.telvefen.qy.R;
import com.telvefen.qy.whs.BaseDialog;

/**
 * Bottom sheet to choose where a picture comes from: the camera, the album, or cancel.
 */
public class IconChooseDialog extends BaseDialog {
    /**
     * Set through setOnClickListener. The click handlers call it with no null check, so it has to
     * be set before the user can tap.
     */
    private onClickListener onClickListener;

    public IconChooseDialog(Context context) {
        super(context);
    }

    public void setOnClickListener(onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_icon_choose);
        // Gravity and size are applied to the window after setContentView, so the sheet spans the
        // full width, sits at the bottom and is as tall as its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_pictures).setOnClickListener(v -> onClickListener.onPicturesClick());
        findViewById(R.id.tv_gallery).setOnClickListener(v -> onClickListener.onGalleryClick());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> onClickListener.onCancelClick());
    }

    public interface onClickListener {
        void onPicturesClick();

        void onGalleryClick();

        void onCancelClick();
    }
}
