/*
 * Sets its content to dialog_down_load and keeps its progress bar in a public field, so callers
 * write progress straight to it; everything else comes from BaseDialog.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.widget.ProgressBar;

import com.telvefen.qy.R;
import com.telvefen.qy.whs.BaseDialog;

/**
 * Progress of saving a video; the caller moves upload_progress (0 to 100) and closes it.
 */
public class DownLoadDialog extends BaseDialog {
    public ProgressBar upload_progress;

    public DownLoadDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_down_load);
        upload_progress = findViewById(R.id.upload_progress);
    }
}
