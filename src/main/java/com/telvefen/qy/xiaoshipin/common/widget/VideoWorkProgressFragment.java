/*
 * Shows a video job's progress in a dialog as a bar and a percent label, and hands taps on its
 * stop view to a listener set from outside. Progress may arrive before the view exists, so the
 * value is stored and applied when onCreateView builds the views.
 */
package com.telvefen.qy.xiaoshipin.common.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvefen.qy.R;

/**
 * Progress of a video being generated, in percent, with a button that stops it.
 */
public class VideoWorkProgressFragment extends DialogFragment {
    /**
     * Last value given to setProgress, kept so it can be shown once the views exist.
     */
    private int progress;
    private View.OnClickListener onClickStopListener;
    private ProgressBar pb_progress;
    private TextView tv_progress;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_work_progress, container, false);
        pb_progress = view.findViewById(R.id.pb_progress);
        tv_progress = view.findViewById(R.id.tv_progress);
        // The listener is read at tap time, so one set after the dialog is shown still works; with
        // none set, a tap does nothing.
        view.findViewById(R.id.tv_stop).setOnClickListener(v -> {
            if (onClickStopListener != null) {
                onClickStopListener.onClick(v);
            }
        });
        // Applies progress that was set before the views existed.
        setProgress(progress);
        return view;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Both views are null until onCreateView, and until then only the field changes.
        if (tv_progress != null) {
            pb_progress.setProgress(progress);
            tv_progress.setText(progress + "%");
        }
    }

    public void setOnClickStopListener(View.OnClickListener onClickStopListener) {
        this.onClickStopListener = onClickStopListener;
    }
}
